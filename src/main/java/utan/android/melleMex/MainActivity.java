/*
 * Runs the launch splash screen and decides which screen the app opens next. onCreate adds
 * StartupFragment to the layout, loads device and screen data into the Setting singleton, starts
 * the push service and clears WebView cookies. It then sends the startup request, sets up push
 * notifications and logs in silently with the stored login type. Every network callback hands its
 * follow-up work to mHandler, which also times startup retries and the delayed startupResult
 * navigation. startupResult opens the guide, quick setting or Loft screen, and each route finishes
 * this activity.
 */
package utan.android.melleMex;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;

import com.baidu.android.pushservice.CustomPushNotificationBuilder;
import com.baidu.android.pushservice.PushManager;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.cloud.SpeechUtility;
import com.sylalin.ams.PsSystemStartupRequest;
import com.sylalin.app.SylalinApplication;
import com.sylalin.app.StartupFragment;
import com.sylalin.app.controller.RequestListener;
import com.sylalin.app.controller.UserManager;
import com.sylalin.app.dao.SQLiteUtils;
import com.sylalin.app.data.ComparatorRevereEntry;
import com.sylalin.app.data.ListEntry;
import com.sylalin.app.data.User;
import com.sylalin.app.data.account.AccountData;
import com.sylalin.app.model.SylalinBitmapCache;
import com.sylalin.app.model.SylalinToast;
import com.sylalin.app.model.Setting;
import com.sylalin.app.push.PsAuthenServiceL;
import com.sylalin.app.push.PsDeviceInfo;
import com.sylalin.app.push.PsPushUserData;
import com.sylalin.app.push.Utils;
import com.sylalin.app.ui.BaseActivity;
import com.sylalin.app.ui.quicksetting.SelectBabyStatesActivity;
import com.sylalin.app.ui.mellemex.GuideActivity;
import com.sylalin.app.ui.mellemex.Loft;
import com.sylalin.app.utils.StringUtils;
import com.sylalin.app.utils.Utility;
import com.utan.app.sdk.utancommon.log.L;

import java.util.ArrayList;
import java.util.Collections;

public class MainActivity extends BaseActivity {

    private static final int STARTING_AD = 999;
    private static final long DEFAULT_PAGE_DELAY = 1500;
    public static final int LOGO_LOADING_TIME = 1000;
    /**
     * Wait between failed startup requests. Combined with the cap of ten, a request that keeps
     * failing is retried every 30 s, with the last retry about 300 s after the first failure.
     */
    private static final long STARTUP_RETRY_PERIOD = 30 * 1000;

    /**
     * The check is count < 10, so retries are scheduled while the counter is 0 through 9: ten
     * retries after the first call.
     */
    private static final long STARTUP_MAX_RETRY_COUNT = 10;

    /**
     * Created while the activity is built on the main thread, so it posts to the main looper.
     * Callbacks use it to move profile requests and navigation onto that thread.
     */
    private Handler mHandler = new Handler();
    private ArrayList<String> mPaths;
    private ArrayList<Double> mDelays;
    private ArrayList<String> mLinks;
    /**
     * Cleared on the first failed startup response, so later failed retries neither schedule
     * navigation again nor show another toast.
     */
    private boolean mIsFirstStartup = true;
    /**
     * Static, so it lives across activity instances in the same process. onCreate resets it so
     * each launch gets the full retry budget.
     */
    private static long mStartupRetryCount = 0;
    private SimpleDraweeView mIvLogo;
    private ImageView mIvLogoFirst;
    private String thisPageLink = "";

    /**
     * Kept as a field so onDestroy can remove this exact instance after startRequest has posted it
     * with a delay.
     */
    private Runnable mStartupRun = new Runnable() {
        @Override
        public void run() {
            startupResult();
        }
    };

    private PsSystemStartupRequest.PsSystemStartupContents mPsSystemStartupContents;
    private PsSystemStartupRequest.PsSystemStartupContents mShowSplashContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mStartupRetryCount = 0;
        // The splash fragment is added before any setup or network work, so it is on screen while
        // init and initData run.
        intStartupFragment();
        init();
        initData();

