/*
 * Wraps the messaging and notification endpoints of the AMS layer in static methods, plus one
 * local check. Each network method builds a request, fills it through setData, and runs it with
 * AmsSession.execute. The callback parses the AmsResult into the request's own response type
 * before reporting through RequestListener.onResult. Code 0 carries the parsed content; code 1
 * carries null when no result arrived, or the server's message when the response is flagged as
 * failed. getAvatarTip differs: it reads stored push user data synchronously and returns a
 * boolean. No state is kept between calls.
 */
package com.sylalin.app.controller;

import android.content.Context;

import com.sylalin.ams.AmsRequest;
import com.sylalin.ams.AmsResult;
import com.sylalin.ams.AmsSession;
import com.sylalin.ams.message.NotificationCloseRequest;
import com.sylalin.ams.message.NotificationInfoRequest;
import com.sylalin.ams.message.UserPingRequest;
import com.sylalin.ams.newmessage.CheckCreateChatThreadRequest;
import com.sylalin.ams.newmessage.GetChatRecordsRequest;
import com.sylalin.ams.newmessage.ListOfAttentionRequest;
import com.sylalin.ams.newmessage.ListOfCommentsRequest;
import com.sylalin.ams.newmessage.ListOfDialogRequest;
import com.sylalin.ams.newmessage.ListOfNoticesRequest;
import com.sylalin.ams.newmessage.MessageIndexRequest;
import com.sylalin.ams.newmessage.ReplyMessageRequest;
import com.sylalin.ams.newmessage.SendMessageRequest;
import com.sylalin.app.push.PsPushUserData;

/**
 * Some responses expose getContent and others getContents, and each method calls the getter its
 * response type offers. Swapping a request type therefore means checking which getter the new
 * response has. Most requests here are built without a context; ListOfDialogRequest and
 * GetChatRecordsRequest take one.
 */
public class MessageManager {
	/**
	 * 用户通知 个人中心接口
	 * 
	 */
	public static void getUserPing(Context context,int offsetid,final RequestListener listener){
		// offsetid is forwarded unchecked. The callback ignores the int code and decides success
		// only from the parsed response.
		UserPingRequest request = new UserPingRequest();
		request.setData(offsetid);
		AmsSession.execute(context, request, new AmsSession.AmsCallback() {
			
			@Override
			public void onResult(AmsRequest request, int code, AmsResult amsResult) {
				// Without a listener the request is still sent, but its outcome is dropped.
				if(listener != null){
					if (amsResult == null) {
						// A missing AmsResult gives code 1 with a null payload, so listeners
						// cannot rely on a message being present on failure.
						listener.onResult(1, null);
					} else {
						UserPingRequest.UserPingResponse response = new UserPingRequest.UserPingResponse();
						response.parseFrom(amsResult);
						if (response.getIsSuccess()) {
							// Success hands over getContent, the getter this response type
							// provides.
							listener.onResult(0, response.getContent());
						}else{
							listener.onResult(1, response.getBaseContents().getMsg());
						}
					}
				}
			}
		});
	}
	
