/*
 * Sends social-feature requests to the server through AmsSession and reports each outcome to a
 * RequestListener. Every public method builds one request object, sets its data and passes it to
 * AmsSession.execute with a callback. The callback parses the AmsResult into the matching response
 * type. It then calls the listener with code 0 and the response content on success, or code 1 and
 * the server message on failure. Most callbacks report a null result as code 1 with null, and none
 * of them touch the listener when it is null. imagesToString joins image lists for the publish,
 * release, question and second-hand shop paths.
 */
package com.sylalin.app.controller;

import android.content.Context;

import com.sylalin.ams.AmsRequest;
import com.sylalin.ams.AmsResult;
import com.sylalin.ams.AmsSession;
import com.sylalin.ams.account.UploadingImageRequest;
import com.sylalin.ams.bang.BangDetailCommentRequest;
import com.sylalin.ams.search.SearchQuestionRequest;
import com.sylalin.ams.search.SearchUserRequest;
import com.sylalin.ams.sns.AccessControlRequest;
import com.sylalin.ams.sns.AchievementRequest;
import com.sylalin.ams.sns.GetCommentOfSingleRequest;
import com.sylalin.ams.sns.ShareFeedBackInfoRequest;
import com.sylalin.ams.sns.SnsGalleryDetailRequest;
import com.sylalin.ams.sns.SystemPingRequest;
import com.sylalin.ams.sns.ThreadDetailCommentHostRequest;
import com.sylalin.ams.sns.ThreadDetailCommentPictureRequest;
import com.sylalin.ams.sns.ThreadDetailCommentRequest;
import com.sylalin.ams.sns.publish.PublishGetGoodsRequest;
import com.sylalin.ams.sns.publish.PublishRequest;
import com.sylalin.ams.sns.publish.PublishShopRequest;
import com.sylalin.ams.sns.publish.ReleaseQuestionRequest;
import com.sylalin.ams.sns.publish.ReleaseRequest;
import com.sylalin.ams.user.SetBgImgRequest;
import com.sylalin.app.data.PublishData;
import com.sylalin.app.data.ThreadDetailCommentData;
import com.sylalin.app.push.PsPushUserData;

import java.util.List;

import utan.android.melleMex.R;

/**
 * Holds no state; every method is static and returns nothing, so its outcome reaches the caller
 * only through the listener.
 */
public class SnSManager {
	/**
	 * Sends the keyword unchanged; on success the listener gets getContents() from the parsed
	 * response.
	 */
	public static void getSearchQuestion(Context mContext, String keyword,
			final RequestListener listener) {
		SearchQuestionRequest request = new SearchQuestionRequest();
		request.setData(keyword);
		AmsSession.execute(mContext, request, new AmsSession.AmsCallback() {
			@Override
			public void onResult(AmsRequest request, int reqID, AmsResult result) {

				if (listener != null) {
					// A null result is reported as failure with no message, so listeners must
					// accept a null second argument.
					if (result == null) {

						listener.onResult(1, null);

						return;
					}

					// A new response object is built and parsed inside each callback, so nothing
					// is shared between calls.
					SearchQuestionRequest.SearchQuestionResponse response = new SearchQuestionRequest.SearchQuestionResponse();
					response.parseFrom(result);

					if (response.getIsSuccess()) {
						listener.onResult(0, response.getContents());
					} else {
						listener.onResult(1, response.getBaseContents().getMsg());
					}

				}
			}
		});
	}

	/**
	 * The request receives thread id, sort type, flash_id and lastid in that order, while
	 * getDetailCommentHost takes flash_id before sortType, so callers must match each method's own
	 * order.
	 */
	public static void getDetailMoreComment(Context mContext, int ThreadId, String sortType,
			int flash_id, String lastid, final RequestListener listener) {
		ThreadDetailCommentRequest mThreadDetailCommentRequest = new ThreadDetailCommentRequest();
		mThreadDetailCommentRequest.setData(ThreadId, sortType, flash_id, lastid);
		AmsSession.execute(mContext, mThreadDetailCommentRequest, new AmsSession.AmsCallback() {
			@Override
			public void onResult(AmsRequest request, int reqID, AmsResult result) {
				if (listener != null) {
					if (result == null) {
						listener.onResult(1, null);
						return;
					}

					ThreadDetailCommentRequest.ThreadDetailCommentResponse response = new ThreadDetailCommentRequest.ThreadDetailCommentResponse();
					response.parseFrom(result);

					if (response.getIsSuccess()) {
						listener.onResult(0, response.getContent());
					} else {
						listener.onResult(1, response.getBaseContents().getMsg());
					}

				}
			}
		});
	}

