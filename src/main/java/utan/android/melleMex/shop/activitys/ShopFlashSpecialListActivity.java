/*
 * Shows the goods of one flash-sale special as a paged list, with a header for the special and
 * footers for loading more and for the next special. onCreate reads the special id from the
 * launching Intent and fills the shared request parameters. It then builds the list and starts the
 * first page load. Each getData call advances a shared page counter and fetches one page on a
 * background AsyncTask. The first successful page also fills the header (picture, countdown,
 * favourite state, cart badge) and stores the FlashGoodsVo that the favourite, share and
 * next-special handlers read later, so those handlers rely on that first load having succeeded.
 * onNewIntent resets the list, counter and footers to reuse the same screen for another special.
 */
package utan.android.melleMex.shop.activitys;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sylalin.app.push.PsPushUserData;
import com.sylalin.app.ui.tabutan.BangContentFragment;
import com.sylalin.app.ui.mellemex.Loft;
import com.sylalin.app.widget.LoadingView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import java.io.File;

import utan.android.melleMex.BaseActivity;
import utan.android.melleMex.CompressPicture;
import utan.android.melleMex.R;
import utan.android.melleMex.modules.UserAction;
import utan.android.melleMex.net.UtanRequestParameters;
import utan.android.melleMex.share.ShareAction;
import utan.android.melleMex.shop.adapter.ShopFlashSpecialListAdapter;
import utan.android.melleMex.shop.modules.ShopFlashAction;
import utan.android.melleMex.shop.vo.FlashGoodsVo;
import utan.android.melleMex.util.ActivityManager;
import utan.android.melleMex.util.StringUtils;
import utan.android.melleMex.vo.CommonReturnData;
import utan.android.melleMex.widgets.LoadingSmailView;

/**
 * 闪购专场的商品列表
 */
