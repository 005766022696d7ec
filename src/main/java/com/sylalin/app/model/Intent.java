/*
 * Gathers the action names, extra keys, URI prefixes and category words that the app puts on its
 * intents and reads back from them, as public string constants on a subclass of
 * android.content.Intent. The subclass adds only two constructors, which pass straight to the
 * platform ones, plus the Serializable marker. The sender and the receiver must use the same
 * constant, because actions are matched and extras looked up by exact string equality. The values
 * are compile-time constants, so other classes hold their own copies and must be recompiled when
 * one changes.
 */
package com.sylalin.app.model;

import java.io.Serializable;

/**
 * Utan Android Intent: the action and action extractor, categories
 * 
 */
public class Intent extends android.content.Intent implements Serializable {

    /**
     * Fixing the ID keeps the serialized form's identifier stable across edits. Java serialization
     * writes only the state of Serializable classes, and android.content.Intent is not one. Its
     * action and extras are therefore left out, and its no-arg constructor runs when an object is
     * read back.
     */
    private static final long serialVersionUID = -50553432991124L;

    /**
     * Builds an intent with no action through the platform no-arg constructor; the action and
     * extras are set afterwards with the inherited setters.
     */
    public Intent() {
        super();
    }

    /**
     * Hands the action to the platform constructor, so getAction() returns the given string, for
     * example one of the ACTION_ constants below.
     */
    public Intent(String action) {
        super(action);
    }

    // URI
    public static final String URI_TEL = "tel://";
    public static final String URI_GEO = "geo://";
    public static final String URI_SHARE = "share://";

    /**
     * These five values are bare lowercase words with no package prefix. String comparison is
     * exact and case-sensitive, so "App" would not equal APP.
     */
    public static final String CATEGORY = "category";
    public static final String HTML5 = "html5";
    public static final String APP = "app";
    public static final String REF_PAGE = "ref";
    public static final String SPECIAL = "special";

    public static final String DATA_RECOMMEND = "";
    public static final String DATA_BOOK = "";
    /**
     * Namespaced with the app's package, unlike the bare keys further down such as "id", "userid"
     * and "httpUrl".
     */
    public static final String EXTRA_EXPERT_DATA = "com.sylalin.app.intent.extra.Expert.Data";
    public static final String EXTRA_EXPERT_CONSULTATION = "com.sylalin.app.intent.extra.Expert.Consultation";
    /**
     * Uses a different prefix from the neighbouring constants. A sender and a receiver match only
     * on this exact text, so both must use the constant rather than rebuilding the string.
     */
    public static final String ACTION_BROSWER_URL = "utan.android.mellemex.intent.action.url";
    public static final String EXTRAS_RECOMMEND_UPDATE = "com.sylalin.app.intent.extras.recommend_update";

    // outer or inner app
    public static final String EXTRA_BROSWER_TYPE = "com.sylalin.app.intent.extra.Broswer.type";
    /**
     * The spelling inside these values is part of the key. Changing it on one side alone makes
     * getStringExtra on the other side return null.
     */
    public static final String EXTRA_BROSWER_TITLE = "com.sylalin.app.intent.extra.Broswer.title";
    public static final String EXTRA_BROSWER_URL = "com.sylalin.app.intent.extra.Broswer.Url";
    public static final String EXTRA_CLASS_NAME = "com.sylalin.app.intent.extra.classname";
    public static final String EXTRA_ACTION_KEY = "com.sylalin.app.intent.extra.action";
    public static final String EXTRA_ENTRY = "com.sylalin.app.intent.extra.entry";
    /**
     * An IntentFilter or a check on getAction() matches only the exact same string, so no two
     * ACTION_ constants may share a value.
     */
    public static final String ACTION_GOTO_BROSWER = "com.sylalin.app.intent.action.broswer";
    public static final String ACTION_NOTIFICATION = "com.sylalin.app.intent.action.notification";

    public static final String ACTION_GOTO_CAMERA = "com.sylalin.app.intent.action.camera";

    /**
     * The close and edit actions extend the select-photo value with a suffix, yet equality
     * matching treats all three as unrelated actions.
     */
    public static final String ACTION_ALBUM_SELECT_PHOTO = "com.sylalin.app.intent.action.album.select.photo";
    public static final String ACTION_ALBUM_SELECT_PHOTO_CLOSE = "com.sylalin.app.intent.action.album.select.photo.close";
    public static final String ACTION_ALBUM_PHOTO_EDIT = "com.sylalin.app.intent.action.album.photo.edit";