	/**
	 * The request gets thread id, sort type and lastid. The result is parsed as
	 * ThreadDetailCommentResponse, the type getDetailMoreComment uses, so listeners receive the
	 * same kind of content from both.
	 */
	public static void getDetailCommentHost(Context mContext, int ThreadId, int flash_id,
			String sortType, String lastid, final RequestListener listener) {
		ThreadDetailCommentHostRequest mThreadDetailCommentRequest = new ThreadDetailCommentHostRequest();
		mThreadDetailCommentRequest.setData(ThreadId, sortType, lastid);
		AmsSession.execute(mContext, mThreadDetailCommentRequest, new AmsSession.AmsCallback() {
			@Override
			public void onResult(AmsRequest request, int reqID, AmsResult result) {
				if (listener != null) {
					if (result == null) {
						listener.onResult(1, null);
						return;
					}

					ThreadDetailCommentRequest.ThreadDetailCommentResponse response = new ThreadDetailCommentRequest.ThreadDetailCommentResponse();
					response.parseFrom(result);

					if (response.getIsSuccess()) {
						listener.onResult(0, response.getContent());
					} else {
						listener.onResult(1, response.getBaseContents().getMsg());
					}

				}
			}
		});
	}

	/**
	 * Follows getDetailCommentHost with the picture request and parses into the same
	 * ThreadDetailCommentResponse type.
	 */
	public static void getDetailCommentPicture(Context mContext, int ThreadId, int flash_id,
			String sortType, String lastid, final RequestListener listener) {
		ThreadDetailCommentPictureRequest mThreadDetailCommentPictureRequest = new ThreadDetailCommentPictureRequest();
		mThreadDetailCommentPictureRequest.setData(ThreadId, sortType, lastid);
		AmsSession.execute(mContext, mThreadDetailCommentPictureRequest, new AmsSession.AmsCallback() {
			@Override
			public void onResult(AmsRequest request, int reqID, AmsResult result) {
				if (listener != null) {
					if (result == null) {
						listener.onResult(1, null);
						return;
					}

					ThreadDetailCommentRequest.ThreadDetailCommentResponse response = new ThreadDetailCommentRequest.ThreadDetailCommentResponse();
					response.parseFrom(result);

					if (response.getIsSuccess()) {
						listener.onResult(0, response.getContent());
					} else {
						listener.onResult(1, response.getBaseContents().getMsg());
					}

				}
			}
		});
	}

	/**
	 * Success needs two checks: the base response must succeed, and then the status inside
	 * getContents() must equal "success". For example, a parsed reply with status "fail" gives
	 * code 1 with getContents().getMsg().
	 */
	public static void getUploadingImage(Context mContext, String filename, String hash,
			final RequestListener listener) {
		UploadingImageRequest mUploadingImageRequest = new UploadingImageRequest(mContext);
		mUploadingImageRequest.setData(filename, hash);
		AmsSession.execute(mContext, mUploadingImageRequest, new AmsSession.AmsCallback() {
			@Override
			public void onResult(AmsRequest request, int reqID, AmsResult result) {
				if (listener != null) {
					if (result == null) {
						listener.onResult(1, null);
						return;
					}

					UploadingImageRequest.UploadingImageResponse response = new UploadingImageRequest.UploadingImageResponse();
					response.parseFrom(result);

					// A failed base response is reported as code 1 with null here, not with the
					// server message used elsewhere.
					if (!response.getIsSuccess()) {
						listener.onResult(1, null);
						return;
					}

					// getStatus() must be non-null, because equals is called on it.
					if (response.getContents().getStatus().equals("success")) {
						listener.onResult(0, response.getContents());
					} else {
						listener.onResult(1, response.getContents().getMsg());
					}

				}
			}
		});
	}

