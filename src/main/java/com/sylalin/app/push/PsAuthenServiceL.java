/*
 * Sends account, social and startup calls to the AMS backend. Most methods follow one pattern:
 * build a request, run it with AmsSession.execute, parse the AmsResult into the matching response
 * type, and report to a RequestListener with code 0 and the parsed content on success, or code 1
 * with the server message, or with null when no result came back. Most successful login calls also
 * record the session through PsPushUserData, and password logins save the account with
 * SQLiteUtils. In every listener-taking method the side effects sit inside the listener null
 * check, so a null listener still sends the request but stores nothing.
 */
package com.sylalin.app.push;

import android.content.Context;

import com.sylalin.ams.AmsRequest;
import com.sylalin.ams.AmsResult;
import com.sylalin.ams.AmsSession;
import com.sylalin.ams.PsSystemStartupRequest;
import com.sylalin.ams.SystemLastOpenRequest;
import com.sylalin.ams.account.LoginGetRequest;
import com.sylalin.ams.account.LoginRequest;
import com.sylalin.ams.account.RegistRequest;
import com.sylalin.ams.account.TaoBaoLoginRequest;
import com.sylalin.ams.account.UserOtherLoginRequest;
import com.sylalin.ams.mall.AliSystemStartUpRequest;
import com.sylalin.ams.user.AddFriendRequest;
import com.sylalin.app.controller.RequestListener;
import com.sylalin.app.dao.SQLiteUtils;

import utan.android.melleMex.MamabAdmin;

public class PsAuthenServiceL {
	// 工具类

	// 其他方式登录
    public static void loginUserByOtherType(final Context mContext, String accessToken,
                                            String openId, String type, final RequestListener listener) {

        // Logs in with a third-party token; on success PsPushUserData.Login runs before the
        // listener is called, so the stored login is in place when the listener runs.
        UserOtherLoginRequest request = new UserOtherLoginRequest();
        request.setData(accessToken, type, openId);
        AmsSession.execute(mContext, request, new AmsSession.AmsCallback() {
            @Override
            public void onResult(AmsRequest request, int transactionId,
                                 AmsResult result) {
                if (listener != null) {
                    // A null result means no usable response arrived; the listener gets code 1
                    // with a null payload, so callers must handle a null message.
                    if (result == null) {
                        listener.onResult(
                                1, null);
                    } else {
                        UserOtherLoginRequest.UserOtherLoginResponse rsp = new UserOtherLoginRequest.UserOtherLoginResponse(mContext);
                        rsp.parseFrom(result);
                        // getIsSuccess decides the outcome; on failure the message from
                        // getBaseContents is passed with code 1.
                        if (rsp.getIsSuccess()) {
                            PsPushUserData.Login(mContext, rsp.getContents());
                            listener.onResult(0, rsp.getContents());
                        } else {
                            listener.onResult(1, rsp.getBaseContents().getMsg());
                        }
                    }
                }
            }
        });
    }

    public static void bindOtherLogin(final Context mContext, String accessToken,
                                      String openId, String type, final RequestListener listener) {

        // Same request and parsing as loginUserByOtherType, but the success branch skips
        // PsPushUserData.Login, so binding another login leaves the current session unchanged.
        UserOtherLoginRequest request = new UserOtherLoginRequest();
        request.setData(accessToken, type, openId);
        AmsSession.execute(mContext, request, new AmsSession.AmsCallback() {
            @Override
            public void onResult(AmsRequest request, int transactionId,
                                 AmsResult result) {
                if (listener != null) {
                    if (result == null) {
                        listener.onResult(
                                1, null);
                    } else {
                        UserOtherLoginRequest.UserOtherLoginResponse rsp = new UserOtherLoginRequest.UserOtherLoginResponse(mContext);
                        rsp.parseFrom(result);
                        if (rsp.getIsSuccess()) {
                            listener.onResult(0, rsp.getContents());
                        } else {
                            listener.onResult(1, rsp.getBaseContents().getMsg());
                        }
                    }
                }
            }
        });
    }
	