public class ShopFlashSpecialListActivity extends BaseActivity {
    /**
     * Does the network calls for pages, favourite and cart count; its methods are called from
     * AsyncTask background threads.
     */
    private ShopFlashAction mShopFlashAction;
    /** 滚动加载 */
    private LoadingSmailView mLoadingSmailView;
    /** 初次加载布局 */
    private LoadingView mLoadingView;
    /**
     * Shared by every request: initData sets id and page_size, getData overwrites page before each
     * fetch, and addLove sends the same object unchanged.
     */
    private UtanRequestParameters mRequestParameters;
    private ShopFlashSpecialListAdapter mShopFlashSpecialListAdapter;
    /**
     * Result of the first page; null until drawHeaderView runs, and read by the favourite, share
     * and next-special click handlers.
     */
    private FlashGoodsVo mFlashGoodsVo;
    private Button shopCarBtn;
    /** 列表头部布局 */
    private View headerView;
    private TextView loveBtn;
    private TextView shareBtn;
    private TextView countDownTextView;
    /**
     * Countdown for the special's remaining time; cancelled in onDestroy and onNewIntent so an old
     * timer stops writing into the header.
     */
    private MyCount mMyCount;
    private ListView mListView;
    private TextView titleView;
    /** 底部的下期专场入口 */
    private TextView nextSpecialView;
    private Intent redirectIntent;
    private ShareAction mShareAction;
    private View share_box;
    private View share_box_c;
    private Button share_sina_btn;
    private Button share_qq_btn;
    private Button share_wx_btn;
    /**
     * Created only by shareSinaweibo; onActivityResult forwards authorisation results to it once
     * it exists.
     */
    private SsoHandler mSsoHandler;
    /** 当前页码 */
    private int page = 0;
    /** 每页数量 */
    private int pageSize = 10;
    /**
     * Special id from the int extra "id", -1 when absent; replaced in onNewIntent.
     */
    private int cid;
    /**
     * Set by initNotice, falling back to "0" when PsPushUserData returns no user id.
     */
    private String userid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.shop_flash_list);
        super.onCreate(savedInstanceState);

        mRequestParameters = new UtanRequestParameters();
        cid = getIntent().getIntExtra("id", -1);
        mShopFlashAction = new ShopFlashAction();
        mShareAction = new ShareAction();
        // Order matters: initData needs cid and mRequestParameters, and initView must create the
        // views before getData's onPreExecute calls loadStart on them.
        initData();
        initView();
        initNotice();
        getData();
        initAction();
    }

    /**
     * Sets userid, then, only when the Intent has a non-empty "from" extra, reports the click
     * through UserAction.notifyClick on a background thread with the id, type and content extras;
     * the task's result is ignored.
     */
    private void initNotice() {
        String from = getIntent().getStringExtra("from");
        userid = PsPushUserData.getUserId(this) == null ? "0" : PsPushUserData.getUserId(this);
        if (!StringUtils.isEmpty(from)) {
            final String noti_id = getIntent().getStringExtra("id");
            final String type = getIntent().getStringExtra("type");
            final String content = getIntent().getStringExtra("content");
            AsyncTask<String, String, String> loveAsyTask = new AsyncTask<String, String, String>() {

                @Override
                protected String doInBackground(String... params) {
                    UserAction action = new UserAction();
                    action.notifyClick(userid, noti_id, type, content);
                    return null;
                }
            };

            loveAsyTask.execute();
        }
    }



    private void initData() {
        // 保存页面最初跳转者的Intent
        redirectIntent = getIntent();
        // Values are stored as strings, so with pageSize 10 the request carries page_size "10".
        mRequestParameters.put("id", "" + cid);
        mRequestParameters.put("page_size", "" + pageSize);
    }

    // 回到页面时刷新购物车商品数量
    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, including the first, so a cart changed on another screen is
        // reflected when the user comes back.
        geShopCarCount();
    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.shop_list);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(getIntent().getStringExtra("title"));
        shopCarBtn = (Button) findViewById(R.id.btn_attention);
        mLoadingView = (LoadingView) findViewById(R.id.loading);
        // Header and footers are inflated against the ListView without attaching (false), so they
        // get list layout params before being added below.
        headerView = getLayoutInflater().inflate(R.layout.shop_flash_list_header, mListView,
                false);
        mLoadingSmailView = (LoadingSmailView) getLayoutInflater().inflate(R.layout.loading_smail,
                mListView, false);
        nextSpecialView = (TextView) getLayoutInflater().inflate(R.layout.shop_flash_list_footer,
                mListView, false);
        loveBtn = (TextView) headerView.findViewById(R.id.txt3);
        shareBtn = (TextView) headerView.findViewById(R.id.txt4);
        mListView.addHeaderView(headerView);
        // The loading footer is added before the next-special footer so it sits above it; both are
        // not selectable. onNewIntent restores this same order.
        mListView.addFooterView(mLoadingSmailView, null, false);
        mListView.addFooterView(nextSpecialView, null, false);
        mShopFlashSpecialListAdapter = new ShopFlashSpecialListAdapter(this, mListView,cid);
        mListView.setAdapter(mShopFlashSpecialListAdapter);
        share_box = headerView.findViewById(R.id.share_box);
        share_box_c = headerView.findViewById(R.id.share_box_c);
        share_sina_btn = (Button) headerView.findViewById(R.id.btn1);
        share_qq_btn = (Button) headerView.findViewById(R.id.btn2);
        share_wx_btn = (Button) headerView.findViewById(R.id.btn3);
        countDownTextView = (TextView) headerView.findViewById(R.id.txt2);
    }

    private void initAction() {
        // Retry from the full-screen loading view; getData decremented page on failure, so this
        // asks for the same page again.
        mLoadingView.setReLoadListener(new LoadingView.OnReLoadCallBack() {

            @Override
            public void reLoad() {
                getData();
            }
        });

        // Reaching the loading footer requests the next page.
        mLoadingSmailView.setOnLoadListener(new LoadingSmailView.OnLoadCallBack() {

            @Override
            public void onLoad() {
                getData();
            }
        });

        // 底部进入下期闪购
        nextSpecialView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(ShopFlashSpecialListActivity.this,
                        ShopFlashSpecialListActivity.class);
                // The id is passed as an int because onCreate reads "id" with getIntExtra;
                // depending on the declared launch mode this either opens a new screen or arrives
                // in onNewIntent.
                mIntent.putExtra("id", Integer.parseInt(mFlashGoodsVo.next_special_id));
                mIntent.putExtra("title", mFlashGoodsVo.next_special_name);
                startActivity(mIntent);
            }
        });

        loveBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Acts only while love is "0"; addLove sets it to "1" on success, so later taps do
                // nothing.
                if (mFlashGoodsVo.love.equals("0")) {
                    addLove();
                }
            }
        });

        shareBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (share_box.getVisibility() == View.GONE) {
                    share_box.setVisibility(View.VISIBLE);
                    // Slides share_box_c in from the right by its measured width; before the first
                    // layout that width is 0, so 300 px is used. For a width of 240 it starts 240
                    // px right and moves to 0 over 500 ms.
                    TranslateAnimation finderContainerAnimation = new TranslateAnimation(
                            share_box_c.getMeasuredWidth() == 0 ? 300
                                    : share_box_c.getMeasuredWidth(), 0, 0, 0);
                    finderContainerAnimation.setDuration(500);
                    share_box_c.startAnimation(finderContainerAnimation);
                    
                } else {
                    // Hiding is immediate, with no animation.
                    share_box.setVisibility(View.GONE);
                }

            }
        });

        share_sina_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                shareSinaweibo();
            }
        });

        share_qq_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                shareQQweibo();
            }
        });

        share_wx_btn.setOnClickListener(new View.OnClickListener() {
            // Kept as a listener field so the image callbacks, which run later, can dismiss the
            // same dialog.
            ProgressDialog mProgressDialog;
            @Override
            public void onClick(View v) {
                // Nothing happens when the loaded special has no share content.
                if (mFlashGoodsVo.mShareContentVo != null) {
                    mProgressDialog = new ProgressDialog(ShopFlashSpecialListActivity.this);
                    mProgressDialog.setMessage("请稍候...");
                    mProgressDialog.show();
                    // The share picture is loaded from its URL as given.
                    ImageLoader.getInstance().loadImage(mFlashGoodsVo.mShareContentVo.picUrl, new ImageLoadingListener() {
                        
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                        }
                        
                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                            // Without the picture, the text and link are shared alone.
                            ShareAction.shareWx(ShopFlashSpecialListActivity.this, BangContentFragment.getShareParams("", mFlashGoodsVo.mShareContentVo.content,
                                    null, mFlashGoodsVo.mShareContentVo.link));
                            
                        }
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                            // The loaded bitmap goes through CompressPicture.saveMyBitmap under
                            // the name "flash_share", and its result is passed as the picture
                            // argument.
                            ShareAction.shareWx(ShopFlashSpecialListActivity.this, BangContentFragment.getShareParams("", mFlashGoodsVo.mShareContentVo.content,
                                    CompressPicture.saveMyBitmap("flash_share", loadedImage), mFlashGoodsVo.mShareContentVo.link));
                        }
                        
                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            // A cancelled load only closes the dialog; nothing is shared.
                            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                            
                        }
                    });
                    
                }
            }
        });
        
        shopCarBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(ShopFlashSpecialListActivity.this,
                        MyAccountShopingCarActivity.class));
            }
        });
    }

    /**
     * 获取服务器数据后,设置头部布局
     * 
     * @param mFlashGoodsVo
     */
    private void drawHeaderView(FlashGoodsVo mFlashGoodsVo) {
        // Called only for page 1; storing the result here is what gives the click handlers their
        // data.
        headerView.setVisibility(View.VISIBLE);
        this.mFlashGoodsVo = mFlashGoodsVo;
        if (mFlashGoodsVo.pic != null && (!mFlashGoodsVo.pic.equals(""))) {
            try {
                // An OutOfMemoryError while starting the display is caught and the memory cache
                // cleared, leaving the header picture unset.
                ImageLoader.getInstance().displayImage(mFlashGoodsVo.pic,
                        (ImageView) headerView.findViewById(R.id.img1), options);
            } catch (OutOfMemoryError e) {
                ImageLoader.getInstance().clearMemoryCache();
            }
        } else {
            // With no picture URL, null is passed so the view is reset according to the display
            // options instead of keeping an earlier picture.
            ImageLoader.getInstance().displayImage(null, (ImageView) headerView.findViewById(R.id.img1), options);
        }

        if (mFlashGoodsVo.left_time != null && (!mFlashGoodsVo.left_time.equals(""))) {
            // left_time is in seconds. For "3661" the timer runs 3661000 ms with 1 s ticks, and
            // the first tick shows 0天1时1分1秒.
            long time = Long.parseLong(mFlashGoodsVo.left_time) * 1000;
            mMyCount = new MyCount(time, 1000);
            mMyCount.start();
        }

        ((TextView) findViewById(R.id.title)).setText(mFlashGoodsVo.name);
        TextView carNum = (TextView) findViewById(R.id.goods_num);
        // "0" hides the badge and any other string is shown as given; geShopCarCount may overwrite
        // it later.
        if (mFlashGoodsVo.cart_cnt.equals("0")) {
            carNum.setVisibility(View.INVISIBLE);
        } else {
            carNum.setText(mFlashGoodsVo.cart_cnt);
            carNum.setVisibility(View.VISIBLE);
        }
        carNum.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A badge tap opens the cart only when logged in, otherwise toLoginActivity is
                // called.
                if (PsPushUserData.isLogin(ShopFlashSpecialListActivity.this)) {
                    Intent todetail = new Intent();
                    todetail.setClass(ShopFlashSpecialListActivity.this,
                            MyAccountShopingCarActivity.class);
                    startActivity(todetail);
                }

                else {
                    toLoginActivity(ShopFlashSpecialListActivity.this);

                }

            }
        });

        ((TextView) findViewById(R.id.goods_num)).setText(mFlashGoodsVo.cart_cnt);

        ((TextView) headerView.findViewById(R.id.txt1)).setText(mFlashGoodsVo.name);
        nextSpecialView.setText(mFlashGoodsVo.next_special_name);
        Drawable loveLeft;
        // "0" means not favourited and gets the _d icon; any other value gets the _c icon, the
        // same one addLove sets on success.
        if (mFlashGoodsVo.love.equals("0")) {
            loveLeft = getResources().getDrawable(R.drawable.shop_flash_icon2_d);
        } else {
            loveLeft = getResources().getDrawable(R.drawable.shop_flash_icon2_c);
        }

        if (loveLeft != null) {
            // setCompoundDrawables draws nothing unless bounds are set, hence the intrinsic size
            // here.
            loveLeft.setBounds(0, 0, loveLeft.getIntrinsicWidth(), loveLeft.getIntrinsicHeight());
            loveBtn.setCompoundDrawables(loveLeft, null, null, null);
        }
    }

    /**
     * Ticks every interval, writing the remaining time into countDownTextView; onFinish leaves the
     * last text as it is.
     */
    class MyCount extends CountDownTimer {

        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {

        }

        @Override
        public void onTick(long millisUntilFinished) {
            countDownTextView.setText("剩余时间：" + formatLongToTimeStr(millisUntilFinished));
        }
    }

    /**
     * Truncates to whole seconds, then carries into minutes, hours and days. For 90061000 ms:
     * 90061 s becomes 1501 min 1 s, then 25 h 1 min, then 1 day 1 h, giving "1天1时1分1秒". Anything
     * under 1000 ms gives all zeros.
     */
    public String formatLongToTimeStr(long millis) {
        int day = 0;
        int hour = 0;
        int minute = 0;
        int second = (int) (millis / 1000); // 总计秒数

        if (second >= 60) {
            minute = second / 60; // 总计分钟
            second = second % 60; // 秒
        }
        if (minute >= 60) {
            hour = minute / 60; // 小时
            minute = minute % 60; // 分钟
        }
        if (hour >= 24) {
            day = hour / 24;// 天
            hour = hour % 24; // 小时
        }
        return day + "天" + hour + "时" + minute + "分" + second + "秒";
    }

    /**
     * page is incremented before the request and decremented on failure, so a retry asks for the
     * same page. Page 1 uses the full-screen loader and later pages use the footer.
     */
    private void getData() {
        page++;
        mRequestParameters.put("page", page + "");
        AsyncTask<Object, Object, FlashGoodsVo> mAsyncTask = new AsyncTask<Object, Object, FlashGoodsVo>() {

            @Override
            protected void onPreExecute() {
                if (page == 1) {
                    mLoadingView.loadStart();
                } else {
                    mLoadingSmailView.loadStart();
                }
            }

            @Override
            protected FlashGoodsVo doInBackground(Object... params) {
                // Runs off the main thread; a null return is treated as failure in onPostExecute.
                return mShopFlashAction.getFlashGoods(mRequestParameters);
            }

            @Override
            protected void onPostExecute(FlashGoodsVo result) {
                if (result != null) {
                    if (mLoadingView.isShowing()) {
                        mLoadingView.loadEnd();
                    }
                    // A page shorter than pageSize is taken as the last one. For 7 items with
                    // pageSize 10, the loading footer is removed so no further loads start, and
                    // the next-special footer shows only if a next id exists. A full page of 10
                    // keeps the footer for the next scroll.
                    if (result.shopProducts.size() < pageSize) {
                        mListView.removeFooterView(mLoadingSmailView);
                        if (result.next_special_id != null && !result.next_special_id.equals("")) {
                            nextSpecialView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        mLoadingSmailView.loadEnd();
                    }

                    // Only the first page carries the header data.
                    if (page == 1) {
                        drawHeaderView(result);
                    }

                    if (result.shopProducts != null && result.shopProducts.size() > 0) {
                        // Pages are appended, so the adapter holds every page loaded so far until
                        // onNewIntent clears it.
                        mShopFlashSpecialListAdapter.appendData(result.shopProducts);
                    }
                } else {
                    // Undoes the increment so the next attempt requests the same page.
                    page--;
                    if (mLoadingView.isShowing()) {
                        mLoadingView.loadFail();
                    }
                    mLoadingSmailView.loadEnd();
                }
            }
        };
        mAsyncTask.execute();
    }

    /**
     * Sends the shared parameters, so the request carries id, page_size and the last page number.
     * On status 0 it marks love "1" and switches the icon; a null result or other status changes
     * nothing and shows no message.
     */
    private void addLove() {
        AsyncTask<Object, Object, CommonReturnData> loveAsyTask = new AsyncTask<Object, Object, CommonReturnData>() {
            private ProgressDialog mProgressDialog;

            @Override
            protected void onPreExecute() {
                mProgressDialog = new ProgressDialog(ShopFlashSpecialListActivity.this);
                mProgressDialog.setMessage("请稍候...");
                mProgressDialog.show();
            }

            @Override
            protected CommonReturnData doInBackground(Object... params) {
                return mShopFlashAction.addLove(mRequestParameters);
            }

            @Override
            protected void onPostExecute(CommonReturnData result) {
                // The dialog is closed before the result is checked, so it also closes on failure.
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                if (result != null) {
                    if (result.status == 0) {
                        mFlashGoodsVo.love = "1";
                        Drawable loveLeft = getResources().getDrawable(R.drawable.shop_flash_icon2_c);
                        loveLeft.setBounds(0, 0, loveLeft.getIntrinsicWidth(),
                                loveLeft.getIntrinsicHeight());
                        loveBtn.setCompoundDrawables(loveLeft, null, null, null);
                    }
                }
            }
        };

        loveAsyTask.execute();
    }

    /**
     * Shares content and picUrl through ShareAction; does nothing when there is no share content.
     */
    private void shareQQweibo() {
        if (mFlashGoodsVo.mShareContentVo != null) {
            mShareAction.shareQQWeibo(this, mFlashGoodsVo.mShareContentVo.content,
                    mFlashGoodsVo.mShareContentVo.picUrl);
        }
    }

    private void shareSinaweibo() {
        if (mFlashGoodsVo.mShareContentVo != null) {
            // A new AuthInfo and SsoHandler are built on every tap; the handler is kept so
            // onActivityResult can pass it the authorisation result.
            AuthInfo mWeiboAuth = new AuthInfo(this, "YOUR_WEIBO_APP_KEY",
                    "http://www.shop.example/oauth/weibo/successcallback/", null);
            mSsoHandler = new SsoHandler(this, mWeiboAuth);

            // the picture goes along only when the image cache holds it
            File picture = ImageLoader.getInstance().getDiscCache().get(mFlashGoodsVo.mShareContentVo.picUrl);
            // The text is the content and link joined by a space; the picture path is null when
            // the disc cache has no file for picUrl.
            ShareAction.shareSinaWeibo(this, mSsoHandler, BangContentFragment.getShareParams("",
                    mFlashGoodsVo.mShareContentVo.content + " " + mFlashGoodsVo.mShareContentVo.link,
                    picture == null ? null : picture.getPath(), mFlashGoodsVo.mShareContentVo.link));
        }
    }

    /**
     * Fetches the cart count in the background. On status 0 a count of 0 hides the badge and any
     * other count is shown. It updates the same badge as drawHeaderView, so whichever finishes
     * last is shown.
     */
    private void geShopCarCount() {
        AsyncTask<Object, Object, CommonReturnData> mAsyncTask = new AsyncTask<Object, Object, CommonReturnData>() {
            @Override
            protected CommonReturnData doInBackground(Object... params) {
                return mShopFlashAction.getCarCount(ShopFlashSpecialListActivity.this);
            }

            @Override
            protected void onPostExecute(CommonReturnData result) {
                if (result != null) {
                    if (result.status == 0) {
                        TextView carNum = (TextView) findViewById(R.id.goods_num);
                        if (result.count == 0) {
                            carNum.setVisibility(View.INVISIBLE);
                        } else {
                            carNum.setText(result.count + "");
                            carNum.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        };

        mAsyncTask.execute();
    }

    /**
     * 返回键处理
     */
    @Override
    public void onBackPressed() {
        // When ActivityManager reports this as its only activity, Loft is started with CLEAR_TOP
        // before finishing, so back leads to Loft rather than out of the app.
        if (ActivityManager.getInstance().getActivitySize() == 1) {
            Intent todetail = new Intent();
            todetail.setClass(this, Loft.class);
            todetail.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(todetail);
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Stops the timer so it no longer updates views of a destroyed screen.
        if (mMyCount != null) {
            mMyCount.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Reuses this screen for another special. It stops the old countdown, empties the adapter,
        // and reads the new id and title. It then resets page to 0 so getData loads page 1, which
        // redraws the header.
        if (intent != null) {
            if (mMyCount != null) {
                mMyCount.cancel();
                mMyCount = null;
            }
            mShopFlashSpecialListAdapter.clearData();
            cid = intent.getIntExtra("id", -1);
            titleView.setText(intent.getStringExtra("title"));
            page = 0;
            // After a last page only one footer remains; the next-special footer is then removed
            // and both are re-added so loading stays above next-special. With both present the
            // count is 2 and nothing changes.
            if (mListView.getFooterViewsCount() < 2) {
                mListView.removeFooterView(nextSpecialView);
                mListView.addFooterView(mLoadingSmailView, null, false);
                mListView.addFooterView(nextSpecialView, null, false);
            }
            nextSpecialView.setVisibility(View.GONE);
            // initData rewrites "id" with the new cid before getData requests page 1.
            initData();
            getData();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwards only OK results, and only after a Weibo share has created the handler.
        if (mSsoHandler != null && resultCode == Activity.RESULT_OK) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
}
