/*
 * Keeps device data, screen measurements, and third-party login tokens in the private
 * "preferences" SharedPreferences file, with a copy of each value held in memory. Every getter
 * returns its field and reads the stored value again only while the field still holds its empty
 * value ("" for strings, 0 for numbers), so the preference file is read on the first call. Every
 * setter updates the field and commits that single key at once through one shared editor. The
 * soft-keyboard height is the exception: it has no field and always goes straight to the
 * preferences.
 */
package com.sylalin.app.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.sylalin.app.SylalinApplication;
import com.sylalin.app.utils.Utility;

public class Setting {
    /**
     * Preference key names; changing one orphans values already saved under the old name.
     */
    private static final String KEY_DENSITY = "density";
    private static final String KEY_SCREEN_HEIGHT = "screenHeight";
    private static final String KEY_SCREEN_WIDTH = "screenWidth";
    private static final String KEY_STATUS_HEIGHT = "statusHeight";
    private static final String KEY_APP_VERSION = "appVersion";
    private static final String KEY_BOTTOM_BAR_HEIGHT = "bottomBarHeight";
    private static final String KEY_MAC = "mac";
    private static final String KEY_IMEI = "imei";
    private static final String KEY_DEVICE_ID = "device_id";
    private static final String KEY_UMENG_VERSION = "umeng_version";
    private static final String KEY_SINA_ACCESSTOKEN = "sina_accesstoken";
    private static final String KEY_TAOBAO_ACCESSTOKEN = "key_taobao_accesstoken";
    private static final String KEY_SINA_EXPIRESIN = "sina_expiresin";
    private static final String KEY_SINA_UID = "sina_uid";
    private static final String KEY_QQ_ACCESSTOKEN = "qq_accesstoken";
    private static final String KEY_QQ_OPENID = "qq_openid";
    private static final String KEY_TENCENT_ACCESSTOKEN = "tencent_accesstoken";
    private static final String KEY_TENCENT_OPENID = "tencent_openid";
    private static final String KEY_TAOBAO_UID = "key_taobao_uid";
    private static final String KEY_TAOBAO_NICK = "key_taobao_nick";
    private static final String KEY_DEFAULT_SOFTKEYBOARD_HEIGHT = "default_softkeyboard_height";

    /**
     * Created lazily by getInstance on first use and kept for the life of the process.
     */
    private static Setting mAppStoreSetting;

    private SharedPreferences mSharedPreferences;
    /**
     * One editor is created in initSetting and reused for every write; each setter commits right
     * after its put, so no change waits for a later call.
     */
    private SharedPreferences.Editor mEdit;

    /**
     * "" marks a value not yet loaded; a value that really is stored as "" is therefore read from
     * the preferences again on every get.
     */
    private String mDeviceId = "";
    private String appVersion;
    private String mUmengVersion = "";
    private String mMAC = "";
    private String mIMEI = "";
    /**
     * 0 marks an integer not yet loaded, so a stored 0 is also read again on every get.
     */
    private int mScreenWidth = 0;
    private int mScreenHeight = 0;
    private int mStatusHeight = 0;
    private int mBottomBarHeight = 0;
    /**
     * mUserId and mYRToken have no getter, setter, or key, so they are never persisted.
     */
    private String mUserId = "";
    private String mYRToken = "";
    /**
     * Boxed Float starting at 0.0; getDensity treats 0 as not loaded.
     */
    private Float mDensity = 0.0f;
    private String mTaobaoAccessToken = "";
    private String mSinaExpiresIn = "";
    private String mTaobaoUid = "";
    private String mTaobaoNick = "";

    private String mSianAccessToken = "";
    private String mSinaUid = "";

    private String mQQAccessToken = "";
    private String mOpenId = "";

    private String mTencentAccessToken = "";
    private String mTencentOpenId = "";

    private Context mContext;

    /**
     * Uses the application context, so the instance does not hold on to any activity.
     */
    private Setting() {
        mContext = SylalinApplication.getApplication();
        initSetting();
    }

