// Stand-in for the maker's SDK HTTP client (com.utan.app.sdk.utannet.ApiClient): a GET to
// url?requestMethod=METHOD&k=v..., with DefaultHeader's values and the added headers, done on a
// background thread; the MvpCallBack is called back on the UI thread.
package com.utan.app.sdk.utannet;

import android.os.Handler;
import android.os.Looper;

import com.utan.app.sdk.net.callback.MvpCallBack;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ApiClient {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler UI = new Handler(Looper.getMainLooper());

    private String url;
    private String requestMethod;
    private final Map<String, String> headers = new LinkedHashMap<String, String>();
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public static ApiClient get() {
        return new ApiClient();
    }

    public ApiClient url(String url) {
        this.url = url;
        return this;
    }

    public ApiClient addHeader(String name, String value) {
        headers.put(name, value);
        return this;
    }

    public ApiClient setRequestMethod(String requestMethod) {
        this.requestMethod = requestMethod;
        return this;
    }

    public ApiClient addParam(String name, String value) {
        params.put(name, value == null ? "" : value);
        return this;
    }

    public ApiClient build() {
        return this;
    }

    public void execute(final MvpCallBack<?> callBack) {
        final String fullUrl = fullUrl();
        final Map<String, String> allHeaders = new LinkedHashMap<String, String>();
        DefaultHeader.getInstance().addTo(allHeaders);
        allHeaders.putAll(headers);
        callBack.onStart();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final String body = request(fullUrl, allHeaders);
                    UI.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onResponse(body);
                        }
                    });
                } catch (final Exception e) {
                    UI.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onNetError(e);
                        }
                    });
                }
            }
        });
    }

    private String fullUrl() {
        StringBuilder sb = new StringBuilder(url);
        char sep = url.indexOf('?') < 0 ? '?' : '&';
        try {
            if (requestMethod != null) {
                sb.append(sep).append("requestMethod=").append(URLEncoder.encode(requestMethod, "UTF-8"));
                sep = '&';
            }
            for (Map.Entry<String, String> p : params.entrySet()) {
                sb.append(sep).append(URLEncoder.encode(p.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(p.getValue(), "UTF-8"));
                sep = '&';
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    private static String request(String fullUrl, Map<String, String> headers) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(fullUrl).openConnection();
        try {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(20000);
            conn.setRequestMethod("GET");
            for (Map.Entry<String, String> h : headers.entrySet()) {
                conn.setRequestProperty(h.getKey(), h.getValue());
            }
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " for " + fullUrl);
            }
            InputStream in = conn.getInputStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                return new String(out.toByteArray(), "UTF-8");
            } finally {
                in.close();
            }
        } finally {
            conn.disconnect();
        }
    }
}