    // what action bar action need do
    public static final String ACTION_TOP_BAR_SEARCH = "com.sylalin.app.intent.action.topbarsearch";
    public static final String ACTION_TOP_BAR_PUBLISH = "com.sylalin.app.intent.action.topbarpublish";
    public static final String ACTION_TOP_BAR_PIC = "com.sylalin.app.intent.action.topbarpic";

    public static final String ACTION_VIEW_THREAD = "com.sylalin.app.intent.action.thread";
    public static final String ACTION_VIEW_FOLLOW = "com.sylalin.app.intent.action.follow";
    public static final String ACTION_VIEW_FAVORITE = "com.sylalin.app.intent.action.favorite";
    public static final String ACTION_VIEW_FANS = "com.sylalin.app.intent.action.fans";
    public static final String ACTION_VIEW_ZIXUN = "com.sylalin.app.intent.action.zixun";

    /**
     * The names carry EXPERT, but these four key values do not include it. Lookups use only the
     * value, so renaming a constant changes nothing at run time, while editing a value breaks the
     * match.
     */
    public static final String EXTRA_EXPERT_DETAIL_TYPE = "com.sylalin.app.intent.extra.detailtype";
    public static final String EXTRA_EXPERT_POSITION = "com.sylalin.app.intent.extra.position";
    public static final String EXTRA_EXPERT_IMAGES = "com.sylalin.app.intent.extra.images";
    public static final String EXTRA_EXPERT_SKILLID = "com.sylalin.app.intent.extra.skillid";

    /**
     * Each share target has its own distinct value, so a handler can pick the target by comparing
     * getAction() with each constant through equals.
     */
    public static final String ACTION_SHARE_WEIBO = "com.sylalin.app.intent.action.share.weibo";
    public static final String ACTION_SHARE_QQ = "com.sylalin.app.intent.action.share.qq";
    public static final String ACTION_SHARE_QQ_WEIBO = "com.sylalin.app.intent.action.share.qq_weibo";
    public static final String ACTION_SHARE_QQ_ZONE = "com.sylalin.app.intent.action.share.qq_zone";
    public static final String ACTION_SHARE_WEIXIN = "com.sylalin.app.intent.action.share.weixin";
    public static final String ACTION_SHARE_WEIXIN_FRIEND = "com.sylalin.app.intent.action.share.weixin_friend";
    public static final String ACTION_UTAN_ATTENTION = "com.sylalin.app.intent.action.attention";
    public static final String ACTION_UTAN_UNATTENTION = "com.sylalin.app.intent.action.unattention";
    public static final String ACTION_THREAD_FAVORITE = "com.sylalin.app.intent.action.threadfavorite";
    public static final String ACTION_THREAD_UNFAVORITE = "com.sylalin.app.intent.action.unthreadfavorite";
    public static final String ACTION_KNOWLEDGE_FAVORITE = "com.sylalin.app.intent.action.knowledgefavorite";
    public static final String ACTION_KNOWLEDGE_UNFAVORITE = "com.sylalin.app.intent.action.unknowledgefavorite";

    public static final String ACTION_RELEASE = "com.sylalin.app.intent.action.release";



    /**
     * Bare key with no package prefix. A Bundle keeps one value per key, so any other extra named
     * "httpUrl" put on the same intent replaces this one.
     */
    public static final String EXTRA_WEBVIEW_URL = "httpUrl";
    public static final String EXTRA_FIRST_STARTUP = "com.sylalin.app.intent.extra.first_startup";