	/**
	 * The request's setData takes the parent user id and name before flash_id and goods_id, so the
	 * arguments are reordered here from this method's parameter list.
	 */
	public static void publishComment(Context mContext, ThreadDetailCommentData mCommentData,
			String parent_post_id, int flash_id, int goods_id, String parent_user_id,
			String parent_user_name, final RequestListener listener) {
		BangDetailCommentRequest mBangDetailCommentRequest = new BangDetailCommentRequest();
		mBangDetailCommentRequest.setData(mCommentData, parent_post_id, parent_user_id,
				parent_user_name, flash_id, goods_id);
		AmsSession.execute(mContext, mBangDetailCommentRequest, new AmsSession.AmsCallback() {
			@Override
			public void onResult(AmsRequest request, int reqID, AmsResult result) {
				if (listener != null) {
					if (result == null) {
						listener.onResult(1, null);
						return;
					}

					BangDetailCommentRequest.BangDetailCommentResponse response = new BangDetailCommentRequest.BangDetailCommentResponse();
					response.parseFrom(result);

					if (response.getIsSuccess()) {
						listener.onResult(0, response.getContents());
					} else {
						listener.onResult(1, response.getBaseContents().getMsg());
					}

				}
			}
		});
	}

	/**
	 * The request takes the context when built and needs no further data; success delivers
	 * getContents().
	 */
	public static void GetSnsGalleryDetailRequest(Context mContext, final RequestListener listener) {
		SnsGalleryDetailRequest mSnsGalleryDetailRequest = new SnsGalleryDetailRequest(mContext);
		mSnsGalleryDetailRequest.setData();
		AmsSession.execute(mContext, mSnsGalleryDetailRequest, new AmsSession.AmsCallback() {
			@Override
			public void onResult(AmsRequest request, int reqID, AmsResult result) {
				if (listener != null) {
					if (result == null) {
						listener.onResult(1, null);
						return;
					}

					SnsGalleryDetailRequest.SnsGalleryDetailResponse response = new SnsGalleryDetailRequest.SnsGalleryDetailResponse();
					response.parseFrom(result);

					if (response.getIsSuccess()) {
						listener.onResult(0, response.getContents());
					} else {
						listener.onResult(1, response.getBaseContents().getMsg());
					}

				}
			}
		});
	}

	/**
	 * lastTime goes to the request unchanged, and success delivers getContent() rather than
	 * getContents().
	 */
	public static void getSystemPingRequest(Context mContext, String lastTime,
			final RequestListener listener) {
		SystemPingRequest mSystemPingRequest = new SystemPingRequest();
		mSystemPingRequest.setData(lastTime);
		AmsSession.execute(mContext, mSystemPingRequest, new AmsSession.AmsCallback() {
			@Override
			public void onResult(AmsRequest request, int reqID, AmsResult result) {
				if (listener != null) {
					if (result == null) {
						listener.onResult(1, null);
						return;
					}

					SystemPingRequest.SystemPingResponse response = new SystemPingRequest.SystemPingResponse();
					response.parseFrom(result);

					if (response.getIsSuccess()) {
						listener.onResult(0, response.getContent());
					} else {
						listener.onResult(1, response.getBaseContents().getMsg());
					}

				}
			}
		});
	}

	/**
	 * value and offset go to the request unchanged; success delivers getContents().
	 */
	public static void searchUserRequest(Context mContext, String value, int offset,
			final RequestListener listener) {
		SearchUserRequest mSearchUserRequest = new SearchUserRequest();
		mSearchUserRequest.setData(value, offset);
		AmsSession.execute(mContext, mSearchUserRequest, new AmsSession.AmsCallback() {
			@Override
			public void onResult(AmsRequest request, int reqID, AmsResult result) {
				if (listener != null) {
					if (result == null) {
						listener.onResult(1, null);
						return;
					}

					SearchUserRequest.SearchUserResponse response = new SearchUserRequest.SearchUserResponse();
					response.parseFrom(result);

					if (response.getIsSuccess()) {
						listener.onResult(0, response.getContents());
					} else {
						listener.onResult(1, response.getBaseContents().getMsg());
					}

				}
			}
		});
	}