	/**
	 * 获取通知内容
	 * 
	 */
	public static void getNotification(Context context,int id,final RequestListener listener){
		// Builds the same NotificationInfoRequest as getNotificationInfo and handles its result
		// identically, so both give the same outcome for the same id.
		NotificationInfoRequest request = new NotificationInfoRequest();
		request.setData(id);
		AmsSession.execute(context, request, new AmsSession.AmsCallback() {
			
			@Override
			public void onResult(AmsRequest request, int code, AmsResult amsResult) {
				if(listener != null){
					if (amsResult == null) {
						listener.onResult(1, null);
					} else {
						NotificationInfoRequest.NotificationInfoResponse response = new NotificationInfoRequest.NotificationInfoResponse();
						response.parseFrom(amsResult);
						if (response.getIsSuccess()) {
							listener.onResult(0, response.getContent());
						}else{
							listener.onResult(1, response.getBaseContents().getMsg());
						}
					}
				}
			}
		});
	}
	
	
	/**
	 * 关闭通知
	 * 
	 */
	public static void closeNotification(Context context,String id,final RequestListener listener){
		// Takes the id as a String, unlike the int id of getNotification, and passes it to setData
		// as given.
		NotificationCloseRequest request = new NotificationCloseRequest();
		request.setData(id);
		AmsSession.execute(context, request, new AmsSession.AmsCallback() {
			
			@Override
			public void onResult(AmsRequest request, int code, AmsResult amsResult) {
				if(listener != null){
					if (amsResult == null) {
						listener.onResult(1, null);
					} else {
						NotificationCloseRequest.NotificationCloseResponse response = new NotificationCloseRequest.NotificationCloseResponse();
						response.parseFrom(amsResult);
						if (response.getIsSuccess()) {
							listener.onResult(0, response.getContent());
						}else{
							listener.onResult(1, response.getBaseContents().getMsg());
						}
					}
				}
			}
		});
	}
	
	/**
	 * 获取用户通知
	 * 
	 */
	public static void getNotificationInfo(Context context,int id,final RequestListener listener){
		// Same request and handling as getNotification. The two share no code, so a change to one
		// does not reach the other.
		NotificationInfoRequest request = new NotificationInfoRequest();
		request.setData(id);
		AmsSession.execute(context, request, new AmsSession.AmsCallback() {
			
			@Override
			public void onResult(AmsRequest request, int code, AmsResult amsResult) {
				if(listener != null){
					if (amsResult == null) {
						listener.onResult(1, null);
					} else {
						NotificationInfoRequest.NotificationInfoResponse response = new NotificationInfoRequest.NotificationInfoResponse();
						response.parseFrom(amsResult);
						if (response.getIsSuccess()) {
							listener.onResult(0, response.getContent());
						}else{
							listener.onResult(1, response.getBaseContents().getMsg());
						}
					}
				}
			}
		});
	}

	/**
	 * 消息首页：关注人，评论，私信,通知条数
	 * 
	 */
	public static void getMessageIndex(Context context,long lastTime,final RequestListener listener){
		// lastTime is forwarded as a long without conversion. Success delivers getContent of
		// MessageIndexResponse.
		MessageIndexRequest request = new MessageIndexRequest();
		request.setData(lastTime);
		AmsSession.execute(context, request, new AmsSession.AmsCallback() {
			
			@Override
			public void onResult(AmsRequest request, int code, AmsResult amsResult) {
				if(listener != null){
					if (amsResult == null) {
						listener.onResult(1, null);
					} else {
						MessageIndexRequest.MessageIndexResponse response = new MessageIndexRequest.MessageIndexResponse();
						response.parseFrom(amsResult);
						if (response.getIsSuccess()) {
							listener.onResult(0, response.getContent());
						}else{
							listener.onResult(1, response.getBaseContents().getMsg());
						}
					}
				}
			}
		});
	}
	
	/**
	 * 用户私信
	 * 
	 */
	public static void sendMessage(Context mContext,int to,String content,String picurl,final RequestListener listener){
		// to, content and picurl go into setData in that order. Nothing here checks for null, so a
		// null content or picurl reaches the request as is.
		SendMessageRequest messageRequest = new SendMessageRequest();
		messageRequest.setData(to,content,picurl);
		AmsSession.execute(mContext, messageRequest, new AmsSession.AmsCallback() {
			
			@Override
			public void onResult(AmsRequest request, int code, AmsResult amsResult) {
				if(listener != null){
					if (amsResult == null) {
						listener.onResult(1, null);
					} else {
						// Parses into SendMessageRequest.SendResponse, whose success payload is
						// read through getContents.
						SendMessageRequest.SendResponse sendResponse = new SendMessageRequest.SendResponse();
						sendResponse.parseFrom(amsResult);
						if (sendResponse.getIsSuccess()) {
							listener.onResult(0, sendResponse.getContents());
						}else{
							listener.onResult(1, sendResponse.getBaseContents().getMsg());
						}
					}
				}
			}
		});
	}
	