    public static final String EXTRA_EXPERT_THREAD = "com.sylalin.app.intent.extra.thread";
    /**
     * EXTRA_EXPERT_THREAD_ID is just "id", so any later putExtra with "id" on the same intent,
     * from any code, overwrites the thread ID.
     */
    public static final String EXTRA_EXPERT_THREAD_ID = "id";
    public static final String EXTRA_EXPERT_THREAD_USERID = "thread_userid";
    /**
     * This key and the next leave out the ".extra." segment that most other extra keys carry, and
     * that difference is part of the key.
     */
    public static final String EXTRA_PHOTOS_RECT = "com.sylalin.app.intent.photos.rect";
    public static final String EXTRA_THREAD_PHOTOS = "com.sylalin.app.intent.thread.photos";
    public static final String EXTRA_THREAD_DETAIL_DATA = "com.sylalin.app.intent.extra.threaddetaildata";
    public static final String EXTRA_EXPERT_MAIN = "com.sylalin.app.intent.extra.Expert.Main";
    public static final String EXTRA_EXPERT_BUNLE = "com.sylalin.app.intent.extra.bunle";
    public static final String EXTRA_EXPERT_SMALL_SORT = "com.sylalin.app.intent.extra.Expert.SmallSort";
    public static final String EXTRA_EXPERT_SMALL_SORTS = "com.sylalin.app.intent.extra.Expert.SmallSorts";
    public static final String EXTRA_EXPERT_IS_MOVIE = "com.sylalin.app.intent.extra.ismovie";

    /**
     * The name and the value spell the last word differently. Only the value is seen at run time,
     * so renaming the constant leaves behaviour unchanged, while editing the value breaks
     * matching.
     */
    public static final String ACTION_PERSONAL_EDIT_ATAVAR = "com.sylalin.app.intent.action.personal.edit.avatar";

    /**
     * 专家个人中心-保存(编辑和取消)
     */
    public static final String ACTION_PUBLISH_EDIT_SAVE = "com.sylalin.app.intent.action.publish.edit.save";

    /**
     * 专家个人中心-编辑时删除图片
     */
    public static final String ACTION_PUBLISH_EDIT_DELETE = "com.sylalin.app.intent.action.publish.edit.delete";

    /**
     * 专家个人中心-取消退出
     */
    public static final String ACTION_PUBLISH_EDIT_CANCEL = "com.sylalin.app.intent.action.publish.edit.cancel";

    public static final String ACTION_PERSON_CENTER_CHANGE_BG = "com.sylalin.app.intent.action.person.center.changebg";

    /**
     * 专家专栏-最新回复/最新发表
     */
    public static final String ACTION_SORT_BY_REPLY = "com.sylalin.app.intent.action.sort.reply";

    /**
     * 跳转到登录页面再跳回启动页面的key
     */
    public static final String EXTRA_LOGIN_JUMP_DATA = "utan.android.mellemex.intent.action.login.jump";

    /**
     * 登录成功后是否去绑定战帖账号
     */
    public static final String EXTRA_IS_USE_LOGIN_UTAN = "is_use_login_utan";
    /**
     * 绑定帐号返回值
     */
    public static final String EXTRA_BIND_UTAN_RESULT = "bind_utan_result";
    /**
     * 第三方账号登录类型
     */
    public static final String EXTRA_OTHER_LOGIN_TYPE = "other_login_type";

    /**
     * 账号分组管理
     */
    public static final String ACTION_ACCOUNT_CLOSE = "com.sylalin.app.intent.action.account.close";
    public static final String ACTION_ACCOUNT_SELECTED = "com.sylalin.app.intent.action.account.selected";

    /**
     * Lives in a broadcast.action namespace instead of intent.action. A receiver registered for it
     * matches only this exact string.
     */
    public static final String ACTION_REVEICE_BROADCAST_PERSON_CENTER = "com.sylalin.app.broadcast.action.reveice.new.message.personcenter";
    public static final String ACTION_DELETE_BABY = "com.sylalin.app.intent.action.delete.baby";

    /**
     * One navigation action per destination type. Each value is distinct, which a comparison on
     * getAction() relies on to choose the destination.
     */
    public static final String ACTION_GOTO_TOPIC = "com.sylalin.app.intent.action.gototopic";
    public static final String ACTION_GOTO_CATEGORY = "com.sylalin.app.intent.action.gotocategory";
    public static final String ACTION_GOTO_PRODUCT = "com.sylalin.app.intent.action.gotoproduct";
    public static final String ACTION_GOTO_KNOWLEDGE = "com.sylalin.app.intent.action.gotoknowledge";
    public static final String ACTION_GOTO_MOVIE = "com.sylalin.app.intent.action.gotomovie";
    public static final String ACTION_IMAGE_VIEWPAGER_ITEM_CLICK = "com.sylalin.app.intent.action.image.viewpager.itemclick";
    public static final String ACTION_PERSONAL_GOTO_PIC_VIEW = "com.sylalin.app.intent.action.personal.goto.pic.view";

