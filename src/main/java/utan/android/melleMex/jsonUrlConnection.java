/*
 * Talks to the app's server over Apache HttpClient and fetches bitmaps by URL. jsonUrl turns a
 * JSON string into a letter-shifted body, posts it to the endpoint ending in "?1" and shifts the
 * reply back; post uploads raw bytes as application/octet-stream. Both methods read and replace
 * one static cookie store, so each request after the first carries the cookies of the last
 * response from either method, across instances. returnBitMap keeps downloaded bitmaps in a static
 * URL-keyed map of soft references, which the system can clear under memory pressure.
 */
package utan.android.melleMex;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class jsonUrlConnection {

	private static Map<String, SoftReference<Bitmap>> imageCache = 
            new HashMap<String, SoftReference<Bitmap>>();
	private static CookieStore m_CookieStore;
	private String m_Url;
	public final int CONNECT_TIME_OUT = 30000;

	private final String m_Url_plain = MamabAdmin.connection01 + "api/index.php";
	private final String m_Url_enc = MamabAdmin.connection01 + "api/index.php?1";
	private final String m_postUrl = MamabAdmin.connection02 + "api/skill_imgf_up.php?userid=46747";

	private final boolean m_bEnc = true;

	public jsonUrlConnection() {
	}

	public static Bitmap returnBitMap(String url) {

		Bitmap bitmap = null;
        // A cleared soft reference falls through to a new download that replaces the entry. A
        // failed decode caches a reference to null, so the next call downloads again.
        if (imageCache.containsKey(url)) {  
            SoftReference<Bitmap> softReference = imageCache.get(url);  
            bitmap = softReference.get();  
            if (bitmap != null) {
                return bitmap;
            }  
        }  

		try {
			URL myFileUrl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) myFileUrl
					.openConnection();
			InputStream is = new BufferedInputStream(conn.getInputStream());
			BitmapFactory.Options mOptions = new BitmapFactory.Options();
			bitmap = BitmapFactory.decodeStream(is, null, mOptions);
            imageCache.put(url, new SoftReference<Bitmap>(bitmap));
			is.close();
			return bitmap;

		} catch (IOException e) {
			// Returns whatever was decoded before the failure, which is null if the failure came
			// before decoding.
			return bitmap;
		}

	}

	public String jsonUrl(String json) {
		HttpPost request = null;
		String data = "";

		try {
			if (m_bEnc) {
				m_Url = m_Url_enc;
				data = encrypt(json);
			} else {
				m_Url = m_Url_plain;
				data = json;
			}
			request = new HttpPost(m_Url);
			StringEntity se = new StringEntity(data, "utf-8");
			request.setEntity(se);

			DefaultHttpClient httpClient = new DefaultHttpClient();
			httpClient.getParams().setParameter(
					HttpConnectionParams.CONNECTION_TIMEOUT, CONNECT_TIME_OUT);
			httpClient.getParams().setParameter(
					HttpConnectionParams.SO_TIMEOUT, CONNECT_TIME_OUT);
			if (m_CookieStore != null) {
				httpClient.setCookieStore(m_CookieStore);
			}
			HttpResponse httpResponse = httpClient.execute(request);
			// Saves this client's cookies for the next call of jsonUrl or post.
			m_CookieStore = httpClient.getCookieStore();

			String retSrc = EntityUtils.toString(httpResponse.getEntity());
			if (m_bEnc)
				data = decrypt(retSrc);
			else
				data = retSrc;
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure yields an empty string, never null.
			data = "";
		}
		return data;
	}

	public String post(byte[] body){
            String strResult=null;
	    ByteArrayEntity arrayEntity=new ByteArrayEntity(body);
	    arrayEntity.setContentType("application/octet-stream");
	    HttpPost httpPost=new HttpPost(m_postUrl);
	    httpPost.setEntity(arrayEntity);
	    DefaultHttpClient client=new DefaultHttpClient();
	    if(m_CookieStore!=null)
		client.setCookieStore(m_CookieStore);
	    try {
		HttpResponse httpResponse=client.execute(httpPost);	
		m_CookieStore = client.getCookieStore();	
		strResult=EntityUtils.toString(httpResponse.getEntity());
	    } catch (Exception e) {
		e.printStackTrace();
	    }
	    // Returns null when the upload fails; unlike jsonUrl, this method sets no timeouts.
	    return strResult;
	}

	String encrypt(String src) {
		StringBuilder dest = new StringBuilder(src);
		int i;
		int nLen = dest.length();
		char c;
		for (i = 0; i < nLen; i++) {
			c = dest.charAt(i);
			if (Character.isLowerCase(c)) {
				// Shifts only lowercase letters two places forward and wraps at the end: 'a'
				// becomes 'c', 'y' becomes 'a' and 'z' becomes 'b'. Digits, capitals and JSON
				// punctuation are left untouched.
				dest.setCharAt(i, (char) ((c - 'a' + 2) % 26 + 'a'));
			}
		}
		return dest.toString();
	}

	String decrypt(String src) {
		StringBuilder dest = new StringBuilder(src);
		int i;
		int nLen = dest.length();
		char c;
		for (i = 0; i < nLen; i++) {
			c = dest.charAt(i);
			if (Character.isLowerCase(c)) {
				// Undoes encrypt. Adding 26 keeps the remainder non-negative, so 'a' gives
				// ('a'-'a'-2+26)%26 = 24, which is 'y'.
				dest.setCharAt(i, (char) ((c - 'a' - 2 + 26) % 26 + 'a'));
			}
		}
		return dest.toString();
	}

}
