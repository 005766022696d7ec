/*
 * Builds the system.startup request, whose URL carries the device token, and turns the server's
 * reply into startup settings. setData must run before getUrl, since url stays null until then.
 * PsSystemStartupResponse.parseFrom checks the base status and reads update details, image lists
 * and startup image entries into a PsSystemStartupContents. Along the way it writes mall settings
 * through PsPushUserData and replaces stored web cookies and domains through SQLiteUtils. A
 * JSONException marks the response as failed.
 */
package com.sylalin.ams;

import android.content.Context;

import com.sylalin.app.dao.SQLiteUtils;
import com.sylalin.app.data.Entry;
import com.sylalin.app.model.Logger;
import com.sylalin.app.model.StartupDict;
import com.sylalin.app.push.PsPushUserData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PsSystemStartupRequest extends DefaultAmsRequest {
	private String url;
	private Context mContext;

	public PsSystemStartupRequest(Context context) {
		mContext = context;
	}

	/**
	 * Joins host, method prefix, the "system.startup" name and the deviceToken parameter, in that
	 * order; calling it again replaces the previous URL.
	 */
	public void setData(String deviceToken) {
		StringBuffer sb = new StringBuffer();
		sb.append(AmsSession.sAmsRequestHostNew);
		sb.append(AmsSession.sAmsRequestMethod);
		sb.append(getRequestMethod());
		sb.append(AmsSession.appendRequestParam("deviceToken", deviceToken));
		url = sb.toString();
	}

	public String getRequestMethod() {
		return "system.startup";
	}

	public String getUrl() {
		return url;
	}

	/**
	 * No body is sent; the only parameter travels in the URL built by setData.
	 */
	public String getPost() {
		return null;
	}

	public int getHttpMode() {
		return 0;
	}

	public String getPriority() {
		return "high";
	}

	/**
	 * Holds the parsed startup reply; each response creates one and only parseFrom fills it.
	 */
	public static final class PsSystemStartupContents extends Entry {

		private static final long serialVersionUID = 4746554662364563623L;
		/**
		 * Stays null when startupImageDict is absent or JSON null, whereas parseFrom sets each
		 * image list below to a list, possibly empty.
		 */
		private ArrayList<StartupDict> startupDict;
		private Integer appIsUpdate;
		private ArrayList<String> startupImageBig;
		private ArrayList<String> startupImageSmall;
		private Double startupImageDelay;
		private String appUpdateUrl;
		private String updateTitle;
		private String updateContent;
		private String appSource;
		private String autoClickUrl;
		private int firstBuyAd;

		public ArrayList<StartupDict> getStartupDict() {
			return startupDict;
		}

		public void setStartupDict(ArrayList<StartupDict> startupDict) {
			this.startupDict = startupDict;
		}

		public String getAutoClickUrl() {
			return autoClickUrl;
		}

		public void setAutoClickUrl(String autoClickUrl) {
			this.autoClickUrl = autoClickUrl;
		}

		public ArrayList<String> getStartupImageSmall() {
			return startupImageSmall;
		}

		public void setStartupImageSmall(ArrayList<String> startupImage) {
			this.startupImageSmall = startupImage;
		}

		public ArrayList<String> getStartupImageBig() {
			return startupImageBig;
		}

		public void setStartupImageBig(ArrayList<String> startupImage) {
			this.startupImageBig = startupImage;
		}

		public Double getStartupImageDelay() {
			return startupImageDelay;
		}

		public void setStartupImageDelay(Double startupImageDelay) {
			this.startupImageDelay = startupImageDelay;
		}

		public Integer getAppIsUpdate() {
			return appIsUpdate;
		}

		public void setAppIsUpdate(Integer appIsUpdate) {
			this.appIsUpdate = appIsUpdate;
		}

		public String getAppUpdateUrl() {
			return appUpdateUrl;
		}

		public void setAppUpdateUrl(String appUpdateUrl) {
			this.appUpdateUrl = appUpdateUrl;
		}

		public String getUpdateTitle() {
			return updateTitle;
		}

		public void setUpdateTitle(String updateTitle) {
			this.updateTitle = updateTitle;
		}

		public String getUpdateContent() {
			return updateContent;
		}

		public void setUpdateContent(String updateContent) {
			this.updateContent = updateContent;
		}

		public String getAppSource() {
			return appSource;
		}

		public void setAppSource(String appSource) {
			this.appSource = appSource;
		}

		public int getFirstBuyAd() {
			return firstBuyAd;
		}

		public void setFirstBuyAd(int firstBuyAd) {
			this.firstBuyAd = firstBuyAd;
		}

	}

	public static final class PsSystemStartupResponse extends GetBaseResponse {
		/**
		 * Starts true and is cleared on a non-zero base status or a JSONException during parsing.
		 */
		private boolean mIsSuccess = true;
		private PsSystemStartupContents contents = new PsSystemStartupContents();
		private Context mContext;

		public PsSystemStartupResponse(Context context) {
			mContext = context;
		}

		@Override
		public boolean getIsSuccess() {
			return mIsSuccess;
		}

		public PsSystemStartupContents getContents() {
			return contents;
		}

		@Override
		public void parseFrom(AmsResult amsResult) {
			super.parseFrom(amsResult);
			// A non-zero status skips all parsing, so contents keeps its defaults and no stored
			// setting changes.
			if (getBaseContents().getStatus() != 0) {
				mIsSuccess = false;
			} else {
				Logger.i(getBaseContents().getData());
				JSONObject obj;
				try {
					obj = new JSONObject(getBaseContents().getData());
					// Mall values are stored only when the key exists, so a mall URL or title
					// saved earlier survives a reply that omits it.
					if (obj.has("mallUrl")) {
						PsPushUserData.setMallUrl(mContext,
								obj.optString("mallUrl"));
					}
					if (obj.has("mallTitle")) {
						PsPushUserData.setMallTitle(mContext,
								obj.optString("mallTitle"));
					}
					// The opt getters do not throw: a missing appIsUpdate gives 0, a missing
					// string gives an empty string, and a missing startupImageDelay gives NaN.
					contents.setAppIsUpdate(obj.optInt("appIsUpdate"));
					contents.setAppUpdateUrl(obj.optString("appUpdateUrl"));
					contents.setUpdateTitle(obj.optString("updateTitle"));
					contents.setUpdateContent(obj.optString("updateContent"));
					contents.setAppSource(obj.optString("appSource"));
					contents.setFirstBuyAd(obj.optInt("firstbuyad"));
					// Each element goes through optString, so a number such as 3 becomes "3"; a
					// missing key leaves the list empty.
					ArrayList<String> startupImageSmall = new ArrayList<String>();
					JSONArray smallJSONArray = obj.optJSONArray("smallImageList");
					if (smallJSONArray != null) {
						for (int i = 0; i < smallJSONArray.length(); i++) {
							startupImageSmall.add(smallJSONArray.optString(i));
						}
					}
					contents.setStartupImageSmall(startupImageSmall);
					ArrayList<String> startupImageBig = new ArrayList<String>();
					JSONArray bigJSONArray = obj.optJSONArray("bigImageList");
					if (bigJSONArray != null) {
						for (int i = 0; i < bigJSONArray.length(); i++) {
							startupImageBig.add(bigJSONArray.optString(i));
						}
					}
					contents.setStartupImageBig(startupImageBig);
					contents.setStartupImageDelay(obj
							.optDouble("startupImageDelay"));
					// isNull is true both for an absent key and for an explicit JSON null.
					if (!obj.isNull("startupImageDict")) {
						JSONArray jsonArray = new JSONArray();
						jsonArray = obj.optJSONArray("startupImageDict");
						ArrayList<StartupDict> startupDictLists = new ArrayList<StartupDict>();
						// getJSONObject throws when an element is not an object; the catch then
						// fails the whole response, though mall values saved above stay saved.
						for (int i = 0; i < jsonArray.length(); i++) {
							StartupDict startupDict = new StartupDict();
							startupDict.setIcon_small(jsonArray.getJSONObject(i)
									.optString("icon_small"));
							startupDict.setIcon_big(jsonArray.getJSONObject(i)
									.optString("icon_big"));
							startupDict.setLink(jsonArray.getJSONObject(i)
									.optString("link"));
							startupDict.setDelay(jsonArray.getJSONObject(i)
									.optDouble("delay"));
							startupDict.setIsCountdown(jsonArray.getJSONObject(
									i).optInt("isCountdown"));
							startupDictLists.add(startupDict);
						}
						contents.setStartupDict(startupDictLists);
					}
					contents.setAutoClickUrl(obj.optString("autoClickUrl"));
					//添加H5 的cookie 和 domain
					SQLiteUtils.delCookies(mContext);
					// Stored cookies were deleted just before this check, so a reply without
					// webView leaves none. Cookies and domains are each added only when their key
					// is present and not null.
					if(!obj.isNull("webView")){
						JSONObject webObj = obj.optJSONObject("webView");
						if(!webObj.isNull("cookies")){
							JSONObject cookiesObj=webObj.optJSONObject("cookies");
							SQLiteUtils.addCookies(mContext,toCookieMap(cookiesObj));
						}
						if(!webObj.isNull("domains")){
							JSONObject domainsObj=webObj.optJSONObject("domains");
							SQLiteUtils.addDomains(mContext,toDomainMap(domainsObj));
						}
					}
				} catch (JSONException e) {
					// Nothing done earlier is rolled back: fields already set in contents and
					// values already written to storage remain.
					mIsSuccess=false;
				}
			}
		}
		/**
		 * Copies every key with its value read through optString, so {"a":"x","b":5} gives a→"x"
		 * and b→"5"; a null object yields an empty map.
		 */
		private HashMap<String,String> toCookieMap(JSONObject cookiesObj){
			HashMap<String,String> cookies=new HashMap<String,String>();
			if(cookiesObj!=null){
				for(Iterator<?> itt=cookiesObj.keys();itt.hasNext();){
					String key=itt.next().toString();
					String value=cookiesObj.optString(key);
					cookies.put(key, value);
				}
			}
			return cookies;
		}
		/**
		 * Same as toCookieMap, applied to the "domains" object.
		 */
		private HashMap<String,String> toDomainMap(JSONObject domainsObj){
			HashMap<String,String> domains=new HashMap<String,String>();
			if(domainsObj!=null){
				for(Iterator<?> itt=domainsObj.keys();itt.hasNext();){
					String key=itt.next().toString();
					String value=domainsObj.optString(key);
					domains.put(key, value);
				}
			}
			return domains;
		}
	}
}
