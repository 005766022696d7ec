/*
 * Stores the signed-in user's profile, up to two baby slots, a post draft and many app flags as
 * key-value pairs through the PsPushUserDao singleton, which is fetched again with the given
 * context on every call. Login writes the profile, starts location updates and, when a token is
 * present, passes the token to the shared request header, the toutiao user store and the analytics
 * agent. Logout writes default values back, and getUser rebuilds a User from the same keys. Online
 * status is not stored: it is worked out from the user id and token. Each getter casts the stored
 * object to the type its setter writes, so a key must always hold one value type.
 */
package com.sylalin.app.push;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.sylalin.ams.PsSystemStartupRequest;
import com.sylalin.ams.mall.AliSystemStartUpRequest;
import com.sylalin.app.SylalinApplication;
import com.sylalin.app.data.Baby;
import com.sylalin.app.data.ListEntry;
import com.sylalin.app.data.PublishData;
import com.sylalin.app.data.User;
import com.utan.app.sdk.utananalytics.AlyticsAgent;
import com.utan.app.sdk.utannet.DefaultHeader;
import com.utan.app.toutiao.model.Account;
import com.utan.app.toutiao.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户个人信息存储
 */
public class PsPushUserData {
    /**
     * Number of baby slots, suffixes _0 and _1, that getBabysData reads and Logout clears.
     * saveBabysData writes one slot per list entry with no such cap, so a third entry lands in
     * slot _2, which getBabysData does not read.
     */
    private static int BABY_COUNT = 2;

    /**
     * Returned by getStatus when the user id or the token is empty.
     */
    public static final int YURONGUSER_OFFLINE = 1; // 未登录

    /**
     * Returned by getStatus only when the user id and the token are both non-empty.
     */
    public static final int YURONGUSER_ONLINE = 2; // 已经登录

    /**
     * Holds an Integer. getMallUnreadNum casts to it, and Logout resets it to 0.
     */
    protected static final String KEY_MALL_UNREAD_ORDER_NUM = "mall_unread_order_num";

    /**
     * 当前打开的utan论坛地址
     */
    public static void setCurrentUtanDomain(Context context, String url) {
        // Logout writes "" here, which is the same value getCurrentUtanDomain passes as its
        // default, so a caller cannot tell a cleared domain from one that was never set.
        PsPushUserDao.getInstance(context).setData(KEY_CURRENTUTANDOMAIN, url);
    }

    public static String getCurrentUtanDomain(Context context) {
        return (String) PsPushUserDao.getInstance(context).getData(KEY_CURRENTUTANDOMAIN, "");
    }

    /**
     * 当前打开的utan论坛Cookiedata
     */
    public static void setCurrentUtanCookie(Context context, String cookie) {
        // Cleared to "" by Logout together with the domain, so a cookie is not kept from one
        // account to the next.
        PsPushUserDao.getInstance(context).setData(KEY_CURRENTUTANCOOKIE, cookie);
    }

    public static String getCurrentUtanCookie(Context context) {
        return (String) PsPushUserDao.getInstance(context).getData(KEY_CURRENTUTANCOOKIE, "");
    }
    
    /**
     * 当前用户的MallUrl
     */
    public static void setMallUrl(Context context, String mallUrl) {
        // Blanked by Logout in the same way as the utan domain and cookie.
        PsPushUserDao.getInstance(context).setData(KEY_MALLURL, mallUrl);
    }

    public static String getMallUrl(Context context) {
        return (String) PsPushUserDao.getInstance(context).getData(KEY_MALLURL, "");
    }
    
    /**
     * 当前用户的商城Title
     */
    public static void setMallTitle(Context context, String malltTitle) {
        PsPushUserDao.getInstance(context).setData(KEY_MALLTITLE, malltTitle);
    }

    public static String getMallTitle(Context context) {
        return (String) PsPushUserDao.getInstance(context).getData(KEY_MALLTITLE, "");
    }

    /**
     * 设置发帖数据
     */
    public static void setPublishData(Context context, PublishData publishData) {
        // Spreads the draft over eight keys: content, bang id, bang name and up to five image
        // slots, filled in list order. Images past the fifth are dropped. Slots past the list's
        // size are not written and keep whatever they held before; clearPublishData is what blanks
        // all five.
        PsPushUserDao.getInstance(context).setData(KEY_PUBLISH_DATA_CONTENT, publishData.getContent());
        PsPushUserDao.getInstance(context).setData(KEY_PUBLISH_DATA_BANG_ID, publishData.getId());
        PsPushUserDao.getInstance(context).setData(KEY_PUBLISH_DATA_BANG_NAME, publishData.getBangName());

        // getUriStrings() is called with no null check, so it must return a list; a null list
        // throws NullPointerException here. For example, three URIs fill slots one to three and
        // leave slots four and five untouched.
        if (publishData.getUriStrings().size() > 0) {
            PsPushUserDao.getInstance(context).setData(KEY_PUBLISH_DATA_IMAGE_ONE, publishData.getUriStrings().get(0));
        } 
        if (publishData.getUriStrings().size() > 1) {
            PsPushUserDao.getInstance(context).setData(KEY_PUBLISH_DATA_IMAGE_TWO, publishData.getUriStrings().get(1));
        } 
        if (publishData.getUriStrings().size() > 2) {
            PsPushUserDao.getInstance(context).setData(KEY_PUBLISH_DATA_IMAGE_THREE, publishData.getUriStrings().get(2));
        } 
        if (publishData.getUriStrings().size() > 3) {
            PsPushUserDao.getInstance(context).setData(KEY_PUBLISH_DATA_IMAGE_FOUR, publishData.getUriStrings().get(3));
        } 
        if (publishData.getUriStrings().size() > 4) {
            PsPushUserDao.getInstance(context).setData(KEY_PUBLISH_DATA_IMAGE_FIVE, publishData.getUriStrings().get(4));
        }  
    }
    
    /**
     * 获取发帖数据
     */
    public static PublishData getPublishData(Context context) {
        // Rebuilds the draft from the keys setPublishData uses. The bang id is cast to Integer, so
        // the value stored from getId() must be an Integer or this throws ClassCastException.
        PublishData publishData = new PublishData();
        publishData.setContent((String) PsPushUserDao.getInstance(context).getData(KEY_PUBLISH_DATA_CONTENT, ""));
        publishData.setId((Integer) PsPushUserDao.getInstance(context).getData(KEY_PUBLISH_DATA_BANG_ID, 0));
        publishData.setBangName((String) PsPushUserDao.getInstance(context).getData(KEY_PUBLISH_DATA_BANG_NAME, ""));
        
        // Empty slots are skipped rather than added as "", so the list holds only the non-empty
        // slots, in slot order. For example, slots one and two set and three to five "" gives a
        // list of two.
        List<String> uriStrings = new ArrayList<String>();
        String imageone = (String) PsPushUserDao.getInstance(context).getData(KEY_PUBLISH_DATA_IMAGE_ONE, "");
        String imagetwo = (String) PsPushUserDao.getInstance(context).getData(KEY_PUBLISH_DATA_IMAGE_TWO, "");
        String imagethree = (String) PsPushUserDao.getInstance(context).getData(KEY_PUBLISH_DATA_IMAGE_THREE, "");
        String imagefour = (String) PsPushUserDao.getInstance(context).getData(KEY_PUBLISH_DATA_IMAGE_FOUR, "");
        String imagefive = (String) PsPushUserDao.getInstance(context).getData(KEY_PUBLISH_DATA_IMAGE_FIVE, "");
        if (!TextUtils.isEmpty(imageone)) {
            uriStrings.add(imageone);
        }
        if (!TextUtils.isEmpty(imagetwo)) {
            uriStrings.add(imagetwo);
        }
        if (!TextUtils.isEmpty(imagethree)) {
            uriStrings.add(imagethree);
        }
        if (!TextUtils.isEmpty(imagefour)) {
            uriStrings.add(imagefour);
        }
        if (!TextUtils.isEmpty(imagefive)) {
            uriStrings.add(imagefive);
        }
        publishData.setUriStrings(uriStrings);
        
        return publishData;
    }
    
