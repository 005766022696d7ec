/*
 * Sends chat messages and replies through the base action's GET helper, and uploads a picture as a
 * multipart POST. The message calls return the server's status string, or "-1" when no usable
 * response arrives. The upload returns an array whose first element is the status, or null when
 * the response is missing or cannot be read.
 */
package utan.android.melleMex.chat.action;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import utan.android.melleMex.BaseAction;
import utan.android.melleMex.common.net.FilePart;
import utan.android.melleMex.common.net.HttpHelper;
import utan.android.melleMex.common.net.RequestParameters;
import utan.android.melleMex.net.UtanRequestParameters;
import utan.android.melleMex.util.StringUtils;

public class ChatAction extends BaseAction {

	private static final String upload_url = "https://up1.upload.example/api/mamabang_img_up.php?";//发图片的url

	
	/**
	 * skill_id is always sent as "0"; picurl is added only when picUrlId is non-empty.
	 */
	public String sendMessageToSomeBody(String ToId,String content,String picUrlId) {
		RequestParameters  mRequestParameters = new UtanRequestParameters();
		mRequestParameters.put("requestMethod", "Message.send");
		mRequestParameters.put("to", ToId);
		mRequestParameters.put("content", content);
		mRequestParameters.put("skill_id", "0");
		if(!StringUtils.isEmpty(picUrlId)){
		    mRequestParameters .put("picurl", picUrlId);
		}
		String data = httpGet(mRequestParameters);
		// Stays "-1" if the response is null or fails to parse. optString yields an empty string
		// when status is absent, so "" and "-1" mean different things.
		String status = "-1";
		if (data != null) {
			try {
				JSONObject mJSONObject = new JSONObject(data);
				status = mJSONObject.optString("status");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return status;
	}

	public String replayMessageToSomeBody(String ThreadId,String content,String picUrlId) {
		RequestParameters mRequestParameters = new UtanRequestParameters();
		mRequestParameters.put("requestMethod", "Message.replay");
		mRequestParameters.put("thread", ThreadId);
		mRequestParameters.put("content", content);
		if (!StringUtils.isEmpty(picUrlId)) {
			mRequestParameters.put("picurl", picUrlId);
		}
		String data = httpGet(mRequestParameters);
		// Here getString throws on a missing status. The catch turns that into the "-1" result,
		// unlike the empty string returned by sendMessageToSomeBody.
		String result = "-1";
		try {
		if (!StringUtils.isEmpty(data)) {
			JSONObject obj = new JSONObject(data);
			result = obj.getString("status");
		}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public String[] postPicture(Context mContext,String filePath,String userId){
		RequestParameters mRequestParameters = new UtanRequestParameters();
		mRequestParameters.put("userid", userId);
		List<FilePart> fileList = new ArrayList<FilePart>();
		FilePart mFilePart = new FilePart("Filedata", filePath, null );
		fileList.add(mFilePart);
		// The user id travels in the query string appended to the upload URL, not as a form part,
		// because no parameters object is passed.
		String data = HttpHelper.getInstance().httpPostWithFile(upload_url +
				mRequestParameters.getRquestParam(), null,fileList, null);
		if (data != null) {
			try {
				JSONObject mJSONObject = new JSONObject(data);
				 String status = mJSONObject.optString("status");
					// On success the result is {status, picId, showPic}; otherwise it is {status,
					// error}. Callers must check the status or length before reading index 2.
					if (status.equals("success")) {
						// If info or showPic is missing, optJSONObject returns null and the
						// resulting exception is caught, so the method returns null.
						String picId = mJSONObject.optJSONObject("info").optString("id");
							String showPic = mJSONObject.optJSONObject("showPic")
									.optString("show1");
							return new String[] { status, picId,showPic};
					}else {
						String info = mJSONObject.optString("error");
						return new String[] { status,info};
					}
			} catch (Exception e) {
				
				e.printStackTrace();
			}
		}
		return null;
	}



}
