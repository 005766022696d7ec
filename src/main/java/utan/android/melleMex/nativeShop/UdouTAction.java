/*
 * Wraps the app server's location-based payment and local-offer calls and turns their JSON replies
 * into value objects for the screens. Each public method puts the current user id (taken from
 * PsPushUserData with an Activity or the application instance) and a requestMethod name into a
 * fresh UtanRequestParameters, sends it through BaseAction's httpGet (or httpPostWithFile for
 * comments), and parses the returned string. Successful replies carry status 0 and a "data"
 * object; a null reply, a non-zero status or a JSONException ends most methods with null, or 0 for
 * searchsure. The private helpers nativeShopParse, both nativeFavorableParse overloads and both
 * commentParse overloads are shared by several public methods, so a change to one JSON key mapping
 * changes every list and detail screen that uses it.
 */
package utan.android.melleMex.nativeShop;

import android.app.Activity;

import com.sylalin.app.SylalinApplication;
import com.sylalin.app.push.PsPushUserData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utan.android.melleMex.BaseAction;
import utan.android.melleMex.common.net.FilePart;
import utan.android.melleMex.maBang.vo.User;
import utan.android.melleMex.nativeShop.udout.BusinessInfoVo;
import utan.android.melleMex.nativeShop.udout.OrderCreateInfoVo;
import utan.android.melleMex.net.UtanRequestParameters;

/**
 * Keeps no fields of its own, so every method builds its request from scratch and the methods can
 * be called in any order.
 */
public class UdouTAction extends BaseAction {

