/*
 * Keeps app-wide state that screens share and opens screens by class name. onCreate stores the
 * single instance that getInstance and getApplication return afterwards. Activities are registered
 * with weak references, so closeActivity can finish them and isAllActivityAlive can tell whether
 * any is visible. The bitmap cache, the emoji pages and the background publish thread are each
 * made on first use and then kept. Most goto helpers build an explicit new-task intent through
 * screen() and start it from the application context.
 */
package com.sylalin.app;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ArrayBlockingQueue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.LruCache;

import com.baidu.location.LocationClient;
import com.sylalin.app.controller.RequestListener;
import com.sylalin.app.dao.SharedPreference;
import com.sylalin.app.data.Entry;
import com.sylalin.app.data.PublishData;
import com.sylalin.app.data.PublishTypeData;
import com.sylalin.app.data.User;
import com.sylalin.app.data.mall.MallProductEntry;
import com.sylalin.app.model.tae.UtanTaeSDK;
import com.sylalin.app.push.PsAuthenServiceL;
import com.sylalin.app.push.PsPushUserData;
import com.sylalin.app.server.ReleaseQueueThread;
import com.sylalin.app.ui.mellemex.TabHostLoft;

import utan.android.melleMex.application.MyApplication;

/**
 * The application: activity bookkeeping, the main screen, and the helpers that open screens.
 * Screens are named by class name, so that this class does not wait for each of them.
 */
public class SylalinApplication extends Application {

	/**
	 * Joined with a relative class name, so "account.LoginActivity" names
	 * com.sylalin.app.ui.account.LoginActivity; PKG_OLD works the same way for the older screens.
	 */
	private static final String PKG_UI = "com.sylalin.app.ui.";
	private static final String PKG_OLD = "utan.android.melleMex.";
	/**
	 * Emoji per pager page; with three pages, at most 60 emoji are shown, each page ending with
	 * the back key.
	 */
	private static final int EMOJI_PAGE_SIZE = 20;

	private static SylalinApplication sInstance;

	public LocationClient mLocationClient;

	/**
	 * Weak references let finished activities be collected while still listed; only closeActivity
	 * empties the list.
	 */
	private final List<WeakReference<Activity>> mActivities = new ArrayList<WeakReference<Activity>>();
	/**
	 * Keyed weakly, so an activity's entry goes away once it is collected; the value is its last
	 * reported visibility.
	 */
	private final WeakHashMap<Activity, Boolean> mActivityStatus = new WeakHashMap<Activity, Boolean>();
	private WeakReference<Activity> mActivity;
	private TabHostLoft mLoft;
	private Handler mUIHandler;
	private LruCache<String, Bitmap> mBitmapCache;
	private List<Map<String, Bitmap>> mEmojiPages;
	private ReleaseQueueThread mReleaseThread;

	public static SylalinApplication getInstance() {
		return sInstance;
	}

	public static Context getApplication() {
		// Valid only after onCreate, since sInstance is null before it runs.
		return sInstance.getApplicationContext();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		sInstance = this;
		mUIHandler = new Handler(Looper.getMainLooper());
		mLocationClient = new LocationClient(this);
		// The older screens use the image loader without setting it up themselves.
		MyApplication.initImageLoader();
	}

	public void addActivity(Activity activity) {
		mActivities.add(new WeakReference<Activity>(activity));
	}

	public void addActivityStatus(Activity activity, boolean visible) {
		mActivityStatus.put(activity, visible);
	}

	/** True while any activity of the app is visible; false when the app is in the background. */
	public boolean isAllActivityAlive() {
		// One visible activity is enough, and an empty map gives false.
		for (Boolean visible : mActivityStatus.values()) {
			if (visible != null && visible) {
				return true;
			}
		}
		return false;
	}

	public void setActivity(Activity activity) {
		mActivity = new WeakReference<Activity>(activity);
	}

	public Activity getActivity() {
		return mActivity == null ? null : mActivity.get();
	}

	/** Finishes every activity that was registered, except the main screen (the home button's). */
	public void closeActivity() {
		for (WeakReference<Activity> ref : mActivities) {
			Activity activity = ref.get();
			// The main screen is kept, and activities already finishing are not finished again.
			if (activity != null && activity != mLoft && !activity.isFinishing()) {
				activity.finish();
			}
		}
		// Clearing also drops the main screen's reference, so the next call sees only activities
		// added after this one.
		mActivities.clear();
	}

	public void setLoft(TabHostLoft loft) {
		mLoft = loft;
	}

	public void SetCurrentTab(int index) {
		if (mLoft != null) {
			mLoft.setCurrentTab(index);
		}
	}

	public void HomeToLoft() {
		HomeToLoft(-1);
	}

