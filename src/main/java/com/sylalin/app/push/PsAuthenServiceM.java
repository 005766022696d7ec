/*
 * Wraps each account and mall call in the same asynchronous pattern: build a request object, fill
 * it with setData, hand it to AmsSession.execute, and turn the callback into a RequestListener
 * result. The listener gets code 0 on success, with the parsed contents or with null for calls
 * that return nothing. It gets code 1 on failure, with either null or the server message. Results
 * reach the caller only through the listener, and with a null listener the response is never
 * parsed. The login call alone does more than notify the listener: it also records the logged-in
 * user through PsPushUserData.
 */
package com.sylalin.app.push;

import android.content.Context;

import com.sylalin.ams.AmsRequest;
import com.sylalin.ams.AmsResult;
import com.sylalin.ams.AmsSession;
import com.sylalin.ams.AmsSession.AmsCallback;
import com.sylalin.ams.account.UserOtherLoginRequest;
import com.sylalin.ams.account.UserOtherLoginRequest.UserOtherLoginResponse;
import com.sylalin.ams.mall.account.BindRequest;
import com.sylalin.ams.mall.account.BindRequest.BindResponse;
import com.sylalin.ams.mall.account.CleanUnreadOrderNumRequest;
import com.sylalin.ams.mall.account.CleanUnreadOrderNumRequest.CleanOrderResponse;
import com.sylalin.ams.mall.account.GetProfileRequest;
import com.sylalin.ams.mall.account.GetProfileRequest.GetProfileResponse;
import com.sylalin.ams.mall.account.GetWithdrawUrlRequest;
import com.sylalin.ams.mall.account.GetWithdrawUrlRequest.GetWithdrawUrlResponse;
import com.sylalin.ams.mall.account.ListOfFanliRequest;
import com.sylalin.ams.mall.account.ListOfFanliRequest.ListOfFanliResponse;
import com.sylalin.ams.mall.account.ListOfOrderRequest;
import com.sylalin.ams.mall.account.ListOfOrderRequest.ListOfOrderlResponse;
import com.sylalin.app.controller.RequestListener;

/**
 * Holds only static methods and no fields, so concurrent calls share nothing but the context each
 * one passes in.
 */
public class PsAuthenServiceM {

	/**
	 * Logs in with a third-party access token and open id; on success the parsed login contents
	 * are both stored and handed to the listener with code 0.
	 */
	public static void loginUserByOtherType(final Context mContext,
			String access_token, String openid,String type,
			final RequestListener listener) {
		final UserOtherLoginRequest request = new UserOtherLoginRequest();
		// setData takes the type before the open id, so the argument order here differs from this
		// method's own parameter order and must be kept that way.
		request.setData(access_token, type, openid);

		AmsSession.execute(mContext, request, new AmsCallback() {

			@Override
			public void onResult(AmsRequest amsRequest, int errCode,
					AmsResult result) {
				// The outcome depends only on whether result is null and on the parsed success
				// flag; errCode is not consulted.
				if (listener != null) {
					// A null result is reported as code 1 with no message, so listeners must
					// accept a null second argument on failure.
					if (result == null) {
						listener.onResult(1, null);
					} else {
						// Unlike the other responses in this class, this one is constructed with
						// the context.
						UserOtherLoginResponse response = new UserOtherLoginResponse(
								mContext);
						response.parseFrom(result);
						if (response.getIsSuccess()) {
							// Login data is saved before the listener runs, so a listener that
							// reads stored user data already sees the new login; because this sits
							// inside the listener check, nothing is saved when no listener was
							// supplied.
							PsPushUserData.Login(mContext, response.getContents());			
							listener.onResult(0,
									response.getContents());
						} else {
							// On failure the listener gets the message from the base contents
							// rather than the payload.
							listener.onResult(1,
									response.getBaseContents().getMsg());
						}
					}
				}
			}
		});
	}
	