	/**
	 * 获得附近集U点商户
	 * 
	 * @param mContext
	 * @param lat
	 * @param lon
	 * @return
	 */
	public OrderCreateInfoVo getPayDevice(Activity mContext, String lat,
			String lon) {
		// getPayDevice sends the caller's coordinates and returns both the nearby users and the
		// list of servers in one OrderCreateInfoVo, or null on any failure.
		UtanRequestParameters mUtanRequestParameters = new UtanRequestParameters();
		mUtanRequestParameters.put("user_id",
				PsPushUserData.getUserId(mContext));
		mUtanRequestParameters.put("lat", lat);
		mUtanRequestParameters.put("lon", lon);

		// Each public method differs mainly in this requestMethod value and the keys sent with it;
		// the parsing that follows must match the reply of that operation.
		mUtanRequestParameters.put("requestMethod", "lbs.getpay");
		String data = httpGet(mUtanRequestParameters);
		// The -1 start value never escapes: it is overwritten by the parsed status before any
		// check uses it.
		int status = -1;
		if (data == null)
			return null;
		try {
			JSONObject json = new JSONObject(data);
			// optInt yields 0 when "status" is absent or not numeric, so a reply with no status
			// field takes the success branch here.
			status = json.optInt("status");
			if (status == 0) {
				// Both lists are created before parsing, so a returned vo always has non-null,
				// possibly empty, userList and goodLists.
				OrderCreateInfoVo vo = new OrderCreateInfoVo();
				vo.userList = new ArrayList<User>();
				vo.goodLists = new ArrayList<String[]>();
				// getJSONObject throws when "data" is missing, which lands in the catch below and
				// makes the method return null; optJSONArray only yields null for a missing
				// "nearby" or "servers" array.
				JSONArray userJSON = json.getJSONObject("data").optJSONArray(
						"nearby");
				JSONArray serversJSON = json.getJSONObject("data").optJSONArray(
						"servers");
				// A missing array sets len to -1, so the loop condition 0 < -1 fails and nothing
				// is added; for example a reply with three "nearby" entries gives len 3 and three
				// User objects.
				int len = -1;
				if (userJSON == null)
					len = -1;
				else
					len = userJSON.length();
				for (int i = 0; i < len; i++) {
					User mUser = new User();
					JSONObject userItem = userJSON.optJSONObject(i);
					mUser.userid = userItem.optString("user_id");
					mUser.lat = userItem.optString("lat");
					mUser.lng = userItem.optString("lng");
					// The server's "nickname" is stored in the realname field, and avatar is only
					// read here, not in JSONToNearUserList.
					mUser.realname = userItem.optString("nickname");
					mUser.avatar = userItem.optString("avatar");
					vo.userList.add(mUser);
				}

				if (serversJSON == null)
					len = -1;
				else
					len = serversJSON.length();
				for (int i = 0; i < len; i++) {
					JSONObject item = serversJSON.optJSONObject(i);
					// Each server entry becomes a two-slot array: index 0 holds the "title" string
					// and index 1 the "id" string, both empty strings when the key is absent.
					String[] mString = new String[2];
					mString[0] = item.optString("title");
					mString[1] = item.optString("id");
					vo.goodLists.add(mString);
				}
				return vo;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached when status is non-zero or the JSON could not be parsed; callers cannot tell
		// these two cases apart.
		return null;
	}

	/**
	 * 获得附近收款商户
	 * 
	 * @param mContext
	 * @param lat
	 * @param lon
	 * @return
	 */
	public ArrayList<User> getMerchantDevice(Activity mContext, String lat,
			String lon) {
		// getMerchantDevice sends the same user id and coordinates as getPayDevice but a different
		// operation, and hands the raw reply to JSONToNearUserList.
		UtanRequestParameters mUtanRequestParameters = new UtanRequestParameters();
		mUtanRequestParameters.put("user_id",
				PsPushUserData.getUserId(mContext));
		mUtanRequestParameters.put("lat", lat);
		mUtanRequestParameters.put("lon", lon);

		mUtanRequestParameters.put("requestMethod", "lbs.getreceive");
		String data = httpGet(mUtanRequestParameters);
		return JSONToNearUserList(data);
	}

	/**
	 * Turns a reply into a list of User objects that carry only user_id, lat and lng; returns null
	 * for a null reply, a non-zero status or a parse error.
	 */
	private ArrayList<User> JSONToNearUserList(String data) {
		if (data == null)
			return null;
		try {
			JSONObject json = new JSONObject(data);
			int status = json.optInt("status");
			if (status == 0) {
				ArrayList<User> list = new ArrayList<User>();
				JSONArray userJSON = json.getJSONObject("data").optJSONArray(
						"nearby");
				// Same -1 rule as in getPayDevice: a missing "nearby" array skips the loop and
				// yields an empty list rather than null.
				int len = userJSON == null ? -1 : userJSON.length();
				for (int i = 0; i < len; i++) {
					User mUser = new User();
					JSONObject userItem = userJSON.optJSONObject(i);
					mUser.userid = userItem.optString("user_id");
					mUser.lat = userItem.optString("lat");
					mUser.lng = userItem.optString("lng");

					list.add(mUser);
				}
				return list;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * getpayudou sends only the user id and maps data.businessinfo into a BusinessInfoVo; a
	 * success reply without "businessinfo" still returns null.
	 */
	public BusinessInfoVo getpayudou(Activity mContext) {
		UtanRequestParameters mUtanRequestParameters = new UtanRequestParameters();
		mUtanRequestParameters.put("user_id",
				PsPushUserData.getUserId(mContext));

		mUtanRequestParameters.put("requestMethod", "lbs.getpayudou");
		String data = httpGet(mUtanRequestParameters);

		if (data == null)
			return null;
		try {
			JSONObject json = new JSONObject(data);
			int status = json.optInt("status");
			if (status == 0) {
				JSONObject businessinfoJson = json.getJSONObject("data")
						.optJSONObject("businessinfo");
				if (businessinfoJson != null) {
					BusinessInfoVo vo = new BusinessInfoVo();

					vo.id = businessinfoJson.optString("id");
					vo.user_id = businessinfoJson.optString("user_id");
					vo.touid = businessinfoJson.optString("touid");
					vo.count = businessinfoJson.optString("count");
					vo.add_time = businessinfoJson.optString("add_time");
					vo.status = businessinfoJson.optString("status");
					vo.sure_time = businessinfoJson.optString("sure_time");
					// The VO field shopname is filled from the server key "orgname", not from a
					// key of the same name.
					vo.shopname = businessinfoJson.optString("orgname");
					vo.org_pic = businessinfoJson.optString("org_pic");
					vo.guest_title = businessinfoJson.optString("guest_title");
					vo.guest_id = businessinfoJson.optString("guest_id");
					return vo;
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * receiveudou sends the target user id and guest id and returns data.id on success; optString
	 * makes that an empty string when the id is absent.
	 */
	public String receiveudou(Activity mContext, String toUid, String guest_id) {
		UtanRequestParameters mUtanRequestParameters = new UtanRequestParameters();
		mUtanRequestParameters.put("user_id",
				PsPushUserData.getUserId(mContext));
		mUtanRequestParameters.put("touid", toUid);

		mUtanRequestParameters.put("guest_id", guest_id);
		mUtanRequestParameters.put("requestMethod", "lbs.receiveudou");
		String data = httpGet(mUtanRequestParameters);

		if (data == null)
			return null;
		try {
			JSONObject json = new JSONObject(data);
			int status = json.optInt("status");
			if (status == 0) {
				String id = json.getJSONObject("data").optString("id");
				return id;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * surepayudou returns a three-element array {status, msg, org_id} whenever the reply parses,
	 * whatever the status is, so the caller must inspect element 0.
	 */
	public String[] surepayudou(Activity mContext, String orderId) {
		UtanRequestParameters mUtanRequestParameters = new UtanRequestParameters();
		mUtanRequestParameters.put("user_id",
				PsPushUserData.getUserId(mContext));

		mUtanRequestParameters.put("id", orderId);

		mUtanRequestParameters.put("requestMethod", "lbs.surepayudou");
		String data = httpGet(mUtanRequestParameters);
		if (data == null)
			return null;
		try {
			// Stays the empty string when the reply has no "data" object, so element 2 is never
			// null on the parsed path.
			String result = "";
			JSONObject jsonData = new JSONObject(data);
			JSONObject datajson = jsonData.optJSONObject("data");
			if (datajson != null) {
				result = datajson.optString("org_id");
			}
			// Status and message are read with optString, giving "" for absent keys, so element 0
			// is a string such as "0" rather than an int.
			return new String[] { jsonData.optString("status"),
					jsonData.optString("msg"), result };
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * searchsure returns data.udou for a success reply and 0 for a null reply, a non-zero status,
	 * a parse error or a missing "udou" key, so 0 covers both failure and a true zero count.
	 */
	public int searchsure(Activity mContext, String orderId) {
		UtanRequestParameters mUtanRequestParameters = new UtanRequestParameters();
		mUtanRequestParameters.put("user_id",
				PsPushUserData.getUserId(mContext));
		mUtanRequestParameters.put("id", orderId);

		mUtanRequestParameters.put("requestMethod", "lbs.searchsure");
		String data = httpGet(mUtanRequestParameters);

		if (data == null)
			return 0;
		try {
			JSONObject json = new JSONObject(data);
			int status = json.optInt("status");
			if (status == 0) {
				int udou = json.getJSONObject("data").optInt("udou", 0);
				return udou;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * 我的优惠
	 * 
	 * @return
	 */
	public ArrayList<NativeMyFavorableVo> getMyServer() {
		// getMyServer takes the user id from the application instance, so it needs no Activity; it
		// returns one NativeMyFavorableVo per entry of data.servers, or null when that array is
		// missing.
		UtanRequestParameters mUtanRequestParameters = new UtanRequestParameters();
		mUtanRequestParameters.put("user_id",
				PsPushUserData.getUserId(SylalinApplication.getInstance()));
		mUtanRequestParameters.put("requestMethod", "Localserver.myserver");
		String data = httpGet(mUtanRequestParameters);
		if (data == null)
			return null;
		JSONObject json;
		try {
			json = new JSONObject(data);
			int status = json.optInt("status");
			if (status == 0) {
				JSONArray serversJson = json.getJSONObject("data").optJSONArray(
						"servers");
				if (serversJson != null) {
					ArrayList<NativeMyFavorableVo> list = new ArrayList<NativeMyFavorableVo>();
					int len = serversJson.length();
					for (int i = 0; i < len; i++) {
						NativeMyFavorableVo itemUtant = new NativeMyFavorableVo();
						JSONObject serverItemJSON = serversJson
								.optJSONObject(i);
						// May be null when an entry has no "list" array; nativeFavorableParse then
						// returns an empty list, so nativeFavorableVos is never null.
						JSONArray nativeListJson = serverItemJSON
								.optJSONArray("list");
						// count defaults to 0 when absent; name comes from the server key "title".
						itemUtant.count = serverItemJSON.optInt("count");
						itemUtant.name = serverItemJSON.optString("title");
						itemUtant.type = serverItemJSON.optString("type");
						itemUtant.nativeFavorableVos = nativeFavorableParse(nativeListJson);
						list.add(itemUtant);
					}
					return list;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Fills the given NativeShopItemVo in place and returns that same object, so callers may
	 * ignore the return value.
	 */
	private NativeShopItemVo nativeShopParse(NativeShopItemVo mNativeShopItemVo,
			JSONObject nativeItemJson) {

		mNativeShopItemVo.id = nativeItemJson.optString("id");
		mNativeShopItemVo.user_id = nativeItemJson.optString("user_id");
		mNativeShopItemVo.org_id = nativeItemJson.optString("org_id");
		mNativeShopItemVo.type = nativeItemJson.optString("type");
		mNativeShopItemVo.udou = nativeItemJson.optString("udou");
		mNativeShopItemVo.total = nativeItemJson.optString("total");
		mNativeShopItemVo.worth = nativeItemJson.optString("worth");
		mNativeShopItemVo.rebate = nativeItemJson.optString("rebate");
		mNativeShopItemVo.title = nativeItemJson.optString("title");
		mNativeShopItemVo.desc = nativeItemJson.optString("desc");
		mNativeShopItemVo.org_pic = nativeItemJson.optString("org_pic");
		mNativeShopItemVo.org_name = nativeItemJson.optString("org_name");
		mNativeShopItemVo.add_time = nativeItemJson.optString("add_time");

		mNativeShopItemVo.start_time = nativeItemJson.optString("start_time");
		mNativeShopItemVo.end_time = nativeItemJson.optString("end_time");

		mNativeShopItemVo.sort = nativeItemJson.optString("sort");
		mNativeShopItemVo.baby_period = nativeItemJson.optString("baby_period");
		mNativeShopItemVo.views = nativeItemJson.optString("views");
		mNativeShopItemVo.collections = nativeItemJson
				.optString("collections");
		mNativeShopItemVo.area = nativeItemJson.optString("area");
		mNativeShopItemVo.credit = nativeItemJson.optString("credit");

		// icons is always replaced by a new list, so any previous contents are dropped and the
		// field is never null after this call.
		mNativeShopItemVo.icons = new ArrayList<String>();
		{
			JSONArray icons = nativeItemJson.optJSONArray("icons");
			// A missing "icons" array gives -1 and an empty list; an array of two strings gives
			// two entries in order.
			int iclen = -1;
			if (icons == null)
				iclen = -1;
			else
				iclen = icons.length();
			for (int ic = 0; ic < iclen; ic++) {
				mNativeShopItemVo.icons.add(icons.optString(ic));
			}
		}

		mNativeShopItemVo.lat = nativeItemJson.optString("lat");
		mNativeShopItemVo.lng = nativeItemJson.optString("lng");
		mNativeShopItemVo.distance = nativeItemJson.optString("distance");

		JSONObject commentJson = nativeItemJson.optJSONObject("comment");
		// comments is only assigned when a "comment" object exists and its "content" is present
		// and not JSON null; otherwise the field keeps whatever value it had before.
		if (commentJson != null && !commentJson.isNull("content")) {
			mNativeShopItemVo.comments = commentParse(commentJson);
		}

		JSONObject serverJSON = nativeItemJson.optJSONObject("server");
		// favorable_content is taken from the nested server.desc, not from the top-level "desc"
		// read above, and is only set when that nested value is non-null.
		if (serverJSON != null && !serverJSON.isNull("desc")) {
			mNativeShopItemVo.favorable_content = serverJSON.optString("desc");
		}
		return mNativeShopItemVo;
	}

	/**
	 * Converts a JSON array of offers into a list, treating a null array as empty; used by the
	 * my-offers, hot, by-type, my-by-type and shop-detail paths.
	 */
	private ArrayList<NativeFavorableVo> nativeFavorableParse(JSONArray nativeListJson) {
		ArrayList<NativeFavorableVo> nativeFavorableVos = new ArrayList<NativeFavorableVo>();
		int lenj = -1;
		if (nativeListJson == null)
			lenj = -1;
		else
			lenj = nativeListJson.length();
		for (int j = 0; j < lenj; j++) {
			// Each element is parsed into a new NativeFavorableVo by the single-object overload
			// below.
			JSONObject nativeItemJson = nativeListJson.optJSONObject(j);
			nativeFavorableVos.add(nativeFavorableParse(
					new NativeFavorableVo(), nativeItemJson));
		}

		return nativeFavorableVos;
	}

	/**
	 * Fills the shared offer fields in place and returns the same object; getFavorableDetail
	 * passes a NativeFavorableDetailVo here and then adds its extra fields.
	 */
	private NativeFavorableVo nativeFavorableParse(NativeFavorableVo mNativeFavorableVo,
			JSONObject nativeItemJson) {

		mNativeFavorableVo.id = nativeItemJson.optString("id");
		mNativeFavorableVo.user_id = nativeItemJson.optString("user_id");
		mNativeFavorableVo.org_id = nativeItemJson.optString("org_id");
		mNativeFavorableVo.type = nativeItemJson.optString("type");
		mNativeFavorableVo.udou = nativeItemJson.optString("udou");
		mNativeFavorableVo.total = nativeItemJson.optString("total");
		mNativeFavorableVo.worth = nativeItemJson.optString("worth");
		mNativeFavorableVo.rebate = nativeItemJson.optString("rebate");
		mNativeFavorableVo.title = nativeItemJson.optString("title");
		mNativeFavorableVo.desc = nativeItemJson.optString("desc");
		mNativeFavorableVo.org_pic = nativeItemJson.optString("org_pic");
		mNativeFavorableVo.org_name = nativeItemJson.optString("org_name");
		mNativeFavorableVo.add_time = nativeItemJson.optString("add_time");

		mNativeFavorableVo.start_time = nativeItemJson.optString("start_time");
		mNativeFavorableVo.end_time = nativeItemJson.optString("end_time");

		mNativeFavorableVo.sort = nativeItemJson.optString("sort");
		mNativeFavorableVo.baby_period = nativeItemJson.optString("baby_period");
		mNativeFavorableVo.views = nativeItemJson.optString("views");
		mNativeFavorableVo.collections = nativeItemJson
				.optString("collections");
		mNativeFavorableVo.area = nativeItemJson.optString("area");
		mNativeFavorableVo.credit = nativeItemJson.optString("credit");

		// Same icons handling as in nativeShopParse: a fresh list each call, empty when "icons" is
		// missing.
		mNativeFavorableVo.icons = new ArrayList<String>();
		{
			JSONArray icons = nativeItemJson.optJSONArray("icons");
			int iclen = -1;
			if (icons == null)
				iclen = -1;
			else
				iclen = icons.length();
			for (int ic = 0; ic < iclen; ic++) {
				mNativeFavorableVo.icons.add(icons.optString(ic));
			}
		}

		return mNativeFavorableVo;
	}

	/**
	 * 解析评论
	 * 
	 * @param commentJson
	 * @return
	 */
	private NativeCommentVo commentParse(JSONObject commentJson) {
		// Returns null unless the object exists and has a non-null "content", so a comment without
		// text produces no VO.
		NativeCommentVo vo = null;
		if (commentJson != null && !commentJson.isNull("content")) {
			vo = new NativeCommentVo();
			vo.id = commentJson.optString("id");
			vo.user_id = commentJson.optString("user_id");
			vo.org_id = commentJson.optString("org_id");
			vo.credit = commentJson.optString("credit");
			vo.content = commentJson.optString("content");
			vo.pic = commentJson.optString("pic");
			vo.add_time = commentJson.optString("add_time");
			vo.shop_id = commentJson.optString("shop_id");
			vo.nick_name = commentJson.optString("nick_name");
			vo.avatar = commentJson.optString("avatar");
		}
		return vo;
	}

	/**
	 * Converts a comment array into a list; a null array gives an empty list.
	 */
	private ArrayList<NativeCommentVo> commentParse(JSONArray commentJson) {
		ArrayList<NativeCommentVo> NativeCommentVos = new ArrayList<NativeCommentVo>();
		int lenj = -1;
		if (commentJson == null)
			lenj = -1;
		else
			lenj = commentJson.length();
		for (int j = 0; j < lenj; j++) {
			JSONObject commentJsons = commentJson.optJSONObject(j);

			// commentParse returns null for an element without usable content, so the resulting
			// list can hold null entries; for example two items where only the first has content
			// give a list of size two whose second entry is null.
			NativeCommentVos.add(commentParse(commentJsons));
		}

		return NativeCommentVos;
	}

	/**
	 * 热门优惠
	 * 
	 * @return
	 */
	public ArrayList<NativeFavorableVo> getHotServer() {
		// getHotServer maps data.servers straight through nativeFavorableParse, returning null
		// when that array is missing and a possibly empty list otherwise.
		UtanRequestParameters mUtanRequestParameters = new UtanRequestParameters();
		mUtanRequestParameters.put("user_id",
				PsPushUserData.getUserId(SylalinApplication.getInstance()));
		mUtanRequestParameters.put("requestMethod", "Localserver.hotorg");
		String data = httpGet(mUtanRequestParameters);
		if (data == null)
			return null;
		JSONObject json;
		try {
			json = new JSONObject(data);
			int status = json.optInt("status");
			if (status == 0) {
				JSONArray serversJson = json.getJSONObject("data").optJSONArray(
						"servers");
				if (serversJson != null) {
					return nativeFavorableParse(serversJson);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 附近商家
	 * 
	 * @return
	 */
	public ArrayList<NativeShopItemVo> getNearShop(String lat, String lon,
			String page) {
		// getNearShop sends coordinates and a page value unchanged and parses each entry of
		// data.orgs with nativeShopParse.
		UtanRequestParameters mUtanRequestParameters = new UtanRequestParameters();
		mUtanRequestParameters.put("user_id",
				PsPushUserData.getUserId(SylalinApplication.getInstance()));
		mUtanRequestParameters.put("lat", lat);
		mUtanRequestParameters.put("lon", lon);
		mUtanRequestParameters.put("page", page);
		mUtanRequestParameters.put("requestMethod", "Localserver.nearorg");
		String data = httpGet(mUtanRequestParameters);
		if (data == null)
			return null;
		try {
			JSONObject json = new JSONObject(data);
			int status = json.optInt("status");
			if (status == 0) {
				JSONArray orgsJson = json.getJSONObject("data").optJSONArray(
						"orgs");
				if (orgsJson != null) {
					ArrayList<NativeShopItemVo> list = new ArrayList<NativeShopItemVo>();
					for (int i = 0; i < orgsJson.length(); i++) {
						JSONObject itemJson = orgsJson.optJSONObject(i);
						NativeShopItemVo mNativeNearShopItemVo = new NativeShopItemVo();
						// nativeShopParse fills the object in place, so its return value is not
						// needed here.
						nativeShopParse(mNativeNearShopItemVo, itemJson);
						list.add(mNativeNearShopItemVo);
					}
					return list;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 商家分类
	 * 
	 * @return
	 */
	public ArrayList<NativeShopSortVo> getShopSorts() {
		// getShopSorts turns data.sorts into NativeShopSortVo objects using the keys "typeid",
		// "pic" and "title".
		UtanRequestParameters mUtanRequestParameters = new UtanRequestParameters();
		mUtanRequestParameters.put("user_id",
				PsPushUserData.getUserId(SylalinApplication.getInstance()));
		mUtanRequestParameters.put("requestMethod", "Localserver.orgsorts");
		String data = httpGet(mUtanRequestParameters);
		if (data == null)
			return null;
		JSONObject json;
		try {
			json = new JSONObject(data);
			int status = json.optInt("status");
			if (status == 0) {
				JSONArray sortsJson = json.getJSONObject("data").optJSONArray(
						"sorts");
				if (sortsJson != null) {
					ArrayList<NativeShopSortVo> list = new ArrayList<NativeShopSortVo>();
					for (int i = 0; i < sortsJson.length(); i++) {
						JSONObject itemJson = sortsJson.optJSONObject(i);
						NativeShopSortVo mNativeShopSortVo = new NativeShopSortVo();
						mNativeShopSortVo.typeid = itemJson.optString("typeid");
						mNativeShopSortVo.pic = itemJson.optString("pic");
						mNativeShopSortVo.title = itemJson.optString("title");
						list.add(mNativeShopSortVo);
					}
					return list;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 商家分类详情
	 * 
	 * @return
	 */
	public ArrayList<NativeShopItemVo> getShopByTypeId(String typeId,
			String lat, String lon, String page) {
		// getShopByTypeId adds the category typeid to the same coordinate and page parameters as
		// getNearShop and parses data.orgs the same way.
		UtanRequestParameters mUtanRequestParameters = new UtanRequestParameters();
		mUtanRequestParameters.put("user_id",
				PsPushUserData.getUserId(SylalinApplication.getInstance()));
		mUtanRequestParameters.put("lat", lat);
		mUtanRequestParameters.put("lon", lon);
		mUtanRequestParameters.put("typeid", typeId);
		mUtanRequestParameters.put("page", page);
		mUtanRequestParameters.put("requestMethod", "Localserver.sortorg");
		String data = httpGet(mUtanRequestParameters);
		if (data == null)
			return null;
		try {
			JSONObject json = new JSONObject(data);
			int status = json.optInt("status");
			if (status == 0) {
				JSONArray orgsJson = json.getJSONObject("data").optJSONArray(
						"orgs");
				if (orgsJson != null) {
					ArrayList<NativeShopItemVo> list = new ArrayList<NativeShopItemVo>();
					for (int i = 0; i < orgsJson.length(); i++) {
						JSONObject itemJson = orgsJson.optJSONObject(i);
						NativeShopItemVo mNativeNearShopItemVo = new NativeShopItemVo();
						nativeShopParse(mNativeNearShopItemVo, itemJson);
						list.add(mNativeNearShopItemVo);
					}
					return list;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 优惠对应的商家
	 * 
	 * @return
	 */
	public ArrayList<NativeShopItemVo> getShopByGuestId(String guestId,
			String addTime) {
		// getShopByGuestId sends the offer's guest_id together with an add_time value and returns
		// the shops listed under data.orgs.
		UtanRequestParameters mUtanRequestParameters = new UtanRequestParameters();
		mUtanRequestParameters.put("user_id",
				PsPushUserData.getUserId(SylalinApplication.getInstance()));
		mUtanRequestParameters.put("guest_id", guestId);
		mUtanRequestParameters.put("add_time", addTime);
		mUtanRequestParameters.put("requestMethod", "Localserver.guestgetorg");
		String data = httpGet(mUtanRequestParameters);
		if (data == null)
			return null;
		try {
			JSONObject json = new JSONObject(data);
			int status = json.optInt("status");
			if (status == 0) {
				JSONArray orgsJson = json.getJSONObject("data").optJSONArray(
						"orgs");
				if (orgsJson != null) {
					ArrayList<NativeShopItemVo> list = new ArrayList<NativeShopItemVo>();
					for (int i = 0; i < orgsJson.length(); i++) {
						JSONObject itemJson = orgsJson.optJSONObject(i);
						NativeShopItemVo mNativeNearShopItemVo = new NativeShopItemVo();
						nativeShopParse(mNativeNearShopItemVo, itemJson);
						list.add(mNativeNearShopItemVo);
					}
					return list;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 优惠类型
	 * 
	 * @return
	 */
	public ArrayList<NativeShopSortVo> getShopServerType() {
		// getShopServerType fills the same NativeShopSortVo type as getShopSorts, but from the
		// keys "id" and "name", so both kinds of list can share one view.
		UtanRequestParameters mUtanRequestParameters = new UtanRequestParameters();
		mUtanRequestParameters.put("user_id",
				PsPushUserData.getUserId(SylalinApplication.getInstance()));
		mUtanRequestParameters.put("requestMethod", "Localserver.serversorts");
		String data = httpGet(mUtanRequestParameters);
		if (data == null)
			return null;
		JSONObject json;
		try {
			json = new JSONObject(data);
			int status = json.optInt("status");
			if (status == 0) {
				JSONArray sortsJson = json.optJSONObject("data").optJSONArray(
						"sorts");
				if (sortsJson != null) {
					ArrayList<NativeShopSortVo> list = new ArrayList<NativeShopSortVo>();
					for (int i = 0; i < sortsJson.length(); i++) {
						JSONObject itemJson = sortsJson.optJSONObject(i);
						NativeShopSortVo mNativeShopSortVo = new NativeShopSortVo();
						// "id" goes into typeid and "name" into title; the two category endpoints
						// name these keys differently.
						mNativeShopSortVo.typeid = itemJson.optString("id");
						mNativeShopSortVo.pic = itemJson.optString("pic");
						mNativeShopSortVo.title = itemJson.optString("name");
						list.add(mNativeShopSortVo);
					}
					return list;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 按类型获取优惠
	 * 
	 * @return
	 */
	public ArrayList<NativeFavorableVo> getFavorableByTypeId(String typeId) {
		// getFavorableByTypeId sends the offer type under the key "type" and parses data.servers
		// with the array overload of nativeFavorableParse.
		UtanRequestParameters mUtanRequestParameters = new UtanRequestParameters();
		mUtanRequestParameters.put("user_id",
				PsPushUserData.getUserId(SylalinApplication.getInstance()));
		mUtanRequestParameters.put("type", typeId);
		mUtanRequestParameters.put("requestMethod", "Localserver.sortserver");
		String data = httpGet(mUtanRequestParameters);
		if (data == null)
			return null;
		JSONObject json;
		try {
			json = new JSONObject(data);
			int status = json.optInt("status");
			if (status == 0) {
				JSONArray serversJson = json.getJSONObject("data").optJSONArray(
						"servers");
				if (serversJson != null) {
					return nativeFavorableParse(serversJson);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 商家详情
	 * 
	 * @param org_id
	 * @return
	 */
	public NativeShopDetailVo getShopDetail(String org_id) {
		// getShopDetail sends only the org_id, with no user id, and maps data.org into a
		// NativeShopDetailVo, including its offers and comments.
		UtanRequestParameters mUtanRequestParameters = new UtanRequestParameters();
		mUtanRequestParameters.put("org_id", org_id);
		mUtanRequestParameters.put("requestMethod", "Localserver.singleorg");
		String data = httpGet(mUtanRequestParameters);
		if (data == null)
			return null;
		JSONObject json;
		try {
			json = new JSONObject(data);
			int status = json.optInt("status");
			if (status == 0) {
				JSONObject orgJson = json.getJSONObject("data").optJSONObject(
						"org");
				if (orgJson != null) {
					NativeShopDetailVo vo = new NativeShopDetailVo();

					vo.id = orgJson.optString("id");
					vo.user_id = orgJson.optString("user_id");
					vo.shop_id = orgJson.optString("shop_id");
					vo.categoryid = orgJson.optString("categoryid");
					vo.org_name = orgJson.optString("org_name");
					vo.work_time = orgJson.optString("work_time");
					vo.org_telphone = orgJson.optString("org_telphone");
					vo.spend_price = orgJson.optString("spend_price");
					vo.address = orgJson.optString("address");
					vo.org_tag = orgJson.optString("org_tag");
					vo.org_pic = orgJson.optString("org_pic");
					vo.categoryname = orgJson.optString("categoryname");
					vo.area = orgJson.optString("area");
					vo.useraccount = orgJson.optString("useraccount");
					vo.lng = orgJson.optString("lng");
					vo.lat = orgJson.optString("lat");
					vo.bigcategory = orgJson.optString("bigcategory");
					vo.newcategory = orgJson.optString("newcategory");
					vo.credit = orgJson.optString("credit");
					vo.is_fav = orgJson.optString("is_fav");
					vo.share_url = orgJson.optString("share_url");
					vo.share_content = orgJson.optString("share_content");

					// A missing "servers" array gives an empty favorableInfos list, not null.
					vo.favorableInfos = nativeFavorableParse(orgJson
							.optJSONArray("servers"));
					// Picks the JSONArray overload of commentParse; a missing "comment" array
					// gives an empty list, and items without content become null entries.
					vo.comments = commentParse(orgJson.optJSONArray("comment"));
					return vo;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * byType
	 * 
	 * @param type
	 * @return
	 */
	public ArrayList<NativeFavorableVo> getMyFavorableByType(String type) {
		// getMyFavorableByType reads data.list rather than data.servers and returns null when that
		// array is missing.
		UtanRequestParameters mUtanRequestParameters = new UtanRequestParameters();
		mUtanRequestParameters.put("user_id",
				PsPushUserData.getUserId(SylalinApplication.getInstance()));
		mUtanRequestParameters.put("type", type);
		mUtanRequestParameters.put("requestMethod", "Localserver.myserverdetail");
		String data = httpGet(mUtanRequestParameters);
		if (data == null)
			return null;
		JSONObject json;
		try {
			json = new JSONObject(data);
			int status = json.optInt("status");
			if (status == 0) {
				JSONArray listJson = json.getJSONObject("data").optJSONArray(
						"list");
				if (listJson != null) {
					return nativeFavorableParse(listJson);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 收藏商家
	 * 
	 * @param org_id
	 * @return
	 */
	public String[] collectShop(String org_id) {
		// collectShop returns {status, msg} for any reply that parses as JSON, without checking
		// the status value itself.
		UtanRequestParameters mUtanRequestParameters = new UtanRequestParameters();
		mUtanRequestParameters.put("user_id",
				PsPushUserData.getUserId(SylalinApplication.getInstance()));
		mUtanRequestParameters.put("org_id", org_id);
		mUtanRequestParameters.put("requestMethod", "Localserver.followorg");
		String data = httpGet(mUtanRequestParameters);
		if (data == null)
			return null;
		JSONObject json;
		try {
			json = new JSONObject(data);
			return new String[] { json.optString("status"),
					json.optString("msg") };
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 收藏/取消收藏优惠
	 * 
	 * @param guest_id
	 * @param isCollect
	 * @return
	 */
	public String[] collectFavorable(String guest_id, boolean isCollect) {
		// The isCollect flag picks between the follow and cancel-follow operations; the rest of
		// the request is identical.
		UtanRequestParameters mUtanRequestParameters = new UtanRequestParameters();
		mUtanRequestParameters.put("user_id",
				PsPushUserData.getUserId(SylalinApplication.getInstance()));
		mUtanRequestParameters.put("guest_id", guest_id);
		if (isCollect)
			mUtanRequestParameters.put("requestMethod",
					"Localserver.followguest");
		else
			mUtanRequestParameters
					.put("requestMethod",
							"Localserver.cancelfollowguest");
		String data = httpGet(mUtanRequestParameters);
		if (data == null)
			return null;
		JSONObject json;
		try {
			json = new JSONObject(data);
			// The third element echoes the flag as "true" or "false", so the caller knows which
			// action this reply belongs to.
			return new String[] { json.optString("status"),
					json.optString("msg"), isCollect + "" };
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * exchangeFavorable sends the guest_id and returns {status, msg} whenever the reply parses,
	 * leaving the status check to the caller.
	 */
	public String[] exchangeFavorable(String guest_id) {
		UtanRequestParameters mUtanRequestParameters = new UtanRequestParameters();
		mUtanRequestParameters.put("user_id",
				PsPushUserData.getUserId(SylalinApplication.getInstance()));
		mUtanRequestParameters.put("guest_id", guest_id);

		mUtanRequestParameters.put("requestMethod",
				"Localserver.exchangeguest");

		String data = httpGet(mUtanRequestParameters);
		if (data == null)
			return null;
		JSONObject json;
		try {
			json = new JSONObject(data);
			return new String[] { json.optString("status"),
					json.optString("msg") };
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * addComment sends org_id, content, credit and the attached files through httpPostWithFile
	 * instead of httpGet, and returns {status, msg} on any parsable reply.
	 */
	public String[] addComment(String org_id, String credit, String content,
			List<FilePart> fileList) {
		UtanRequestParameters mUtanRequestParameters = new UtanRequestParameters();
		mUtanRequestParameters.put("user_id",
				PsPushUserData.getUserId(SylalinApplication.getInstance()));
		mUtanRequestParameters.put("org_id", org_id);
		mUtanRequestParameters.put("content", content);
		mUtanRequestParameters.put("credit", credit);

		mUtanRequestParameters.put("requestMethod",
				"Localserver.addscore");

		String data = httpPostWithFile(null, mUtanRequestParameters, fileList);
		if (data == null)
			return null;
		JSONObject json;
		try {
			json = new JSONObject(data);
			return new String[] { json.optString("status"),
					json.optString("msg") };
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 优惠详情
	 * 
	 * @param guest_id
	 * @return
	 */
	public NativeFavorableDetailVo getFavorableDetail(String guest_id) {
		// getFavorableDetail sends only the guest_id and maps data.server into a
		// NativeFavorableDetailVo, returning null when "server" is missing.
		UtanRequestParameters mUtanRequestParameters = new UtanRequestParameters();
		mUtanRequestParameters.put("guest_id", guest_id);
		mUtanRequestParameters.put("requestMethod",
				"Localserver.singleguest");
		String data = httpGet(mUtanRequestParameters);
		if (data == null)
			return null;
		JSONObject json;
		try {
			json = new JSONObject(data);
			int status = json.optInt("status");
			if (status == 0) {
				JSONObject serverJson = json.getJSONObject("data").optJSONObject("server");
				if (serverJson != null) {
					NativeFavorableDetailVo vo = new NativeFavorableDetailVo();
					// Fills the fields shared with list items first; this call compiles only
					// because NativeFavorableDetailVo is a subtype of NativeFavorableVo.
					nativeFavorableParse(vo, serverJson);
					// The remaining keys exist only on the detail reply; total is read a second
					// time from the same key and so keeps the same value.
					vo.total = serverJson.optString("total");
					vo.is_noline = serverJson.optString("is_noline");
					vo.is_rebate = serverJson.optString("is_rebate");
					vo.is_cash = serverJson.optString("is_cash");
					vo.is_gift = serverJson.optString("is_gift");
					vo.is_experi = serverJson.optString("is_experi");
					vo.org_count = serverJson.optString("org_count");
					vo.org_address = serverJson.optString("org_address");
					vo.org_telphone = serverJson.optString("org_telphone");
					vo.lng = serverJson.optString("lng");
					vo.lat = serverJson.optString("lat");
					vo.is_fav = serverJson.optString("is_fav"); 
					vo.price_off = serverJson.optString("price_off");
					vo.share_url = serverJson.optString("share_url");
					vo.share_content = serverJson.optString("share_content");
					return vo;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
