/*
 * Shares one Apache HttpClient, built lazily by getInstance over a thread-safe connection manager,
 * for GET, form POST and multipart file POST requests. Each public method builds a request and
 * passes it to execute. execute adds optional headers, runs the request, and returns the body as a
 * string only for status 200, otherwise null. Multipart bodies are assembled in memory: parameter
 * parts first, then one part per file, then the closing boundary. The constructor reads the
 * application context from MyApplication to build the user agent, so that instance must exist
 * before the first getInstance call.
 */
package utan.android.melleMex.common.net;

import android.content.Context;
import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

import utan.android.melleMex.application.MyApplication;
import utan.android.melleMex.util.Tools;

public class HttpHelper {
	/**
	 * Assigned once by getInstance and then reused by every caller.
	 */
	public static HttpHelper mHttpClientHelper;
	private HttpClient customerHttpClient;
	private static final String TAG = "HttpHelper";
	/**
	 * DEFAULTTIMEOUT bounds the wait for a pooled connection; TIMEOUT_CONNECTION (10 s) serves as
	 * both the connect and the socket-read timeout.
	 */
	private static final int DEFAULTTIMEOUT = 20 * 1000;
	private static final int TIMEOUT_CONNECTION = 10 * 1000;
	private static final String BOUNDARY = "7d62bf2f9066c";
	private static final String MP_BOUNDARY = "--" + BOUNDARY;
	/**
	 * Each part starts with "--" plus BOUNDARY, and the body ends with that separator followed by
	 * "--", as multipart form data requires.
	 */
	private static final String END_MP_BOUNDARY = MP_BOUNDARY + "--";

