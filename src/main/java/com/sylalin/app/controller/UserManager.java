/*
 * Static helpers that each build one account-related request, run it through AmsSession.execute,
 * and turn the asynchronous AmsResult into a RequestListener call. Code 0 carries the parsed
 * content, and code 1 carries the server message or null. Each response object is filled with
 * parseFrom before its success flag is read. The helpers differ on null handling: some check both
 * listener and result, while others check only the result and make no callback when it is null.
 * GetUserProfileRequest also writes the profile into PsPushUserData when it belongs to the stored
 * user id, and getPersonDynamicData builds the initial paging state that setUserPersonalMainPage
 * reads.
 */
package com.sylalin.app.controller;

import android.content.Context;

import com.sylalin.ams.AmsRequest;
import com.sylalin.ams.AmsResult;
import com.sylalin.ams.AmsSession;
import com.sylalin.ams.account.UploadingAvatarRequest;
import com.sylalin.ams.lbs.LbsUpdateCityRequest;
import com.sylalin.ams.user.FansRequest;
import com.sylalin.ams.user.FavoriteKnowledgeRequest;
import com.sylalin.ams.user.FavoriteMallRequest;
import com.sylalin.ams.user.FavoriteThreadRequest;
import com.sylalin.ams.user.FollowsRequest;
import com.sylalin.ams.user.GetProfileRequest;
import com.sylalin.ams.user.SaveBabyDataRequest;
import com.sylalin.ams.user.SaveUserInfoRequest;
import com.sylalin.ams.user.SetAvatarRequest;
import com.sylalin.ams.user.SetBabyAvatarRequest;
import com.sylalin.ams.user.SetPwdRequest;
import com.sylalin.ams.user.UserDynamicRequest;
import com.sylalin.ams.user.UserPresetRequest;
import com.sylalin.app.data.ListEntry;
import com.sylalin.app.data.User;
import com.sylalin.app.data.person.PersonDynamicData;
import com.sylalin.app.data.person.PersonNoData;
import com.sylalin.app.push.PsPushUserData;

import utan.android.melleMex.R;

public class UserManager {
	/**
	 * Sends FollowsRequest with userId and page. The result arrives as (0, getContents()) on
	 * success, (1, null) when there is no result, and (1, server message) when parsing reports
	 * failure. Nothing is called when listener is null.
	 */
	public static void GetUserFollowsRequest(final Context mContext,
			String userId, int page, final RequestListener listener) {
		final FollowsRequest request = new FollowsRequest(mContext);
		request.setData(userId, page);

		AmsSession.execute(mContext, request, new AmsSession.AmsCallback() {
			@Override
			public void onResult(AmsRequest req, int statusCode,
					AmsResult amsResult) {

				if (listener != null) {

					// A null AmsResult counts as failure code 1, with no message to pass on.
					if (amsResult == null) {
						listener.onResult(1, null);
					} else {
						FollowsRequest.FollowsResponse responseData = new FollowsRequest.FollowsResponse();

						// parseFrom must run before getIsSuccess, because the flag is read from
						// the parsed response.
						responseData.parseFrom(amsResult);

						if (responseData.getIsSuccess()) {

							listener.onResult(0, responseData.getContents());
						} else {
							listener.onResult(1, responseData
									.getBaseContents().getMsg());
						}
					}
				}
			}
		});
	}
	
	/**
	 * Sends the latitude and longitude through LbsUpdateCityRequest, with the same listener
	 * mapping as GetUserFollowsRequest.
	 */
	public static void updateCityRequest(final Context mContext,
			double latitude, double longitude, final RequestListener listener) {
		LbsUpdateCityRequest updateCityRequest = new LbsUpdateCityRequest();
		updateCityRequest.setData(latitude,longitude);
		AmsSession.execute(mContext, updateCityRequest, new AmsSession.AmsCallback() {
			@Override
			public void onResult(AmsRequest req, int statusCode,
					AmsResult amsResult) {

				if (listener != null) {

					if (amsResult == null) {
						listener.onResult(1, null);
					} else {
						LbsUpdateCityRequest.LbsUpdateCityResponse responseData = new LbsUpdateCityRequest.LbsUpdateCityResponse();

						responseData.parseFrom(amsResult);

						if (responseData.getIsSuccess()) {

							listener.onResult(0, responseData.getContents());
						} else {
							listener.onResult(1, responseData
									.getBaseContents().getMsg());
						}
					}
				}
			}
		});
	}