	/** Shows the main screen, starting it when it does not run, and selects the tab (-1: keep it). */
	public void HomeToLoft(int tab) {
		Intent intent = screen(PKG_UI + "mellemex.Loft");
		// CLEAR_TOP with SINGLE_TOP finishes the screens above a running main screen and hands it
		// this intent instead of creating a second instance.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// a main screen that starts anew selects the tab from the intent, as Loft.onCreate reads it
		intent.putExtra("tabIndex", tab);
		startActivity(intent);
		// -1 leaves the tab alone; any other index is also set directly on the main screen held in
		// mLoft, when there is one.
		if (tab >= 0) {
			SetCurrentTab(tab);
		}
	}

	public Handler getUIHandler() {
		return mUIHandler;
	}

	public DisplayMetrics getDisplayMetrics() {
		return getResources().getDisplayMetrics();
	}

	public LruCache<String, Bitmap> getBitmapCache() {
		if (mBitmapCache == null) {
			// Sized in bytes to an eighth of the heap limit, to match sizeOf: a 64 MB limit gives
			// an 8 MB cache, and a 100×100 ARGB_8888 bitmap (400 row bytes) counts as 40,000.
			int size = (int) (Runtime.getRuntime().maxMemory() / 8);
			mBitmapCache = new LruCache<String, Bitmap>(size) {
				@Override
				protected int sizeOf(String key, Bitmap value) {
					return value.getRowBytes() * value.getHeight();
				}
			};
		}
		return mBitmapCache;
	}

	public Map<String, Bitmap> getOneEmojiPics() {
		return getEmojiPage(0);
	}

	public Map<String, Bitmap> getTwoEmojiPics() {
		return getEmojiPage(1);
	}

	public Map<String, Bitmap> getThreeEmojiPics() {
		return getEmojiPage(2);
	}

	/**
	 * The emoji of one pager page, by their text key. Each string "bq" + key names the emoji's
	 * drawable (as utan.android.melleMex.util.Tools reads them); each page ends with the back key.
	 */
	private Map<String, Bitmap> getEmojiPage(int page) {
		if (mEmojiPages == null) {
			mEmojiPages = new ArrayList<Map<String, Bitmap>>();
			List<String> keys = new ArrayList<String>();
			List<Bitmap> pics = new ArrayList<Bitmap>();
			// Each public field of the emoji string class whose name starts with "bq" is looked up
			// as a string resource, and that string's value is taken as the drawable name.
			for (Field field : emoji.sylalin.R.string.class.getFields()) {
				if (!field.getName().startsWith("bq")) {
					continue;
				}
				int stringId = getResources().getIdentifier(field.getName(), "string", getPackageName());
				int drawableId = stringId == 0 ? 0 : getResources().getIdentifier(getString(stringId), "drawable", getPackageName());
				Bitmap bitmap = drawableId == 0 ? null : BitmapFactory.decodeResource(getResources(), drawableId);
				// Emoji without a string or drawable are skipped; the key is the field name
				// without "bq", so "bqsmile" gives "smile".
				if (bitmap != null) {
					keys.add(field.getName().substring(2));
					pics.add(bitmap);
				}
			}
			String backKey = getString(utan.android.melleMex.R.string.publish_emoji_back);
			Bitmap back = BitmapFactory.decodeResource(getResources(), utan.android.melleMex.R.drawable.btn_delete);
			for (int p = 0; p < 3; p++) {
				Map<String, Bitmap> map = new LinkedHashMap<String, Bitmap>();
				// Page p takes keys from p*20 up to, but not including, min(count, (p+1)*20): with
				// 45 emoji the pages hold 20, 20 and 5, and with 40 or fewer the third page holds
				// only the back key.
				for (int i = p * EMOJI_PAGE_SIZE; i < Math.min(keys.size(), (p + 1) * EMOJI_PAGE_SIZE); i++) {
					map.put(keys.get(i), pics.get(i));
				}
				// Added last, so the LinkedHashMap keeps the back key at the end of every page;
				// all three pages share one back bitmap.
				map.put(backKey, back);
				mEmojiPages.add(map);
			}
		}
		// page must be 0, 1 or 2.
		return mEmojiPages.get(page);
	}

	/** Sends system.aliStartUp; its reply is stored by PsAuthenServiceL (order alert times). */
	public void getMallStartUpRequest() {
		PsAuthenServiceL.GetMallStartUpRequest(this, PsPushUserData.getUserId(this), new RequestListener() {
			@Override
			public void onResult(int resultCode, Object data) {
			}
		});
	}

	/** Records that the user opened the app from a push notification. */
	public void recordForNotification(Intent intent) {
		if (intent == null) {
			return;
		}
		// Without the extra nothing is recorded; with it, a trace of kind 3 reads "PUSH_CLICK_"
		// plus the extra's value.
		String value = intent.getStringExtra("com.sylalin.app.intent.extra.push.notification");
		if (value != null) {
			SharedPreference.getInstance(this).recordTrace(3, "PUSH_CLICK_" + value);
		}
	}

