/*
 * Opens Taobao product detail pages and performs Taobao login through the Alibaba trade SDK,
 * behind a lazily created singleton. Both public entry points, gotoTaobaoProductDetail and
 * loginTaoBao, check the static isTaeInit flag. If it is false, they call initTaeSdk with a type
 * code, and its success callback re-enters the same entry point. Product pages open either as a
 * plain item view or as a taoke item view that carries a pid, which is read from stored user data
 * or fetched from the server. A successful login goes through gotoTaoBaoGetSession to taobaoLogin,
 * which signs in with the app server, stores the mall profile, starts any intent set by
 * setRedirectIntent and binds the two accounts.
 */
package com.sylalin.app.model.tae;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.login.LoginService;
import com.alibaba.sdk.android.trade.ItemService;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TradeResult;
import com.sylalin.app.SylalinApplication;
import com.sylalin.app.controller.MallManager;
import com.sylalin.app.controller.RequestListener;
import com.sylalin.app.data.Entry;
import com.sylalin.app.data.mall.MallProductEntry;
import com.sylalin.app.model.SylalinToast;
import com.sylalin.app.model.MD5Util;
import com.sylalin.app.push.PsAuthenServiceL;
import com.sylalin.app.push.PsAuthenServiceM;
import com.sylalin.app.push.PsPushUserData;
import com.sylalin.app.ui.account.LoginActivity;
import com.sylalin.app.utils.StringUtils;
import com.taobao.tae.sdk.callback.InitResultCallback;
import com.taobao.tae.sdk.callback.LoginCallback;
import com.taobao.tae.sdk.model.Session;
import com.taobao.tae.sdk.model.TaokeParams;
import com.taobao.tae.sdk.model.User;
import com.taobao.tae.sdk.webview.TaeWebViewUiSettings;

import utan.android.melleMex.R;

public class UtanTaeSDK {

    /**
     * Type codes passed to initTaeSdk so that its success callback knows which action to resume
     * once the SDK is ready.
     */
    public static final int TYPE_LOGIN = 1;
    public static final int TYPE_GOTO_PRODUCT = 2;

    /**
     * Created on the first getInstance call and returned on every later call.
     */
    private static UtanTaeSDK mUtanTaeSDK = null;

    public static UtanTaeSDK getInstance() {
        if (mUtanTaeSDK == null) {
            mUtanTaeSDK = new UtanTaeSDK();
        }
        return mUtanTaeSDK;
    }

    /**
     * Static, and set only in the init success callback and never reset, so once init succeeds
     * every later call goes straight to the SDK services.
     */
    private static boolean isTaeInit = false;

    /**
     * Set through setRedirectIntent before login, started by taobaoLogin after a successful server
     * login, then set back to null so it is used at most once.
     */
    private Intent redirectIntent;

    /**
     * On success, sets the flag and resumes the action chosen by mType, and any other mType only
     * marks init as done. For TYPE_GOTO_PRODUCT, context is cast to Activity and entry to
     * MallProductEntry, so callers must pass those types. On failure, only a toast is shown and
     * the flag stays false, so the next call tries init again.
     */
    private void initTaeSdk(Context context, final int mType, final Entry entry) {
        AlibabaSDK.asyncInit(context, new InitResultCallback() {
            @Override
            public void onSuccess() {
                isTaeInit = true;
                if (mType == TYPE_LOGIN) {
                    loginTaoBao(context);
                } else if (mType == TYPE_GOTO_PRODUCT) {
                    gotoTaobaoProductDetail((Activity) context, (MallProductEntry) entry);
                }
            }

            @Override
            public void onFailure(int arg0, String arg1) {
                SylalinToast.toastShow(context.getResources().getString(
                        R.string.init_tae_fail));
            }
        });

    }

    /**
     * Opens the item by its open id with the taoke params (the pid). The callback only toasts
     * whether payment succeeded or failed.
     */
    private void gotoTaokeProductDetail(final Activity mContext,
            MallProductEntry productEntry, TaeWebViewUiSettings settings, TaokeParams params) {
        ItemService service = AlibabaSDK.getService(ItemService.class);
        service.showTaokeItemDetailByOpenItemId(mContext,
                new TradeProcessCallback() {
                    @Override
                    public void onPaySuccess(TradeResult arg0) {
                        SylalinToast.toastShow(mContext, mContext.getResources()
                                .getString(R.string.account_order_success));
                    }

                    @Override
                    public void onFailure(int arg0, String arg1) {
                        SylalinToast.toastShow(mContext, mContext.getResources()
                                .getString(R.string.account_order_fail));
                    }
                }, settings,
                productEntry.getOpenId(), productEntry.getItemType(), null, params);
    }