    /**
     * 清空发帖数据
     */
    public static void clearPublishData(Context context) {
        // Writes the same defaults the getters pass ("" and 0), so getPublishData afterwards
        // returns empty content, id 0, an empty bang name and an empty image list.
        PsPushUserDao.getInstance(context).setData(KEY_PUBLISH_DATA_CONTENT, "");
        PsPushUserDao.getInstance(context).setData(KEY_PUBLISH_DATA_BANG_ID, 0);
        PsPushUserDao.getInstance(context).setData(KEY_PUBLISH_DATA_BANG_NAME, "");
        PsPushUserDao.getInstance(context).setData(KEY_PUBLISH_DATA_IMAGE_ONE, "");
        PsPushUserDao.getInstance(context).setData(KEY_PUBLISH_DATA_IMAGE_TWO, "");
        PsPushUserDao.getInstance(context).setData(KEY_PUBLISH_DATA_IMAGE_THREE, "");
        PsPushUserDao.getInstance(context).setData(KEY_PUBLISH_DATA_IMAGE_FOUR, "");
        PsPushUserDao.getInstance(context).setData(KEY_PUBLISH_DATA_IMAGE_FIVE, "");
    }

    
    
    /**
     * 获得用户在线状态
     * 
     * @param context
     * @return
     */
    public static int getStatus(Context context) {
        // Status is worked out from the stored keys on each call. For example, user id "123" with
        // token "" gives YURONGUSER_OFFLINE (1). Login writes both keys and Logout blanks both.
        String mUserId = getUserId(context);
        String mYRToken = getYRToken(context);
        int status = YURONGUSER_OFFLINE;
        // TextUtils.isEmpty treats null the same as "", so a missing value also counts as offline.
        if (!TextUtils.isEmpty(mUserId) && !TextUtils.isEmpty(mYRToken)) {
            status = YURONGUSER_ONLINE;
        }
        return status;
    }

    /**
     * 保存任意键值
     */
    public static void setData(Context context, String KEY, Object obj) {
        // Takes any key the caller chooses. It writes to the same store as this class's own keys,
        // so passing a name such as "user_id" overwrites the profile value.
        PsPushUserDao.getInstance(context).setData(KEY, obj);
    }

    /**
     * The cast to T is unchecked. A wrong T does not fail here but where the caller uses the
     * result, as a ClassCastException.
     */
    public static <T> T getData(Context context, String KEY, T def) {
        return (T) PsPushUserDao.getInstance(context).getData(KEY, def);
    }

    /**
     * 是否登录
     * 
     * @param context
     * @return true 已经登录 false 没有登录
     */
    public static Boolean isLogin(Context context) {
        // The boolean comparison is autoboxed, so the returned Boolean is never null.
        return getStatus(context) == YURONGUSER_ONLINE;
    }

    /**
     * 初始化要存入的值。
     * 
     * @param context
     */
    public static void init(Context context) {
        // Resets only the square max offset id to 0; no other key is touched.
        PsPushUserDao.getInstance(context).setData(KEY_SQUARE_MAX_OFFSETID, 0);
    }

    /**
     * Together with KEY_USER_ID, this decides the online status in getStatus.
     */
    protected static final String KEY_YR_TOKEN = "YR_TOKEN";
    
    private static final String KEY_CURRENTUTANDOMAIN = "key_currentutandomain";
    
    private static final String KEY_CURRENTUTANCOOKIE = "key_currentutancookie";
    
    private static final String KEY_MALLURL = "key_mallurl";
    private static final String KEY_MALLTITLE = "key_malltitle";
    
    /**
     * Has no getter or setter in this class; callers use the generic setData and getData with this
     * key.
     */
    public static final String KEY_LOFT_FIRST_LOGIN_TO_SHOW_EXPLAIN = "key_loft_first_login_to_show_explain";

    private static final String KEY_NOTIFICATION = "key_notification";

    /**
     * Used both as a key of its own, by setBabyStatus and Login, and as the prefix of per-slot
     * keys such as "babystatus_0".
     */
    protected static final String KEY_BABYSTATUS = "babystatus";

    protected static final String KEY_USER_ID = "user_id";

    protected static final String KEY_EMAIL = "email";

    protected static final String KEY_MERCHANT_TYPE = "MerchantType";

    protected static final String KEY_REAL_NAME = "RealName";

    protected static final String KEY_CREDIT = "Credit";

    protected static final String KEY_ATTEST = "attest";

    protected static final String KEY_AVATAR = "avatar";

    protected static final String KEY_BABYTIME = "babytime";

    protected static final String KEY_FOLLOWER = "follower";

    protected static final String KEY_FOLLOWING = "following";

    protected static final String KEY_VIP = "vip";

    protected static final String KEY_MAISHOU = "maishou";

    protected static final String KEY_NEWER = "newer";

    protected static final String KEY_ISVIP = "isvip";

    protected static final String KEY_LEVEL = "level";

    protected static final String KEY_ULEVEL = "ulevel";

    /**
     * Like KEY_BABYSTATUS, this is both a plain key, filled by Login from the first baby, and the
     * prefix of slot keys such as "babysex_1".
     */
    protected static final String KEY_BABYSEX = "babysex";

    protected static final String KEY_SEX = "sex";

    protected static final String KEY_PSW = "password";

    protected static final String KEY_CATEGORY = "category";

    /**
     * Login writes false and Logout writes true. getIsLogout defaults to false, so true appears
     * only after an explicit Logout.
     */
    protected static final String KEY_ISLOGOUT = "islogout";

    protected static final String KEY_BIRTHDAY = "birthday";

    protected static final String KEY_ACCOUNT = "account";

    /**
     * Prefix of slot keys built as KEY_BABYID + "_" + i. saveBabysData spells the same keys as
     * literals such as "babyid_" + i, so renaming a prefix here without changing those literals
     * splits the writes from the reads.
     */
    protected static final String KEY_BABYID = "babyid";

    protected static final String KEY_BABYTITLE = "babytitle";

    protected static final String KEY_BABYREALNAME = "babyrealname";

    protected static final String KEY_BABYAVATAR = "babyavatar";

    /**
     * A separate single key used by getBabyAvatar and setBabyAvatar. It is unrelated to the
     * per-slot "babyavatar_" keys.
     */
    protected static final String KEY_BABY_AVATAR = "key_baby_avatar";

    protected static final String KEY_BABYBIRTHDAY = "babybirthday";

    /**
     * The value keeps a capital P ("babyPregnancy"). The literal in saveBabysData must match it
     * exactly, because keys are compared as exact strings.
     */
    protected static final String KEY_BABYBPREGNANCY = "babyPregnancy";

    private static final String KEY_TOP_THREAD = "key_top_thread";

    private static final String KEY_SQUARE_LOAD_TYPE = "square_load_type";

    private static final String KEY_SQUARE_IS_REFRESH = "square_is_refresh";

    /**
     * Holds one combined string that setPushUserIdChannelId stores as given. Logout does not clear
     * it.
     */
    protected static final String KEY_BAIDU_PUSH_USER_CHANNEL_ID = "key_baidu_push_userid_channelid";

    private static final String KEY_MISSION_COUTINUES_FINISH_DAYS = "key_mission_countinus_finish_days";

    private static final String KEY_LOGON_OTHER = "key_login_other";

    private static final String KEY_MY_MESSAGE = "key_my_message";

    private static final String KEY_FOLLOW_IS_ING = "key_follow_is_ing";