	/**
	 * Same flow as GetUserFollowsRequest, but with FansRequest.
	 */
	public static void GetUserFansRequest(Context mContext, String userId,
			int page, final RequestListener listener) {
		final FansRequest request = new FansRequest(mContext);
		request.setData(userId, page);

		AmsSession.execute(mContext, request, new AmsSession.AmsCallback() {
			@Override
			public void onResult(AmsRequest req, int statusCode,
					AmsResult amsResult) {

				if (listener != null) {

					if (amsResult == null) {
						listener.onResult(1, null);
					} else {
						FansRequest.FansResponse responseData = new FansRequest.FansResponse();

						responseData.parseFrom(amsResult);

						if (responseData.getIsSuccess()) {

							listener.onResult(0, responseData.getContents());
						} else {
							listener.onResult(1, responseData
									.getBaseContents().getMsg());
						}
					}
				}
			}
		});
	}

	/**
	 * Same flow, with FavoriteKnowledgeRequest taking userid and page.
	 */
	public static void GetFavKnowledgeRequest(Context mContext, String userid,
			int page, final RequestListener listener) {
		final FavoriteKnowledgeRequest request = new FavoriteKnowledgeRequest(
				mContext);
		request.setData(userid, page);
		AmsSession.execute(mContext, request, new AmsSession.AmsCallback() {
			@Override
			public void onResult(AmsRequest req, int statusCode,
					AmsResult amsResult) {

				if (listener != null) {

					if (amsResult == null) {
						listener.onResult(1, null);
					} else {
						FavoriteKnowledgeRequest.FavoriteKnowledgeResponse responseData = new FavoriteKnowledgeRequest.FavoriteKnowledgeResponse();
						responseData.parseFrom(amsResult);

						if (responseData.getIsSuccess()) {
							listener.onResult(0, responseData.getContents());
						} else {
							listener.onResult(1, responseData
									.getBaseContents().getMsg());
						}
					}
				}
			}
		});
	}

	/**
	 * Same flow, with FavoriteMallRequest taking userid and page.
	 */
	public static void GetFavMallRequest(Context mContext, String userid,
			int page, final RequestListener listener) {
		final FavoriteMallRequest request = new FavoriteMallRequest(mContext);
		request.setData(userid, page);
		AmsSession.execute(mContext, request, new AmsSession.AmsCallback() {
			@Override
			public void onResult(AmsRequest req, int statusCode,
					AmsResult amsResult) {

				if (listener != null) {

					if (amsResult == null) {
						listener.onResult(1, null);
					} else {
						FavoriteMallRequest.FavoriteMallResponse responseData = new FavoriteMallRequest.FavoriteMallResponse();
						responseData.parseFrom(amsResult);

						if (responseData.getIsSuccess()) {
							listener.onResult(0, responseData.getContents());
						} else {
							listener.onResult(1, responseData
									.getBaseContents().getMsg());
						}
					}
				}
			}
		});

	}

	/**
	 * Same flow, with FavoriteThreadRequest taking userid and page.
	 */
	public static void GetFavThreadRequest(Context mContext, String userid,
			int page, final RequestListener listener) {
		final FavoriteThreadRequest request = new FavoriteThreadRequest(mContext);
		request.setData(userid, page);
		AmsSession.execute(mContext, request, new AmsSession.AmsCallback() {
			@Override
			public void onResult(AmsRequest req, int statusCode,
					AmsResult amsResult) {

				if (listener != null) {

					if (amsResult == null) {
						listener.onResult(1, null);
					} else {
						FavoriteThreadRequest.FavoriteThreadResponse responseData = new FavoriteThreadRequest.FavoriteThreadResponse();
						responseData.parseFrom(amsResult);

						if (responseData.getIsSuccess()) {
							listener.onResult(0, responseData.getContents());
						} else {
							listener.onResult(1, responseData
									.getBaseContents().getMsg());
						}
					}
				}
			}
		});
	}