	/**
	 * Binds an external user id, nickname, avatar and numeric id; success has no payload, so the
	 * listener gets code 0 with null.
	 */
	public static void bindUser(final Context mContext,
			String userid, String nick, String avatar, int user_utan_id,
			final RequestListener listener) {
		final BindRequest request = new BindRequest(mContext);
		request.setData(userid, nick, avatar, user_utan_id);

		AmsSession.execute(mContext, request, new AmsCallback() {

			@Override
			public void onResult(AmsRequest amsRequest, int errCode,
					AmsResult result) {
				if (listener != null) {
					if (result == null) {
						listener.onResult(1, null);
					} else {
						BindResponse response = new BindResponse();
						response.parseFrom(result);
						if (response.getIsSuccess()) {
							listener.onResult(0, null);
						} else {
							listener.onResult(1,
									response.getBaseContents().getMsg());
						}
					}
				}
			}
		});
	}
	
	
	/**
	 * Fetches the mall profile for a user id and passes the parsed contents to the listener on
	 * success.
	 */
	public static void getMallUserProfile(final Context mContext,String userid,
			final RequestListener listener){
		final GetProfileRequest request = new GetProfileRequest(mContext);
		request.setData(userid);
		AmsSession.execute(mContext, request, new AmsCallback() {

			@Override
			public void onResult(AmsRequest amsRequest, int errCode,
					AmsResult result) {
				if (listener != null) {
					if (result == null) {
						listener.onResult(1, null);
					} else {
						GetProfileResponse response = new GetProfileResponse();
						response.parseFrom(result);
						if (response.getIsSuccess()) {
							listener.onResult(0, response.getContents());
						} else {
							listener.onResult(1,
									response.getBaseContents().getMsg());
						}
					}
				}
			}
		});
	
	}
	
	/**
	 * Asks the server to clear the unread order count; like bindUser it reports success as code 0
	 * with null.
	 */
	public static void getMallCleanUnreadOrderNum(final Context mContext,String userid,
			final RequestListener listener){
		final CleanUnreadOrderNumRequest request = new CleanUnreadOrderNumRequest(mContext);
		request.setData(userid);
		AmsSession.execute(mContext, request, new AmsCallback() {

			@Override
			public void onResult(AmsRequest amsRequest, int errCode,
					AmsResult result) {
				if (listener != null) {
					if (result == null) {
						listener.onResult(1, null);
					} else {
						CleanOrderResponse response = new CleanOrderResponse();
						response.parseFrom(result);
						if (response.getIsSuccess()) {
							listener.onResult(0, null);
						} else {
							listener.onResult(1,
									response.getBaseContents().getMsg());
						}
					}
				}
			}
		});
	
	}
	
	
	/**
	 * Fetches the Fanli list for a user; offset_id goes straight into the request, and the parsed
	 * contents go to the listener.
	 */
	public static void getMallUserGetListOfFanli(final Context mContext,String userid,int offset_id,
			final RequestListener listener){
		final ListOfFanliRequest request = new ListOfFanliRequest(mContext);
		request.setData(userid,offset_id);
		AmsSession.execute(mContext, request, new AmsCallback() {

			@Override
			public void onResult(AmsRequest amsRequest, int errCode,
					AmsResult result) {
				if (listener != null) {
					if (result == null) {
						listener.onResult(1, null);
					} else {
						ListOfFanliResponse response = new ListOfFanliResponse();
						response.parseFrom(result);
						if (response.getIsSuccess()) {
							listener.onResult(0, response.getContents());
						} else {
							listener.onResult(1,
									response.getBaseContents().getMsg());
						}
					}
				}
			}
		});
	
	}
	
	/**
	 * Requests the withdraw URL using the user id plus both tokens; the parsed contents go to the
	 * listener on success.
	 */
	public static void getMallUserGetWithdraw(final Context mContext,String userid,String token,String utan_token,
			final RequestListener listener){
		final GetWithdrawUrlRequest request = new GetWithdrawUrlRequest(mContext);
		request.setData(userid,token,utan_token);
		AmsSession.execute(mContext, request, new AmsCallback() {

			@Override
			public void onResult(AmsRequest amsRequest, int errCode,
					AmsResult result) {
				if (listener != null) {
					if (result == null) {
						listener.onResult(1, null);
					} else {
						GetWithdrawUrlResponse response = new GetWithdrawUrlResponse();
						response.parseFrom(result);
						if (response.getIsSuccess()) {
							listener.onResult(0, response.getContents());
						} else {
							listener.onResult(1,
									response.getBaseContents().getMsg());
						}
					}
				}
			}
		});
	
	}
	
	
	
	/**
	 * Fetches the order list from offset_id and reports results with the same code 0 and code 1
	 * scheme as the other list call.
	 */
	public static void getMallUserListOfOrder(final Context mContext,String userid,int offset_id,
			final RequestListener listener){
		final ListOfOrderRequest request = new ListOfOrderRequest(mContext);
		request.setData(userid,offset_id);
		AmsSession.execute(mContext, request, new AmsCallback() {

			@Override
			public void onResult(AmsRequest amsRequest, int errCode,
					AmsResult result) {
				if (listener != null) {
					if (result == null) {
						listener.onResult(1, null);
					} else {
						ListOfOrderlResponse response = new ListOfOrderlResponse();
						response.parseFrom(result);
						if (response.getIsSuccess()) {
							listener.onResult(0, response.getContents());
						} else {
							listener.onResult(1,
									response.getBaseContents().getMsg());
						}
					}
				}
			}
		});
	
	}
	
	
}