    private static final String KEY_FEEDS_NUM = "key_feeds_num";

    protected static final String KEY_MALL_USER_ID = "mall_user_id";
    /**
     * Login and Logout both blank this, so a PID set with setMallUserPid lasts only until the next
     * change of account.
     */
    protected static final String KEY_MALL_USER_PID = "mall_user_pid";

    protected static final String KEY_MALL_USER_NICK = "mall_user_nick";

    protected static final String KEY_MALL_USER_AVATAR = "mall_user_avatar";

    private static final String KEY_TODAY_SPECIAL_LAST_SHOW_TIME = "key_today_special_last_show_time";

    private static final String KEY_TOP_REFRESH_TIME = "key_top_refresh_time";

    /**
     * The five image keys below match the five size checks in setPublishData. These keys are
     * public, so callers can also read them through getData.
     */
    public static final String KEY_PUBLISH_DATA_CONTENT = "key_publish_data_content";
    
    public static final String KEY_PUBLISH_DATA_BANG_ID = "key_publish_data_bang_id";
    
    public static final String KEY_PUBLISH_DATA_BANG_NAME = "key_publish_data_bang_name";
    
    public static final String KEY_PUBLISH_DATA_IMAGE_ONE = "key_publish_data_image_one";
    
    public static final String KEY_PUBLISH_DATA_IMAGE_TWO = "key_publish_data_image_two";
    
    public static final String KEY_PUBLISH_DATA_IMAGE_THREE = "key_publish_data_image_three";
    
    public static final String KEY_PUBLISH_DATA_IMAGE_FOUR = "key_publish_data_image_four";

    public static final String KEY_PUBLISH_DATA_IMAGE_FIVE = "key_publish_data_image_five";
    
    public static void setNotificationRefresh(Context context, String usid) {
        PsPushUserDao.getInstance(context).setData(KEY_NOTIFICATION, usid);
    }

    public static String getNotificationRefresh(Context context) {
        return (String) PsPushUserDao.getInstance(context).getData(KEY_NOTIFICATION, "");
    }

    public static void setBabyStatus(Context context, String status) {
        PsPushUserDao.getInstance(context).setData(KEY_BABYSTATUS, status);
    }

    public static String getBabyStatus(Context context) {
        return (String) PsPushUserDao.getInstance(context).getData(KEY_BABYSTATUS, "");
    }

    public static void setMallUserId(Context context, String uid) {
        PsPushUserDao.getInstance(context).setData(KEY_MALL_USER_ID, uid);
    }

    public static String getMallUserId(Context context) {
        return (String) PsPushUserDao.getInstance(context).getData(KEY_MALL_USER_ID, "");
    }

    public static void setMallUserNick(Context context, String nick) {
        PsPushUserDao.getInstance(context).setData(KEY_MALL_USER_NICK, nick);
    }

    public static String getMallUserNick(Context context) {
        return (String) PsPushUserDao.getInstance(context).getData(KEY_MALL_USER_NICK, "");
    }

    public static void setMallUserAvatar(Context context, String avatar) {
        PsPushUserDao.getInstance(context).setData(KEY_MALL_USER_AVATAR, avatar);
    }

    public static String getMallUserAvatar(Context context) {
        return (String) PsPushUserDao.getInstance(context).getData(KEY_MALL_USER_AVATAR, "");
    }

    public static Boolean getIsVip(Context context) {
        // Login stores user.getIsVip() here. It must be a Boolean for this cast to succeed.
        return (Boolean) PsPushUserDao.getInstance(context).getData(KEY_ISVIP, false);
    }

    public static String getUserId(Context context) {
        return (String) PsPushUserDao.getInstance(context).getData(KEY_USER_ID, "");
    }

    public static String getYRToken(Context context) {
        return (String) PsPushUserDao.getInstance(context).getData(KEY_YR_TOKEN, "");
    }

    public static String getEMail(Context context) {
        return (String) PsPushUserDao.getInstance(context).getData(KEY_EMAIL, "");
    }

    public static Integer getMerchantType(Context context) {
        // Login stores user.getMerchantType() and Logout stores 0; both must box to Integer.
        return (Integer) PsPushUserDao.getInstance(context).getData(KEY_MERCHANT_TYPE, 0);
    }

    public static String getRealName(Context context) {
        return (String) PsPushUserDao.getInstance(context).getData(KEY_REAL_NAME, "");
    }

    public static void setRealName(Context context, String name) {
        PsPushUserDao.getInstance(context).setData(KEY_REAL_NAME, name);
    }

    public static Integer getCredit(Context context) {
        return (Integer) PsPushUserDao.getInstance(context).getData(KEY_CREDIT, 0);
    }

    public static void setCredit(Context context, Integer credit) {
        PsPushUserDao.getInstance(context).setData(KEY_CREDIT, credit);
    }

    public static Integer getAttest(Context context) {
        return (Integer) PsPushUserDao.getInstance(context).getData(KEY_ATTEST, 0);
    }

    public static String getAvatar(Context context) {
        return (String) PsPushUserDao.getInstance(context).getData(KEY_AVATAR, "");
    }

    public static void setAvatar(Context context, String avatar) {
        PsPushUserDao.getInstance(context).setData(KEY_AVATAR, avatar);
    }

    public static String getBabyAvatar(Context context) {
        return (String) PsPushUserDao.getInstance(context).getData(KEY_BABY_AVATAR, "");
    }

    public static void setBabyAvatar(Context context, String avatar) {
        PsPushUserDao.getInstance(context).setData(KEY_BABY_AVATAR, avatar);
    }

    public static String getBabyTime(Context context) {
        return (String) PsPushUserDao.getInstance(context).getData(KEY_BABYTIME, "");
    }

    public static void setBabyTime(Context context, String babyTime) {
        PsPushUserDao.getInstance(context).setData(KEY_BABYTIME, babyTime);
    }

    public static Integer getBabySex(Context context) {
        // Reads the plain key that Login fills from user.getBaby().getSex(), not a per-slot key.
        return (Integer) PsPushUserDao.getInstance(context).getData(KEY_BABYSEX, 0);
    }

    public static void setBabySex(Context context, Integer sex) {
        PsPushUserDao.getInstance(context).setData(KEY_BABYSEX, sex);
    }

    public static Integer getFollowerCnt(Context context) {
        // Logout resets this to 0, but Login does not write it. It changes only through
        // setFollowerCnt.
        return (Integer) PsPushUserDao.getInstance(context).getData(KEY_FOLLOWER, 0);
    }

    public static void setFollowerCnt(Context context, Integer followerCnt) {
        PsPushUserDao.getInstance(context).setData(KEY_FOLLOWER, followerCnt);
    }

    public static Integer getFollowingCnt(Context context) {
        return (Integer) PsPushUserDao.getInstance(context).getData(KEY_FOLLOWING, 0);
    }

    public static void setFollowingCnt(Context context, Integer followingCnt) {
        PsPushUserDao.getInstance(context).setData(KEY_FOLLOWING, followingCnt);
    }

    public static void setFeedsNum(Context context, Integer feedNum) {
        PsPushUserDao.getInstance(context).setData(KEY_FEEDS_NUM, feedNum);
    }

    public static Integer getFeedsNum(Context context) {
        return (Integer) PsPushUserDao.getInstance(context).getData(KEY_FEEDS_NUM, 0);
    }

    public static String getVip(Context context) {
        return (String) PsPushUserDao.getInstance(context).getData(KEY_VIP, "");
    }

    public static Integer getMaishou(Context context) {
        return (Integer) PsPushUserDao.getInstance(context).getData(KEY_MAISHOU, 0);
    }

    public static Boolean getNewer(Context context) {
        return (Boolean) PsPushUserDao.getInstance(context).getData(KEY_NEWER, false);
    }