	/**
	 * Fetches the profile for userId. Unlike the list helpers, a null result produces no callback
	 * at all, and a null listener only skips the callback, not the local store update below.
	 */
	public static void GetUserProfileRequest(final Context mContext,
			final String userId, final RequestListener listener) {
		GetProfileRequest request = new GetProfileRequest(mContext);
		request.setData(userId);
		AmsSession.execute(mContext, request, new AmsSession.AmsCallback() {
			@Override
			public void onResult(AmsRequest req, int statusCode,
					AmsResult amsResult) {
				if (amsResult != null) {
					GetProfileRequest.GetProfileResponse responseData = new GetProfileRequest.GetProfileResponse();
					responseData.parseFrom(amsResult);
					if (responseData.getIsSuccess()) {
						// userId is dereferenced here inside the callback, so it must be non-null.
						// The local store is touched only when userId equals the id PsPushUserData
						// already holds.
						if (userId.equals(PsPushUserData.getUserId(mContext))) {
							// profile of the current user: refresh the locally stored data
							PsPushUserData.Login(mContext,
									responseData.getContent());

							PsPushUserData.setFollowerCnt(mContext,
									responseData.getContent().getFollowerCnt());
							PsPushUserData.setFollowingCnt(mContext,
									responseData.getContent()
											.getFollowingCnt());
							PsPushUserData.setFeedsNum(mContext, responseData
									.getContent().getFeedsNum());

						}

						// The listener runs only after the PsPushUserData calls above have
						// returned.
						if (listener != null) {
							listener.onResult(0, responseData.getContent());
						}

					} else {
						if (listener != null) {
							listener.onResult(1, responseData
									.getBaseContents().getMsg());

						}
					}

				}
			}
		});
	}

	/**
	 * 设置用户头像
	 * 
	 * @param mContext
	 *            上下文
	 * @param picurl
	 *            头像地址
	 * @param listener
	 *            回调监听
	 */
	public static void PostSetAvatarRequest(Context mContext, String picurl,
			final RequestListener listener) {
		// The listener is called without a null check, so callers must pass one. A null AmsResult
		// produces no callback.
		SetAvatarRequest request = new SetAvatarRequest();
		request.setData(picurl);
		AmsSession.execute(mContext, request, new AmsSession.AmsCallback() {
			@Override
			public void onResult(AmsRequest req, int statusCode,
					AmsResult amsResult) {
				if (amsResult != null) {

					SetAvatarRequest.SetAvatarResponse responseData = new SetAvatarRequest.SetAvatarResponse();
					responseData.parseFrom(amsResult);
					if (responseData.getIsSuccess()) {
						listener.onResult(0, responseData.getContents());
					} else {
						listener.onResult(1,
								responseData.getBaseContents().getMsg());
					}
				}
			}
		});
	}

	/**
	 * 设置宝宝头像接口
	 * 
	 * @param mContext
	 * @param picurl
	 * @param babyId
	 * @param listener
	 */
	public static void PostSetBabyAvatarRequest(Context mContext,
			String picurl, String babyId, final RequestListener listener) {
		// Same flow as PostSetAvatarRequest, sending both picurl and babyId.
		SetBabyAvatarRequest request = new SetBabyAvatarRequest();
		request.setData(picurl, babyId);
		AmsSession.execute(mContext, request, new AmsSession.AmsCallback() {
			@Override
			public void onResult(AmsRequest req, int statusCode,
					AmsResult amsResult) {
				if (amsResult != null) {

					SetBabyAvatarRequest.SetBabyAvatarResponse responseData = new SetBabyAvatarRequest.SetBabyAvatarResponse();
					responseData.parseFrom(amsResult);
					if (responseData.getIsSuccess()) {
						listener.onResult(0, responseData.getContents());
					} else {
						listener.onResult(1,
								responseData.getBaseContents().getMsg());
					}
				}
			}
		});
	}