	/**
	 * 关注人列表
	 * 
	 */
	public static void getListOfAttention(Context mContext,int offsetId,final RequestListener listener){
		// offsetId is forwarded unchecked. Success delivers getContents of
		// ListOfAttentionResponse.
		ListOfAttentionRequest request = new ListOfAttentionRequest();
		request.setData(offsetId);
		AmsSession.execute(mContext, request, new AmsSession.AmsCallback() {
			
			@Override
			public void onResult(AmsRequest request, int code, AmsResult amsResult) {
				if(listener != null){
					if (amsResult == null) {
						listener.onResult(1, null);
					} else {
						ListOfAttentionRequest.ListOfAttentionResponse response = new ListOfAttentionRequest.ListOfAttentionResponse();
						response.parseFrom(amsResult);
						if (response.getIsSuccess()) {
							listener.onResult(0, response.getContents());
						}else{
							listener.onResult(1, response.getBaseContents().getMsg());
						}
					}
				}
			}
		});
	}
	
	/**
	 * 通知列表
	 * 
	 */
	public static void getListOfNotices(Context mContext,int offsetId,final RequestListener listener){
		// Same flow as getListOfAttention with ListOfNoticesRequest; offsetId is forwarded
		// unchecked.
		ListOfNoticesRequest request = new ListOfNoticesRequest();
		request.setData(offsetId);
		AmsSession.execute(mContext, request, new AmsSession.AmsCallback() {
			
			@Override
			public void onResult(AmsRequest request, int code, AmsResult amsResult) {
				if(listener != null){
					if (amsResult == null) {
						listener.onResult(1, null);
					} else {
						ListOfNoticesRequest.ListOfNoticesResponse response = new ListOfNoticesRequest.ListOfNoticesResponse();
						response.parseFrom(amsResult);
						if (response.getIsSuccess()) {
							listener.onResult(0, response.getContents());
						}else{
							listener.onResult(1, response.getBaseContents().getMsg());
						}
					}
				}
			}
		});
	}
	
	/**
	 * 获取对话记录
	 * 
	 */
	public static void getListOfDialog(Context mContext,int threadId,int offsetId,final RequestListener listener){
		// threadId and offsetId go to one setData call. This request, unlike most in this class,
		// is built with the context.
		ListOfDialogRequest request = new ListOfDialogRequest(mContext);
		request.setData(threadId,offsetId);
		AmsSession.execute(mContext, request, new AmsSession.AmsCallback() {
			
			@Override
			public void onResult(AmsRequest request, int code, AmsResult amsResult) {
				if(listener != null){
					if (amsResult == null) {
						listener.onResult(1, null);
					} else {
						ListOfDialogRequest.ListOfDialogResponse response = new ListOfDialogRequest.ListOfDialogResponse();
						response.parseFrom(amsResult);
						if (response.getIsSuccess()) {
							listener.onResult(0, response.getContents());
						}else{
							listener.onResult(1, response.getBaseContents().getMsg());
						}
					}
				}
			}
		});
	}
	
	
	/**
	 * 回复
	 * 
	 */
	public static void repleyMessage(Context mContext,int threadId,String content,String picurl,final RequestListener listener){
		// Same argument shape as sendMessage, but the first value is a thread id rather than a
		// recipient id.
		ReplyMessageRequest request = new ReplyMessageRequest();
		request.setData(threadId,content,picurl);
		AmsSession.execute(mContext, request, new AmsSession.AmsCallback() {
			
			@Override
			public void onResult(AmsRequest request, int code, AmsResult amsResult) {
				if(listener != null){
					if (amsResult == null) {
						listener.onResult(1, null);
					} else {
						ReplyMessageRequest.ReplyMessageResponse response = new ReplyMessageRequest.ReplyMessageResponse();
						response.parseFrom(amsResult);
						if (response.getIsSuccess()) {
							// Success reports null rather than parsed content, so a listener must
							// treat code 0 with a null payload as a completed reply.
							listener.onResult(0,null);
						}else{
							listener.onResult(1, response.getBaseContents().getMsg());
						}
					}
				}
			}
		});
	}
	