    public static Integer getLevel(Context context) {
        // The default is 1 rather than 0, and Logout writes 1 as well, so a logged-out user reads
        // as level 1.
        return (Integer) PsPushUserDao.getInstance(context).getData(KEY_LEVEL, 1);
    }

    public static Long getTopRefreshTime(Context context) {
        // The stored object must be a Long. setTopRefreshTime takes a Long, so the two stay
        // consistent, but an Integer written here through setData would fail this cast.
        return (Long) PsPushUserDao.getInstance(context).getData(KEY_TOP_REFRESH_TIME, 0L);
    }

    public static void setTopRefreshTime(Context context, Long time) {
        PsPushUserDao.getInstance(context).setData(KEY_TOP_REFRESH_TIME, time);
    }

    public static void setTopThread(Context context, String tid) {
        PsPushUserDao.getInstance(context).setData(KEY_TOP_THREAD, tid);
    }

    public static String getTopThread(Context context) {
        return (String) PsPushUserDao.getInstance(context).getData(KEY_TOP_THREAD, "");
    }

    public static void setMyMessage(Context context, int msgNum) {
        PsPushUserDao.getInstance(context).setData(KEY_MY_MESSAGE, msgNum);
    }

    public static int getMyMessage(Context context) {
        // The Integer is unboxed into the int return value.
        return (Integer) PsPushUserDao.getInstance(context).getData(KEY_MY_MESSAGE, 0);
    }

    public static Boolean getFollowIng(Context context) {
        return (Boolean) PsPushUserDao.getInstance(context).getData(KEY_FOLLOW_IS_ING, false);
    }

    public static void setFollowIng(Context context, Boolean isIngFollow) {
        PsPushUserDao.getInstance(context).setData(KEY_FOLLOW_IS_ING, isIngFollow);
    }

    public static int getMallUnreadNum(Context context) {
        // Logout resets this to 0. The int parameter of setMallUnreadNum boxes to Integer, which
        // matches this cast.
        return (Integer) PsPushUserDao.getInstance(context).getData(KEY_MALL_UNREAD_ORDER_NUM, 0);
    }

    public static void setMallUnreadNum(Context context, int num) {
        PsPushUserDao.getInstance(context).setData(KEY_MALL_UNREAD_ORDER_NUM, num);
    }

    private static final String KEY_IS_SHOW_GUIDE = "key_is_show_guide";

    public static void setIsShowGuide(Context context, boolean isShowGuide) {
        PsPushUserDao.getInstance(context).setData(KEY_IS_SHOW_GUIDE, isShowGuide);
    }

    public static boolean getIsShowGuide(Context context) {
        // The cast result is unboxed to a primitive boolean.
        return (Boolean) PsPushUserDao.getInstance(context).getData(KEY_IS_SHOW_GUIDE, false);
    }

    protected static final String KEY_APP_IS_UPDATE = "key_app_is_update";

    protected static final String KEY_APP_UPDATE_TITLE = "key_app_update_title";

    protected static final String KEY_APP_UPDATE_CONTENT = "key_app_update_content";

    protected static final String KEY_APP_UPDATE_URL = "key_app_update_url";

    protected static final String KEY_AUTO_CLICK = "key_auto_click";

    protected static final String KEY_MALL_FRIST_BUY_SHOW = "key_mall_frist_buy_show";

    private static final String KEY_CACHE_SAVE_TIME = "key_cache_save_time";

    /**
     * Copies six fields of the startup response into the store. getAppIsUpdate and
     * getMallFristBuyAd later cast two of them to Integer, so getAppIsUpdate() and getFirstBuyAd()
     * must yield Integers.
     */
    public static void Startup(Context applicationContext, PsSystemStartupRequest.PsSystemStartupContents results) {
        Context context = applicationContext;
        PsPushUserDao.getInstance(context).setData(KEY_APP_UPDATE_URL, results.getAppUpdateUrl());
        PsPushUserDao.getInstance(context).setData(KEY_AUTO_CLICK, results.getAutoClickUrl());
        PsPushUserDao.getInstance(context).setData(KEY_APP_IS_UPDATE, results.getAppIsUpdate());
        PsPushUserDao.getInstance(context).setData(KEY_APP_UPDATE_TITLE, results.getUpdateTitle());
        PsPushUserDao.getInstance(context).setData(KEY_APP_UPDATE_CONTENT, results.getUpdateContent());
        PsPushUserDao.getInstance(context).setData(KEY_MALL_FRIST_BUY_SHOW, results.getFirstBuyAd());
    }

    protected static final String KEY_MALL_IS_ORDER_ALERT = "mall_is_order_alert";

    protected static final String KEY_MALL_ALERT_TIME = "mall_alert_time";

    /**
     * 商城启动数据初始化
     */
    public static void MallStartup(Context applicationContext,
            AliSystemStartUpRequest.AliSystemStartUpResponse.MallStartUpEntry data) {
        // The applicationContext parameter is not used. Both writes go through the context
        // returned by SylalinApplication.getApplication().
        setMallIsOrderAlert(SylalinApplication.getApplication(), data.getIsOrderAlert());
        setMallAlertTime(SylalinApplication.getApplication(), data.getAlertTimes());
    }

    /**
     * 登录初始化
     */
    public static void Login(Context applicationContext, User user) {
        // user.getBaby() is dereferenced three times below without a null check, so the user
        // passed in must carry a baby or this throws NullPointerException.
        Context context = applicationContext;
        // 初始化定位
        InitLocation();
        PsPushUserDao.getInstance(context).setData(KEY_USER_ID, user.getUserId());
        PsPushUserDao.getInstance(context).setData(KEY_YR_TOKEN, user.getYRToken());
        PsPushUserDao.getInstance(context).setData(KEY_EMAIL, user.getEMail());
        PsPushUserDao.getInstance(context).setData(KEY_MERCHANT_TYPE, user.getMerchantType());
        PsPushUserDao.getInstance(context).setData(KEY_REAL_NAME, user.getRealName());
        PsPushUserDao.getInstance(context).setData(KEY_CREDIT, user.getCredit());
        PsPushUserDao.getInstance(context).setData(KEY_ATTEST, user.getAttest());
        PsPushUserDao.getInstance(context).setData(KEY_AVATAR, user.getAvatar());
        PsPushUserDao.getInstance(context).setData(KEY_SEX, user.getSex());
        // KEY_BABYTIME is filled from the baby's title, not from a time field.
        PsPushUserDao.getInstance(context).setData(KEY_BABYTIME, user.getBaby().getTitle());
        PsPushUserDao.getInstance(context).setData(KEY_VIP, user.getVip());
        PsPushUserDao.getInstance(context).setData(KEY_MAISHOU, user.getMaiShou());
        PsPushUserDao.getInstance(context).setData(KEY_NEWER, user.getIsNewer());
        PsPushUserDao.getInstance(context).setData(KEY_LEVEL, user.getLevel());
        PsPushUserDao.getInstance(context).setData(KEY_BABYSEX, user.getBaby().getSex());
        PsPushUserDao.getInstance(context).setData(KEY_ISVIP, user.getIsVip());
        PsPushUserDao.getInstance(context).setData(KEY_CATEGORY, user.getCategory());
        PsPushUserDao.getInstance(context).setData(KEY_BIRTHDAY, user.getBirthday());
        // Marks the session as not logged out and blanks the mall PID, so a PID left from an
        // earlier mall account is not reused.
        PsPushUserDao.getInstance(context).setData(KEY_ISLOGOUT, false);
        PsPushUserDao.getInstance(context).setData(KEY_MALL_USER_PID, "");
        PsPushUserDao.getInstance(context).setData(KEY_BABYSTATUS, user.getBaby().getStatus());
        PsPushUserDao.getInstance(context).setData(KEY_ULEVEL, user.getULevel());
        // Runs only when the token is non-empty. With an empty token the profile keys above are
        // still written, but the header, toutiao store and analytics are left alone, and getStatus
        // reports offline.
        if (!TextUtils.isEmpty(user.getYRToken())) {
            // 保存userToken
            Account response = new Account();
            response.setYR_TOKEN(user.getYRToken());
            com.utan.app.toutiao.model.User tuser = new com.utan.app.toutiao.model.User();
            tuser.setAvatar(user.getAvatar());
            tuser.setRealname(user.getRealName());
            // The sex on the toutiao user is always written as 0 here, whatever the app user's
            // stored sex is.
            tuser.setSex(0);
            response.setUser(tuser);

            // The header's user id is set before the analytics call, which reads it back through
            // getUserId().
            DefaultHeader.getInstance().setUserId(user.getUserId());
            UserInfoUtils.saveUserInfo(response);
            DefaultHeader.getInstance().setYrToken(user.getYRToken());
            String sex = UserInfoUtils.getSex();
            // Maps the sex value to a label: "0" gives 女, and every other value, including null,
            // gives 男, because "0".equals(null) is false.
            if ("0".equals(sex)) {
                sex = "女";
            } else {
                sex = "男";
            }
            AlyticsAgent.getInstance()
                    .who(DefaultHeader.getInstance().getUserId(), sex, "", "")
                    .where("手机登录", "1", "", "", "");
        }
        // When the user has no baby list, the slot keys keep whatever an earlier login stored.
        if (null != user.getBabys()) {
            saveBabysData(context, user.getBabys());
        }
    }