    // 专家详情到大图浏览的key
    public static final String EXTRA_EXPERT_THREAD_SHARE = "com.sylalin.app.intent.extra.thread.share";

    // 打开分享的key，true：来自爱穿分享，false或空：来自其他地方分享
    public static final String EXTRA_IS_FROM_SHARE_PUBLISH = "com.sylalin.app.intent.extra.isfrom_share";

    public static final String EXTRA_MULTIALBUM_SELECTTYPE = "com.sylalin.app.intent.extra.multialbum.selecttype";
    public static final String EXTRA_MULTIALBUM_IMAGE_PATH = "com.sylalin.app.intent.extra.multialbum.imagepath";
    public static final String EXTRA_MULTIALBUM_NAME = "com.sylalin.app.intent.extra.multialbum.name";

    /**
     * 专家爱穿已经选择了的图片数据
     */
    public static final String EXTRA_MULTIALBUM_DATA = "com.sylalin.app.intent.extra.multialbum.data";

    // 专家榜有关数据传递KEY
    /** BANG专栏所有ID的KEY */
    public static final String EXTRA_EXPERT_BANG_LIST = "com.sylalin.app.intent.extra.banglist";

    /** BANG专栏ID的KEY */
    public static final String EXTRA_EXPERT_BANG_ID = "com.sylalin.app.intent.extra.bangid";
    /**
     * The thread, goods, flash and user IDs each get their own key, so all four can travel on one
     * intent without overwriting each other.
     */
    public static final String EXTRA_EXPERT_BANG_THREAD_ID = "com.sylalin.app.intent.extra.bangthreadid";
    public static final String EXTRA_EXPERT_BANG_THREAD_GOODS_ID = "com.sylalin.app.intent.extra.bangthreadgoodsid";
    public static final String EXTRA_EXPERT_BANG_THREAD_FLASH_ID = "com.sylalin.app.intent.extra.bangthreadflashid";
    public static final String EXTRA_EXPERT_BANG_THREAD_USER_ID = "com.sylalin.app.intent.extra.bangthreaduserid";

    /** BANG专栏导航栏的全部数据集 */
    public static final String EXTRA_BANG_NAV_DATA = "com.sylalin.app.intent.extra.bangnavdata";

    /** 初始状态图片的存储地址 */
    public static final String EXTRA_BANG_IMAGES = "com.sylalin.app.intent.bangimages";

    public static final String ACTION_USERCENTER_TYPE = "com.sylalin.app.intent.action.usercentertype";
    public static final String ACTION_USERCENTER_SEARCH_RESULT = "com.sylalin.app.intent.action.searchresult";
    public static final String EXTRA_USERCENTER_SEARCH_KEY = "com.sylalin.app.intent.extra.usercentersearchkey";
    public static final String ACTION_OPERATION_YES = "com.sylalin.app.intent.action.operation.yes";
    public static final String ACTION_OPERATION_NO = "com.sylalin.app.intent.action.operation.no";
    public static final String ACTION_OPERATION_CANCEL = "com.sylalin.app.intent.action.operation.cancel";
    public static final String ACTION_OPERATION_COPY = "com.sylalin.app.intent.action.operation.copy";
    /**
     * ACTION_OPERATION_DELETE's value is a prefix of the DELETE_ALL value below, so only equals,
     * not startsWith, tells the two apart.
     */
    public static final String ACTION_OPERATION_DELETE = "com.sylalin.app.intent.action.operation.delete";
    public static final String ACTION_OPERATION_DELETE_ALL = "com.sylalin.app.intent.action.operation.delete.all";
    public static final String ACTION_OPERATION_FAVORITE = "com.sylalin.app.intent.action.operation.favorite";
    public static final String ACTION_OPERATION_LOCK = "com.sylalin.app.intent.action.operation.lock";
    public static final String ACTION_OPERATION_PRIVATE = "com.sylalin.app.intent.action.operation.private";
    public static final String ACTION_OPERATION_UPDATE_YES = "com.sylalin.app.intent.action.operation.update.yes";
    public static final String ACTION_OPERATION_UPDATE_NO = "com.sylalin.app.intent.action.operation.update.no";
    public static final String ACTION_OPERATION_FROZEN = "com.sylalin.app.intent.action.operation.frozen";
    public static final String ACTION_OPERATION_REPLAY = "com.sylalin.app.intent.action.operation.replay";
    public static final String ACTION_OPERATION_REPORT = "com.sylalin.app.intent.action.operation.report";
    public static final String ACTION_OPERATION_EXPLAINGUIDE_CANCEL = "com.sylalin.app.intent.action.operation.explainguide.cancel";