	 /*********************************阿里百川接口********************************/
	public static void taobaoLogin(final Context context, String access_token,
			String user_id, String nick, String utan_userid,
			final RequestListener listener) {

		// Sends the token, user id and nick from the other account together with the app's own
		// user id; success stores the response through PsPushUserData.Login, read here with
		// getContent rather than getContents.
		TaoBaoLoginRequest request = new TaoBaoLoginRequest();
		request.setData(access_token, user_id, nick, utan_userid);
		AmsSession.execute(context, request, new AmsSession.AmsCallback() {

			@Override
			public void onResult(AmsRequest request, int transactionId,
					AmsResult result) {
				if (listener != null) {
					if (result == null) {
						listener.onResult(1,
								null);
					} else {
						TaoBaoLoginRequest.TaoBaoLoginResponse rsp = new TaoBaoLoginRequest.TaoBaoLoginResponse();
						rsp.parseFrom(result);
						if (rsp.getIsSuccess()) {
							PsPushUserData.Login(context, rsp.getContent());
							listener.onResult(
									0,
									rsp.getContent());
						} else {
							listener.onResult(
									1,
									rsp.getBaseContents().getMsg());
						}
					}
				}
			}
		});
	}

	
	// 登录请求
	public static void PostLoginRequest(final Context mContext,
			final String username, final String password,
			final RequestListener listener) {

		// On success the session is stored first, then the username, password and current time in
		// milliseconds go to AddOrUpdateAccount (a login at 1000 ms is saved with "1000"), and
		// only then is the listener called.
		LoginRequest request = new LoginRequest(mContext);
		request.setData(username, password);
		AmsSession.execute(mContext, request, new AmsSession.AmsCallback() {
			@Override
			public void onResult(AmsRequest request, int transactionId,
					AmsResult result) {
				if (listener != null) {
					if (result == null) {
						listener.onResult(1, null);
					} else {
						LoginRequest.LoginResponse rsp = new LoginRequest.LoginResponse(mContext);
						rsp.parseFrom(result);
						if (rsp.getIsSuccess()) {
							PsPushUserData.Login(mContext, rsp.getContents());
							SQLiteUtils.AddOrUpdateAccount(mContext, username,
									password,
									String.valueOf(System.currentTimeMillis()));
							listener.onResult(
									0,
									rsp.getContents());
						} else {
							listener.onResult(
									1,
									rsp.getBaseContents().getMsg());
						}
					}
				}
			}
		});
	}

    // 登录请求
    public static void loginRequest(final Context mContext,
                                                        final String email, final String password,
                                                        final RequestListener listener) {

        // Sends a LoginGetRequest but parses the result with LoginRequest.LoginResponse, so both
        // password logins share one response shape and the same success steps.
        LoginGetRequest request = new LoginGetRequest(mContext);
        request.setData(email, password);
        AmsSession.execute(mContext, request, new AmsSession.AmsCallback() {
            @Override
            public void onResult(AmsRequest request, int transactionId,
                                 AmsResult result) {
                if (listener != null) {
                    if (result == null) {
                        listener.onResult(1, null);
                    } else {
                        LoginRequest.LoginResponse rsp = new LoginRequest.LoginResponse(mContext);
                        rsp.parseFrom(result);
                        if (rsp.getIsSuccess()) {
                            PsPushUserData.Login(mContext, rsp.getContents());
                            SQLiteUtils.AddOrUpdateAccount(mContext, email,
                                    password,
                                    String.valueOf(System.currentTimeMillis()));
                            listener.onResult(
                                    0,
                                    rsp.getContents());
                        } else {
                            listener.onResult(
                                    1,
                                    rsp.getBaseContents().getMsg());
                        }
                    }
                }
            }
        });
    }

	// 注册请求
	public static void registRequest(final Context mContext,
			final String email, final String password, final String mobilecode,
			final RequestListener listener) {

		// Registration is parsed as a login response too, so a successful sign-up logs the user in
		// and saves the account just as a password login does.
		RegistRequest request = new RegistRequest();
		request.setData(email, password, mobilecode);
		AmsSession.execute(mContext, request, new AmsSession.AmsCallback() {
			@Override
			public void onResult(AmsRequest request, int transactionId,
					AmsResult result) {
				if (listener != null) {
					if (result == null) {
						listener.onResult(1, null);
					} else {
						LoginRequest.LoginResponse rsp = new LoginRequest.LoginResponse(mContext);
						rsp.parseFrom(result);
						if (rsp.getIsSuccess()) {
							PsPushUserData.Login(mContext, rsp.getContents());
							SQLiteUtils.AddOrUpdateAccount(mContext, email,
									password,
									String.valueOf(System.currentTimeMillis()));
							listener.onResult(
									0,
									rsp.getContents());
						} else {
							listener.onResult(
									1,
									rsp.getBaseContents().getMsg());
						}
					}
				}
			}
		});
	}

