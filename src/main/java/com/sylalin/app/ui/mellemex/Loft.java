/*
 * Main tabbed home screen. On creation it builds the tabs, picks at most one startup prompt
 * through showDialog's priority chain, and opens whichever tab the launching intent asks for.
 * While resumed, a broadcast receiver shows or hides the bear icon for mall updates and reacts to
 * finished system downloads. The app self-update enqueues one APK download with DownloadManager
 * and stores its id in the default SharedPreferences under the version-specific key DL_ID. When
 * that download finishes, the APK's package name and signatures are checked against the installed
 * app before the installer is launched; otherwise the download is discarded or fetched again.
 */
package com.sylalin.app.ui.mellemex;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.MimeTypeMap;

import com.sylalin.ams.mall.GetSpecialUpdateAlertRequest;
import com.sylalin.ams.mall.index.GetListOfVouchPartOneRequest;
import com.sylalin.app.SylalinApplication;
import com.sylalin.app.controller.AppStoreManager;
import com.sylalin.app.controller.MallManager;
import com.sylalin.app.controller.RequestListener;
import com.sylalin.app.dao.SQLiteUtils;
import com.sylalin.app.dao.SharedPreference;
import com.sylalin.app.data.Entry;
import com.sylalin.app.data.mall.MallProductEntry;
import com.sylalin.app.model.SylalinToast;
import com.sylalin.app.model.PinkNotification;
import com.sylalin.app.model.Setting;
import com.sylalin.app.model.asyncdrawable.TimeLineBitmapDownloader;
import com.sylalin.app.push.PsPushUserData;
import com.sylalin.app.ui.mall.MallSpecialActivity;
import com.sylalin.app.ui.usercenter.UserCenterEditProfileActivity;
import com.sylalin.app.utils.StringUtils;
import com.sylalin.app.widget.ElasticImageView;
import com.sylalin.app.widget.SelectionListener;
import com.sylalin.app.widget.dialog.CustomDialog;
import com.sylalin.app.widget.dialog.DialogExplainGuide;
import com.sylalin.app.widget.dialog.DialogNewVersion;
import com.sylalin.app.widget.dialog.DialogRemindPraise;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.openapi.legacy.FriendshipsAPI;
import com.taobao.tae.sdk.callback.CallbackContext;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.net.URI;
import java.util.Arrays;

import utan.android.melleMex.R;
import utan.android.melleMex.maBang.activitys.EverydayMustMakeActivity;
import utan.android.melleMex.maBang.service.MaBangService;
import utan.android.melleMex.maBang.vo.ToDayTaskVo;
import utan.android.melleMex.util.TelephoneUtil;

/**
 * 主页
 * 
 */
public class Loft extends TabHostLoft {