	public static void getUploadingImage(Context context, String userid,
			String filePath, String upAvatarType, final RequestListener listener) {
		// Sends userid, filePath and upAvatarType in one UploadingAvatarRequest. A result counts
		// as success only when getIsSuccess is true and the content status is "success".
		UploadingAvatarRequest uploadingAvatarRequest = new UploadingAvatarRequest();
		uploadingAvatarRequest.setData(userid, filePath, upAvatarType);

		AmsSession.execute(context, uploadingAvatarRequest,
				new AmsSession.AmsCallback() {

					@Override
					public void onResult(AmsRequest req, int statusCode,
							AmsResult amsResult) {
						if (listener != null) {
							if (amsResult == null) {
								listener.onResult(1, null);
							} else {
								UploadingAvatarRequest.UploadingAvatarResponse responseData = new UploadingAvatarRequest.UploadingAvatarResponse();
								responseData.parseFrom(amsResult);
								if (responseData.getIsSuccess()) {
									// Status "success" gives (0, contents). Any other status gives
									// (1, the content's message). A failed getIsSuccess gives (1,
									// null).
									if (responseData.getContents().getStatus()
											.equals("success")) {
										listener.onResult(0, responseData
												.getContents());
									} else {
										listener.onResult(1, responseData
												.getContents().getMsg());
									}
								} else {
									listener.onResult(1, null);
								}
							}
						}
					}
				});
	}

	/**
	 * 设置产前信息
	 * 
	 * @param mContext
	 * @param birthday
	 *            宝宝生日
	 * @param babyStatus
	 *            0为：怀孕 1为：已出生
	 * @param listener
	 */
	public static void SetUserPresetRequest(Context mContext, String birthday,
			int babyStatus, final RequestListener listener) {
		UserPresetRequest request = new UserPresetRequest();
		// setData takes babyStatus first and birthday second, the reverse of this method's
		// parameter order.
		request.setData(babyStatus, birthday);
		AmsSession.execute(mContext, request,
				new com.sylalin.ams.AmsSession.AmsCallback() {
					@Override
					public void onResult(AmsRequest req, int statusCode,
							AmsResult amsResult) {
						if (amsResult != null) {
							UserPresetRequest.UserPresetResponse responseData = new UserPresetRequest.UserPresetResponse();
							responseData.parseFrom(amsResult);
							if (responseData.getIsSuccess()) {
								// On success the listener gets the fixed string "success" rather
								// than any response content. A null result produces no callback.
								listener.onResult(0, "success");
							} else {
								listener.onResult(1, responseData
										.getBaseContents().getMsg());
							}
						}
					}
				});
	}

	/**
	 * 保存用户个人信息
	 * 
	 * @param mContext
	 * @param user
	 * @param listener
	 */
	public static void SaveUserInfoRequest(Context mContext, User user,
			final RequestListener listener) {
		SaveUserInfoRequest request = new SaveUserInfoRequest();
		request.setData(user);
		// Same flow as SetUserPresetRequest: the fixed "success" on success, and no callback on a
		// null result.
		AmsSession.execute(mContext, request, new AmsSession.AmsCallback() {
			@Override
			public void onResult(AmsRequest req, int statusCode,
					AmsResult amsResult) {
				if (amsResult != null) {
					SaveUserInfoRequest.SaveUserInfoResponse responseData = new SaveUserInfoRequest.SaveUserInfoResponse();
					responseData.parseFrom(amsResult);
					if (responseData.getIsSuccess()) {
						listener.onResult(0, "success");
					} else {
						listener.onResult(1, responseData.getBaseContents()
								.getMsg());
					}
				}
			}
		});
	}

	public static void SaveBabyInfoRequest(final Context mContext, ListEntry listEntry,
			final RequestListener listener) {
		SaveBabyDataRequest request = new SaveBabyDataRequest(mContext);
		request.setData(listEntry);
		
		AmsSession.execute(mContext, request, new AmsSession.AmsCallback() {
			@Override
			public void onResult(AmsRequest req, int statusCode,
					AmsResult amsResult) {
				if (amsResult != null) {
					SaveBabyDataRequest.SaveBabyDataResponse responseData = new SaveBabyDataRequest.SaveBabyDataResponse();
					responseData.parseFrom(amsResult);
					if (responseData.getIsSuccess()) {
						// The success message is the localized update_success string, not response
						// content.
						listener.onResult(0, mContext.getString(R.string.update_success));
					} else {
						listener.onResult(1, responseData.getBaseContents()
								.getMsg());
					}
				}
			}
		});
	}