    /**
     * Same item page as gotoTaokeProductDetail but without taoke params, used when the product
     * does not need a pid.
     */
    private void gotoNormalProductDetail(final Activity mContext,
            MallProductEntry productEntry, TaeWebViewUiSettings settings) {
        ItemService service = AlibabaSDK.getService(ItemService.class);
        service.showItemDetailByOpenItemId(mContext, new TradeProcessCallback() {
            @Override
            public void onPaySuccess(TradeResult arg0) {
                SylalinToast.toastShow(mContext, mContext.getResources().getString(
                        R.string.account_order_success));
            }

            @Override
            public void onFailure(int arg0, String arg1) {
                SylalinToast.toastShow(mContext, mContext.getResources().getString(
                        R.string.account_order_fail));
            }
        }, settings,
                productEntry.getOpenId(), productEntry.getItemType(), null);
    }

    /**
     * Does nothing when the product has no open id. For example, with init done, getIsTk() == 1
     * and no stored pid, the pid is fetched through getSystemPid before the page opens; with
     * getIsTk() == 0, the plain page opens at once.
     */
    public void gotoTaobaoProductDetail(final Activity mContext, MallProductEntry productEntry) {
        if(!StringUtils.isEmpty(productEntry.getOpenId())) {
            if (isTaeInit) {
                TaeWebViewUiSettings settings = new TaeWebViewUiSettings();
                settings.title = mContext.getResources().getString(R.string.product_detail_title);

                if(productEntry.getIsTk() == 1) {
                    //是否需要淘客
                    String pid = PsPushUserData.getMallUserPid(mContext);
                    if(!StringUtils.isEmpty(pid)) {
                        PsPushUserData.setMallUserPid(mContext, pid);
                        TaokeParams params = new TaokeParams();
                        params.pid = pid;
                        gotoTaokeProductDetail(mContext, productEntry, settings, params);
                    } else {
                        getSystemPid(mContext, productEntry, settings);
                    }
                } else {
                    //无需淘客
                    gotoNormalProductDetail(mContext, productEntry, settings);
                }
            } else {
                // After init succeeds, the callback calls this method again with the same product,
                // which now passes the isTaeInit check.
                initTaeSdk(mContext, TYPE_GOTO_PRODUCT, productEntry);
            }
        }
    }

    /**
     * Fetches a pid from the server. On success, a String result is stored, so later taoke pages
     * skip this request, and then the page opens. A success whose data is not a String does
     * nothing. On failure, data is cast to String and shown as the message.
     */
    private void getSystemPid(final Activity mContext,
            final MallProductEntry productEntry, final TaeWebViewUiSettings settings) {
        MallManager.getPid(mContext, new RequestListener() {
            @Override
            public void onResult(int isSuccess, Object data) {
                if (isSuccess == 0) {
                    if (data != null && data instanceof String) {
                        PsPushUserData.setMallUserPid(mContext, (String) data);
                        TaokeParams params = new TaokeParams();
                        params.pid = (String) data;

                        gotoTaokeProductDetail(mContext, productEntry, settings, params);
                    }
                } else {
                    SylalinToast.toastShow(mContext, (String) data);
                }
            }
        });
    }

    /**
     * The context is cast to Activity for the login screen, so it must be one. A login failure
     * from the SDK is silently ignored.
     */
    public void loginTaoBao(final Context context) {
        if (isTaeInit) {
            LoginService service = AlibabaSDK.getService(LoginService.class);
            service.showLogin((Activity) context, new LoginCallback() {
                @Override
                public void onSuccess(Session session) {
                    gotoTaoBaoGetSession(context, session);
                }

                @Override
                public void onFailure(int arg0, String arg1) {

                }
            });
        } else {
            initTaeSdk(context, TYPE_LOGIN, null);
        }
    }