    // Goto UserInfo
    public static final String ACTION_GOTO_USER_INFO = "com.sylalin.app.intent.action.gotouserinfo";

    public static final String ACTION_TASK_SCHEDULE_ONCLICK = "com.sylalin.app.intent.action.task.schedule.onclick";
    public static final String ACTION_PERSONAL_CENTER_PIC = "com.sylalin.app.intent.action.personalcenter.pic";
    public static final String ACTION_PERSONAL_CENTER_ZUJI = "com.sylalin.app.intent.action.personalcenter.zuji";

    // action for category_detail
    public static final String EXTRA_MALL_CATEGORY_ENTRY = "com.sylalin.app.intent.extra.category_detail";
    public static final String ACTION_MALL_CATEGORY_SELECT = "com.sylalin.app.intent.action.mall.category.select";
    public static final String ACTION_MALL_CATEGORY_TAG_SELECT = "com.sylalin.app.intent.action.mall.category.tag.select";

    // mall activity index
    public static final String EXTRA_NOTIFICATION_MALL_STARTUP_INFO = "com.sylalin.app.intent.extra.notification.mall.startupinfo";
    public static final String EXTRA_MESSAGE_AVATAR_TIP = "com.sylalin.app.intent.extra.message.avatar.tip";
    public static final String EXTRA_MALL_INDEX_PRODUCT_DATA = "com.sylalin.app.intent.extra.productdata";
    /**
     * The search title and ZCID keys carry a brand segment, while the special ZCID key below uses
     * special. EXTRA_BRAND_ZCID further down is yet another key, so these ZCIDs can sit on one
     * intent side by side.
     */
    public static final String EXTRA_MALL_SEARCH_PRODUCT_TITLE = "com.sylalin.app.intent.extra.brand.product.title";
    public static final String EXTRA_MALL_SEARCH_PRODUCT_ZCID = "com.sylalin.app.intent.extra.brand.product.zcid";
    public static final String EXTRA_MALL_SPECIAL_PRODUCT_ZCID = "com.sylalin.app.intent.extra.special.product.zcid";
    public static final String ACTION_MALL_INDEX_PART_ONE_REQUEST = "com.sylalin.app.intent.action.mall.index.part.one.request";
    public static final String ACTION_MALL_FANLI_DRAW_ONCLICK = "com.sylalin.app.intent.action.mall.fanli.draw.onclick";
    public static final String ACTION_MALL_INDEX_BRAND_DETAIL = "com.sylalin.app.intent.action.mall.index.brand.detail";
    public static final String ACTION_MALL_INDEX_PRODUCT_DETAIL = "com.sylalin.app.intent.action.mall.index.product.detail";
    public static final String ACTION_MALL_INDEX_LIMIT_DETAIL = "com.sylalin.app.intent.action.mall.index.limit.detail";
    public static final String ACTION_MALL_INDEX_TRAILER_DETAIL = "com.sylalin.app.intent.action.mall.index.trailer.detail";
    public static final String ACTION_MALL_INDEX_SMALL_SORT = "com.sylalin.app.intent.action.mall.index.small.sort";
    public static final String ACTION_MESSAGE_NOTIFICATION = "com.sylalin.app.intent.action.message.notification";
    public static final String ACTION_SPECIAL_UPDATE_NOTIFICATION = "com.sylalin.app.intent.action.special.update.notification";

    public static final String EXTRA_NOTIFICATION_INFO = "com.sylalin.app.intent.extra.notificationinfo";
    public static final String EXTRA_NOTIFICATION_SPECIAL_UPDATE_INFO = "com.sylalin.app.intent.extra.notification.special.updateinfo";
    public static final String ACTION_MALL_IS_ORDER_ALERT_NOTIFICATION = "com.sylalin.app.intent.action.mall.is.order.alert.notification";
    public static final String ACTION_MALL_ORDER_ONCLICK = "com.sylalin.app.intent.action.mall.order.onclick";

