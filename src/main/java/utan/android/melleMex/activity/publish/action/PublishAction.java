/*
 * Sends new posts to the server as Bang.newthread requests, either as form fields alone or with
 * picture files, and uploads single pictures to a separate image host. Each method puts the
 * required fields into a RequestParameters object and adds optional ones only when they are
 * non-empty. It then posts them through the BaseAction helpers or HttpHelper and turns the JSON
 * reply into a String array. The array length tells the result: a longer array on success, two
 * elements of status and message when the server refuses, and null when there is no reply or it
 * cannot be read.
 */
package utan.android.melleMex.activity.publish.action;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import utan.android.melleMex.BaseAction;
import utan.android.melleMex.MamabAdmin;
import utan.android.melleMex.common.net.FilePart;
import utan.android.melleMex.common.net.HttpHelper;
import utan.android.melleMex.common.net.RequestParameters;
import utan.android.melleMex.net.UtanRequestParameters;
import utan.android.melleMex.util.StringUtils;

public class PublishAction extends BaseAction {
	/**
	 * 发表猜度、晒晒，表示是猜度或者是晒晒
	 * 
	 * @param type
	 * 
	 *            0表示猜度，1表示晒晒
	 * @param content
	 *            发表的文字
	 * @param user_id
	 *            该用户id
	 * @param is_private
	 *            是否私密 1：私密 0：不私密
	 * @param datatag
	 *            标签
	 * @param share
	 *            是否让塔塔推荐，1表示是,0表示否
	 * @param productid
	 *            商品ID
	 * @param treasureid
	 *            活动ID
	 * @return 成功时为 { status, score, id, url, shareContent, picurl }，
	 *         否则为 { status, msg }；无数据或解析出错时为 null
	 */
	public String[] publishMessage(String type, String content, String user_id, String is_private, String datatag, String share, String productid,
			String treasureid, String bangbang_id, String picId, String orig_content, String expert_uid) {
		// The method name and the thread fields are always sent; each optional id below adds no
		// key at all when the caller passes an empty value.
		RequestParameters mRequestParameters = new UtanRequestParameters();
		mRequestParameters.put("requestMethod", "Bang.newthread");
		mRequestParameters.put("thread[type]", type);
		mRequestParameters.put("thread[content]", content);
		mRequestParameters.put("thread[user_id]", user_id);
		// 谁可以看見
		mRequestParameters.put("thread[is_private]", is_private);
		mRequestParameters.put("thread[datatag]", datatag);
		// 塔塔推荐标示
		mRequestParameters.put("thread[share]", share);
		if (!StringUtils.isEmpty(productid))
			// 商品id
			mRequestParameters.put("productid", productid);
		if (!StringUtils.isEmpty(treasureid)) {
			// 活动id
			mRequestParameters.put("treasureid", treasureid);
		}
		if (!StringUtils.isEmpty(expert_uid)) {
			// 专家用户id
			mRequestParameters.put("expert_uid", expert_uid);
		}
		// -1 means no group, as in PublishShopRequest
		if (!StringUtils.isEmpty(bangbang_id) && !"-1".equals(bangbang_id)) {
			// 幫幫id
			mRequestParameters.put("bangbang_id", bangbang_id);
		}
		if (!StringUtils.isEmpty(picId)) {
			// 图片id
			mRequestParameters.put("picurl", picId);
		}
		if (!StringUtils.isEmpty(orig_content)) {
			mRequestParameters.put("thread[orig_content]", orig_content);
		}
		String data = httpPost(mRequestParameters);
		String status = "0";
		String info = "";

		String id = "0";
		String url = "";
		String shareContent = "";
		String picurl = "";

		// A reply is parsed only when it is non-empty; an empty or null reply falls through to
		// return null.
		if (!StringUtils.isEmpty(data)) {
			try {

				JSONObject mJSONObject = new JSONObject(data);
				status = mJSONObject.optString("status");
				// Status "0" means success here, unlike postPicture, which checks for "success".
				if (status.equals("0")) {
					JSONObject dataObject = mJSONObject.optJSONObject("data");
					// optInt gives 0 when the score is missing, so a post without points returns
					// "0".
					String score = "" + dataObject.optInt("score");
					JSONObject mJsonObject = dataObject.optJSONObject("thread");
					// id keeps its default "0", and url stays empty, when the thread object lacks
					// them or holds JSON null.
					if (!mJsonObject.isNull("id")) {
						id = mJsonObject.optString("id");
					}
					if (!mJsonObject.isNull("url")) {
						url = mJsonObject.optString("url");
					}
					// Share text and picture are read only when a url came back; without one, both
					// stay empty, e.g. {"0","5","123","","",""}.
					if (!StringUtils.isEmpty(url)) {
						shareContent = mJsonObject.optString("content");
						picurl = mJsonObject.optString("picurl");
					}
					return new String[] { status, score, id, url, shareContent, picurl };
				} else {
					info = mJSONObject.optString("msg");
					return new String[] { status, info };
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public String[] publishPicMessage(Context mContext, String type, String content, String user_id, String is_private, String datatag, String share,
			String productid, String treasureid, String bangbang_id, ArrayList<String> filePaths, String orig_content, String expert_uid) {
		RequestParameters mRequestParameters = new UtanRequestParameters();
		mRequestParameters.put("requestMethod", "Bang.newthread");
		mRequestParameters.put("thread[type]", type);// "1"表示晒晒
		mRequestParameters.put("thread[content]", content);
		mRequestParameters.put("thread[user_id]", user_id);
		mRequestParameters.put("thread[is_private]", is_private);
		mRequestParameters.put("thread[datatag]", datatag);
		// 塔塔推荐标示
		mRequestParameters.put("thread[share]", share);
		if (!StringUtils.isEmpty(productid))
			// 商品id
			mRequestParameters.put("productid", productid);
		if (!StringUtils.isEmpty(treasureid)) {
			// 活动id
			mRequestParameters.put("treasureid", treasureid);
		}
		if (!StringUtils.isEmpty(expert_uid)) {
			// 专家用户id
			mRequestParameters.put("expert_uid", expert_uid);
		}
		if (!StringUtils.isEmpty(bangbang_id) && !"-1".equals(bangbang_id)) {
			// 幫幫id
			mRequestParameters.put("bangbang_id", bangbang_id);
		}
		if (!StringUtils.isEmpty(orig_content)) {
			mRequestParameters.put("thread[orig_content]", orig_content);
		}
		List<FilePart> fileList = new ArrayList<FilePart>();
		// Each path becomes its own multipart part under the same name "threadpics[]"; an empty
		// list sends no files, and a null list throws before any request.
		for (int i = 0; i < filePaths.size(); i++) {
			fileList.add(new FilePart("threadpics[]", filePaths.get(i), null));
		}
		// 图片或上传的地址
		String actionUrl = MamabAdmin.connection + "?requestMethod=Bang.newthread";
		String data = httpPostWithFile(mContext, actionUrl, mRequestParameters, fileList);
		String status = "0";
		String info = "";

		String id = "0";
		String url = "";
		String shareContent = "";
		String picurl = "";

		if (!StringUtils.isEmpty(data)) {
			try {
				JSONObject mJSONObject = new JSONObject(data);
				status = mJSONObject.optString("status");
				if (status.equals("0")) {
					JSONObject dataObject = mJSONObject.optJSONObject("data");
					String score = "" + dataObject.optInt("score");
					JSONObject mJsonObject = dataObject.optJSONObject("thread");
					// Unlike publishMessage, id and url are read without isNull checks; a missing
					// key gives an empty string, so id may be "" instead of "0".
					id = mJsonObject.optString("id");
					url = mJsonObject.optString("url");
					if (!StringUtils.isEmpty(url)) {
						shareContent = mJsonObject.optString("content");
						picurl = mJsonObject.optString("picurl");
					}
					return new String[] { status, score, id, url, shareContent, picurl };
				} else {
					info = mJSONObject.optString("msg");
					return new String[] { status, info };
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Ends with "?" so that postPicture can append the string from getRquestParam directly.
	 */
	private static final String upload_url = "http://up1.upload.example/api/mamabang_img_up.php?";

	public String[] postPicture(Context mContext, String filePath, String userId) {
		RequestParameters mRequestParameters = new UtanRequestParameters();
		mRequestParameters.put("userid", userId);

		List<FilePart> fileList = new ArrayList<FilePart>();
		FilePart mFilePart = new FilePart("Filedata", filePath, null);
		fileList.add(mFilePart);

		// The user id travels only in the query string built here.
		String url = upload_url + mRequestParameters.getRquestParam();
		String status = "0";
		String info = "";
		String milliPicurl = "";
		String data = HttpHelper.getInstance().httpPostWithFile(url, null, fileList, null);
		// Only null is checked here, so an empty reply reaches JSONObject, throws, and ends in the
		// catch, returning null.
		if (data != null) {
			try {
				JSONObject mJSONObject = new JSONObject(data);
				status = mJSONObject.optString("status");
				if (status.equals("success")) {
					// Success returns {status, picture id, show1 value from showPic}; a reply
					// without info or showPic throws and returns null through the catch.
					info = mJSONObject.optJSONObject("info").optString("id");
					milliPicurl = mJSONObject.optJSONObject("showPic").optString("show1");
					return new String[] { status, info, milliPicurl };
				} else {
					info = mJSONObject.optString("error");
					return new String[] { status, info };
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
}