	/** Queues a post for the background publisher. */
	public void addRelease(PublishData publishData) {
		// The thread is built and started once, with room for 20 queued posts, as a daemon so it
		// does not keep the process alive; later calls only offer the post and mark it active.
		if (mReleaseThread == null) {
			mReleaseThread = new ReleaseQueueThread(this);
			mReleaseThread.setPublishQueue(new ArrayBlockingQueue<PublishData>(20));
			mReleaseThread.setDaemon(true);
			mReleaseThread.start();
		}
		mReleaseThread.offer(publishData);
		mReleaseThread.setActive(true);
	}

	private Intent screen(String className) {
		Intent intent = new Intent();
		intent.setClassName(this, className);
		// Starting an activity from the application context needs FLAG_ACTIVITY_NEW_TASK, so every
		// intent made here carries it.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	public void gotoLogin(Intent redirect) {
		Intent intent = screen(PKG_UI + "account.LoginActivity");
		// The redirect intent rides along under "redirectIntentKey", and gotoRegist passes it the
		// same way.
		intent.putExtra("redirectIntentKey", redirect);
		startActivity(intent);
	}

	public void gotoLoginByIntent(Intent redirect) {
		gotoLogin(redirect);
	}

	public void gotoRegist(Intent redirect) {
		Intent intent = screen(PKG_OLD + "login.activitys.PhoneRegister");
		intent.putExtra("redirectIntentKey", redirect);
		startActivity(intent);
	}

	public void gotoUserCenter() {
		startActivity(screen(PKG_UI + "usercenter.UserCenterActivity"));
	}

	public void gotoUserHomePage(Context context, String userId) {
		Intent intent = screen(PKG_UI + "usercenter.PersonalCenterActivity");
		intent.putExtra("userid", userId);
		// Started from the caller's context rather than the application's.
		context.startActivity(intent);
	}

	public void gotoUserHomePage(Context context, User user) {
		gotoUserHomePage(context, user.getUserId());
	}

	public void gotoSnsDetail(String threadId) {
		gotoSnsDetail(threadId, 0);
	}

	public void gotoSnsDetail(String threadId, int position) {
		Intent intent = screen(PKG_UI + "tabutan.InvitationDetailActivity");
		intent.putExtra("id", threadId);
		intent.putExtra("com.sylalin.app.intent.extra.position", position);
		startActivity(intent);
	}

	public void gotoBroswer(String url) {
		Intent intent = screen(PKG_UI + "broswer.BroswerActivity");
		intent.putExtra("com.sylalin.app.intent.extra.Broswer.Url", url);
		startActivity(intent);
	}

	public void gotoSearch() {
		startActivity(screen(PKG_UI + "search.SearchActivity"));
	}

	public void gotoRelease(PublishTypeData sendType) {
		Intent intent = screen(PKG_UI + "release.ReleaseActivity");
		intent.putExtra("com.sylalin.app.intent.extra.publishsendtype", sendType);
		startActivity(intent);
	}

	public void gotoPublish(PublishTypeData sendType) {
		Intent intent = screen(PKG_UI + "publish.PublishActivity");
		intent.putExtra("com.sylalin.app.intent.extra.publishsendtype", sendType);
		startActivity(intent);
	}

	public void gotoKnowledge(String skillId) {
		Intent intent = screen(PKG_OLD + "ShanchangDetail");
		// skillId must be a decimal integer, or parseInt throws NumberFormatException.
		intent.putExtra("com.sylalin.app.intent.extra.skillid", Integer.parseInt(skillId));
		startActivity(intent);
	}

	public void gotoProductDetail(int id) {
		Intent intent = screen(PKG_OLD + "shop.activitys.ShopProductDetailActivity");
		// The id travels under the same skillid extra key that gotoKnowledge uses.
		intent.putExtra("com.sylalin.app.intent.extra.skillid", id);
		startActivity(intent);
	}

	public void gotoTaobaoProductDetail(Activity activity, MallProductEntry productEntry) {
		UtanTaeSDK.getInstance().gotoTaobaoProductDetail(activity, productEntry);
	}

	public void gotoSpecial(int zcid) {
		Intent intent = screen(PKG_UI + "mall.MallSpecialActivity");
		intent.putExtra("com.sylalin.app.intent.extra.special.product.zcid", zcid);
		startActivity(intent);
	}

	public void gotoMovie(Entry item) {
		Intent intent = screen(PKG_UI + "usercenter.PersonalMediaShowActivity");
		intent.putExtra("com.sylalin.app.intent.extra.entry", item);
		startActivity(intent);
	}

	public void goSecondHand() {
		startActivity(screen(PKG_OLD + "shop.activitys.ShopIdleListActivity"));
	}

	public void gotoCaller(String tel) {
		// ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
}