    public static final String ACTION_DISMISS_SEARCH = "com.sylalin.app.intent.action.dismisssearch";
    // message fragment
    public static final String ACTION_MESSAGE_ATTENTION_ONCLICK = "com.sylalin.app.intent.action.message.attention.onclick";

    public static final String ACTION_MESSAGE_NOTICE_ONCLICK = "com.sylalin.app.intent.action.message.notice.onclick";
    public static final String ACTION_MESSAGE_ITEM_ONLONGCLICK = "com.sylalin.app.intent.action.message.onlongclick";

    public static final String ACTION_MESSAGE_COMMENT_ONCLICK = "com.sylalin.app.intent.action.message.comment.onclick";
    public static final String URL_ORG_ENTER = "http://www.parenting.example/register/org";

    /**
     * The title, content, URL and picture path each have a separate key, so a sender can set only
     * the ones it has. Reading a key that was never set returns null from getStringExtra.
     */
    public static final String EXTRA_SHARE_TITLE_KEY = "com.sylalin.app.intent.extra.share.title";
    public static final String EXTRA_SHARE_CONTENT_KEY = "com.sylalin.app.intent.extra.share.content";
    public static final String EXTRA_SHARE_URL_KEY = "com.sylalin.app.intent.extra.share.shareurl";
    public static final String EXTRA_SHARE_PICPATH_KEY = "com.sylalin.app.intent.extra.share.picpath";
    public static final String EXTRA_PUBLISH_SENDTYPE = "com.sylalin.app.intent.extra.publishsendtype";
    public static final String EXTRA_PUBLISH_CITY = "com.sylalin.app.intent.extra.publishcity";
    public static final String EXTRA_BANG_BANNER = "com.sylalin.app.intent.extra.bang.banner";
    /**
     * Bare keys like this one, and "myid" and "userid" below, share the Bundle namespace with
     * every other extra on the same intent.
     */
    public static final String EXTRA_MESSAGE_ID = "msg_id";
    public static final String EXTRA_PUSH_NOTIFICATION = "com.sylalin.app.intent.extra.push.notification";
    public static final String EXTRA_USER_KEY = "com.sylalin.app.intent.extra.user";
    public static final String EXTRA_SHARE_TO_MELLEMEX = "com.sylalin.app.intent.extra.intent.share.toutanbaby";

    /** BANG详情页进入资讯的bundle的key */
    public static final String EXTRA_EXPERT_ORGINFO = "com.sylalin.app.intent.extra.Expert.Orginfo";
    public static final String EXTRA_EXPERT_BANNER = "com.sylalin.app.intent.extra.expertbanner";
    public static final String EXTRA_MESSAGE_MY_ID = "myid";
    public static final String EXTRA_USER_ID = "userid";
    public static final String EXTRA_SQUARE_REFRESH_TYPE = "com.sylalin.app.intent.extra.square.refreshtype";
    /**
     * This value and ACTION_SQUARE_REFRESH's value differ only by a dot (square.refresh against
     * squarerefresh), so a filter registered for one does not receive broadcasts sent with the
     * other.
     */
    public static final String ACTION_SQUARE_REFRESH_REFRESH = "com.sylalin.app.intent.action.square.refresh";

    public static final String ACTION_SQUARE_REFRESH = "com.sylalin.app.intent.action.squarerefresh";

    /**
     * The value's spelling is part of the match. The _PIC, _MAKE_MOVIE and _MORE_PIC actions below
     * extend this value with suffixes, but under equality they are separate actions.
     */
    public static final String ACTION_BANG_SQUARE_DETAIL = "com.sylalin.app.intent.action.bangsquaredetatil";
    public static final String EXTRA_SQUARE_IMAGE_DATA = "com.sylalin.app.intent.extra.imagedata";

    /**
     * Kept apart from ACTION_BANG_LIST_JOIN_BANG below, so a receiver that must react to both
     * kinds of join has to list both actions.
     */
    public static final String ACTION_BANG_JOIN_BANG = "com.sylalin.app.intent.action.bangjoinbang";
    public static final String ACTION_BANG_LEAVE_BANG = "com.sylalin.app.intent.action.bangleavebang";
    public static final String EXTRA_BRAND_ZCID = "com.sylalin.app.intent.extra.brand.zcid";