        SylalinApplication.getInstance().recordForNotification(getIntent());
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sends the mall and system startup requests first, then sets up notifications, counts the
     * launch, posts ad tracking and finally attempts a silent login.
     */
    private void initData() {

        SylalinApplication.getInstance().getMallStartUpRequest();

        startRequest();

        // Builder ids for the custom notification layout and its icon, title and content views.
        CustomPushNotificationBuilder cBuilder = new CustomPushNotificationBuilder(
                R.layout.notification, R.id.appicon, R.id.title, R.id.content);

        cBuilder.setNotificationFlags(Notification.FLAG_AUTO_CANCEL);

        // Vibration and sound defaults are combined with a bitwise OR, so notifications built this
        // way get both.
        cBuilder.setNotificationDefaults(android.app.Notification.DEFAULT_VIBRATE
                | android.app.Notification.DEFAULT_SOUND);
        cBuilder.setStatusbarIcon(this.getApplicationInfo().icon);
        cBuilder.setLayoutDrawable(R.drawable.app_icon);

        // Becomes the builder used for push notifications that do not name their own.
        PushManager.setDefaultNotificationBuilder(this, cBuilder);


        // Persisted launch counter, raised by one each time this activity is created; for example
        // 4 becomes 5.
        PsPushUserData.setRestartCount(SylalinApplication.getInstance(),
                PsPushUserData.getRestartCount(SylalinApplication.getInstance()) + 1);

        // Posted rather than called directly, so ad tracking runs on the main thread after
        // onCreate has returned.
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                PsAuthenServiceL.TrackAndroidAd(MainActivity.this, false);
            }

        });

        // Skipped after an explicit logout. An empty type means account and password login. Each
        // known third-party type reads its own token and id from Setting. Any other type attempts
        // no login.
        if (!PsPushUserData.getIsLogout(this)) {
            String loginType = PsPushUserData.getLoginType(this);
            if (StringUtils.isEmpty(loginType)) {
                loginRequest();
            } else if (loginType.equals("weibo")) {
                String access_token = Setting.getInstance().getSinaAccessToken();
                String openId = Setting.getInstance().getSinaUid();
                loginUtan(loginType, access_token, openId);
            } else if (loginType.equals("qqwb")) {
                String access_token = Setting.getInstance().getTencentAccessToken();
                String openId = Setting.getInstance().getTencentOpenId();
                loginUtan(loginType, access_token, openId);
            } else if (loginType.equals("qqhl")) {
                String access_token = Setting.getInstance().getQQAccessToken();
                String openId = Setting.getInstance().getOpenId();
                loginUtan(loginType, access_token, openId);
            } else if (loginType.equals("taobao")) {
                String access_token = Setting.getInstance().getTaobaoAccessToken();
                String uid = Setting.getInstance().getTaobaoUID();
                String nick = Setting.getInstance().getTaobaoNick();
                taobaoLogin(access_token, uid, nick);
            }
        }

    }

    /**
     * Logs in with saved credentials. It takes the first entry after sorting with
     * ComparatorRevereEntry, falls back to Utility.getAccount, and sends empty strings if neither
     * source gives values.
     */
    private void loginRequest() {

        String sAccount = "";
        String sPassWord = "";

        ListEntry mAccountListEntry = SQLiteUtils.getAccounts(MainActivity.this);
        Collections.sort(mAccountListEntry.getEntries(), new ComparatorRevereEntry());
        if (mAccountListEntry != null && mAccountListEntry.getEntries() != null
                && mAccountListEntry.getEntries().size() > 0) {
            AccountData lastLoginData = (AccountData) mAccountListEntry
                    .getEntries().get(0);
            sAccount = lastLoginData.getAccount();
            sPassWord = lastLoginData.getPassWord();
        }

        // The fallback runs if either value is missing. The returned array holds the account at
        // index 0 and the password at index 1.
        if (TextUtils.isEmpty(sAccount) || TextUtils.isEmpty(sPassWord)) {
            String[] aAccount = Utility.getAccount(this);
            if (aAccount != null) {
                sAccount = aAccount[0];
                sPassWord = aAccount[1];
            }
        }

        // A result code of 0 means success. The profile request then uses the user id held in
        // PsPushUserData, not a field of the returned User, and is skipped when the result data is
        // null.
        PsAuthenServiceL.loginRequest(this, sAccount, sPassWord,
                new RequestListener() {

                    @Override
                    public void onResult(int isSuccess, final Object data) {
                        if (isSuccess == 0) {
                            mHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    User user = (User) data;
                                    if (user != null) {
                                        UserManager
                                                .GetUserProfileRequest(
                                                        MainActivity.this,
                                                        PsPushUserData
                                                                .getUserId(MainActivity.this),
                                                        null);
                                    }
                                }
                            });
                        }

                    }
                });
    }

    /**
     * On success the contents go to PsPushUserData.Startup and no navigation is scheduled here. On
     * failure, data is cast to String, so a failed result must carry a String or null. Example: a
     * first failure with null data runs startupResult after 1000 ms and schedules a retry at 30000
     * ms.
     */
    private void startRequest() {
        PsAuthenServiceL.GetPsSystemStartupRequest(this,
                PsPushUserData.getPushUserIdChannelId(this),
                new RequestListener() {

                    @Override
                    public void onResult(int isSuccess, Object data) {
                        if (isSuccess == 0) {
                            PsSystemStartupRequest.PsSystemStartupContents contents = (PsSystemStartupRequest.PsSystemStartupContents) data;
                            PsPushUserData.Startup(MainActivity.this, contents);
                        } else {
                            // retry the startup request a limited number of times
                            if (mStartupRetryCount < STARTUP_MAX_RETRY_COUNT) {
                                mHandler.postDelayed(new Runnable() {
                                    public void run() {
                                        startRequest();
                                    }
                                }, STARTUP_RETRY_PERIOD);

                                // Incremented right after scheduling. Because the counter is
                                // static, retries from every path count against the same limit.
                                mStartupRetryCount++;
                            }

                            // Only the first failure of this instance decides navigation. An empty
                            // message schedules startupResult after LOGO_LOADING_TIME (1000 ms). A
                            // non-empty message is only shown as a toast; StartupFragment's own
                            // timers then end the splash.
                            if (mIsFirstStartup) {
                                if (TextUtils.isEmpty((String) data)) {
                                    mHandler.postDelayed(mStartupRun, LOGO_LOADING_TIME);
                                } else {
                                    SylalinToast.toastShow(MainActivity.this,
                                            (String) data);
                                }

                                mIsFirstStartup = false;
                            }
                        }
                    }
                });
    }

    /**
     * commitAllowingStateLoss commits even if the activity state has already been saved, without
     * throwing. The tag lets the fragment be found later by name.
     */
    public void intStartupFragment() {
        Fragment startupFragment = StartupFragment.newInstance();

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.startupFragment, startupFragment, "startupFragment");
        ft.commitAllowingStateLoss();

    }

    /**
     * Guide flag false leads to GuideActivity. Guide flag true with quick setting true leads to
     * Loft. Guide flag true with quick setting false leads to SelectBabyStatesActivity. All three
     * branches finish this activity.
     */
    public void startupResult() {

        if (PsPushUserData.getIsShowGuide(this)) {
                if (PsPushUserData.getIsQuickSetting(this)) {
                    L.d("闪屏结束  跳至首页");
                    gotoLoft();
                } else {
                    gotoQuickSetting();
                }
        } else {
            Intent intent = new Intent(this, GuideActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Third-party login, with success handling identical to loginRequest: a non-null User triggers
     * a profile request for the stored user id on the main thread.
     */
    private void loginUtan(String type, String access_token, String openId) {

        PsAuthenServiceL.loginUserByOtherType(this, access_token, openId, type,
                new RequestListener() {

                    @Override
                    public void onResult(int isSuccess, final Object data) {
                        if (isSuccess == 0) {
                            mHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    User user = (User) data;
                                    if (user != null) {
                                        UserManager
                                                .GetUserProfileRequest(
                                                        MainActivity.this,
                                                        PsPushUserData
                                                                .getUserId(MainActivity.this),
                                                        null);
                                    }
                                }
                            });
                        }
                    }
                });
    }

    /**
     * An empty stored user id is sent as "0", so the request always carries a numeric-looking id
     * string.
     */
    private void taobaoLogin(String access_token,String user_id,String nick){
        String utan_userid  = PsPushUserData.getUserId(this);
        if (StringUtils.isEmpty(utan_userid)) {
            utan_userid = "0";
        }
        PsAuthenServiceL.taobaoLogin(this, access_token, user_id, nick, utan_userid, new RequestListener() {

            @Override
            public void onResult(int isSuccess, final Object data) {
                if (isSuccess == 0) {
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            User user = (User) data;
                            if (user != null) {
                                UserManager
                                        .GetUserProfileRequest(
                                                MainActivity.this,
                                                PsPushUserData
                                                        .getUserId(MainActivity.this),
                                                null);
                            }
                        }
                    });
                }
            }
        });
    }
    /**
     * True only when the connectivity service exists and an active network reports itself
     * available. No active network (null) gives false.
     */
    private boolean IsConnectNet() {
        boolean result = false;
        ConnectivityManager conn = (ConnectivityManager) getApplicationContext().getSystemService(
                Context.CONNECTIVITY_SERVICE);
        if (conn != null) {
            NetworkInfo netInfo = conn.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isAvailable()) {
                result = true;
            }
        }
        return result;
    }

    private void gotoLoft() {
        Intent intentlogin = new Intent(this, Loft.class);
        // CLEAR_TOP removes activities above an existing Loft, and SINGLE_TOP hands the intent to
        // that instance instead of creating a new one. finish keeps the splash out of the back
        // stack.
        intentlogin.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intentlogin);
        finish();
    }


    private void gotoQuickSetting() {
        Intent intent = new Intent(this, SelectBabyStatesActivity.class);
        // Finishing here means Back from quick setting does not return to the splash.
        startActivity(intent);
        finish();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a pending delayed startupResult from opening a new screen after this activity is
        // gone, for example when the user leaves within the 1000 ms window.
        mHandler.removeCallbacks(mStartupRun);

    }

    /**
     * Fills the shared Setting with device identifiers, version strings, status bar height and
     * screen metrics, and starts the speech, image cache and push services.
     */
    private void init() {

        SpeechUtility.createUtility(getApplicationContext(), "appid=YOUR_IFLYTEK_APP_ID");

        Setting setting = Setting.getInstance();
        setting.setDeviceId(PsDeviceInfo.getDeviceId());
        setting.setMAC(PsDeviceInfo.getMacAddr(this));
        setting.setIMEI(PsDeviceInfo.getImeiAddr());
        setting.setStatusHeight(Utility.getStatusHeight(this));
        setting.setAppVersion(Utility.getVersion(this));
        setting.setUmengVersion(Utility.getUmengVersion(this));

        // Reads the default display. density is the scale against the 160 dpi baseline; for
        // example a 320 dpi screen gives 2.0.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        setting.setScreenWidth(dm.widthPixels);

        setting.setScreenHeight(dm.heightPixels);
        setting.setDensity(dm.density);

        // Called for its side effect of creating the shared bitmap cache with this context.
        SylalinBitmapCache.getInstance(this);
        PsPushUserData.setTopThread(this, "topshow");

        // The push key is looked up under the name "api_key" by Utils.getMetaValue.
        PushManager.startWork(this, 0,
                Utils.getMetaValue(this, "api_key"));
        mIvLogoFirst = (ImageView) findViewById(R.id.iv_logo_first);
        // CookieSyncManager is created before CookieManager is used. Cookies stay accepted, but
        // every stored WebView cookie is removed at each launch.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeAllCookie();
    }

}