    /**
     * System download service used both to enqueue the update APK and to query its status later by
     * the stored id.
     */
    private DownloadManager downloadManager;
    /**
     * Preferences key holding the enqueued download id. onCreate rebuilds it with the app version
     * appended, so an id saved under another version's key is not found here.
     */
    private static String DL_ID = "MellemexDownload_";
    /**
     * Default preferences file for this context. The clear() calls below empty the whole file, not
     * only the DL_ID entry.
     */
    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loft);

        downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // For example, an app version of "3.2" gives the key "MellemexDownload_3.2".
        DL_ID = "MellemexDownload_" + Setting.getInstance().getAppVersion();

        TimeLineBitmapDownloader.refreshThemePictureBackground();

        initTabHost();
        // initView must run before onResume registers the receiver and before any tab click,
        // because both touch mIvBearRemind, which is created there.
        initView();

        // 弹出各种框
        showDialog();

        // Registers this activity with the application singleton so code outside the activity can
        // reach the running home screen.
        SylalinApplication.getInstance().setLoft(this);

        Intent intent = getIntent();

        if (intent != null) {
            // On first startup the launching intent, with all its extras, is retargeted to the
            // profile editor and started on top, and this screen stays underneath.
            if (intent.getBooleanExtra("com.sylalin.app.intent.extra.first_startup", false)) {
                intent.setClass(this, UserCenterEditProfileActivity.class);
                startActivity(intent);
            }
        }
        // 默认选中广场
        setCurrentTab(0);
        // The shop's screens come back with tabIndex; any index past the last tab means the mall (4).
        int tabIndex = intent == null ? 0 : intent.getIntExtra("tabIndex", 0);
        // Zero or negative indexes keep tab 0, which was selected just above; for example 2 opens
        // tab 2 and 7 is clamped to 4.
        if (tabIndex > 0) {
            setCurrentTab(Math.min(tabIndex, 4));
        }
    }

    /**
     * Binds the notification helper to the badge view and creates the bear icon hidden; only the
     * receiver makes it visible, and tapping it switches to tab 4.
     */
    private void initView() {
        PinkNotification.getInstance(this, tvBangNum);
        mIvBearRemind = ElasticImageView.newInstance(this);
        mIvBearRemind.setVisibility(View.GONE);
        mIvBearRemind.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setCurrentTab(4);
            }
        });
    }

    /**
     * Removes the pinned-thread rows from the local database; called only from onDestroy.
     */
    private void clearTopThread() {
        SQLiteUtils.delTopBangData(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result goes to the Taobao SDK's callback context first, so its flows finish whatever
        // this activity does next.
        CallbackContext.onActivityResult(requestCode, resultCode, data);
        // A result that carries an action is re-sent as a broadcast, so any receiver registered
        // for that action gets it, including this activity's receiver while resumed.
        if (data != null && !StringUtils.isEmpty(data.getAction())) {
            sendBroadcast(data);
        }
    }

    @Override
    public void TabHostOnClick(int index) {
        // Called on a tab click: tab 0 refreshes the square feed, tab 4 plays the bear's elastic
        // animation if the icon is showing and logs an analytics event; other tabs do nothing.
        switch (index) {
            case 0:
                squareRefresh();
                break;
            case 4:
                if (mIvBearRemind.getVisibility() == View.VISIBLE) {
                    mIvBearRemind.onElasticClick();
                }
                // 友盟统计 进入乐购
                MobclickAgent.onEvent(this, "Enter_legou");
                break;
            default:
                break;
        }
    }

    /**
     * Restarts the activity with its own intent. Transitions are zeroed around both finish and
     * start so the restart shows no animation.
     */
    private void reload() {
        Intent intent = getIntent();
        overridePendingTransition(0, 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        overridePendingTransition(0, 0);
        startActivity(intent);
        TimeLineBitmapDownloader.refreshThemePictureBackground();
    }

    private void squareRefresh() {
        if (PinkNotification.getInstance(this, tvBangNum) != null) {
            PinkNotification.getInstance(this, tvBangNum).squareRefresh();
        }
    }

    @Override
    public void onPause() {
        // Pairs with the registration in onResume, so the receiver is only live while this screen
        // is in the foreground.
        if (mUpdateAlertBroadcastReceiver != null) {
            unregisterReceiver(mUpdateAlertBroadcastReceiver);
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {

        if (PinkNotification.getInstance(this, tvBangNum) != null) {
            PinkNotification.getInstance(this, tvBangNum).onDestroy();
        }

        // 如果没有下载完，应用再被杀掉，
        if (PsPushUserData.getAppIsUpdate(this) == 1) {
            // When an update is flagged, the stored download is checked once more before exit, so
            // a finished APK can still reach the installer and a failed one is removed.
            queryDownloadStatus();
        }
        // 清空数据库中贴子置顶的数据
        clearTopThread();

        super.onDestroy();
    }

    /***
     * 特卖
     */
    private void getListOfVouchPartOne() {
        // Fetches the special-sale list. Only a success code of 0 whose data is a
        // VouchPartOneEntry with at least one product opens the special page, for the first
        // product; every other outcome just hides the loading indicator.
        MallManager.getListOfVouchPartOne(this, new RequestListener() {
            @Override
            public void onResult(int isSuccess, Object data) {

                dismissLoading();
                if (isSuccess == 0) {
                    if (data == null || (!(data instanceof GetListOfVouchPartOneRequest.VouchPartOneEntry))) {
                        return;
                    }

                    GetListOfVouchPartOneRequest.VouchPartOneEntry partOneEntry = (GetListOfVouchPartOneRequest.VouchPartOneEntry) data;
                    if (partOneEntry.getProductTabOneEntry() != null
                            && partOneEntry.getProductTabOneEntry().getProductListEntry() != null
                            && partOneEntry.getProductTabOneEntry().getProductListEntry().getEntries().size() > 0) {
                        MallProductEntry productEntry = (MallProductEntry) ((partOneEntry.getProductTabOneEntry()).getProductListEntry()).getEntries().get(0);
                        gotoSpecail(productEntry);

                    }
                }

            }
        });
    }

    /**
     * Opens the special-sale page, passing only the product's zcid as an extra.
     */
    private void gotoSpecail(MallProductEntry productEntry) {

        Intent intent = new Intent();
        intent.putExtra("com.sylalin.app.intent.extra.special.product.zcid", productEntry.getZcid());
        intent.setClass(this, MallSpecialActivity.class);
        startActivity(intent);
    }

    private void updateNewVersion() {
        String url = PsPushUserData.getAppUpdateUrl(this);
        
        final int mTuid = 4;
        // Records a trace entry with type 4 and the update URL before the download starts.
        SharedPreference.getInstance(this).recordTrace(mTuid, url);
        
        // The downloading flag is set before enqueuing, so a later showUpdateDialog resumes or
        // queries the download instead of asking the user again.
        PsPushUserData.setUpdateDownloading(this, true);
        addDonwloadBySystem(url);
    }

    // ---系统DownLoadManager开始

    private CustomDialog mUpdateDialog;

    /**
     * Handles two actions. A special-update notification shows the bear icon when its entry's
     * isUpdate is 1 and hides it otherwise. A download-complete broadcast triggers a status check;
     * the broadcast's own download id is not read, and the lookup always uses the id stored under
     * DL_ID.
     */
    private BroadcastReceiver mUpdateAlertBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (!TextUtils.isEmpty(action)) {
                    // 接收应用乐购消息通知，然后显示小熊头图标
                    if (action.equals("com.sylalin.app.intent.action.special.update.notification")) {
                        GetSpecialUpdateAlertRequest.GetSpecialUpdateAlertResponse.SpecialUpdateEntry specialUpdateEntry = (GetSpecialUpdateAlertRequest.GetSpecialUpdateAlertResponse.SpecialUpdateEntry) intent
                                .getExtras().getSerializable("com.sylalin.app.intent.extra.notification.special.updateinfo");
                        if (specialUpdateEntry.getIsUpdate() == 1) {
                            mIvBearRemind.setVisibility(View.VISIBLE);
                        } else {
                            mIvBearRemind.setVisibility(View.GONE);
                        }
                        // 接收应用下载广播消息，弹出下载更新
                    } else if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                        queryDownloadStatus();

                    }
                }
            }
        }
    };

    /**
     * If a download is already flagged, goes straight to addDonwloadBySystem, which enqueues or
     * checks status. Otherwise the new-version dialog is built once, reused on later calls, and
     * shown only if not already visible.
     */
    private void showUpdateDialog() {
        if (PsPushUserData.getIsUpdateDownloading(this)) {
            addDonwloadBySystem(PsPushUserData.getAppUpdateUrl(this));
        } else {
            if (mUpdateDialog == null) {
                mUpdateDialog = new CustomDialog(this, new DialogNewVersion(this));
                mUpdateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                });
                mUpdateDialog.setSelectionListener(mSelectionListener);
                mUpdateDialog.populate(null);
            }
            if (!mUpdateDialog.isShowing()) {
                mUpdateDialog.show();
            }
        }
    }

    /**
     * Shared by the update, praise and explain-guide dialogs. It branches on the action of the
     * selected entry's intent and ignores entries without one. Choosing "update yes" starts the
     * download before closing the dialog.
     */
    private SelectionListener<Entry> mSelectionListener = new SelectionListener<Entry>() {
        @Override
        public void onSelectionChanged(Entry item, boolean selected) {
            if (item != null && item.getIntent() != null && !TextUtils.isEmpty(item.getIntent().getAction())) {
                String action = item.getIntent().getAction();

                if (action.equals("com.sylalin.app.intent.action.operation.update.yes")) {
                    updateNewVersion();
                    mUpdateDialog.dismiss();
                } else if (action.equals("com.sylalin.app.intent.action.operation.update.no")) {
                    mUpdateDialog.dismiss();
                } else if (action.equals("com.sylalin.app.intent.action.operation.cancel")) {
                    mDialogRemindPraise.dismiss();
                } else if (action.equals("com.sylalin.app.intent.action.operation.yes")) {
                    mDialogRemindPraise.dismiss();
                    AppStoreManager.gotoAppStorePraise(Loft.this);
                } else if (action.equals("com.sylalin.app.intent.action.operation.no")) {
                    mDialogRemindPraise.dismiss();
                } else if (action.equals("com.sylalin.app.intent.action.operation.explainguide.cancel")) {
                    mExplainGuideDialog.dismiss();
                }
            }
        }
    };

    /**
     * 关注官方微博的对话框
     */
    @SuppressLint("NewApi")
    private void showFollowingUtanDialog() {
        // The dialog cannot be dismissed with Back; only its two buttons close it, and the
        // positive button first runs create() to follow the official account.
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.account_avatar_dialog_title))
                .setMessage(getString(R.string.following_utan))
                .setPositiveButton(getString(R.string.bang_attention), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {
                        create();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(getString(R.string.following_utan_cancle), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        dialog.dismiss();

                    }
                }).setCancelable(false).show();
    }

    @Override
    @SuppressLint("InlinedApi")
    public void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        // 乐购域名推送
        intentFilter.addAction("com.sylalin.app.intent.action.special.update.notification");
        // 应用下载推送
        intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // Registered on every resume and unregistered in onPause, so the bear icon and download
        // checks only react while this screen is visible.
        registerReceiver(mUpdateAlertBroadcastReceiver, intentFilter);

    }

    /*------------------------以下是关注官方微博的处理----------------------------*/
    private void create() {
        // Runs only when both the stored Weibo token and its expiry are non-empty; otherwise
        // nothing happens and no message is shown. Both callbacks hide the loading indicator and
        // show a success or failure toast.
        String weiboToken = Setting.getInstance().getSinaAccessToken();
        String expiresIn = Setting.getInstance().getSinaExpiresIn();
        if (!StringUtils.isEmpty(weiboToken) && !StringUtils.isEmpty(expiresIn)) {
            Oauth2AccessToken accessToken = new Oauth2AccessToken(weiboToken, expiresIn);
            FriendshipsAPI mFriendshipsAPI = new FriendshipsAPI(getApplicationContext(), "YOUR_WEIBO_APP_KEY",
                    accessToken);
            mFriendshipsAPI.create(Long.valueOf("1234567890"),
                    getString(R.string.app_real_name), new com.sina.weibo.sdk.net.RequestListener() {

                        @Override
                        public void onWeiboException(WeiboException exception) {
                            dismissLoading();
                            SylalinToast.toastShow(Loft.this,
                                    getString(R.string.rank_addfriend_no_success));
                            exception.printStackTrace();
                        }

                        @Override
                        public void onComplete(String response) {
                            dismissLoading();
                            SylalinToast.toastShow(Loft.this,
                                    getString(R.string.rank_addfriend_success));
                        }
                    });
        }

    }

    @SuppressLint("NewApi")
    private void addDonwloadBySystem(String aUrl) {
        // An empty URL is ignored. If DL_ID already has an id, a download was enqueued earlier
        // under this version's key, so its status is checked instead of enqueuing a second copy.
        if (!TextUtils.isEmpty(aUrl)) {
            if (!prefs.contains(DL_ID)) {
                // The URL is passed through StringUtils.encodeGB before parsing, while the MIME
                // type is taken from the file extension of the raw URL.
                Uri resource = Uri.parse(StringUtils.encodeGB(aUrl));
                DownloadManager.Request request = new DownloadManager.Request(resource);
                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
                request.setAllowedOverRoaming(false);
                MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
                String mimeType = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(aUrl));
                request.setMimeType(mimeType);
                request.setShowRunningNotification(true);
                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
                request.setVisibleInDownloadsUi(true);
                // Saves into the public "download/" directory as the app's display name plus
                // ".apk", and uses the same name as the notification title.
                request.setDestinationInExternalPublicDir("download/", getString(R.string.app_real_name) + ".apk");
                request.setTitle(getString(R.string.app_real_name));
                Long id = downloadManager.enqueue(request);// 将此项下载加入下载队列
                // The id is saved with commit(), which writes synchronously, so a completion
                // broadcast arriving soon after can already find it.
                prefs.edit().putLong(DL_ID, id).commit();
            } else {
                queryDownloadStatus();
            }

        }
    }

    @SuppressLint("NewApi")
    private void queryDownloadStatus() {
        DownloadManager.Query query = new DownloadManager.Query();
        // Falls back to id 0 when no id is stored under DL_ID.
        query.setFilterById(prefs.getLong(DL_ID, 0));
        Cursor c = downloadManager.query(query);
        // An empty cursor means the download manager has no record for the id, so the update flag,
        // the record and the preferences are all reset.
        if (c.moveToFirst()) {
            int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
            int status = c.getInt(columnIndex);
            String localUrl = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
            c.close();
            // Only the successful and failed statuses act here. Pending, running or paused
            // downloads leave the flag and id in place for a later check.
            switch (status) {
                case DownloadManager.STATUS_SUCCESSFUL:
                    File file = new File(URI.create(localUrl));
                    // Three cases. If the file exists but fails the package and signature check,
                    // it is discarded and the update flag cleared. If it exists and passes, the
                    // package installer opens on it. If it is missing, the record is removed and a
                    // fresh download is enqueued, which now finds no stored key.
                    if (file.exists() && !isSignedLikeThisApp(file)) {
                        PsPushUserData.setUpdateDownloading(this, false);
                        downloadManager.remove(prefs.getLong(DL_ID, 0));
                        prefs.edit().clear().commit();
                    } else if (file.exists()) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setDataAndType(Uri.parse(localUrl), "application/vnd.android.package-archive");
                        PsPushUserData.setUpdateDownloading(this, false);
                        startActivity(intent);
                    } else {
                        downloadManager.remove(prefs.getLong(DL_ID, 0));
                        prefs.edit().clear().commit();
                        addDonwloadBySystem(PsPushUserData.getAppUpdateUrl(this));
                    }

                    break;
                case DownloadManager.STATUS_FAILED:

                    // A failed download clears the flag, the download record and the preferences,
                    // so the next attempt starts from scratch.
                    PsPushUserData.setUpdateDownloading(this, false);
                    downloadManager.remove(prefs.getLong(DL_ID, 0));
                    prefs.edit().clear().commit();
                    break;
            }
        } else {
            c.close();
            PsPushUserData.setUpdateDownloading(this, false);
            downloadManager.remove(prefs.getLong(DL_ID, 0));
            prefs.edit().clear().commit();
        }
    }

    /**
     * Returns false when the archive cannot be parsed, has no signatures, or declares a package
     * name other than this app's. Otherwise it compares the archive's signature array with the
     * installed app's, element by element and in order.
     */
    private boolean isSignedLikeThisApp(File apk) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    // ---系统DownLoadManager结束

    /***
     * 获取每日一任务
     */
    private void getTodayTask() {

        // The daily task is loaded on a background thread; the result comes back on the UI thread,
        // where a null result shows nothing.
        new AsyncTask<Object, Object, ToDayTaskVo>() {
            @Override
            protected ToDayTaskVo doInBackground(Object... params) {
                return MaBangService.getInstance().getTodayTask(Loft.this);
            }

            @Override
            protected void onPostExecute(ToDayTaskVo result) {
                if (result != null) {
                    showEverydayMustMakeDialog(result);
                }
            };
        }.execute();

    }

    private void showEverydayMustMakeDialog(ToDayTaskVo mToDayTaskData) {

        // Opens the daily-task screen only when the task's close field is exactly "0".
        if (mToDayTaskData != null && mToDayTaskData.close.equals("0")) {
            startActivity(new Intent(this, EverydayMustMakeActivity.class).putExtra("mToDayTaskVo", mToDayTaskData));
        }
    }

    /**
     * Walks a fixed priority chain and shows at most one prompt per call. The order is: the
     * first-run guide, a pending update after a 5 second delay, a one-time prompt to follow the
     * official Weibo account for Weibo logins, the app-store praise prompt, the mall first-buy
     * special when not already seen today, and otherwise the daily task.
     */
    private void showDialog() {
        String loginType = PsPushUserData.getLoginType(this);
        //show the explain guide dialog
        if (!PsPushUserData.getData(this, "key_loft_first_login_to_show_explain", false)) {
            // The flag is saved before the guide is shown, so when the guide's dismissal calls
            // showDialog again the chain moves on to the next prompt instead of looping.
            PsPushUserData.setData(this, "key_loft_first_login_to_show_explain", true);
            showExplainGuideDialog();
        // 点的是同意的，新弹出框，弹出下载安装app应用
        } else if (PsPushUserData.getAppIsUpdate(this) == 1) {  
            // Posts on the handler so the update dialog appears 5000 ms after start-up rather than
            // immediately.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showUpdateDialog();
                }
            }, 5000);
        } else if (loginType.equals("weibo") && !PsPushUserData.getIsFollowingUtan(this)
                && !PsPushUserData.isHasShowFollowingUtanDialog(this)) {

            // 如果微博登入，关注官方账号
            PsPushUserData.setHasShowFollowingUtanDialog(this, true);
            showFollowingUtanDialog();
        }else if(AppStoreManager.canAppStorePraise(this)){
            showRemindPraiseDialog();
        } else if (PsPushUserData.getMallFristBuyAd(this) == 1 && !TelephoneUtil.isToday(this)) {
           getListOfVouchPartOne();
        } else {
            getTodayTask();
        }
    }
    
    private CustomDialog mExplainGuideDialog;
    private void showExplainGuideDialog() {
        if (mExplainGuideDialog == null) {
            // Built once and reused. Its dismissal calls showDialog again, which chains the next
            // prompt after the first-run guide.
            mExplainGuideDialog = new CustomDialog(this, new DialogExplainGuide(this));
            mExplainGuideDialog.setSelectionListener(mSelectionListener);
            mExplainGuideDialog.populate(new Entry());
            mExplainGuideDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                
                @Override
                public void onDismiss(DialogInterface dialog) {                    
                    mExplainGuideDialog.dismiss();
                    showDialog();
                }
            });
        }
        if (!mExplainGuideDialog.isShowing()) {
            mExplainGuideDialog.show();
        }
    }
    
    //弹出提醒四星五星界面
    private CustomDialog mDialogRemindPraise;    
    /**
     * Bear icon created in initView; its visibility follows the special-update broadcasts and tab
     * 4 clicks animate it.
     */
    private ElasticImageView mIvBearRemind;

    /**
     * 弹出提醒点赞对话框
     */
    private void showRemindPraiseDialog() {
        // The dialog is built once. The praise counter is updated only when the dialog actually
        // opens, not when it was already showing.
        if (mDialogRemindPraise == null) {
            mDialogRemindPraise = new CustomDialog(this, new DialogRemindPraise(this));
            mDialogRemindPraise.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    dialog.dismiss();
                }
            });
            mDialogRemindPraise.setSelectionListener(mSelectionListener);
        }
        if (!mDialogRemindPraise.isShowing()) {
            mDialogRemindPraise.show();
            AppStoreManager.updateAppStorePraise(this);
        }
    }
}