    /**
     * Unlike the other singletons here, this method is not synchronized.
     */
    public static Setting getInstance() {
        if (mAppStoreSetting == null) {
            mAppStoreSetting = new Setting();
        }

        return mAppStoreSetting;
    }

    private void initSetting() {
        // Private mode limits the file to this app; the editor is created once and shared by all
        // setters.
        mSharedPreferences = mContext.getSharedPreferences("preferences", Context.MODE_PRIVATE);
        mEdit = mSharedPreferences.edit();
    }

    /**
     * Returns "" when no IMEI has been stored.
     */
    public String getIMEI() {
        if (TextUtils.isEmpty(mIMEI)) {
            mIMEI = mSharedPreferences.getString(KEY_IMEI, "");
        }

        return mIMEI;
    }

    /**
     * commit writes to storage synchronously before returning.
     */
    public void setIMEI(String IMEI) {
        this.mIMEI = IMEI;
        mEdit.putString(KEY_IMEI, mIMEI);
        mEdit.commit();
    }

    public String getDeviceId() {
        if (TextUtils.isEmpty(mDeviceId)) {
            mDeviceId = mSharedPreferences.getString(KEY_DEVICE_ID, "");
        }

        return mDeviceId;
    }

    public void setDeviceId(String deviceId) {
        this.mDeviceId = deviceId;
        mEdit.putString(KEY_DEVICE_ID, mDeviceId);
        mEdit.commit();
    }

    public String getUmengVersion() {
        if (TextUtils.isEmpty(mUmengVersion)) {
            mUmengVersion = mSharedPreferences.getString(KEY_UMENG_VERSION, "");
        }

        return mUmengVersion;
    }

    public void setUmengVersion(String umengVersion) {
        this.mUmengVersion = umengVersion;
        mEdit.putString(KEY_UMENG_VERSION, mUmengVersion);
        mEdit.commit();
    }

    public String getMAC() {
        if (TextUtils.isEmpty(mMAC)) {
            mMAC = mSharedPreferences.getString(KEY_MAC, "");
        }

        return mMAC;
    }

    public void setMAC(String mac) {
        this.mMAC = mac;
        mEdit.putString(KEY_MAC, mMAC);
        mEdit.commit();
    }

    /**
     * Returns 0 when nothing was stored, and keeps re-reading until a non-zero height is saved.
     */
    public int getBottomBarHeight() {
        if (mBottomBarHeight == 0) {
            mBottomBarHeight = mSharedPreferences.getInt(KEY_BOTTOM_BAR_HEIGHT, 0);
        }

        return mBottomBarHeight;
    }

    /**
     * Stores under the same bottom-bar key that getBottomBarHeight reads.
     */
    public void setBottonBarHeight(int bottomBarHeight) {
        this.mBottomBarHeight = bottomBarHeight;
        mEdit.putInt(KEY_BOTTOM_BAR_HEIGHT, mBottomBarHeight);
        mEdit.commit();
    }

    public int getScreenWidth() {
        if (mScreenWidth == 0) {
            mScreenWidth = mSharedPreferences.getInt(KEY_SCREEN_WIDTH, 0);
        }

        return mScreenWidth;
    }

    public void setScreenWidth(int screenWidth) {
        this.mScreenWidth = screenWidth;
        mEdit.putInt(KEY_SCREEN_WIDTH, mScreenWidth);
        mEdit.commit();
    }

    /**
     * The stored value sizes layouts elsewhere, such as the notification view at one fifteenth of
     * this height; 0 means it has not been saved yet.
     */
    public int getScreenHeight() {
        if (mScreenHeight == 0) {
            mScreenHeight =  mSharedPreferences.getInt(KEY_SCREEN_HEIGHT, 0);
        }
        
        return mScreenHeight;
    }