	public static void accessControlRequest(final Context mContext, String user_ids, final int type,
			final RequestListener listener) {
		// The FollowIng flag is set before the request is sent. It is cleared when the request
		// returns, whatever the result and whether or not a listener is given.
		PsPushUserData.setFollowIng(mContext, true);
		AccessControlRequest mAccessControlRequest = new AccessControlRequest();
		mAccessControlRequest.setData(user_ids, type);
		AmsSession.execute(mContext, mAccessControlRequest, new AmsSession.AmsCallback() {
			@Override
			public void onResult(AmsRequest request, int reqID, AmsResult result) {
				PsPushUserData.setFollowIng(mContext, false);
				if (listener != null) {
					if (result == null) {
						listener.onResult(1, null);
						return;
					}

					// The request type is handed to the response and also decides what a
					// successful call reports.
					AccessControlRequest.AccessControlResponse response = new AccessControlRequest.AccessControlResponse(type);
					response.parseFrom(result);

					if (response.getIsSuccess()) {
						// Favoriting knowledge returns the parsed content. Unfavoriting a thread
						// or knowledge returns the localized unfavorite text, and any other type
						// value returns the localized favorite text.
						if (type == AccessControlRequest.ACCESS_TYPE_FAV_KNOWLEDGE) {
							listener.onResult(0, response.getContent());
						} else if (type == AccessControlRequest.ACCESS_TYPE_UNFAV_THREAD || type == AccessControlRequest.ACCESS_TYPE_UNFAV_KNOWLEDGE) {
							listener.onResult(0,
									mContext.getResources().getString(R.string.btn_unfavorite_success));
						} else {
							listener.onResult(0,
									mContext.getResources().getString(R.string.btn_favorite_success));
						}
					} else {
						listener.onResult(1, response.getBaseContents().getMsg());
					}

				}
			}
		});
	}

	/**
	 * mContext and mPublishData are final because the callback captures them and hands both to
	 * PublishResponse. Type, content, joined images and id are read from PublishData before
	 * sending.
	 */
	public static void publishRequest(final Context mContext, final PublishData mPublishData,
			final RequestListener listener) {
		PublishRequest mPublishRequest = new PublishRequest();
		// getImages() must not return null, since imagesToString calls size() on it.
		mPublishRequest.setData(mPublishData.getType(), mPublishData.getContent(),
				imagesToString(mPublishData.getImages()), mPublishData.getId());

		AmsSession.execute(mContext, mPublishRequest, new AmsSession.AmsCallback() {
			@Override
			public void onResult(AmsRequest request, int reqID, AmsResult result) {
				if (listener != null) {
					if (result == null) {
						listener.onResult(1, null);
						return;
					}

					PublishRequest.PublishResponse response = new PublishRequest.PublishResponse(mContext, mPublishData);
					response.parseFrom(result);

					if (response.getIsSuccess()) {
						listener.onResult(0, response.getContents());
					} else {
						listener.onResult(1, response.getBaseContents().getMsg());
					}

				}
			}
		});
	}

	/**
	 * Sends content, joined images and id, but not the type. Unlike publishRequest, the response
	 * is built without context or PublishData.
	 */
	public static void releaseRequest(final Context mContext, final PublishData mPublishData,
			final RequestListener listener) {
		ReleaseRequest mReleaseRequest = new ReleaseRequest();
		mReleaseRequest.setData(mPublishData.getContent(),
				imagesToString(mPublishData.getImages()), mPublishData.getId());

		AmsSession.execute(mContext, mReleaseRequest, new AmsSession.AmsCallback() {
			@Override
			public void onResult(AmsRequest request, int reqID, AmsResult result) {
				if (listener != null) {
					if (result == null) {
						listener.onResult(1, null);
						return;
					}

					ReleaseRequest.ReleaseResponse response = new ReleaseRequest.ReleaseResponse();
					response.parseFrom(result);

					if (response.getIsSuccess()) {
						listener.onResult(0, response.getContents());
					} else {
						listener.onResult(1, response.getBaseContents().getMsg());
					}

				}
			}
		});
	}