    /**
     * 保存宝贝数据
     * 
     * @param context
     * @param babysListEntry
     */
    public static void saveBabysData(Context context, ListEntry babysListEntry) {
        // Entry i of the list goes to the keys with suffix _i. Each entry is cast to Baby, so any
        // other type in the list throws ClassCastException.
        for (int i = 0; i < babysListEntry.getEntries().size(); i++) {
            Baby baby = (Baby) babysListEntry.getEntries().get(i);
            // A deleted baby (getDeleted() == 1) blanks its slot with the same values Logout
            // writes: "" strings, sex 0 and status "1". getBabysData then skips the slot, because
            // its id is empty.
            if (baby.getDeleted() == 1) {
                // 清空
                PsPushUserDao.getInstance(context).setData("babyid_" + i, "");
                PsPushUserDao.getInstance(context).setData("babytitle_" + i, "");
                PsPushUserDao.getInstance(context).setData("babyrealname_" + i, "");
                PsPushUserDao.getInstance(context).setData("babyavatar_" + i, "");
                PsPushUserDao.getInstance(context).setData("babybirthday_" + i, "");
                PsPushUserDao.getInstance(context).setData("babyPregnancy_" + i, "");
                PsPushUserDao.getInstance(context).setData("babysex_" + i, 0);
                PsPushUserDao.getInstance(context).setData("babystatus_" + i, "1");
            } else {
                // 保存
                PsPushUserDao.getInstance(context).setData("babyid_" + i, baby.getId());
                PsPushUserDao.getInstance(context).setData("babytitle_" + i, baby.getTitle());
                PsPushUserDao.getInstance(context).setData("babyrealname_" + i, baby.getRealName());
                // A null or empty avatar is stored as "", so getBabysData reads "" rather than a
                // missing value.
                if (TextUtils.isEmpty(baby.getAvatar())) {
                    PsPushUserDao.getInstance(context).setData("babyavatar_" + i, "");
                } else {
                    PsPushUserDao.getInstance(context).setData("babyavatar_" + i, baby.getAvatar());
                }
                PsPushUserDao.getInstance(context).setData("babybirthday_" + i, baby.getBirthday());
                PsPushUserDao.getInstance(context).setData("babyPregnancy_" + i, baby.getPregnancy());
                PsPushUserDao.getInstance(context).setData("babysex_" + i, baby.getSex());
                PsPushUserDao.getInstance(context).setData("babystatus_" + i, baby.getStatus());
            }
        }
    }