	// 加关注请求
	public static void addFriendRequest(final Context context, String userid,
			final RequestListener listener) {

		// On success PsPushUserData.setFollowIng is called with false before the listener receives
		// the response content.
		AddFriendRequest request = new AddFriendRequest();
		request.setData(userid);
		AmsSession.execute(context, request, new AmsSession.AmsCallback() {
			@Override
			public void onResult(AmsRequest request, int transactionId,
					AmsResult result) {
				if (listener != null) {
					if (result == null) {
						listener.onResult(1, null);
					} else {
						AddFriendRequest.AddFriendResponse rsp = new AddFriendRequest.AddFriendResponse();
						rsp.parseFrom(result);
						if (rsp.getIsSuccess()) {
							PsPushUserData.setFollowIng(context, false);

							listener.onResult(
									0,
									rsp.getContent());
						} else {
							listener.onResult(
									1,
									rsp.getBaseContents().getMsg());
						}
					}
				}
			}
		});
	}

	public static void GetPsSystemStartupRequest(final Context mContext,
			final String deviceToken, final RequestListener listener) {
		// Sends the device token; on success PsPushUserData.Startup stores the contents before the
		// listener sees them.
		PsSystemStartupRequest request = new PsSystemStartupRequest(mContext);
		request.setData(deviceToken);
		AmsSession.execute(mContext, request, new AmsSession.AmsCallback() {
			@Override
			public void onResult(AmsRequest request, int transactionId,
					AmsResult result) {

				if (listener != null) {
					if (result == null) {
						listener.onResult(1, null);
					} else {
						PsSystemStartupRequest.PsSystemStartupResponse rsp = new PsSystemStartupRequest.PsSystemStartupResponse(
								mContext);

						rsp.parseFrom(result);

						if (rsp.getIsSuccess()) {

							PsPushUserData.Startup(mContext, rsp.getContents());

							listener.onResult(
									0,
									rsp.getContents());
						} else {
							listener.onResult(
									1,
									rsp.getBaseContents().getMsg());
						}
					}
				}
			}
		});
	}
    public static void GetMallStartUpRequest(final Context context,final String utanUserid,final RequestListener listener) {
        // Mall startup for the given user id; on success PsPushUserData.MallStartup stores the
        // contents before the listener is called.
        AliSystemStartUpRequest request = new AliSystemStartUpRequest(context);
        request.setData(utanUserid);
        AmsSession.execute(context, request, new AmsSession.AmsCallback() {

            @Override
            public void onResult(AmsRequest request, int transactionId, AmsResult result) {
                if(listener != null){
                    if (result == null) {
                        listener.onResult(1, null);
                    } else {
                        AliSystemStartUpRequest.AliSystemStartUpResponse rsp = new AliSystemStartUpRequest.AliSystemStartUpResponse();
                        rsp.parseFrom(result);
                        if(rsp.getIsSuccess()){
                            PsPushUserData.MallStartup(context, rsp.getContents());
                            listener.onResult(0,
                                    rsp.getContents());
                        }else{
                            listener.onResult(1, rsp.getBaseContents().getMsg());
                        }
                    }
                }
            }
        });
    }
	
	public static void PostSystemLastOpenRequest(final Context mContext,
			final RequestListener listener) {
		// setData takes no arguments here; success reports code 0 with a null payload because only
		// the success flag is used.
		SystemLastOpenRequest request = new SystemLastOpenRequest(mContext);
		request.setData();
		AmsSession.execute(mContext, request, new AmsSession.AmsCallback() {
			@Override
			public void onResult(AmsRequest request, int transactionId,
					AmsResult result) {

				if (listener != null) {
					if (result == null) {
						listener.onResult(1, null);
					} else {
						SystemLastOpenRequest.SystemLastOpenResponse rsp = new SystemLastOpenRequest.SystemLastOpenResponse();

						rsp.parseFrom(result);

						if (rsp.getIsSuccess()) {
							listener.onResult(0,
									null);
						} else {
							listener.onResult(1,
									rsp.getBaseContents().getMsg());
						}
					}
				}
			}
		});
	}

	/**
	 * Calls MamabAdmin.jihuo with the stored user id on a new background thread, passing "1","1"
	 * for a registration and "0","0" otherwise; nothing is reported back to the caller.
	 */
	public static void TrackAndroidAd(final Context mContext,
			final Boolean isRegister) {
		new Thread() {
			public void run() {
				// isRegister is a Boolean unboxed here, so a null value throws on the worker
				// thread instead of choosing a branch.
				if (isRegister) {
					MamabAdmin.jihuo(mContext,
							PsPushUserData.getUserId(mContext), "1", "1");

				} else {
					MamabAdmin.jihuo(mContext,
							PsPushUserData.getUserId(mContext), "0", "0");
				}

			}
		}.start();

		
	}
	
}