    public static final String ACTION_BANG_SQUARE_DETAIL_PIC = "com.sylalin.app.intent.action.bangsquaredetatilpic";
    public static final String ACTION_BANG_SQUARE_DETAIL_MAKE_MOVIE = "com.sylalin.app.intent.action.bangsquaredetatilmovie";
    public static final String ACTION_BANG_SQUARE_DETAIL_MORE_PIC = "com.sylalin.app.intent.action.bangsquaredetatilmorepic";
    public static final String ACTION_BANG_SQUARE_DETAIL_SHARE = "com.sylalin.app.intent.action.squaredetailshare";

    public static final String ACTION_PUBLISH_BANG = "com.sylalin.app.intent.action.publish.bang";
    public static final String ACTION_BANG_SQUARE_BEFORE_COMMENT = "com.sylalin.app.intent.action.beforecomment";
    public static final String ACTION_DETAIL_COMMENT_ALL = "com.sylalin.app.intent.action.detail.comment.all";
    public static final String ACTION_DETAIL_COMMENT_HOST = "com.sylalin.app.intent.action.detail.comment.host";
    public static final String ACTION_DETAIL_COMMENT_PICTURE = "com.sylalin.app.intent.action.detail.comment.picture";

    /**
     * These differ from ACTION_OPERATION_DELETE and ACTION_OPERATION_REPORT above, so a receiver
     * registered only for those does not get these two.
     */
    public static final String ACTION_OPERATION_DELETE_POST = "com.sylalin.app.intent.action.operation.deletepost";
    public static final String ACTION_OPERATION_REPORT_POST = "com.sylalin.app.intent.action.operation.repostpost";

    public static final String ACTION_PUBLISH_SHOW_DIALOG = "com.sylalin.app.intent.action.publishshowdialog";
    public static final String ACTION_PUBLISH_DISMISS_PIC = "com.sylalin.app.intent.action.publishdismisspic";

    public static final String ACTION_BANG_GOTO_BANG_CONTENT = "com.sylalin.app.intent.action.gotobangcontent";
    public static final String ACTION_BANG_LIST_JOIN_BANG = "com.sylalin.app.intent.action.banglistjoinbang";
    public static final String ACTION_DETAIL_EXPAND_OPEN_REPLY = "com.sylalin.app.intent.action.detail.expand.open.reply";
    public static final String ACTION_DETAIL_EXPAND_CLOSE_REPLY = "com.sylalin.app.intent.action.detail.expand.close.reply";
    public static final String ACTION_BANG_SQUARE_DETAIL_COMMENT_LONGCLICK = "com.sylalin.app.intent.action.commentlongclick";

    /**
     * Its value shares no prefix with ACTION_BANG_DETAIL's value on the next line, so the two are
     * unrelated under both equality and prefix checks.
     */
    public static final String ACTION_BANG_DETAIL_RECEIVER = "com.sylalin.app.intent.ation.bangdetail.receiver";
    public static final String ACTION_BANG_DETAIL = "com.sylalin.app.intent.action.bang.detail";

    /**
     * ACTION_BANG_LIST_HEADER's value begins with ACTION_BANG_LIST's value, so compare the two
     * with equals, not startsWith.
     */
    public static final String ACTION_BANG_LIST_HEADER = "com.sylalin.app.intent.action.banglistheader";
    public static final String ACTION_BANG_LIST = "com.sylalin.app.intent.action.banglist";

    /**
     * Named as an extra, yet its value sits in the intent.action namespace and is a prefix of
     * ACTION_ALBUM_PHOTO_EDIT's value. The two still never clash, because extras are looked up in
     * the Bundle and the action is a separate field.
     */
    public static final String EXTRA_ALBUM_PHOTO = "com.sylalin.app.intent.action.album.photo";
    /**
     * Distinct from EXTRA_BANG_IMAGES, EXTRA_BANG_NAV_DATA and EXTRA_BANG_BANNER, so all of them
     * can ride on one intent.
     */
    public static final String EXTRA_BANG_HOT_KEYWORD_DATA = "com.sylalin.app.intent.extra.bang.hot.keyword.data";

}
