/*
 * Loads one page of messages in a chat thread through a GET to message.getListOfDialog, keyed by
 * threadId and paged by offsetId. As in GetChatRecordsRequest, the constructor stores the
 * application context statically, and the nested response reads it to tag each message as self or
 * other. The response parses a bare array with camelCase keys and converts createTime into epoch
 * milliseconds.
 */
package com.sylalin.ams.newmessage;

import android.content.Context;

import com.sylalin.ams.AmsResult;
import com.sylalin.ams.AmsSession;
import com.sylalin.ams.DefaultAmsRequest;
import com.sylalin.ams.GetBaseResponse;
import com.sylalin.app.data.ListEntry;
import com.sylalin.app.push.PsPushUserData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utan.android.melleMex.maBang.vo.MessageDialog;
import utan.android.melleMex.util.StringUtils;

/**
 * @ClassName: ListOfDialogRequest 
 * @Description: 获得会话记录 
 */
public class ListOfDialogRequest extends DefaultAmsRequest {

	/**
	 * Private and static, so the latest construction wins for every instance and every parse.
	 */
	private static Context mContext;
	private String url;

	public ListOfDialogRequest(Context context) {
		mContext = context.getApplicationContext();
	}

	public void setData(int threadId, int offsetId) {
		StringBuffer sb = new StringBuffer();
		sb.append(AmsSession.sAmsRequestHostNew);
		sb.append(AmsSession.sAmsRequestMethod);
		sb.append(getRequestMethod());
		// threadId is appended before offsetId, each through appendRequestParam.
		sb.append(AmsSession.appendRequestParam("threadId", threadId));
		sb.append(AmsSession.appendRequestParam("offsetId", offsetId));
		url = sb.toString();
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

	@Override
	public String getRequestMethod() {
		return "message.getListOfDialog";
	}

	/**
	 * @ClassName: ListOfDialogResponse
	 * @Description: response
	 */
	public static class ListOfDialogResponse extends GetBaseResponse {

		private boolean mIsSuccess = true;
		private ListEntry mContents;

		public ListOfDialogResponse() {
			mContents = new ListEntry();
		}

		@Override
		public boolean getIsSuccess() {
			return mIsSuccess;
		}

		public ListEntry getContents() {
			return mContents;
		}

		@Override
		public void parseFrom(AmsResult amsResult) {
			super.parseFrom(amsResult);
			if (this.getBaseContents().getStatus() != 0) {
				mIsSuccess = false;
			} else {
				String data = this.getBaseContents().getData();
				try {
					JSONArray array = new JSONArray(data);
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.optJSONObject(i);
						MessageDialog entry = new MessageDialog();
						entry.setId(obj.optInt("id"));
						entry.setMsgId(obj.optInt("msgId"));
						entry.setShowUserId(obj.optString("showUserid"));
						entry.setFlag(obj.optInt("flag"));
						entry.setUserName(obj.optString("userName"));
						entry.setUserAvatar(obj.optString("userAvatar"));
						entry.setContent(obj.optString("content"));
						entry.setContentPic(obj.optString("contentPic"));

						// When createTime is empty, the entry gets no created string, and its
						// create time is left at whatever MessageDialog starts with.
						String created = obj.optString("createTime");
						if (!StringUtils.isEmpty(created)) {
							entry.setCreated(created);
							try {
								// 处理时间
								SimpleDateFormat sdf = new SimpleDateFormat(
										"yyyy-MM-dd HH:mm:ss");
								Date date;
								// The date is parsed in the device's default time zone. Text that
								// does not match the pattern throws ParseException and stores 0.
								date = sdf.parse(created);
								entry.setCreateTime(date.getTime());
							} catch (ParseException e) {
								entry.setCreateTime(0L);
							}
						}

						// Compared against showUserid with equals. optString does not return null,
						// so the call does not fail on a missing key.
						String userId = PsPushUserData.getUserId(mContext);

						if (entry.getShowUserId().equals(userId)) {
							entry.setType("self");
						} else {
							entry.setType("other");
						}
						mContents.add(entry);
					}
				} catch (JSONException e) {
					mIsSuccess = false;
				}
			}

		}
	}
}