	/**
	 * Sends the same three fields as releaseRequest, but to the question endpoint, and parses the
	 * matching question response.
	 */
	public static void releaseQuestionRequest(final Context mContext,
			final PublishData mPublishData, final RequestListener listener) {
		ReleaseQuestionRequest mReleaseQuestionRequest = new ReleaseQuestionRequest();
		mReleaseQuestionRequest.setData(mPublishData.getContent(),
				imagesToString(mPublishData.getImages()), mPublishData.getId());

		AmsSession.execute(mContext, mReleaseQuestionRequest, new AmsSession.AmsCallback() {
			@Override
			public void onResult(AmsRequest request, int reqID, AmsResult result) {
				if (listener != null) {
					if (result == null) {
						listener.onResult(1, null);
						return;
					}

					ReleaseQuestionRequest.ReleaseQuestionResponse response = new ReleaseQuestionRequest.ReleaseQuestionResponse();
					response.parseFrom(result);

					if (response.getIsSuccess()) {
						listener.onResult(0, response.getContents());
					} else {
						listener.onResult(1, response.getBaseContents().getMsg());
					}

				}
			}
		});
	}

	public static void publishShopRequest(final Context mContext, final PublishData mPublishData,
			final RequestListener listener) {
		PublishShopRequest mPublishShopRequest = new PublishShopRequest(mContext);
		// type 5: second-hand item, type 6: goods from a product link
		if (mPublishData.getType() == 5) {
			mPublishShopRequest.setData(mPublishData.getContent(), mPublishData.getNewLevel(),
					mPublishData.getOriginPrice(), mPublishData.getPrice(),
					mPublishData.getSubmitCity(), imagesToString(mPublishData.getImages()));
		} else if (mPublishData.getType() == 6) {
			mPublishShopRequest.setData(mPublishData.getId(), mPublishData.getProductUrl(),
					mPublishData.getContent());
		}
		AmsSession.execute(mContext, mPublishShopRequest, new AmsSession.AmsCallback() {
			@Override
			public void onResult(AmsRequest request, int reqID, AmsResult result) {
				if (listener != null) {
					if (result == null) {
						listener.onResult(1, null);
						return;
					}

					PublishShopRequest.PublishShopResponse response = new PublishShopRequest.PublishShopResponse();
					response.parseFrom(result);

					if (response.getIsSuccess()) {
						listener.onResult(0, response.getContents());
					} else {
						listener.onResult(1, response.getBaseContents().getMsg());
					}

				}
			}
		});
	}

	/**
	 * Takes no input; success delivers getContent() from the achievement response.
	 */
	public static void achievementMission(Context mContext, final RequestListener listener) {
		AchievementRequest mAchievementRequest = new AchievementRequest();
		mAchievementRequest.setData();
		AmsSession.execute(mContext, mAchievementRequest, new AmsSession.AmsCallback() {
			@Override
			public void onResult(AmsRequest request, int reqID, AmsResult result) {
				if (listener != null) {
					if (result == null) {
						listener.onResult(1, null);
						return;
					}

					AchievementRequest.AchievementResponse response = new AchievementRequest.AchievementResponse();
					response.parseFrom(result);

					if (response.getIsSuccess()) {
						listener.onResult(0, response.getContent());
					} else {
						listener.onResult(1, response.getBaseContents().getMsg());
					}

				}
			}
		});
	}

	/**
	 * The product url goes to the request unchanged, and success delivers getContent().
	 */
	public static void getGoodsRequest(Context mContext, String url, final RequestListener listener) {
		PublishGetGoodsRequest mPublishGetGoodsRequest = new PublishGetGoodsRequest();
		mPublishGetGoodsRequest.setData(url);
		AmsSession.execute(mContext, mPublishGetGoodsRequest, new AmsSession.AmsCallback() {
			@Override
			public void onResult(AmsRequest request, int reqID, AmsResult result) {
				if (listener != null) {
					if (result == null) {
						listener.onResult(1, null);
						return;
					}

					PublishGetGoodsRequest.PublishGetGoodsResponse response = new PublishGetGoodsRequest.PublishGetGoodsResponse();
					response.parseFrom(result);

					if (response.getIsSuccess()) {
						listener.onResult(0, response.getContent());
					} else {
						listener.onResult(1, response.getBaseContents().getMsg());
					}

				}
			}
		});
	}