    private static void InitLocation() {
        // Reuses the application's shared LocationClient and sets new options on it. start() is
        // called again on every Login.
        LocationClient mLocationClient = SylalinApplication.getInstance().mLocationClient;
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
        option.setCoorType("gcj02");// 设置返回的坐标类型
        option.setScanSpan(1000);// 设置发起定位请求的间隔时间为1000ms
        option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    /**
     * 登出初始化
     */
    public static void Logout(Context applicationContext) {
        Context context = applicationContext;
        // Blanks the session-bound strings first, then writes each profile key back to the default
        // its getter uses, such as "" for strings, 0 for counts and 1 for level.
        setCurrentUtanDomain(context,"");
        setCurrentUtanCookie(context,"");
        // Mall URL and title are blanked like the utan domain and cookie above.
        setMallUrl(context,"");
        setMallTitle(context,"");
        PsPushUserDao.getInstance(context).setData(KEY_USER_ID, "");
        PsPushUserDao.getInstance(context).setData(KEY_YR_TOKEN, "");
        PsPushUserDao.getInstance(context).setData(KEY_EMAIL, "");
        PsPushUserDao.getInstance(context).setData(KEY_MERCHANT_TYPE, 0);
        PsPushUserDao.getInstance(context).setData(KEY_REAL_NAME, "");
        PsPushUserDao.getInstance(context).setData(KEY_CREDIT, 0);
        PsPushUserDao.getInstance(context).setData(KEY_ATTEST, 0);
        PsPushUserDao.getInstance(context).setData(KEY_AVATAR, "");
        PsPushUserDao.getInstance(context).setData(KEY_BABYTIME, "");
        PsPushUserDao.getInstance(context).setData(KEY_VIP, "");
        PsPushUserDao.getInstance(context).setData(KEY_MAISHOU, 0);
        PsPushUserDao.getInstance(context).setData(KEY_NEWER, false);
        PsPushUserDao.getInstance(context).setData(KEY_LEVEL, 1);
        PsPushUserDao.getInstance(context).setData(KEY_BABYSEX, 0);
        PsPushUserDao.getInstance(context).setData(KEY_FOLLOWER, 0);
        PsPushUserDao.getInstance(context).setData(KEY_FOLLOWING, 0);
        PsPushUserDao.getInstance(context).setData(KEY_ISVIP, false);
        PsPushUserDao.getInstance(context).setData(KEY_CATEGORY, 0);
        // After this, getIsLogout returns true until the next Login writes false.
        PsPushUserDao.getInstance(context).setData(KEY_ISLOGOUT, true);
        PsPushUserDao.getInstance(context).setData(KEY_ULEVEL, 0);
        PsPushUserDao.getInstance(context).setData(KEY_MALL_USER_ID, "");
        PsPushUserDao.getInstance(context).setData(KEY_MALL_USER_AVATAR, "");
        PsPushUserDao.getInstance(context).setData(KEY_MALL_USER_NICK, "");
        PsPushUserDao.getInstance(context).setData(KEY_MALL_UNREAD_ORDER_NUM, 0);
        PsPushUserDao.getInstance(context).setData(KEY_MALL_USER_PID, "");
        // Only slots 0 and 1 that still hold an id are cleared. A slot saveBabysData already
        // blanked as deleted is skipped, because it already holds these values.
        for (int i = 0; i < BABY_COUNT; i++) {
            String babyId = (String) PsPushUserDao.getInstance(context).getData(KEY_BABYID + "_" + i, "");
            if (!TextUtils.isEmpty(babyId)) {
                PsPushUserDao.getInstance(context).setData(KEY_BABYID + "_" + i, "");
                PsPushUserDao.getInstance(context).setData(KEY_BABYTITLE + "_" + i, "");
                PsPushUserDao.getInstance(context).setData(KEY_BABYREALNAME + "_" + i, "");
                PsPushUserDao.getInstance(context).setData(KEY_BABYAVATAR + "_" + i, "");
                PsPushUserDao.getInstance(context).setData(KEY_BABYBIRTHDAY + "_" + i, "");
                PsPushUserDao.getInstance(context).setData(KEY_BABYBPREGNANCY + "_" + i, "");
                PsPushUserDao.getInstance(context).setData(KEY_BABYSEX + "_" + i, 0);
                PsPushUserDao.getInstance(context).setData(KEY_BABYSTATUS + "_" + i, "1");
            }
        }
        // Also resets the third-party login type and both follow flags, so the next account starts
        // with none of them set.
        setLoginType(applicationContext, "");
        setIsFollowingUtan(applicationContext,false);
        setHasShowFollowingUtanDialog(applicationContext,false);
    }

    /**
     * 获得User中的信息
     * 
     * @param applicationContext
     * @return User
     */
    public static User getUser(Context applicationContext) {
        // Reads each profile key into a new User. The token is not copied into the User; read it
        // with getYRToken.
        Context context = applicationContext;
        User user = new User();
        user.setUserId((String) PsPushUserDao.getInstance(context).getData(KEY_USER_ID, ""));
        user.setEMail((String) PsPushUserDao.getInstance(context).getData(KEY_EMAIL, ""));
        user.setMerchantType((Integer) PsPushUserDao.getInstance(context).getData(KEY_MERCHANT_TYPE, 0));
        user.setRealName((String) PsPushUserDao.getInstance(context).getData(KEY_REAL_NAME, ""));
        user.setCredit((Integer) PsPushUserDao.getInstance(context).getData(KEY_CREDIT, 0));
        user.setAttest((Integer) PsPushUserDao.getInstance(context).getData(KEY_ATTEST, 0));
        user.setAvatar((String) PsPushUserDao.getInstance(context).getData(KEY_AVATAR, ""));
        // Both avatar fields are filled from the same KEY_AVATAR value.
        user.setAvatar4((String) PsPushUserDao.getInstance(context).getData(KEY_AVATAR, ""));
        user.setBabyTime((String) PsPushUserDao.getInstance(context).getData(KEY_BABYTIME, ""));
        user.setVip((String) PsPushUserDao.getInstance(context).getData(KEY_VIP, ""));
        user.setMaiShou((Integer) PsPushUserDao.getInstance(context).getData(KEY_MAISHOU, 0));
        user.setBirthday((String) PsPushUserDao.getInstance(context).getData(KEY_BIRTHDAY, ""));
        user.setIsNewer((Boolean) PsPushUserDao.getInstance(context).getData(KEY_NEWER, false));
        user.setLevel((Integer) PsPushUserDao.getInstance(context).getData(KEY_LEVEL, 1));
        user.setSex((Integer) PsPushUserDao.getInstance(context).getData(KEY_BABYSEX, 0));
        user.setFollowerCnt((Integer) PsPushUserDao.getInstance(context).getData(KEY_FOLLOWER, 0));
        user.setFollowingCnt((Integer) PsPushUserDao.getInstance(context).getData(KEY_FOLLOWING, 0));
        user.setIsVip((Boolean) PsPushUserDao.getInstance(context).getData(KEY_ISVIP, false));
        user.setCategory((Integer) PsPushUserDao.getInstance(context).getData(KEY_CATEGORY, 0));
        // The expert status comes from KEY_ULEVEL, which Login fills from user.getULevel() and
        // Logout resets to 0.
        user.setExpertStatus((Integer) PsPushUserDao.getInstance(context).getData(KEY_ULEVEL, 0));
        user.setBabyStatus((String) PsPushUserDao.getInstance(context).getData(KEY_BABYSTATUS, ""));
        user.setSex((Integer) PsPushUserDao.getInstance(context).getData(KEY_SEX, 0));
        // 添加宝贝数据
        user.setBabys(getBabysData(context, user));
        return user;
    }

    /**
     * Builds the list from slots 0 to BABY_COUNT - 1, skipping any slot whose id is empty. For
     * example, slot 0 blank and slot 1 filled gives a list of one baby.
     */
    private static ListEntry getBabysData(Context context, User user) {
        ListEntry babysListEntry = new ListEntry();
        for (int i = 0; i < BABY_COUNT; i++) {
            String babyId = (String) PsPushUserDao.getInstance(context).getData(KEY_BABYID + "_" + i, "");
            if (!TextUtils.isEmpty(babyId)) {
                Baby baby = new Baby();
                baby.setId(babyId);
                baby.setTitle((String) PsPushUserDao.getInstance(context).getData(KEY_BABYTITLE + "_" + i, ""));
                baby.setRealName((String) PsPushUserDao.getInstance(context).getData(KEY_BABYREALNAME + "_" + i, ""));
                baby.setAvatar((String) PsPushUserDao.getInstance(context).getData(KEY_BABYAVATAR + "_" + i, ""));
                baby.setSex((Integer) PsPushUserDao.getInstance(context).getData(KEY_BABYSEX + "_" + i, 0));
                baby.setBirthday((String) PsPushUserDao.getInstance(context).getData(KEY_BABYBIRTHDAY + "_" + i, ""));
                baby.setPregnancy((String) PsPushUserDao.getInstance(context).getData(KEY_BABYBPREGNANCY + "_" + i, ""));
                // The default status "1" is the same value written for cleared or deleted slots.
                baby.setStatus((String) PsPushUserDao.getInstance(context).getData(KEY_BABYSTATUS + "_" + i, "1"));
                // Only slot 0 becomes the user's baby. If slot 0 is empty, setBaby is not called,
                // even when slot 1 holds a baby.
                if (i == 0) {
                    // 设置user的宝贝状态
                    user.setBaby(baby);
                }
                babysListEntry.add(baby);
            }
        }
        return babysListEntry;
    }

    /**
     * 注册设置属性
     * 
     * @param applicationContext
     * @param user
     */
    public static void register(Context applicationContext, User user) {
        Context context = applicationContext;
        // Registration stores the profile exactly as Login does, then records the ad-tracking
        // event with true.
        Login(context, user);
        // log注册AD
        PsAuthenServiceL.TrackAndroidAd(context, true);
    }

    // 更新判断
    public static Integer getAppIsUpdate(Context context) {
        // Filled by Startup or setAppIsUpdate. It reads 0 until one of them writes a value.
        return (Integer) PsPushUserDao.getInstance(context).getData(KEY_APP_IS_UPDATE, 0);
    }

    // 更新判断
    public static void setAppIsUpdate(Context context, int isUpdate) {
        PsPushUserDao.getInstance(context).setData(KEY_APP_IS_UPDATE, isUpdate);
    }

    // 更新内容提示
    public static String getAppUpdateTitle(Context context) {
        return (String) PsPushUserDao.getInstance(context).getData(KEY_APP_UPDATE_TITLE, "");
    }

    // 更新内容提示
    public static String getAppUpdateContent(Context context) {
        return (String) PsPushUserDao.getInstance(context).getData(KEY_APP_UPDATE_CONTENT, "");
    }

    // 更新内容url
    public static String getAppUpdateUrl(Context context) {
        return (String) PsPushUserDao.getInstance(context).getData(KEY_APP_UPDATE_URL, "");
    }

    public static String getAutoClick(Context context) {
        return (String) PsPushUserDao.getInstance(context).getData(KEY_AUTO_CLICK, "");
    }

    // 首单广告
    public static int getMallFristBuyAd(Context context) {
        // The Integer from the store is unboxed into the int return value.
        return (Integer) PsPushUserDao.getInstance(context).getData(KEY_MALL_FRIST_BUY_SHOW, 0);
    }

    public static Boolean getIsLogout(Context context) {
        // False both before any Login and after a Login; true only after Logout.
        return (Boolean) PsPushUserDao.getInstance(context).getData(KEY_ISLOGOUT, false);
    }

    // 添加第三方账号类型
    public static void setLoginType(Context context, String loginType) {
        PsPushUserDao.getInstance(context).setData(KEY_LOGON_OTHER, loginType);
    }

    // 添加商城用户PID
    public static void setMallUserPid(Context context, String pid) {
        PsPushUserDao.getInstance(context).setData(KEY_MALL_USER_PID, pid);
    }

    public static String getMallUserPid(Context context) {
        return (String) PsPushUserDao.getInstance(context).getData(KEY_MALL_USER_PID, "");
    }

    // 获取第三方账号类型
    public static String getLoginType(Context context) {
        // Logout sets this to "", which is also the default here.
        return (String) PsPushUserDao.getInstance(context).getData(KEY_LOGON_OTHER, "");
    }

    /**
     * 设置用户当前任务连续多少天被完成
     * 
     * @param context
     * @param days
     */
    public static void setMissionContinueFinishDays(Context context, int days) {
        PsPushUserDao.getInstance(context).setData(KEY_MISSION_COUTINUES_FINISH_DAYS, days);
    }

    public static Integer getMissionCountinueFinishDays(Context context) {
        // Reads 0 until setMissionContinueFinishDays writes a value.
        return (Integer) PsPushUserDao.getInstance(context).getData(KEY_MISSION_COUTINUES_FINISH_DAYS, 0);
    }

    /**
     * 设置百度推送UserId_channelID
     * 
     * @param context
     * @param mUserChannelId
     */
    public static void setPushUserIdChannelId(Context context, String mUserChannelId) {
        PsPushUserDao.getInstance(context).setData(KEY_BAIDU_PUSH_USER_CHANNEL_ID, mUserChannelId);
    }

    public static String getPushUserIdChannelId(Context context) {
        return (String) PsPushUserDao.getInstance(context).getData(KEY_BAIDU_PUSH_USER_CHANNEL_ID, "");
    }

    private static final String KEY_SQUARE_MAX_OFFSETID = "square_max_offsetid";

    /**
     * 设置广场的最大offsetID
     * 
     * @param context
     * @param offsetId
     */
    public static void setSquareMaxOffsetId(Context context, Integer offsetId) {
        PsPushUserDao.getInstance(context).setData(KEY_SQUARE_MAX_OFFSETID, offsetId);
    }

    public static Integer getSquareMaxOffsetId(Context context) {
        // init() resets this to 0 on each call.
        return (Integer) PsPushUserDao.getInstance(context).getData(KEY_SQUARE_MAX_OFFSETID, 0);
    }

    /**
     * 设置广场的loadType
     * 
     * @param context
     * @param loadType
     */
    public static void setSquareLoadType(Context context, String loadType) {
        PsPushUserDao.getInstance(context).setData(KEY_SQUARE_LOAD_TYPE, loadType);
    }

    public static String getSquareLoadType(Context context) {
        return (String) PsPushUserDao.getInstance(context).getData(KEY_SQUARE_LOAD_TYPE, "");
    }

    public static void setSquareIsRefresh(Context context, boolean isRefresh) {
        PsPushUserDao.getInstance(context).setData(KEY_SQUARE_IS_REFRESH, isRefresh);
    }

    public static boolean getSquareIsRefresh(Context context) {
        // The cast result is unboxed to a primitive boolean.
        return (Boolean) PsPushUserDao.getInstance(context).getData(KEY_SQUARE_IS_REFRESH, false);
    }

    private static final String KEY_SINA_IS_FOLLOWING_UTAN = "key_sina_is_following_utan";

    public static void setIsFollowingUtan(Context context, boolean isFollowingUtan) {
        PsPushUserDao.getInstance(context).setData(KEY_SINA_IS_FOLLOWING_UTAN, isFollowingUtan);
    }

    public static boolean getIsFollowingUtan(Context context) {
        return (Boolean) PsPushUserDao.getInstance(context).getData(KEY_SINA_IS_FOLLOWING_UTAN, false);
    }

    private static final String KEY_IS_QUICK_SETTING = "is_quick_setting";

    public static void setIsQuickSetting(Context context, Boolean isQuickSetting) {
        PsPushUserDao.getInstance(context).setData(KEY_IS_QUICK_SETTING, isQuickSetting);
    }

    public static boolean getIsQuickSetting(Context context) {
        return (Boolean) PsPushUserDao.getInstance(context).getData(KEY_IS_QUICK_SETTING, false);
    }

    public static void setCacheSaveTime(Context context, Long cacheSaveTime) {
        PsPushUserDao.getInstance(context).setData(KEY_CACHE_SAVE_TIME, cacheSaveTime);
    }

    public static Long getCacheSaveTime(Context context) {
        // The default is -1L rather than 0, so a caller can tell "never saved" apart from a stored
        // time of 0.
        return (Long) PsPushUserDao.getInstance(context).getData(KEY_CACHE_SAVE_TIME, -1L);
    }

    public static void SetLastShowSpecailTime(Context context, long lastOpentime) {
        PsPushUserDao.getInstance(context).setData(KEY_TODAY_SPECIAL_LAST_SHOW_TIME, lastOpentime);
    }

    public static long GetLastShowSpecailTime(Context context) {
        // setter takes a primitive long, which autoboxes to Long and matches this cast.
        return (Long) PsPushUserDao.getInstance(context).getData(KEY_TODAY_SPECIAL_LAST_SHOW_TIME, 0L);
    }

    private static final String KEY_GET_INBOX_MESSAGE_TIME = "key_get_inbox_message_time";

    public static void SetLastGetInboxTime(Context context, long lastTime) {
        PsPushUserDao.getInstance(context).setData(KEY_GET_INBOX_MESSAGE_TIME, lastTime);
    }

    public static long GetLastGetInboxTime(Context context) {
        // Reads 0L until SetLastGetInboxTime stores a time.
        return (Long) PsPushUserDao.getInstance(context).getData(KEY_GET_INBOX_MESSAGE_TIME, 0L);
    }

    protected static final String KEY_GET_LAST_NEW_SPECIAL_TIME = "key_get_last_new_special_time";

    public static void SetLastNewGetSpecialTime(Context context, long lastTime) {
        PsPushUserDao.getInstance(context).setData(KEY_GET_LAST_NEW_SPECIAL_TIME, lastTime);
    }

    public static long GetLastNewGetSpecialTime(Context context) {
        return (Long) PsPushUserDao.getInstance(context).getData(KEY_GET_LAST_NEW_SPECIAL_TIME, 0L);
    }

    private static final String KEY_IS_REMIND_PRAISE = "key_is_remind_praise";

    public static void setRemindPraise(Context context, Boolean isCanRemindPraise) {
        PsPushUserDao.getInstance(context).setData(KEY_IS_REMIND_PRAISE, isCanRemindPraise);
    }

    public static Boolean isRemindPraise(Context context) {
        return (Boolean) PsPushUserDao.getInstance(context).getData(KEY_IS_REMIND_PRAISE, false);
    }

    private static final String KEY_SINA_IS_SHOW_FOLLOWING_DIALOG = "key_sina_is_show_following_dialog";

    public static void setHasShowFollowingUtanDialog(Context context, Boolean hasShown) {
        PsPushUserDao.getInstance(context).setData(KEY_SINA_IS_SHOW_FOLLOWING_DIALOG, hasShown);
    }

    public static Boolean isHasShowFollowingUtanDialog(Context context) {
        // Logout writes false here, so the dialog flag starts unset for the next account.
        return (Boolean) PsPushUserDao.getInstance(context).getData(KEY_SINA_IS_SHOW_FOLLOWING_DIALOG, false);
    }

    private static final String KEY_REMIND_PRAISE_TIME = "key_remind_praise_time";

    public static void setRemindPraiseTime(Context context, Long remindPraiseTime) {
        PsPushUserDao.getInstance(context).setData(KEY_REMIND_PRAISE_TIME, remindPraiseTime);
    }

    public static Long getRemindPraiseTime(Context context) {
        return (Long) PsPushUserDao.getInstance(context).getData(KEY_REMIND_PRAISE_TIME, 0L);
    }

    private static final String KEY_REMIND_PRAISE_RESTART = "key_remind_praise_restart";

    public static void setRemindPraiseRestart(Context context, int times) {
        PsPushUserDao.getInstance(context).setData(KEY_REMIND_PRAISE_RESTART, times);
    }

    public static Integer getRemindPraiseRestart(Context context) {
        return (Integer) PsPushUserDao.getInstance(context).getData(KEY_REMIND_PRAISE_RESTART, 0);
    }

    private static final String KEY_RESTART_COUNT = "key_restart_count";

    public static void setRestartCount(Context context, int count) {
        PsPushUserDao.getInstance(context).setData(KEY_RESTART_COUNT, count);
    }

    public static Integer getRestartCount(Context context) {
        return (Integer) PsPushUserDao.getInstance(context).getData(KEY_RESTART_COUNT, 0);
    }

    private static final String KEY_NOTIFI_TIME = "key_notifi_time";

    public static void setNotifiTime(Context context, Long notifiTime) {
        PsPushUserDao.getInstance(context).setData(KEY_NOTIFI_TIME, notifiTime);
    }

    public static Long getNotifiTime(Context context) {
        return (Long) PsPushUserDao.getInstance(context).getData(KEY_NOTIFI_TIME, 0L);
    }

    private static final String KEY_MESSAGE_INBOX_CLEAN_FLAG = "key_message_inbox_clean_flag";

    public static void setMessageCleanFlag(Context context, String flag) {
        PsPushUserDao.getInstance(context).setData(KEY_MESSAGE_INBOX_CLEAN_FLAG, flag);
    }

    public static String getMessageCleanFlag(Context context) {
        return (String) PsPushUserDao.getInstance(context).getData(KEY_MESSAGE_INBOX_CLEAN_FLAG, "");
    }

    private static final String KEY_IS_FIRST_LOAD_UTAN = "key_is_first_load_utan";

    public static boolean isNotFirstLoadUtan(Context context) {
        // Returns the stored flag as it stands, with false as the default, until
        // setIsNotFirstLoadUtan stores true.
        return (Boolean) PsPushUserDao.getInstance(context).getData(KEY_IS_FIRST_LOAD_UTAN, false);
    }

    public static void setIsNotFirstLoadUtan(Context context, Boolean isNotFirstLoadUtan) {
        PsPushUserDao.getInstance(context).setData(KEY_IS_FIRST_LOAD_UTAN, isNotFirstLoadUtan);
    }
    
    private static final String KEY_IS_FIRST_SLIDE_THREE_PAGE = "key_is_first_slide_three_page";
    public static boolean isFirstSlideThreePage(Context context) {
        // Reads false until setIsFirstSlideThreePage stores a value.
        return (Boolean) PsPushUserDao.getInstance(context).getData(KEY_IS_FIRST_SLIDE_THREE_PAGE, false);
    }

    public static void setIsFirstSlideThreePage(Context context, Boolean isFirstSlideThreePage) {
        PsPushUserDao.getInstance(context).setData(KEY_IS_FIRST_SLIDE_THREE_PAGE, isFirstSlideThreePage);
    }
    
    protected static final String KEY_MALL_SPECIAL_IS_UPDATE = "mall_special_is_update";

    public static void setMallSpecialIsUpdate(Context context, int isUpdate) {
        PsPushUserDao.getInstance(context).setData(KEY_MALL_SPECIAL_IS_UPDATE, isUpdate);
    }

    public static Integer getMallSpecialIsUpdate(Context context) {
        return (Integer) PsPushUserDao.getInstance(context).getData(KEY_MALL_SPECIAL_IS_UPDATE, 0);
    }

    protected static final String KEY_MALL_SPECIAL_UPDATE_LASTTIME = "mall_special_update_lasttime";

    public static void setMallSpecialUpdateLastTime(Context context, long updateLastTime) {
        PsPushUserDao.getInstance(context).setData(KEY_MALL_SPECIAL_UPDATE_LASTTIME, updateLastTime);
    }

    public static Long getMallSpecialUpdateLastTime(Context context) {
        return (Long) PsPushUserDao.getInstance(context).getData(KEY_MALL_SPECIAL_UPDATE_LASTTIME, 0L);
    }

    public static void setMallIsOrderAlert(Context context, int isOrderAlert) {
        // MallStartup fills this from the mall startup entry; getMallIsOrderAlert reads it back
        // with 0 as default.
        PsPushUserDao.getInstance(context).setData(KEY_MALL_IS_ORDER_ALERT, isOrderAlert);
    }

    public static Integer getMallIsOrderAlert(Context context) {
        return (Integer) PsPushUserDao.getInstance(context).getData(KEY_MALL_IS_ORDER_ALERT, 0);
    }

    public static void setMallAlertTime(Context context, String alertTime) {
        // MallStartup fills this from getAlertTimes(); the value is stored and read back as a
        // String.
        PsPushUserDao.getInstance(context).setData(KEY_MALL_ALERT_TIME, alertTime);
    }

    public static String getMallAlertTime(Context context) {
        return (String) PsPushUserDao.getInstance(context).getData(KEY_MALL_ALERT_TIME, "");
    }

    private static final String KEY_IS_UPDATE_DOWNLOAD_ING = "key_is_update_downloading";

    public static void setUpdateDownloading(Context context, boolean downloading) {
        PsPushUserDao.getInstance(context).setData(KEY_IS_UPDATE_DOWNLOAD_ING, downloading);
    }

    public static boolean getIsUpdateDownloading(Context context) {
        return (Boolean) PsPushUserDao.getInstance(context).getData(KEY_IS_UPDATE_DOWNLOAD_ING, false);
    }

    protected static final String KEY_MALL_NEXT_SHOW_NEW_SPECIAL_TIME = "mall_next_show_new_special_time";

    public static void setGetMallNewSpecialTime(Context context, long mallNewSpecialTime) {
        // The long argument autoboxes to Long, which matches the cast in getMallNewSpecialTime.
        PsPushUserDao.getInstance(context).setData(KEY_MALL_NEXT_SHOW_NEW_SPECIAL_TIME, mallNewSpecialTime);
    }

    public static long getMallNewSpecialTime(Context context) {
        return (Long) PsPushUserDao.getInstance(context).getData(KEY_MALL_NEXT_SHOW_NEW_SPECIAL_TIME, 0L);
    }

    protected static final String KEY_MALL_IS_SHOW_NEW_SPECIAL_TIP = "mall_is_show_new_special_tip";

    public static void setGetMallNewSpecial(Context context, boolean isGetMallNewSpecial) {
        PsPushUserDao.getInstance(context).setData(KEY_MALL_IS_SHOW_NEW_SPECIAL_TIP, isGetMallNewSpecial);
    }

    public static boolean getMallNewSpecial(Context context) {
        return (Boolean) PsPushUserDao.getInstance(context).getData(KEY_MALL_IS_SHOW_NEW_SPECIAL_TIP, false);
    }
    
    /**
     * Has no getter or setter in this class; callers use it with the generic setData and getData.
     */
    public static final String KEY_ALREADY_SHOW_PIC_TOO_LARGE_HINT = "key_already_show_pic_too_large_hint";
}
