/*
 * Requests the gallery detail on the older request host plus the method path and "gallery.detail".
 * It parses a JSON array of groups into one flat list of Child entries plus a parallel list of
 * group titles. setData must be called before getUrl. SnsGalleryDetailResponse.parseFrom walks
 * each group, records its title in SnsGalleryDetailContents, and tags every child with its group's
 * position, so a caller can match a child to getTitle() by that index.
 */
package com.sylalin.ams.sns;

import android.content.Context;

import com.sylalin.ams.AmsResult;
import com.sylalin.ams.AmsSession;
import com.sylalin.ams.DefaultAmsRequest;
import com.sylalin.ams.GetBaseResponse;
import com.sylalin.app.data.Entry;
import com.sylalin.app.data.ListEntry;
import com.sylalin.app.model.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SnsGalleryDetailRequest extends DefaultAmsRequest {

	private Context mContext = null;

	private String url;

	public SnsGalleryDetailRequest(Context context) {
		mContext = context;
	}

	/**
	 * Takes no parameters: the URL is always host, method prefix and getRequestMethod(), so
	 * repeated calls build the same string.
	 */
	public void setData() {
		StringBuffer url = new StringBuffer();
		// Uses sAmsRequestHost, not the sAmsRequestHostNew used by the other requests in this
		// package.
		url.append(AmsSession.sAmsRequestHost);
		url.append(AmsSession.sAmsRequestMethod);
		url.append(getRequestMethod());
		this.url = url.toString();
	}

	@Override
	public String getRequestMethod() {
		return "gallery.detail";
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
	 * SnsGalleryDetailResponse that is received if a request is successful.
	 */
	public static final class SnsGalleryDetailResponse extends GetBaseResponse {

		/**
		 * Starts true and is cleared by a non-zero status or a JSON error.
		 */
		private boolean mIsSuccess = true;

		private SnsGalleryDetailContents contents = new SnsGalleryDetailContents();

		@Override
		public boolean getIsSuccess() {
			return mIsSuccess;
		}

		public SnsGalleryDetailContents getContents() {
			return contents;
		}

		@Override
		public void parseFrom(AmsResult amsResult) {
			super.parseFrom(amsResult);

			// A non-zero status returns at once, with no titles or children added.
			if (getBaseContents().getStatus() != 0) {
				mIsSuccess = false;
				return;
			}
			// index of the group each child belongs to
			int index = 0;
			Logger.i(getBaseContents().getData());
			try {
				JSONArray data = new JSONArray(getBaseContents().getData());
				for (int i = 0; i < data.length(); i++) {
					JSONObject group = data.getJSONObject(i);
					// Every group adds its title, even one with no children, so title positions
					// stay equal to the group indices used for sort.
					contents.addTitle(group.optString("title"));
					// optJSONArray returns null when "childs" is missing or not an array, and the
					// null check in the loop condition then skips that group's children.
					JSONArray childs = group.optJSONArray("childs");
					for (int j = 0; childs != null && j < childs.length(); j++) {
						JSONObject childJson = childs.getJSONObject(j);
						Child child = new Child();
						// Example: groups A with 2 children, B with none and C with 1 give titles
						// [A, B, C] and sort values 0, 0, 2.
						child.setSort(index);
						// optInt and optString give 0 and "" for missing keys.
						child.setMark(childJson.optInt("mark"));
						child.setBigTitle(childJson.optString("bigtitle"));
						child.setIconPath(childJson.optString("iconpath"));
						child.setSmalltitle(childJson.optString("smalltitle"));
						child.setPosition(childJson.optString("position"));
						child.setIsWebview(childJson.optInt("is_webview"));
						child.setWebUrl(childJson.optString("web_url"));
						contents.add(child);
					}
					// Incremented after each group, including empty ones, which keeps sort aligned
					// with the title list.
					index++;
				}

			} catch (JSONException e) {
				// getJSONObject throws on a non-object element, so a failure midway keeps the
				// titles and children already added.
				mIsSuccess = false;
			}

		}
	}

	/**
	 * Holds the Child items through ListEntry and keeps the ordered group titles beside them.
	 */
	public final static class SnsGalleryDetailContents extends ListEntry {

		private static final long serialVersionUID = 134615080654313692L;
		
		/**
		 * One title per group in response order; index i is the group whose children have sort i.
		 */
		private ArrayList<String> mTitle = new ArrayList<String>();
		
		public void addTitle(String title) {
			mTitle.add(title);
		}
		
		/**
		 * Returns the field itself, so changes made by the caller affect this object.
		 */
		public ArrayList<String> getTitle() {
			return mTitle;
		}
	}

	/**
	 * One gallery item; sort is the index of its group in the response, and the other fields come
	 * from the child's JSON keys.
	 */
	public final static class Child extends Entry {

		private static final long serialVersionUID = -645188668342676131L;

		/**
		 * Set from the parse loop's group index; null until setSort is called.
		 */
		private Integer sort;

		private Integer mMark;

		private String mBigTitle;

		private String mSmalltitle;

		private String mIconPath;

		private String mPosition;

		private Integer mIsWebview;

		private String mWebUrl;

		/**
		 * @return the sort
		 */
		public Integer getSort() {
			return sort;
		}

		/**
		 * @param sort the sort to set
		 */
		public void setSort(int sort) {
			this.sort = sort;
		}

		/**
		 * @return the mMark
		 */
		public Integer getMark() {
			return mMark;
		}

		/**
		 * @param mMark the mMark to set
		 */
		public void setMark(Integer mMark) {
			this.mMark = mMark;
		}

		/**
		 * @return the mBigTitle
		 */
		public String getBigTitle() {
			return mBigTitle;
		}

		/**
		 * @param mBigTitle the mBigTitle to set
		 */
		public void setBigTitle(String mBigTitle) {
			this.mBigTitle = mBigTitle;
		}

		/**
		 * @return the mSmalltitle
		 */
		public String getSmalltitle() {
			return mSmalltitle;
		}

		/**
		 * @param mSmalltitle the mSmalltitle to set
		 */
		public void setSmalltitle(String mSmalltitle) {
			this.mSmalltitle = mSmalltitle;
		}

		/**
		 * @return the mIconPath
		 */
		public String getIconPath() {
			return mIconPath;
		}

		/**
		 * @param mIconPath the mIconPath to set
		 */
		public void setIconPath(String mIconPath) {
			this.mIconPath = mIconPath;
		}

		/**
		 * @return the mPosition
		 */
		public String getPosition() {
			return mPosition;
		}

		/**
		 * @param mPosition the mPosition to set
		 */
		public void setPosition(String mPosition) {
			this.mPosition = mPosition;
		}

		/**
		 * @return the mIsWebview
		 */
		public Integer getIsWebview() {
			return mIsWebview;
		}

		/**
		 * @param mIsWebview the mIsWebview to set
		 */
		public void setIsWebview(Integer mIsWebview) {
			this.mIsWebview = mIsWebview;
		}

		/**
		 * @return the mWebUrl
		 */
		public String getWebUrl() {
			return mWebUrl;
		}

		/**
		 * @param mWebUrl the mWebUrl to set
		 */
		public void setWebUrl(String mWebUrl) {
			this.mWebUrl = mWebUrl;
		}

	}
}