	/**
	 * Takes the url parameters before the context, unlike the other methods of this class.
	 */
	public static void getShareFeedBackInfo(String urlparams, Context mContext,
			final RequestListener listener) {
		ShareFeedBackInfoRequest request = new ShareFeedBackInfoRequest();
		// A null parameter string is replaced by an empty one, so setData always receives a
		// string.
		if (urlparams == null) {
			request.setData("");
		} else {
			request.setData(urlparams);
		}
		AmsSession.execute(mContext, request, new AmsSession.AmsCallback() {
			@Override
			public void onResult(AmsRequest request, int reqID, AmsResult result) {
				if (listener != null) {

					// Here a null result ends the callback without calling the listener, so
					// callers get no failure report in that case.
					if (result == null) {
						return;
					}

					ShareFeedBackInfoRequest.ShareFeedBackInfoResponse response = new ShareFeedBackInfoRequest.ShareFeedBackInfoResponse();
					response.parseFrom(result);

					// Same mapping as the other methods, with the branches in the opposite order:
					// failure gives code 1 with the message, success gives code 0 with
					// getContents().
					if (!response.getIsSuccess()) {
						listener.onResult(1, response.getBaseContents().getMsg());
					} else {
						listener.onResult(0, response.getContents());
					}
				}
			}
		});

	}

	/**
	 * Sends pid unchanged. Like getShareFeedBackInfo, a null result is dropped without calling the
	 * listener.
	 */
	public static void setUserBgImg(Context mContext, String pid, final RequestListener listener) {
		SetBgImgRequest request = new SetBgImgRequest();
		request.setData(pid);
		AmsSession.execute(mContext, request, new AmsSession.AmsCallback() {
			@Override
			public void onResult(AmsRequest request, int reqID, AmsResult result) {
				if (listener != null) {

					if (result == null) {
						return;
					}

					SetBgImgRequest.SetBgImgResponse response = new SetBgImgRequest.SetBgImgResponse();
					response.parseFrom(result);

					if (!response.getIsSuccess()) {
						listener.onResult(1, response.getBaseContents().getMsg());
					} else {
						listener.onResult(0, response.getContents());
					}
				}
			}
		});
	}

	/**
	 * Appends a comma after every entry and then drops the last character. For example,
	 * ["a.jpg","b.jpg"] builds "a.jpg,b.jpg," and returns "a.jpg,b.jpg". An empty list returns "",
	 * and a null list throws NullPointerException at size().
	 */
	private static String imagesToString(List<String> mList) {
		String images = "";
		if (mList.size() > 0) {
			StringBuffer sbImages = new StringBuffer();
			for (String string : mList) {
				sbImages.append(string + ",");
			}
			images = sbImages.substring(0, sbImages.length() - 1);
		}
		return images;
	}

	/**
	 * reply_post_id goes to the request unchanged; success delivers getContent() from the
	 * single-comment response.
	 */
	public static void GetCommentOfSingleRequest(Context mContext, int reply_post_id,
			final RequestListener listener) {
		GetCommentOfSingleRequest mGetCommentOfSingleRequest = new GetCommentOfSingleRequest();
		mGetCommentOfSingleRequest.setData(reply_post_id);
		AmsSession.execute(mContext, mGetCommentOfSingleRequest, new AmsSession.AmsCallback() {
			@Override
			public void onResult(AmsRequest request, int reqID, AmsResult result) {
				if (listener != null) {
					if (result == null) {
						listener.onResult(1, null);
						return;
					}

					GetCommentOfSingleRequest.GetCommentOfSingleResponse response = new GetCommentOfSingleRequest.GetCommentOfSingleResponse();
					response.parseFrom(result);

					if (response.getIsSuccess()) {
						listener.onResult(0, response.getContent());
					} else {
						listener.onResult(1, response.getBaseContents().getMsg());
					}
				}
			}
		});
	}

}
