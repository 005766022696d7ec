/*
 * A base list fragment that turns taps on rows, the header and dialogs into navigation, bang
 * join/leave requests and sharing. Two SelectionListener fields do the routing: mSelectionListener
 * handles adapter, header and double-click dialog taps by item type and intent action, and
 * mShareListener handles the share dialog's choice. Sharing runs in order: a share-action tap
 * stores the thread, BangSquareDetail fetches its full detail into mThreadDetailData, showShare
 * opens the dialog, and mShareListener reads that field to build title, text and image path.
 * initShareDialog must run before showShare, and getEntryAdapter before checkThreadByThreadId.
 */
package com.sylalin.app.ui.tabutan;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.sylalin.app.SylalinApplication;
import com.sylalin.app.controller.BangManager;
import com.sylalin.app.controller.EntryAdapter;
import com.sylalin.app.controller.RequestListener;
import com.sylalin.app.controller.ShareManager;
import com.sylalin.app.data.Entry;
import com.sylalin.app.data.ListEntry;
import com.sylalin.app.data.ThreadDetailCommentData;
import com.sylalin.app.data.ThreadDetailData;
import com.sylalin.app.data.bang.BangData;
import com.sylalin.app.data.bang.BangThreadHeadData;
import com.sylalin.app.model.ImageLoader;
import com.sylalin.app.model.SylalinToast;
import com.sylalin.app.push.PsPushUserData;
import com.sylalin.app.ui.BaseFragment;
import com.sylalin.app.utils.StringUtils;
import com.sylalin.app.utils.Utility;
import com.sylalin.app.widget.SelectionListener;
import com.sylalin.app.widget.bang.ItemBangListViewHeader;
import com.sylalin.app.widget.dialog.CustomDialog;
import com.sylalin.app.widget.dialog.DialogDoubleClickToUp;
import com.sylalin.app.widget.dialog.DialogShare;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import utan.android.melleMex.R;
import utan.android.melleMex.share.ShareAction;

public class TabutanFragment extends BaseFragment {
    /**
     * Request code for InvitationDetailActivity launches, used by both thread-detail paths in
     * mSelectionListener.
     */
    protected static final int RECOMMEND_REQUEST_CODE = 1;
    /**
     * The share dialog is built by initShareDialog; the double-click dialog is created lazily by
     * showDoubleClickDialog and reused afterwards.
     */
    protected CustomDialog mShareDialog, mDoubleClickDialog;
    /**
     * Null until initSsoHandler runs; onActivityResult forwards results to it only once it is set.
     */
    protected SsoHandler mSsoHandler;

    /**
     * Created by initHeadView and refilled by setHeadData after a join or leave request succeeds.
     */
    protected ItemBangListViewHeader mHeadView;
    protected View mFootView;
    /**
     * Thread the share dialog acts on: set when a share action is tapped, replaced by the fetched
     * detail in BangSquareDetail, then read by mShareListener.
     */
    protected ThreadDetailData mThreadDetailData;

    /**
     * Holds the adapter from the most recent getEntryAdapter call; checkThreadByThreadId reads its
     * list.
     */
    private EntryAdapter mEntryAdapter;

    /**
     * Builds a fresh adapter on every call and stores it in mEntryAdapter, so a second call
     * replaces the adapter that checkThreadByThreadId updates.
     */
    protected EntryAdapter getEntryAdapter() {
        mEntryAdapter = new EntryAdapter(getActivity());
        mEntryAdapter.setSelectionListener(mSelectionListener);
        return mEntryAdapter;
    }

    /**
     * The header starts GONE and routes its taps through mSelectionListener, so join, leave and
     * rank actions reach the BangThreadHeadData branch.
     */
    protected void initHeadView() {
        mHeadView = new ItemBangListViewHeader(getActivity());
        mHeadView.setVisibility(View.GONE);
        mHeadView.setSelectionListener(mSelectionListener);
    }

    /**
     * Requires initHeadView to have run; used after join or leave to redraw the header with the
     * new join flag.
     */
    protected void setHeadData(Entry entry) {
        mHeadView.populate(entry);
    }

    /**
     * Inflated with no parent and kept hidden until a caller shows it.
     */
    protected void initFootView() {
        mFootView = LayoutInflater.from(getActivity()).inflate(R.layout.loading_comment_footer, null);
        mFootView.setVisibility(View.GONE);
    }

    /**
     * Must run before a weibo share, since mShareListener passes mSsoHandler to
     * ShareAction.shareSinaWeibo, and before onActivityResult can complete an SSO login.
     */
    protected void initSsoHandler() {
        mSsoHandler = new SsoHandler(getActivity(),
                new AuthInfo(getActivity(), "YOUR_WEIBO_APP_KEY", "http://www.app.example/oauth/weibo/successcallback/", null));
    }

