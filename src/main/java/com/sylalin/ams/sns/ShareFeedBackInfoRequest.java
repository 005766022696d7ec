/*
 * Builds a request whose URL is the newer request host followed by "?" and a caller-supplied query
 * string, and parses the reply into a title, content, picture and link. setData must run before
 * getUrl, because url stays null until then. ShareFeedBackInfoResponse.parseFrom first lets the
 * base response read status and data, then fills the ShareFeedBackInfoContents instance that
 * getContents returns.
 */
package com.sylalin.ams.sns;

import com.sylalin.ams.AmsResult;
import com.sylalin.ams.AmsSession;
import com.sylalin.ams.DefaultAmsRequest;
import com.sylalin.ams.GetBaseResponse;
import com.sylalin.app.data.Entry;
import com.sylalin.app.model.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareFeedBackInfoRequest extends DefaultAmsRequest {

	/**
	 * Full request URL; null until setData is called.
	 */
	private String url;

	/**
	 * @param urlparams query string appended to the request host
	 */
	public void setData(String urlparams) {
		// Example: urlparams "a=1&b=2" yields the host plus "?a=1&b=2"; nothing is encoded or
		// checked, so the caller must pass a ready query string.
		StringBuffer url = new StringBuffer();
		url.append(AmsSession.sAmsRequestHostNew);
		url.append("?");
		url.append(urlparams);
		this.url = url.toString();
	}

	@Override
	public String getRequestMethod() {
		// No method name is returned, and unlike the other requests in this package, setData
		// appends none to the URL.
		return null;
	}

	@Override
	public String getUrl() {
		return url;
	}

	@Override
	public String getPost() {
		return null;
	}

	@Override
	public int getHttpMode() {
		return 0;
	}

	@Override
	public String getPriority() {
		return "high";
	}

	/**
	 * ShareFeedBackInfoResponse that is received if a request is
	 * successful.
	 */
	public static final class ShareFeedBackInfoResponse extends GetBaseResponse {

		/**
		 * Starts true and is cleared by a non-zero status or a JSON parse error.
		 */
		private boolean mIsSuccess = true;
		
		private ShareFeedBackInfoContents contents = new ShareFeedBackInfoContents();
		
		@Override
		public boolean getIsSuccess() {
			return mIsSuccess;
		}
		
		public ShareFeedBackInfoContents getContents() {
			return contents;
		}

		@Override
		public void parseFrom(AmsResult amsResult) {
			super.parseFrom(amsResult);

			// A non-zero status stops parsing and leaves contents at its empty-string defaults.
			if (getBaseContents().getStatus() != 0) {
				mIsSuccess = false;
				return;
			}

			Logger.i("data:" + getBaseContents().getData());
			try {
				JSONObject jsonObject = new JSONObject(getBaseContents().getData());
				// optString yields "" for a missing key, so absent fields become empty strings
				// rather than null.
				contents.setTitle(jsonObject.optString("title"));
				contents.setContent(jsonObject.optString("content"));
				contents.setPic(jsonObject.optString("pic"));
				contents.setUrl(jsonObject.optString("url"));
				
			} catch (JSONException e) {
				// Thrown by the JSONObject constructor when data is not a JSON object, before any
				// field has been set.
				mIsSuccess = false;
			}

		}
	}
	
	public final static class ShareFeedBackInfoContents extends Entry {
		
		private static final long serialVersionUID = -4436502089580740603L;
		
		/**
		 * Fields start as "" so the getters return non-null values even when parsing stopped
		 * early.
		 */
		private String title = "";
		
		private String content = "";
		
		private String pic = "";
		
		private String url = "";

		/**
		 * @return the title
		 */
		public String getTitle() {
			return title;
		}

		/**
		 * @param title the title to set
		 */
		public void setTitle(String title) {
			this.title = title;
		}

		/**
		 * @return the content
		 */
		public String getContent() {
			return content;
		}

		/**
		 * @param content the content to set
		 */
		public void setContent(String content) {
			this.content = content;
		}

		/**
		 * @return the pic
		 */
		public String getPic() {
			return pic;
		}

		/**
		 * @param pic the pic to set
		 */
		public void setPic(String pic) {
			this.pic = pic;
		}

		/**
		 * @return the url
		 */
		public String getUrl() {
			return url;
		}

		/**
		 * @param url the url to set
		 */
		public void setUrl(String url) {
			this.url = url;
		}
		
	}
}