    public void setScreenHeight(int screenHeight) {
        this.mScreenHeight = screenHeight;
        mEdit.putInt(KEY_SCREEN_HEIGHT, mScreenHeight);
        mEdit.commit();
    }

    public int getStatusHeight() {
        if (mStatusHeight == 0) {
            mStatusHeight =  mSharedPreferences.getInt(KEY_STATUS_HEIGHT, 0);
        }
        
        return mStatusHeight;
    }

    public void setStatusHeight(int statusHeight) {
        this.mStatusHeight = statusHeight;

        mEdit.putInt(KEY_STATUS_HEIGHT, mStatusHeight);
        mEdit.commit();
    }

    public String getAppVersion() {
        if (TextUtils.isEmpty(appVersion)) {
            appVersion = mSharedPreferences.getString(KEY_APP_VERSION, "");
        }

        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
        mEdit.putString(KEY_APP_VERSION, appVersion);
        mEdit.commit();
    }

    public Float getDensity() {
        // The field starts at 0, so preferences are read on first use. If no density was ever
        // stored, 1.0 is returned.
        if (mDensity.floatValue() == 0.0f) {
            mDensity = mSharedPreferences.getFloat(KEY_DENSITY, 1.0f);
        }

        return mDensity;
    }

    /**
     * density is unboxed by putFloat; the field keeps the Float object that was passed in.
     */
    public void setDensity(Float density) {
        this.mDensity = density;
        mEdit.putFloat(KEY_DENSITY, density);
        mEdit.commit();
    }

    public String getSinaAccessToken() {
        if (TextUtils.isEmpty(mSianAccessToken)) {
            mSianAccessToken = mSharedPreferences.getString(KEY_SINA_ACCESSTOKEN, "");
        }

        return mSianAccessToken;
    }

    /**
     * Writes the field mSianAccessToken, which getSinaAccessToken reads back.
     */
    public void setSinaAccessToken(String mAccessToken) {
        this.mSianAccessToken = mAccessToken;
        
        mEdit.putString(KEY_SINA_ACCESSTOKEN, mAccessToken);
        mEdit.commit();
    }

    public String getTaobaoAccessToken() {
        if (TextUtils.isEmpty(mTaobaoAccessToken)) {
            mTaobaoAccessToken = mSharedPreferences.getString(KEY_TAOBAO_ACCESSTOKEN, "");
        }

        return mTaobaoAccessToken;
    }

    public void setTaobaoAccessToken(String mAccessToken) {
        this.mTaobaoAccessToken = mAccessToken;

        mEdit.putString(KEY_TAOBAO_ACCESSTOKEN, mAccessToken);
        mEdit.commit();
    }
    
    /**
     * The expiry is stored and returned as a string, not as a number.
     */
    public String getSinaExpiresIn() {
        if (TextUtils.isEmpty(mSinaExpiresIn)) {
            mSinaExpiresIn = mSharedPreferences.getString(KEY_SINA_EXPIRESIN, "");
        }

        return mSinaExpiresIn;
    }

    public void setSinaExpiresIn(String mSinaExpiresIn) {
        this.mSinaExpiresIn = mSinaExpiresIn;
        
        mEdit.putString(KEY_SINA_EXPIRESIN, mSinaExpiresIn);
        mEdit.commit();
    }

    public String getSinaUid() {
        if (TextUtils.isEmpty(mSinaUid)) {
            mSinaUid = mSharedPreferences.getString(KEY_SINA_UID, "");
        }

        return mSinaUid;
    }

    public void setSinaUid(String mSinaUid) {
        this.mSinaUid = mSinaUid;
        
        mEdit.putString(KEY_SINA_UID, mSinaUid);
        mEdit.commit();
    }

    public String getQQAccessToken() {
        if (TextUtils.isEmpty(mQQAccessToken)) {
            mQQAccessToken = mSharedPreferences.getString(KEY_QQ_ACCESSTOKEN, "");
        }

        return mQQAccessToken;
    }