	/**
	 * 评论、赞，笑果的人
	 * 
	 */
	public static void getListOfComments(Context mContext,int offsetId,final RequestListener listener){
		// offsetId is forwarded unchecked. Success delivers getContents of ListOfCommentsResponse.
		ListOfCommentsRequest request = new ListOfCommentsRequest();
		request.setData(offsetId);
		AmsSession.execute(mContext, request, new AmsSession.AmsCallback() {
			
			@Override
			public void onResult(AmsRequest request, int code, AmsResult amsResult) {
				if(listener != null){
					if (amsResult == null) {
						listener.onResult(1, null);
					} else {
						ListOfCommentsRequest.ListOfCommentsResponse response = new ListOfCommentsRequest.ListOfCommentsResponse();
						response.parseFrom(amsResult);
						if (response.getIsSuccess()) {
							listener.onResult(0, response.getContents());
						}else{
							listener.onResult(1, response.getBaseContents().getMsg());
						}
					}
				}
			}
		});
	}
	
	/**
	 * 单个会话
	 * 
	 */
	public static void getChatRecords(Context mContext,String thread_id,final RequestListener listener){
		// thread_id is a String here, while getListOfDialog takes threadId as an int. The value
		// goes to setData unchanged.
		GetChatRecordsRequest request = new GetChatRecordsRequest(mContext);
		request.setData(thread_id);
		AmsSession.execute(mContext, request, new AmsSession.AmsCallback() {

			@Override
			public void onResult(AmsRequest request, int code, AmsResult amsResult) {
				if(listener != null){
					if (amsResult == null) {
						listener.onResult(1, null);
					} else {
						GetChatRecordsRequest.GetChatRecordsResponse response = new GetChatRecordsRequest.GetChatRecordsResponse();
						response.parseFrom(amsResult);
						if (response.getIsSuccess()) {
							listener.onResult(0, response.getContents());
						}else{
							listener.onResult(1, response.getBaseContents().getMsg());
						}
					}
				}
			}
		});
	}
	
	/**
	 * 检查能否与该用户创建私信会话
	 * 
	 */
	public static void checkCreateChatThread(Context mContext,int userid,final RequestListener listener){
		// userid is forwarded unchecked. Success delivers getContent, whose meaning is set by the
		// response type.
		CheckCreateChatThreadRequest request = new CheckCreateChatThreadRequest();
		request.setData(userid);
		AmsSession.execute(mContext, request, new AmsSession.AmsCallback() {

			@Override
			public void onResult(AmsRequest request, int code, AmsResult amsResult) {
				if(listener != null){
					if (amsResult == null) {
						listener.onResult(1, null);
					} else {
						CheckCreateChatThreadRequest.CheckCreateChatThreadResponse response = new CheckCreateChatThreadRequest.CheckCreateChatThreadResponse();
						response.parseFrom(amsResult);
						if (response.getIsSuccess()) {
							listener.onResult(0, response.getContent());
						}else{
							listener.onResult(1, response.getBaseContents().getMsg());
						}
					}
				}
			}
		});
	}
	
	/**
	 * 获取头像提示 
	 * 
	 */
	public static boolean getAvatarTip(Context context){
		// Starts false, but every path below assigns it, so this starting value never reaches the
		// return.
		boolean isAddTip = false;
		// A user who is not logged in always gets true, whatever the stored message value is.
		if (PsPushUserData.isLogin(context)) {
			// For a logged-in user the result depends only on whether the stored value is zero: 0
			// gives false, and any other value, such as 3 or -1, gives true.
			int message = PsPushUserData.getMyMessage(context);
			if(message == 0){
				isAddTip = false;
			}else{
				isAddTip = true;
			}
		} else{
			isAddTip = true;
		}
		
		return isAddTip;
	}
}