    /**
     * A session that is not logged in only produces a toast.
     */
    private void gotoTaoBaoGetSession(final Context context, Session session) {
        if (session.isLogin()) {
            User user = session.getUser();
            if (user != null) {
                // The app user id defaults to 0 when nothing is stored. A stored value such as
                // "1024" becomes 1024, and a non-numeric value makes Integer.valueOf throw
                // NumberFormatException.
                int utan_userid = 0;
                if(!StringUtils.isEmpty(PsPushUserData.getUserId(context))) {
                    utan_userid = Integer.valueOf(PsPushUserData.getUserId(context));
                }
                // The access_token argument is the MD5 of "taobao_" followed by the Taobao user
                // id, so the same Taobao account always yields the same token.
                taobaoLogin(context, MD5Util.MD5("taobao_" + session.getUserId()),
                        session.getUserId(), user.nick, user.avatarUrl, utan_userid);
            } else {
                SylalinToast.toastShow(context, context.getResources().getString(
                        R.string.taobao_login_error));
            }
        } else {
            SylalinToast.toastShow(context, "gotoTaoBaoGetSession发生null异常！");
        }
    }

    public void setRedirectIntent(Intent intent) {
        this.redirectIntent = intent;
    }

    /**
     * Signs in with the app server. On success it stores the profile, starts the redirect, binds
     * the accounts and then clears the redirect, in that order.
     */
    public void taobaoLogin(final Context context, String access_token,
            final String user_id, final String nick, final String avatar, final int utan_userid) {
        PsAuthenServiceL.taobaoLogin(context, access_token, user_id, nick,
                String.valueOf(utan_userid), new RequestListener() {
                    @Override
                    public void onResult(int isSuccess, Object data) {
                        if (isSuccess == 0) {
                            // This is the app's own User class, not the SDK User used in
                            // gotoTaoBaoGetSession.
                            com.sylalin.app.data.User user = (com.sylalin.app.data.User) data;
                            if (user != null) {
                                SylalinToast.toastShow(context, R.string.tip_login_success);
                            } else {
                                SylalinToast.toastShow(context, R.string.tip_login_failure);
                                // Returning here skips storing the profile and leaves
                                // redirectIntent set for a later attempt.
                                return;
                            }
                            PsPushUserData.setMallUserId(context, user_id);
                            PsPushUserData.setMallUserNick(context, nick);
                            PsPushUserData.setMallUserAvatar(context, avatar);
                            PsPushUserData.register(context, user);
                            PsPushUserData.setIsQuickSetting(context, true);
                            PsPushUserData.setIsShowGuide(context, true);
                            PsPushUserData.setLoginType(context, "taobao");
                            if (redirectIntent != null) {
                                // Starting an activity from a context that is not an Activity
                                // requires FLAG_ACTIVITY_NEW_TASK, and this context may be any
                                // Context.
                                redirectIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(redirectIntent);
                            }

                            // Reads the stored app user id again, after register, instead of
                            // reusing the utan_userid parameter, and defaults to 0 when empty.
                            int temp_utan_userid = 0;
                            if(!StringUtils.isEmpty(PsPushUserData.getUserId(context))) {
                                temp_utan_userid = Integer.valueOf(PsPushUserData.getUserId(context));
                            }
                            bindUser(context, user_id, nick, avatar, temp_utan_userid);

                            ActivityManager am = (ActivityManager) context
                                    .getApplicationContext().getSystemService(
                                            Context.ACTIVITY_SERVICE);
                            // Takes the single top task and compares its top activity's class name
                            // with LoginActivity. closeActivity is called only when the login
                            // screen is in front.
                            ActivityManager.RunningTaskInfo info = am.getRunningTasks(1).get(0);
                            String runningActivity = info.topActivity.getClassName();
                            if (runningActivity.equals(LoginActivity.class.getName())) {
                                SylalinApplication.getInstance().closeActivity();
                            }
                            redirectIntent = null;
                        } else {
                            // On failure, any non-null data is cast to String and shown as the
                            // server's message; otherwise a default failure text is shown.
                            if (data != null) {
                                SylalinToast.toastShow(context, (String) data);
                            } else {
                                SylalinToast.toastShow(context, context.getResources()
                                        .getString(R.string.tip_login_failure));
                            }
                        }

                    }

                });

    }

    /**
     * The bind result is ignored, so a failed bind leaves the login itself unaffected.
     */
    private void bindUser(final Context context, String userid, String nick, String avatar,
            int utan_userid) {
        PsAuthenServiceM.bindUser(context, userid, nick, avatar,
                utan_userid, new RequestListener() {
                    @Override
                    public void onResult(int isSuccess, Object data) {
                        //暂时不作处理
                    }
                });

    }

}