    public void setQQAccessToken(String mQQAccessToken) {
        this.mQQAccessToken = mQQAccessToken;
        
        mEdit.putString(KEY_QQ_ACCESSTOKEN, mQQAccessToken);
        mEdit.commit();
    }
    
    public String getTencentAccessToken() {
        if (TextUtils.isEmpty(mTencentAccessToken)) {
            mTencentAccessToken = mSharedPreferences.getString(KEY_TENCENT_ACCESSTOKEN, "");
        }

        return mTencentAccessToken;
    }

    public void setTencentAccessToken(String mTencentAccessToken) {
        this.mTencentAccessToken = mTencentAccessToken;
        
        mEdit.putString(KEY_TENCENT_ACCESSTOKEN, mTencentAccessToken);
        mEdit.commit();
    }

    /**
     * Reads the QQ open-id key; the test for reloading is Utility.isEmpty rather than
     * TextUtils.isEmpty.
     */
    public String getOpenId() {
        if (Utility.isEmpty(mOpenId)) {
            mOpenId = mSharedPreferences.getString(KEY_QQ_OPENID, "");
        }

        return mOpenId;
    }

    public void setOpenId(String mOpenId) {
        this.mOpenId = mOpenId;
        
        mEdit.putString(KEY_QQ_OPENID, mOpenId);
        mEdit.commit();
    }
    
    public String getTencentOpenId() {
        if (Utility.isEmpty(mTencentOpenId)) {
            mTencentOpenId = mSharedPreferences.getString(KEY_TENCENT_OPENID, "");
        }

        return mTencentOpenId;
    }

    public void setTencentOpenId(String mTencentOpenId) {
        this.mTencentOpenId = mTencentOpenId;
        
        mEdit.putString(KEY_TENCENT_OPENID, mTencentOpenId);
        mEdit.commit();
    }
    
    /**
     * Taobao values are kept under keys that begin with "key_", unlike the other login keys.
     */
    public String getTaobaoUID() {
        if (Utility.isEmpty(mTaobaoUid)) {
            mTaobaoUid = mSharedPreferences.getString(KEY_TAOBAO_UID, "");
        }

        return mTaobaoUid;
    }

    public void setTaobaoUID(String mTaobaoUid) {
        this.mTaobaoUid = mTaobaoUid;
        
        mEdit.putString(KEY_TAOBAO_UID, mTaobaoUid);
        mEdit.commit();
    }
    
    public String getTaobaoNick() {
        if (Utility.isEmpty(mTaobaoNick)) {
            mTaobaoNick = mSharedPreferences.getString(KEY_TAOBAO_NICK, "");
        }

        return mTaobaoNick;
    }

    public void setTaobaoNick(String mTaobaoNick) {
        this.mTaobaoNick = mTaobaoNick;
        
        mEdit.putString(KEY_TAOBAO_NICK, mTaobaoNick);
        mEdit.commit();
    }
    

    /**
     * Read from the preferences on every call, with 400 returned when no height has been stored.
     */
    public int getDefaultSoftKeyBoardHeight() {
    	return mSharedPreferences.getInt(KEY_DEFAULT_SOFTKEYBOARD_HEIGHT, 400);
    }
    
    /**
     * Has no in-memory copy, so the next get reads this value straight back.
     */
    public void setDefaultSoftKeyBoardHeight(int height) {
    	mEdit.putInt(KEY_DEFAULT_SOFTKEYBOARD_HEIGHT, height);
    	mEdit.commit();
    }
    
    /**
     * Clears the tokens and user or open ids for Tencent, Taobao, QQ, and Sina through eight
     * setters, each committing on its own. The Taobao nick and the Sina expiry are left in place.
     */
    public void clearOtherAllLoginData () {
    	setTencentAccessToken("");
    	setTencentOpenId("");
    	setTaobaoAccessToken("");
    	setTaobaoUID("");
    	setQQAccessToken("");
    	setOpenId("");
    	setSinaAccessToken("");
    	setSinaUid("");
    }
}