	private HttpHelper() {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, TIMEOUT_CONNECTION);
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, "UTF-8");

		// Expect: 100-continue lets the server refuse a request before a large body is sent.
		HttpProtocolParams.setUseExpectContinue(params, true);
		Context mContext = MyApplication.getInstanse().getApplicationContext();
		String agent = "android Product Model: " + Build.MODEL + ","
				+ Build.VERSION.SDK + "," + Build.VERSION.RELEASE;
		// Example: version name V on model M gives "yuying V (android Product Model:
		// M,sdk,release)".
		agent = "yuying" + " " + Tools.getVersionName(mContext) + " (" + agent
				+ ")";
		HttpProtocolParams.setUserAgent(params, agent);

		ConnManagerParams.setTimeout(params, DEFAULTTIMEOUT);

		HttpConnectionParams.setConnectionTimeout(params, TIMEOUT_CONNECTION);
		HttpConnectionParams.setSoTimeout(params, TIMEOUT_CONNECTION);

		int maxHost = 400;
		// Only the total cap of 800 connections is applied to the manager; maxHost just feeds that
		// sum.
		int maxTotal = maxHost + 400;

		ConnManagerParams.setMaxTotalConnections(params, maxTotal);
		SchemeRegistry schReg = new SchemeRegistry();
		schReg.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		schReg.register(new Scheme("https",
				SSLSocketFactory.getSocketFactory(), 443));

		// The thread-safe manager lets the single shared client serve concurrent requests from
		// several threads.
		ClientConnectionManager conMgr = new ThreadSafeClientConnManager(
				params, schReg);
		customerHttpClient = new DefaultHttpClient(conMgr, params);
	}

	/**
	 * Each entry becomes one form-data part: separator line, disposition header, blank line, value
	 * and CRLF. HashMap iteration gives no fixed part order. An empty map yields an empty array,
	 * which httpPostWithFile skips.
	 */
	private static byte[] paramToHttpFormat(RequestParameters mRequestParameters) {
		HashMap<String, String> mParameters = mRequestParameters
				.getRequestParameters();
		StringBuffer sb = new StringBuffer();
		Iterator<Map.Entry<String, String>> iter = mParameters.entrySet()
				.iterator();
		while (iter.hasNext()) {
			Map.Entry<String, String> entry = iter
					.next();
			String key = entry.getKey();
			String value = entry.getValue();
			sb.append(MP_BOUNDARY).append("\r\n");
			sb.append("content-disposition: form-data; name=\"").append(key)
					.append("\"\r\n\r\n");
			sb.append(value).append("\r\n");
		}
		// Converted with the platform default charset.
		return sb.toString().getBytes();
	}

	private static byte[] fileToHttpFormat(String fieldName, String filePath,
			String fileType) {
		StringBuilder temp = new StringBuilder();
		temp.append(MP_BOUNDARY).append("\r\n");
		// The filename is the text after the last '/'; a path with no slash is used whole because
		// lastIndexOf returns -1.
		temp.append(
				"Content-Disposition: form-data; name=\"" + fieldName
						+ "\"; filename=\"").append(
				filePath.substring(filePath.lastIndexOf("/") + 1)).append(
				"\"\r\n");
		// A null or empty fileType falls back to image/png.
		String filetype = "image/png";
		if ((fileType != null) && !fileType.equals("")) {
			filetype = fileType;
		}

		temp.append("Content-Type: ").append(filetype).append("\r\n\r\n");
		byte[] res = temp.toString().getBytes();
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			bos.write(res);
			FileInputStream input = new FileInputStream(filePath);
			// File bytes are copied in 50 KB chunks after the part header, then a CRLF closes the
			// part.
			byte[] buffer = new byte[50 * 1024];
			int count = 0;
			while ((count = input.read(buffer)) != -1) {
				bos.write(buffer, 0, count);
			}
			input.close();
			bos.write("\r\n".getBytes());
			byte[] bs = bos.toByteArray();
			bos.close();
			return bs;
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Null signals an unreadable file; httpPostWithFile then abandons the whole upload.
		return null;
	}

	public static HttpHelper getInstance() {
		if (mHttpClientHelper == null) {
			mHttpClientHelper = new HttpHelper();
		}
		return mHttpClientHelper;
	}

	/**
	 * http协议GET方式接收数据
	 * 
	 * @param httpUrl
	 * @param mRequestParameters
	 * @param header
	 * @return
	 */
	public String httpGet(String httpUrl, RequestParameters mRequestParameters,
			HashMap<String, String> header) {
		if (mRequestParameters != null) {
			String param = mRequestParameters.getRquestParam();
			// Example: with parameter string p, "u?x=1" becomes "u?x=1&p" and "u" becomes "u?p". A
			// null parameters object leaves the URL unchanged.
			if (httpUrl.indexOf("?") != -1) {
				httpUrl = httpUrl + "&" + param;
			} else {
				httpUrl = httpUrl + "?" + param;
			}
		}
		HttpGet httpGet = new HttpGet(httpUrl);
		return execute(httpGet, header);
	}

	/**
	 * http协议POST方式接收数据
	 * 
	 * @param httpUrl
	 * @param mRequestParameters
	 * @param header
	 * @return
	 */
	public String httpPost(String httpUrl,
			RequestParameters mRequestParameters, HashMap<String, String> header) {
		String s = null;
		HttpPost httpPost = new HttpPost(httpUrl);
		try {
			// The request is sent only when the parameter string is non-empty. Null or empty
			// parameters return null without any network call.
			if ((mRequestParameters != null)
					&& (mRequestParameters.getRquestParam().length() != 0)) {
				if (mRequestParameters != null) {
					String sRquestParam = mRequestParameters.getRquestParam();
					StringEntity entity = new StringEntity(sRquestParam,
							"UTF-8");
					entity.setContentType("application/x-www-form-urlencoded");
					// The parameter string goes out as a UTF-8 body typed as form data.
					httpPost.setEntity(entity);
				}
				s = execute(httpPost, header);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}

	/**
	 * http协议POST方式上传文件
	 * 
	 * @param httpUrl
	 * @param mRequestParameters
	 * @param fileList
	 * @param header
	 * @return
	 */
	public String httpPostWithFile(String httpUrl,
			RequestParameters mRequestParameters, List<FilePart> fileList,
			HashMap<String, String> header) {
		HttpPost httpPost = new HttpPost(httpUrl);
		String s = null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			// This boundary must match BOUNDARY in the part builders, or the server cannot split
			// the body.
			httpPost.setHeader("Content-Type",
					"multipart/form-data;boundary=" + BOUNDARY);
			if (mRequestParameters != null) {
				byte[] paramByte = paramToHttpFormat(mRequestParameters);
				if (paramByte != null && paramByte.length > 0) {
					out.write(paramByte);
				}
			}
			if (fileList != null) {
				for (FilePart fileItem : fileList) {
					// Parts with a null or empty path are skipped without error.
					if (fileItem.filePath != null && !fileItem.filePath.equals("")) {
						byte[] fileByte = fileToHttpFormat(fileItem.fieldName,
								fileItem.filePath, fileItem.fileType);
						// Any unreadable file aborts the upload and returns null before anything
						// is sent.
						if (fileByte == null) {
							return null;
						}
						if (fileByte != null && fileByte.length > 0) {
							out.write(fileByte);
						}
					}
				}
			}
			// 处理结尾
			out.write(END_MP_BOUNDARY.getBytes());
			// The entire body, file contents included, is held in memory before sending.
			byte[] finalByte = out.toByteArray();
			out.close();
			ByteArrayEntity mByteArrayEntity = new ByteArrayEntity(finalByte);
			httpPost.setEntity(mByteArrayEntity);
			s = execute(httpPost, header);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}

	private String execute(HttpUriRequest mHttpUriRequest,
			HashMap<String, String> header) {
		String responseData = null;
		try {
			mHttpUriRequest = setHeader(mHttpUriRequest, header);
			HttpResponse response = customerHttpClient
					.execute(mHttpUriRequest);
			Integer status = Integer.valueOf(response.getStatusLine()
					.getStatusCode());
			// Any status other than 200 aborts the request and returns null, discarding the body.
			if (status.intValue() == 200) {
				HttpEntity entity = response.getEntity();
				responseData = EntityUtils.toString(entity);
			} else {
				mHttpUriRequest.abort();
			}
		} catch (Exception e) {
			// After an exception, abort drops the connection so it is not reused, and null is
			// returned.
			if (mHttpUriRequest != null) {
				mHttpUriRequest.abort();
			}
			e.printStackTrace();
		}
		return responseData;
	}

	private HttpUriRequest setHeader(HttpUriRequest mHttpUriRequest,
			HashMap<String, String> headerMap) {
		if (headerMap != null) {
			Iterator<Map.Entry<String, String>> miterator = headerMap.entrySet()
					.iterator();
			while (miterator.hasNext()) {
				Map.Entry<String, String> entry = miterator
						.next();
				// addHeader appends rather than replaces, so a name already set on the request,
				// such as the multipart Content-Type, would be sent twice.
				mHttpUriRequest.addHeader(entry.getKey(), entry.getValue());
			}
		}
		return mHttpUriRequest;
	}
}