    protected void showDoubleClickDialog() {
        // The dialog is built once around an empty Entry with the shared selection listener; later
        // calls only show it again.
        if (null == mDoubleClickDialog) {
            mDoubleClickDialog = new CustomDialog(getActivity(), new DialogDoubleClickToUp(getActivity()));
            mDoubleClickDialog.setSelectionListener(mSelectionListener);
            mDoubleClickDialog.populate(new Entry());
            mDoubleClickDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mDoubleClickDialog.dismiss();
                }
            });
        }
        // The isShowing guard keeps repeated calls from showing the same dialog twice.
        if (!mDoubleClickDialog.isShowing()) {
            mDoubleClickDialog.show();
        }
    }

    /**
     * 初始化分享Dialog并设置监听
     */
    protected void initShareDialog() {
        // Must run before showShare or dismissShare, which use mShareDialog without a null check.
        mShareDialog = new CustomDialog(getActivity(), new DialogShare(getActivity()));

        // Choices go to mShareListener rather than mSelectionListener, so share taps are handled
        // apart from list navigation.
        mShareDialog.setSelectionListener(mShareListener);
        mShareDialog.populate(ShareManager.getShareList(getActivity()));
    }

    protected void showShare() {
        // Logged-out users are sent to login instead of seeing the dialog; the fetched thread
        // stays in mThreadDetailData.
        if (PsPushUserData.isLogin(getActivity())) {
            mShareDialog.show();
        } else {
            SylalinApplication.getInstance().gotoLogin(null);
        }
    }

    protected void dismissShare() {
        mShareDialog.dismiss();
    }

    /**
     * A thread id of 0 opens nothing and shows the publish_ing string instead; otherwise the
     * caller's class name and the id as a string (thread 42 sends "42") are passed as extras.
     */
    protected void setStartActivityForResult(ThreadDetailData detailData) {
        if (detailData.getThreadId() != 0) {
            com.sylalin.app.model.Intent intent = new com.sylalin.app.model.Intent();
            intent.setClass(getActivity(), InvitationDetailActivity.class);
            intent.putExtra("com.sylalin.app.intent.extra.classname", getActivity().getClass().getName());
            intent.putExtra("id", String.valueOf(detailData.getThreadId()));
            startActivityForResult(intent, RECOMMEND_REQUEST_CODE);
        } else {
            SylalinToast.toastShow(R.string.publish_ing);
        }
    }

    /**
     * Reads mThreadDetailData, so BangSquareDetail must have filled it first. The dialog is
     * dismissed whatever the choice, even when the item carries no action.
     */
    public SelectionListener<Entry> mShareListener = new SelectionListener<Entry>() {
        @Override
        public void onSelectionChanged(Entry item, boolean selected) {
            if (null != item.getIntent() && null != item.getIntent().getAction())
            {
                String action = item.getIntent().getAction();
                // Stays empty unless ImageLoader already has a cached file for the thread image;
                // the download started in BangSquareDetail may not have finished yet.
                String picPath = "";
                if (!TextUtils.isEmpty(mThreadDetailData.getImage()) && ImageLoader.getInstance(getActivity()).getCachePath(mThreadDetailData.getImage()) != null) {
                    picPath = ImageLoader.getInstance(getActivity()).getCachePath(mThreadDetailData.getImage()).getPath();
                }
                // The title keeps the first 14 characters when the text is longer than 15: a
                // 20-character text gives 14 characters, while a 15-character text is kept whole.
                String title = mThreadDetailData.getShareContent().length() > 15 ? mThreadDetailData.getShareContent().substring(0, 14) : mThreadDetailData.getShareContent();
                String content = mThreadDetailData.getShareContent();
                // The body is cut to 29 characters past 30: a 40-character text becomes its first
                // 29 characters, while a 30-character text stays whole.
                if (mThreadDetailData.getShareContent().length() > 30)
                {
                    content = mThreadDetailData.getShareContent().substring(0, 29);
                }
                // For text with a web label, the app name becomes the title and the body becomes
                // the page title from Utility.getWebViewTitle, falling back to the same
                // 29-character cut when that is empty.
                if (Utility.isHasWebLabel(mThreadDetailData.getShareContent()))
                {
                    title = getResources().getString(R.string.app_real_name);

                    content = Utility.getWebViewTitle(mThreadDetailData.getShareContent());
                    if (TextUtils.isEmpty(content))
                    {
                        if (mThreadDetailData.getShareContent().length() > 30)
                        {
                            content = mThreadDetailData.getShareContent().substring(0, 29);
                        }
                        else
                        {
                            content = mThreadDetailData.getShareContent();
                        }
                    }
                }
                // Each action string selects one ShareAction call; an unknown action shares
                // nothing but still reaches dismissShare. The qq_zone call gets the remote image
                // URL, while the last three calls get the local picPath through
                // BangContentFragment.getShareParams.
                if (action.equals("com.sylalin.app.intent.action.share.qq"))
                {
                    ShareAction.shareToQQ(getActivity(),content,mThreadDetailData.getUrl(),title);
                } else if (action.equals("com.sylalin.app.intent.action.share.qq_zone"))
                {
                    ShareAction.getdoShareToQzone(getActivity(), title, content, mThreadDetailData.getImage(), mThreadDetailData.getUrl());
                } else if (action.equals("com.sylalin.app.intent.action.share.weibo"))
                {
                    // The thread URL and a suffix with the author's real name are appended only
                    // when there is body text; an empty body is sent as it is.
                    if (!TextUtils.isEmpty(content))
                    {
                        content = content+mThreadDetailData.getUrl()+"(分享自-" + mThreadDetailData.getUser().getRealName() + " @示例应用)";
                    }
                    ShareAction.shareSinaWeibo(getActivity(), mSsoHandler, BangContentFragment.getShareParams(title, content, picPath, mThreadDetailData.getUrl()));
                } else if (action.equals("com.sylalin.app.intent.action.share.weixin"))
                {
                    ShareAction.shareWx(getActivity(), BangContentFragment.getShareParams(title, content, picPath, mThreadDetailData.getUrl()));
                } else if (action.equals("com.sylalin.app.intent.action.share.weixin_friend"))
                {
                    ShareAction.shareWxZone(getActivity(), BangContentFragment.getShareParams(title, content, picPath, mThreadDetailData.getUrl()));
                }
            }
            dismissShare();
        }
    };


    /**
     * Dispatches by item type first, then by intent action; items without an intent are ignored.
     * ThreadDetailData and BangThreadHeadData are tested before the operation.no action, so that
     * action only dismisses the double-click dialog for other item types, and BangData is tested
     * last.
     */
    protected SelectionListener<Entry> mSelectionListener = new SelectionListener<Entry>() {
        @Override
        public void onSelectionChanged(Entry item, boolean selected) {
            if (null != item.getIntent()) {
                String action = item.getIntent().getAction();
                if (item instanceof ThreadDetailData) {
                    ThreadDetailData detailData = (ThreadDetailData) item;
                    // Detail opens through setStartActivityForResult, so its zero-id check applies
                    // here.
                    if (action.equals("com.sylalin.app.intent.action.bangsquaredetatil")) {
                        setStartActivityForResult(detailData);
                    } else if (item.getIntent().getAction().equals("com.sylalin.app.intent.action.gotouserinfo")) {
                        SylalinApplication.getInstance().gotoUserHomePage(getActivity(), detailData.getUser());
                    } else if (action.equals("com.sylalin.app.intent.action.gotobangcontent")) {
                        Intent intent = new Intent();
                        intent.putExtra("com.sylalin.app.intent.extra.banglist", detailData.getBang());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setClass(getActivity(), BangDetailActivity.class);
                        startActivity(intent);
                    } else if (action.equals("com.sylalin.app.intent.action.squaredetailshare")) {
                        // Only the tapped item's id is used at this point; the share dialog waits
                        // for the fetched detail.
                        mThreadDetailData = (ThreadDetailData) item;
                        BangSquareDetail(mThreadDetailData.getThreadId());
                    } else if (action.equals("com.sylalin.app.intent.action.broswer")) {
                        SylalinApplication.getInstance().gotoBroswer(detailData.getUrl());
                    }
                } else if (item instanceof BangThreadHeadData) {
                    BangThreadHeadData data = (BangThreadHeadData) item;

                    // These are separate ifs rather than else-ifs, but each compares against a
                    // different action, so at most one runs.
                    if (action.equals("com.sylalin.app.intent.action.banglistheader")) {
                        Intent intent = new Intent(getActivity(), BangMemberRankActivity.class);
                        intent.putExtra("com.sylalin.app.intent.extra.bangid", data.getBang_id());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                    // Join and leave require login; otherwise the login screen opens and no
                    // request is sent.
                    if (action.equals("com.sylalin.app.intent.action.bangjoinbang")) {
                        if (PsPushUserData.isLogin(getActivity())) {
                            joinBangrequest(data);
                        } else {
                            SylalinApplication.getInstance().gotoLogin(null);
                        }
                    }
                    if (action.equals("com.sylalin.app.intent.action.bangleavebang")) {
                        if (PsPushUserData.isLogin(getActivity())) {
                            leaveBangrequest(data);
                        } else {
                            SylalinApplication.getInstance().gotoLogin(null);
                        }
                    }
                } else if (action.equals("com.sylalin.app.intent.action.operation.no")) {
                    // mDoubleClickDialog exists only after showDoubleClickDialog has run.
                    mDoubleClickDialog.dismiss();
                } else if (item instanceof BangData) {
                    BangData data = (BangData) item;

                    if (action.equals("com.sylalin.app.intent.action.bangsquaredetatil")) {
                        com.sylalin.app.model.Intent intent = new com.sylalin.app.model.Intent();
                        intent.setClass(getActivity(), InvitationDetailActivity.class);
                        intent.putExtra("com.sylalin.app.intent.extra.classname", getActivity().getClass().getName());
                        // Uses the thread id of the bang's top thread and skips the zero-id check
                        // that setStartActivityForResult applies.
                        intent.putExtra("id", String.valueOf(data.getBangTopData().getThreadId()));
                        startActivityForResult(intent, RECOMMEND_REQUEST_CODE);
                    }
                }
            }
        }
    };

    /**
     * Requests the full thread detail; only a result code of 0 with a ThreadDetailData result
     * replaces mThreadDetailData and starts the share flow.
     */
    protected void BangSquareDetail(int id) {
        BangManager.getSquareDetail(getActivity(), id, new RequestListener() {
            @Override
            public void onResult(int isSuccess, Object data) {
                // 0 means success. The share dialog opens only when the result is a
                // ThreadDetailData and the fragment is still on its screen.
                if (isSuccess == 0 && getActivity() != null) {
                    if (data != null && data instanceof ThreadDetailData) {
                        mThreadDetailData = (ThreadDetailData) data;
                        // Starts the image download so that mShareListener may find it cached when
                        // it builds picPath.
                        if (!StringUtils.isEmpty(mThreadDetailData.getImage()))
                            ImageLoader.DownloadImage(getActivity(), mThreadDetailData.getImage(), null);
                        showShare();
                    }
                }
            }
        });
    }

    /**
     * On success the local join flag becomes 1 and the header is redrawn; in every case data is
     * cast to String and toasted.
     */
    private void joinBangrequest(final BangThreadHeadData threadHeadData) {
        BangManager.bangJoinBang(getActivity(), threadHeadData.getBang_id(), new RequestListener() {
            @Override
            public void onResult(int isSuccess, Object data) {
                if (isSuccess == 0) {
                    threadHeadData.setIsJoin(1);
                    setHeadData(threadHeadData);
                }
                SylalinToast.toastShow(getActivity(), (String) data);
            }
        });
    }

    /**
     * Mirrors joinBangrequest, except that success sets the join flag to 0.
     */
    private void leaveBangrequest(final BangThreadHeadData threadHeadData) {
        BangManager.bangLeaveBang(getActivity(), threadHeadData.getBang_id(), new RequestListener() {
            @Override
            public void onResult(int isSuccess, Object data) {
                if (isSuccess == 0) {
                    threadHeadData.setIsJoin(0);
                    setHeadData(threadHeadData);
                }
                SylalinToast.toastShow(getActivity(), (String) data);
            }
        });
    }

    protected void checkThreadByThreadId(ThreadDetailCommentData commentData) {
        // Uses the adapter from the latest getEntryAdapter call, which must have run first. Rows
        // that are no thread (the pinned tops of the "all" tab) are skipped.
        ListEntry mListEntry = mEntryAdapter.getListEntry();
        for (Entry entry : mListEntry.getEntries()) {
            if (!(entry instanceof ThreadDetailData)) {
                continue;
            }
            ThreadDetailData detailData = (ThreadDetailData) entry;
            // Matches by thread id; an entry whose comment list or entries are null hits continue,
            // which skips the break, so the loop goes on to later entries.
            if (commentData.getThreadId() == detailData.getThreadId()) {
                if (detailData.getCommentList() == null || detailData.getCommentList().getEntries() == null) {
                    continue;
                } else {
                    // A new comment goes to the top of a non-empty list and is appended to an
                    // empty one. For example, a thread with 3 comments gets the new one at index
                    // 0, and its count goes from 3 to 4.
                    if (detailData.getCommentList().getEntries().size() > 0) {
                        detailData.getCommentList().add(commentData, 0);
                    } else {
                        detailData.getCommentList().add(commentData);
                    }
                    detailData.setCommentCnt(detailData.getCommentCnt() + 1);
                    mEntryAdapter.notifyDataSetChanged();
                }
                // Stops after the first thread whose comments were updated.
                break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results reach the SSO handler; other result codes are dropped here.
        if (null != mSsoHandler && resultCode == Activity.RESULT_OK) {
            // SSO 授权回调
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
}