	public static void setPwd(Context mContext, String oldPwd, String newPwd,
			final RequestListener listener) {
		SetPwdRequest request = new SetPwdRequest();
		request.setData(oldPwd, newPwd);
		// Passes oldPwd and newPwd unchanged. The result handling matches SaveUserInfoRequest.
		AmsSession.execute(mContext, request, new AmsSession.AmsCallback() {
			@Override
			public void onResult(AmsRequest req, int statusCode,
					AmsResult amsResult) {

				if (amsResult != null) {
					SetPwdRequest.SetPwdResponse responseData = new SetPwdRequest.SetPwdResponse();
					responseData.parseFrom(amsResult);

					if (responseData.getIsSuccess()) {
						listener.onResult(0, "success");
					} else {
						listener.onResult(1, responseData.getBaseContents()
								.getMsg());
					}
				}
			}
		});
	}

	public static void setUserPersonalMainPage(final Context mContext,
			String owner_uid, final String type,
			final PersonDynamicData data, final RequestListener listener) {
		// The request object is created before the null check. When data is null the method
		// returns without executing anything or calling the listener.
		UserDynamicRequest request = new UserDynamicRequest();
		if(data == null) return;
		
		int page = 0;
		// type selects the counter: "sudoku" reads the picture page, and any other value reads the
		// dynamic page.
		if (type.equals("sudoku")) {
			page = data.getPicPage();
		} else {
			page = data.getDynamicPage();
		}
		int offset_id = data.getOffSetId();

		// Only "" and "sudoku" call setData, and only "" also sends offset_id. For example,
		// "sudoku" with getPicPage() of 1 sends (owner_uid, "sudoku", 1). Any other type value
		// reaches execute without setData having been called.
		if (type.equals("")) {
			request.setData(owner_uid, type, page, offset_id);
		} else if (type.equals("sudoku")) {
			request.setData(owner_uid, type, page);
		}

		AmsSession.execute(mContext, request,
				new com.sylalin.ams.AmsSession.AmsCallback() {
					@Override
					public void onResult(AmsRequest req, int statusCode,
							AmsResult amsResult) {
						if (amsResult != null) {
							UserDynamicRequest.UserDynamicResponse responseData = new UserDynamicRequest.UserDynamicResponse();
							responseData.parseFrom(amsResult);

							if (responseData.getIsSuccess()) {
								listener.onResult(0,
										responseData.getContent());
							} else {
								listener.onResult(1, responseData
										.getBaseContents().getMsg());
							}
						}
					}
				});
	}
	
	/**
	 * Builds fresh paging state with both page counters at 1, plus placeholder entries whose text
	 * depends on type. A value of 0 picks the _zhu strings and any other value picks the _ke
	 * strings. type is unboxed, so it must be non-null.
	 */
	public static PersonDynamicData getPersonDynamicData(Context context, Integer type) {
		PersonDynamicData data = new PersonDynamicData();
		PersonNoData picData = new PersonNoData();
		PersonNoData dynamicData = new PersonNoData();
		if (type.intValue() == 0) {
			picData.setContent(context.getString(R.string.personal_center_no_pic_zhu));
			dynamicData.setContent(context.getString(R.string.personal_center_no_thread_zhu));
		} else {
			picData.setContent(context.getString(R.string.personal_center_no_pic_ke));
			dynamicData.setContent(context.getString(R.string.personal_center_no_thread_ke));
		}

		// These two type values are the same ones setUserPersonalMainPage checks, "sudoku" for
		// pictures and "" for the dynamic list.
		picData.setType("sudoku");
		dynamicData.setType("");

		// The dynamic list starts with the single placeholder entry, while the picture placeholder
		// is stored directly rather than in a list.
		ListEntry dynamicListEntry = new ListEntry();
		
		dynamicListEntry.add(dynamicData);

		data.setDynamicListEntry(dynamicListEntry);
		data.setPicsListEntry(picData);
		data.setDynamicPage(1);
		data.setPicPage(1);
		return data;
	}

}
