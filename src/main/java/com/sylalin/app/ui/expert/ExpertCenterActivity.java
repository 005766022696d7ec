/*
 * Shows one expert's profile screen: a list header with avatar, name, title, intro, organization
 * row and coloured tags, followed by a paged list of either the expert's answers or their threads.
 * The expert record comes from the launching intent, and initData copies it into the header and
 * sets the follow footer's state. The adapter always begins with the expert record itself, drawn
 * as a selection header, and taps on that header call userAnswersRequest or bangThreadsRequest,
 * which rebuild the adapter from each response. Three seconds after creation, mRunnable decides
 * whether the viewer is the expert (master) or a guest. Guests get a bottom popup with follow and
 * consult actions, which the scroll listener hides on downward scrolling and shows again on upward
 * scrolling.
 */
package com.sylalin.app.ui.expert;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sylalin.app.SylalinApplication;
import com.sylalin.app.controller.EntryAdapter;
import com.sylalin.app.controller.ExpertManager;
import com.sylalin.app.controller.RequestListener;
import com.sylalin.app.data.Entry;
import com.sylalin.app.data.ThreadDetailData;
import com.sylalin.app.data.bang.BangBangThreads;
import com.sylalin.app.data.expert.BangThreads;
import com.sylalin.app.data.expert.ExpertData;
import com.sylalin.app.data.expert.ExpertOrginfo;
import com.sylalin.app.data.expert.UserAnswers;
import com.sylalin.app.model.DataTypeTransformer;
import com.sylalin.app.model.ImageLoader;
import com.sylalin.app.model.Intent;
import com.sylalin.app.model.SylalinToast;
import com.sylalin.app.push.PsAuthenServiceL;
import com.sylalin.app.push.PsPushUserData;
import com.sylalin.app.ui.account.LoginActivity;
import com.sylalin.app.ui.release.ReleaseActivity;
import com.sylalin.app.ui.usercenter.FavoritesActivity;
import com.sylalin.app.ui.usercenter.FollowAndFansActivity;
import com.sylalin.app.ui.usercenter.UserCenterEditProfileActivity;
import com.sylalin.app.utils.StringUtils;
import com.sylalin.app.widget.SelectionListener;
import com.sylalin.app.widget.XButton;
import com.sylalin.app.widget.expert.PredicateLayout;
import com.sylalin.app.widget.expert.listview.OpinionExpertCenterItem;
import com.sylalin.app.widget.expert.listview.SelectionCenterHeaderTransfer;
import com.sylalin.app.widget.sns.ItemSquareTop;

import java.util.ArrayList;

import utan.android.melleMex.BaseActivity;

import utan.android.melleMex.R;

public class ExpertCenterActivity extends BaseActivity implements View.OnClickListener {
    public int VIEW_TYPE_ADVICE = 0;
    private PullToRefreshListView mLvListView;
    private EntryAdapter mAdapter;
    private UserAnswers mUserAnswers;
    private BangThreads mBangThreads;
    private ExpertData mExpertData;
    private TextView mAttention; // 关注
    private TextView mAlreadyAttention; // 已关注
    private RelativeLayout mRlAttention;
    /**
     * Bottom popup holding the follow and consult buttons; built in initPopuWindow and only ever
     * shown while mType is TYPE_GUEST.
     */
    private PopupWindow mFootPopupWindow;
    private XButton mBtnBack;
    private RelativeLayout mRlMessage; // 我要咨询
    private TextView mTitleExpertName;

    public int VIEW_TYPE_OPINION = 1;

    /**
     * List header inflated without a parent in initView; initData fills its views, and
     * initPullRefreshListView attaches it to the list.
     */
    private View headView;
    private TextView mExpertDegree;
    private ImageView mExpertIcon;
    private TextView mExpertName;
    private TextView mExpertDescript;
    private PredicateLayout mLLabel;
    private TextView mTvInOrgan;
    private RelativeLayout mRlInOrgan;
    /**
     * Text colours for the tag views, picked by tag index modulo the array length.
     */
    private int[] colors = new int[] {
            R.color.expert_tag_1, R.color.expert_tag_2, R.color.expert_tag_3, R.color.expert_tag_4,
    };
    /**
     * True while an organization lookup is in flight; set before the request and cleared in its
     * callback on both success and failure.
     */
    private boolean isRedirect = false;

    private LinearLayout mFootLayout;
    private ListView mListView;
    /**
     * First visible list position from the previous onScroll call, compared with the new one to
     * tell scroll direction.
     */
    private int lastVisibleItemPosition;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity; used
     * only to post and remove mRunnable.
     */
    private Handler mHandler = new Handler();

    private static final int REFRESH = 0;
    public static final int TYPE_MASTER = 0;
    public static final int TYPE_GUEST = 1;
    /**
     * Starts as guest until mRunnable runs; only guests get the popup toggled by scrolling.
     */
    private int mType = TYPE_GUEST;
    /**
     * Divider shown and hidden together with the organization row.
     */
    private View mVHint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(utan.android.melleMex.R.layout.activity_expert_center_group);
        // initData reads views from both the popup and the header, so initPopuWindow and initView
        // must run before it.
        initPopuWindow();
        initView();
        initData();
        // Needs mExpertData from initData; clears the list to the header and loads the first page
        // of answers.
        userAnswersRequest(this, true);
        // Showing a PopupWindow needs mListView attached to a window, which it is not yet during
        // onCreate; mRunnable makes the master/guest decision later.
        mHandler.postDelayed(mRunnable, 3000);
    }

    private void initView() {
        mBtnBack = (XButton)findViewById(R.id.btn_back);
        mBtnBack.setOnClickListener(this);
        mTitleExpertName = (TextView)findViewById(utan.android.melleMex.R.id.tv_expert_name);

        // Inflated with a null root, so the list supplies the header's layout parameters when it
        // is added.
        headView = LayoutInflater.from(this).inflate(utan.android.melleMex.R.layout.expert_center_list_header, null);
        mExpertIcon = (ImageView)headView.findViewById(utan.android.melleMex.R.id.iv_specialist_head_icon);
        mExpertIcon.setOnClickListener(this);
        mExpertName = (TextView)headView.findViewById(utan.android.melleMex.R.id.tv_specialist_expert_name);
        mExpertDegree = (TextView)headView.findViewById(utan.android.melleMex.R.id.tv_specialist_expert_degree);
        mExpertDescript = (TextView)headView.findViewById(R.id.tv_specialist_desc);
        mLLabel = (PredicateLayout)headView.findViewById(utan.android.melleMex.R.id.pl_llayout_tags);
        mTvInOrgan = (TextView)headView.findViewById(R.id.tv_institution);
        mRlInOrgan = (RelativeLayout)headView.findViewById(utan.android.melleMex.R.id.rl_layout_institution);
        mRlInOrgan.setOnClickListener(this);
        mVHint = headView.findViewById(utan.android.melleMex.R.id.v_institution_hint);
        mLvListView = (PullToRefreshListView)findViewById(utan.android.melleMex.R.id.lv_expert_advice);
        mAdapter = new EntryAdapter(this);
        // Taps on list entries, including the header's tabs, are routed through
        // mSelectionListener.
        mAdapter.setSelectionListener(mSelectionListener);
        initPullRefreshListView();
    }

    private void initPopuWindow() {
        LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(utan.android.melleMex.R.layout.view_personal_center_popuview, null);
        // Popup spans the full width, wraps its height and is created non-focusable.
        mFootPopupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT, false);
        mFootPopupWindow.setAnimationStyle(utan.android.melleMex.R.style.popwin_anim_style);
        mFootLayout = (LinearLayout)view.findViewById(utan.android.melleMex.R.id.ll_footer_group);

        mRlAttention = (RelativeLayout)view.findViewById(utan.android.melleMex.R.id.rl_footer_attention_group);
        mAttention = (TextView)view.findViewById(utan.android.melleMex.R.id.tv_attention);
        mAlreadyAttention = (TextView)view.findViewById(utan.android.melleMex.R.id.tv_already_attention);

        mRlMessage = (RelativeLayout)view.findViewById(utan.android.melleMex.R.id.rl_footer_message_group);
        mRlMessage.setOnClickListener(this);
        mFootPopupWindow.setOutsideTouchable(true);
    }

    @Override
    public void onClick(View v) {
        // This is the app's own Intent class, used only by the avatar branch; the other branches
        // build android.content.Intent directly.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case utan.android.melleMex.R.id.iv_specialist_head_icon:
                // Opens profile editing only when the logged-in user is this expert; a tap from
                // anyone else does nothing.
                if (PsPushUserData.getUserId(this).equals(mExpertData.getUserId())) {
                    intent.setClass(this, UserCenterEditProfileActivity.class);
                    startActivity(intent);
                }
                break;
            case utan.android.melleMex.R.id.rl_layout_institution:
                // Ignores repeat taps while a lookup is pending. On success, only an ExpertOrginfo
                // result opens ORGActivity; any other data is dropped silently.
                if (!isRedirect) {
                    isRedirect = true;
                    ExpertManager.getExpertOrginfoRequest(this, mExpertData, new RequestListener() {

                        @Override
                        public void onResult(int isSuccess, Object data) {
                            isRedirect = false;
                            // A result code of 0 means success in every callback in this class.
                            if (isSuccess == 0) {
                                if (data instanceof ExpertOrginfo) {

                                    android.content.Intent intent = new android.content.Intent(ExpertCenterActivity.this,
                                            ORGActivity.class);
                                    intent.putExtra("com.sylalin.app.intent.extra.Expert.Orginfo", (ExpertOrginfo)data);
                                    startActivity(intent);
                                }
                            } else {
                                SylalinToast
                                        .toastShow(ExpertCenterActivity.this, R.string.network_error);
                            }
                        }
                    });
                }
                break;
            case utan.android.melleMex.R.id.rl_footer_attention_group:
                // Following needs a non-empty logged-in user id; otherwise the login flow is
                // started instead.
                if (!StringUtils.isEmpty(PsPushUserData.getUserId(this))) {
                    AddFriendRequest(mExpertData.getUserId());
                } else {
                    SylalinApplication.getInstance().gotoLogin(null);
                }
                break;
            case utan.android.melleMex.R.id.rl_footer_message_group:
                // When the user is not logged in, the compose intent carrying the expert is packed
                // into the LoginActivity intent under redirectIntentKey instead of being started.
                if (PsPushUserData.isLogin(this)) {
                    android.content.Intent publishIntent = new android.content.Intent(
                            this.getApplicationContext(), ReleaseActivity.class);
                    publishIntent.putExtra("com.sylalin.app.intent.extra.Expert.Data", mExpertData);
                    startActivity(publishIntent);
                } else {
                    android.content.Intent redirectIntent = new android.content.Intent();
                    redirectIntent.setClass(this.getApplicationContext(), ReleaseActivity.class);
                    redirectIntent.putExtra("com.sylalin.app.intent.extra.Expert.Data", mExpertData);
                    android.content.Intent tostart = new android.content.Intent();
                    tostart.putExtra("redirectIntentKey", redirectIntent);
                    tostart.setClass(this, LoginActivity.class);
                    startActivity(tostart);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Disables the follow group before the request so repeated taps cannot send duplicates. Only
     * the failure path re-enables it; the already-followed path leaves it disabled.
     */
    private void AddFriendRequest(final String userid) {
        showLoading();
        mRlAttention.setEnabled(false);
        PsAuthenServiceL.addFriendRequest(this, userid, new RequestListener() {

            @Override
            public void onResult(int isSuccess, Object data) {
                dismissLoading();
                if (isSuccess == 0) {
                    // A successful result whose string form is "2" is treated as already
                    // following: only a toast is shown and the labels stay unchanged.
                    if (data.toString().equals("2")) {
                        SylalinToast.toastShow(
                                ExpertCenterActivity.this,
                                getResources().getString(utan.android.melleMex.R.string.rank_addfriend_already));
                    } else {
                        // Same layout as the already-followed state in initData: the message group
                        // gets wrap-content width, 88 px height and weight 2, and is centred.
                        mRlMessage.setLayoutParams(new LinearLayout.LayoutParams(
                                LayoutParams.WRAP_CONTENT, 88, 2));
                        mRlMessage.setGravity(Gravity.CENTER);
                        mAttention.setVisibility(View.GONE);
                        mAlreadyAttention.setVisibility(View.VISIBLE);
                        mRlAttention.setEnabled(false);
                        SylalinToast.toastShow(
                                ExpertCenterActivity.this,
                                getResources().getString(utan.android.melleMex.R.string.rank_addfriend_success));
                    }
                } else {
                    mRlAttention.setEnabled(true);
                    SylalinToast.toastShow(ExpertCenterActivity.this,
                            getResources().getString(utan.android.melleMex.R.string.rank_addfriend_no_success));
                }
            }
        });
    }

    private void initData() {
        // Requires the activity to be started with extras holding an ExpertData under this key;
        // every later step dereferences mExpertData.
        mExpertData = (ExpertData)getIntent().getExtras().get("com.sylalin.app.intent.extra.Expert.Data");
        mExpertDegree.setText(mExpertData.getExpertTitle());
        mExpertName.setText(mExpertData.getRealname());
        mExpertDescript.setText(mExpertData.getIntro());
        mTitleExpertName.setText(mExpertData.getRealname());
        mTvInOrgan.setText(mExpertData.getOrgName());
        // The organization row and its divider appear only for org ids of 1 or more; an id of 0 or
        // below hides both.
        if (mExpertData.getOrgId() >= 1) {
            mRlInOrgan.setVisibility(View.VISIBLE);
            mVHint.setVisibility(View.VISIBLE);
        } else {
            mRlInOrgan.setVisibility(View.GONE);
            mVHint.setVisibility(View.GONE);
        }
        ArrayList<String> tags = mExpertData.getTags();

        // Tag i takes its text colour from colors[i]. The first tag uses expert_tag_1, the second
        // expert_tag_2, and so on; the fifth starts over.
        for (int i = 0; i < tags.size(); i++) {
            TextView nTv = new TextView(this);
            LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Margins and padding are raw pixel values, so the tag spacing does not scale with
            // screen density.
            lparams.setMargins(10, 0, 10, 0);
            nTv.setLayoutParams(lparams);
            nTv.setPadding(10, 5, 10, 5);
            nTv.setText(tags.get(i));
            nTv.setTextSize(12.0f);

            Resources resource = getBaseContext().getResources();
            // Example: with four colours, the sixth tag (i = 5) gives 5 % 4 = 1 and uses
            // expert_tag_2.
            ColorStateList csl = resource.getColorStateList(colors[i % colors.length]);
            nTv.setBackgroundColor(Color.WHITE);
            if (csl != null) {
                nTv.setTextColor(csl);
            }
            mLLabel.addView(nTv);
        }

        // An attention flag of 1 means the viewer already follows this expert. In that case no
        // click listener is set on the follow group, so it stays inert.
        if (mExpertData.getIsAttention() == 1) {
            mRlMessage.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 88,
                    2));
            mRlMessage.setGravity(Gravity.CENTER);
            mAttention.setVisibility(View.GONE);
            mAlreadyAttention.setVisibility(View.VISIBLE);
            mRlAttention.setEnabled(false);
        } else {
            // Only experts not yet followed get a click handler on the follow group, which routes
            // to AddFriendRequest through onClick.
            mRlAttention.setOnClickListener(this);
            mAttention.setVisibility(View.VISIBLE);
            mAlreadyAttention.setVisibility(View.GONE);
        }
        ImageLoader.getInstance(this).display(mExpertIcon, mExpertData.getAvatar());
    }

    private void initPullRefreshListView() {
        // Only pulling from the bottom triggers onRefresh, so the gesture loads the next page
        // instead of reloading the top.
        mLvListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mLvListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The last-updated label shows the current date and time in abbreviated form.
                String label = DateUtils.formatDateTime(getApplicationContext(), System
                        .currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Pages whichever list is active: select type 0 means answers and 1 means threads.
                // isClear is false, so the current paging object is passed along and the adapter
                // is rebuilt from the result.
                if (mExpertData.getSelectType() == 0) {
                    userAnswersRequest(ExpertCenterActivity.this, false);
                } else if (mExpertData.getSelectType() == 1) {
                    bangThreadsRequest(ExpertCenterActivity.this, false);
                } else {
                    // Follow, fans or favorites were tapped last: nothing to page here.
                    mLvListView.onRefreshComplete();
                }
            }
        });

        mListView = mLvListView.getRefreshableView();
        this.registerForContextMenu(mListView);
        // Android releases before KitKat reject addHeaderView after setAdapter, so the header is
        // added first.
        mListView.addHeaderView(headView);
        mListView.setAdapter(mAdapter);
        mListView.setCacheColorHint(Color.TRANSPARENT);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                // Example: moving from position 3 to 4 (scrolling down) hides a showing guest
                // popup, and moving from 4 to 2 shows it again. A master never gets the popup.
                if (firstVisibleItem > lastVisibleItemPosition) {
                    if (mType == TYPE_GUEST && mFootPopupWindow.isShowing()) {
                        mFootPopupWindow.dismiss();
                    }
                }

                if (firstVisibleItem < lastVisibleItemPosition) {
                    if (mType == TYPE_GUEST && !mFootPopupWindow.isShowing()) {
                        // An exception from showAtLocation is printed and the popup simply stays
                        // hidden.
                        try {
                            mFootPopupWindow.showAtLocation(mListView, Gravity.BOTTOM, 0, 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Remembers the new position so the next call compares against it; an unchanged
                // position toggles nothing.
                if (firstVisibleItem != lastVisibleItemPosition) {
                    lastVisibleItemPosition = firstVisibleItem;
                }

            }
        });
    }

    /**
     * Dispatches taps by entry type and the entry intent's action. The header (ExpertData) carries
     * tab actions, while answer and thread rows carry the detail action.
     */
    private SelectionListener<Entry> mSelectionListener = new SelectionListener<Entry>() {
        // Holds the expert's user id from the last header tap, passed to the follow/fans and
        // favorites screens.
        private String userid;

        @Override
        public void onSelectionChanged(Entry item, boolean selected) {
            if (item != null) {
                String action = item.getIntent().getAction();
                if (item instanceof ExpertData) {
                    userid = mExpertData.getUserId();
                    // The answers and threads tabs both reload from the first page (isClear true),
                    // dropping whatever list was loaded before.
                    if (action.equals("com.sylalin.app.intent.action.zixun")) {
                        userAnswersRequest(ExpertCenterActivity.this, true);
                    } else if (action.equals("com.sylalin.app.intent.action.thread")) {
                        bangThreadsRequest(ExpertCenterActivity.this, true);
                    } else if (action.equals("com.sylalin.app.intent.action.follow")
                            || action.equals("com.sylalin.app.intent.action.fans")) {
                        gotoAttentionAndFans(userid, action);
                    } else if (action.equals("com.sylalin.app.intent.action.favorite")) {
                        gotoFavorites(userid);
                    }
                } else if (item instanceof UserAnswers.UserAnswer) {
                    if (action.equals("com.sylalin.app.intent.action.bangsquaredetatil")) {
                        SylalinApplication.getInstance().gotoSnsDetail(
                                String.valueOf(((UserAnswers.UserAnswer)item).getThreadId()));
                    }
                } else if (item instanceof ThreadDetailData) {
                    if (action.equals("com.sylalin.app.intent.action.bangsquaredetatil")) {
                        SylalinApplication.getInstance().gotoSnsDetail(
                                String.valueOf(((ThreadDetailData)item).getThreadId()));
                    }
                }
            }
        }
    };

    /**
     * A logged-in user who is the expert becomes master, and the footer layout inside the popup is
     * hidden. Anyone else becomes guest, and the popup is shown at the bottom of the list.
     */
    private Runnable mRunnable = new Runnable() {

        @Override
        public void run() {
            if (PsPushUserData.getUserId(ExpertCenterActivity.this).equals(
                    mExpertData.getUserId())) {
                mType = TYPE_MASTER;
                mFootLayout.setVisibility(View.GONE);
            } else {
                mType = TYPE_GUEST;
                mFootPopupWindow.showAtLocation(mListView, Gravity.BOTTOM, 0, 0);
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Removes a still-pending mRunnable so it cannot show the popup after destruction, then
        // dismisses a visible popup before its window goes away.
        mHandler.removeCallbacks(mRunnable);
        if (mFootPopupWindow.isShowing()) {
            mFootPopupWindow.dismiss();
        }
        super.onDestroy();
    }

    /**
     * The tapped action (follow or fans) is forwarded unchanged as the intent action, with the
     * expert's user id under EXTRA_UID.
     */
    private void gotoAttentionAndFans(String userid, String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        intent.setClass(this, FollowAndFansActivity.class);
        intent.putExtra(android.content.Intent.EXTRA_UID, userid);
        startActivity(intent);
    }

    private void gotoFavorites(String userid) {
        Intent intent = new Intent();
        intent.setClass(this, FavoritesActivity.class);
        intent.putExtra(android.content.Intent.EXTRA_UID, userid);
        startActivity(intent);
    }

    /**
     * With isClear true, both paging objects are reset to null and the adapter is cut back to the
     * header, so the request starts from the first page. Otherwise the current mUserAnswers is
     * passed so ExpertManager can fetch the next page.
     */
    public void userAnswersRequest(final Context context,
            final boolean isClear) {
        if (isClear) {
            showLoading();
            mUserAnswers = null;
            mBangThreads = null;
            mAdapter.clear();
            mExpertData.setViewName(SelectionCenterHeaderTransfer.class.getName());
            mAdapter.add(mExpertData);
            mAdapter.notifyDataSetChanged();
        }
        ExpertManager.getUserAnswersRequest(this, mUserAnswers,
                mExpertData, new RequestListener() {

                    @Override
                    public void onResult(int isSuccess, Object data) {
                        if (isSuccess == 0) {
                            if (data instanceof UserAnswers) {
                                // If the new response holds as many entries as the previous one
                                // (for example 20 and 20), nothing new came in, so the no-more
                                // toast is shown; the list is rebuilt anyway.
                                if (mUserAnswers != null) {
                                    if (mUserAnswers.getEntries().size() == ((UserAnswers)data)
                                            .getEntries().size()) {
                                        SylalinToast.toastShow(context,
                                                utan.android.melleMex.R.string.tip_pull_to_no_more_msg);
                                    }
                                }
                                // The adapter is rebuilt from scratch: the header first, then
                                // every entry of the response drawn as an opinion item, so the
                                // list shows exactly what the response holds.
                                mUserAnswers = (UserAnswers)data;
                                mAdapter.clear();
                                mExpertData
                                        .setViewName(SelectionCenterHeaderTransfer.class.getName());
                                mAdapter.add(mExpertData);
                                for (Entry userAnswer : mUserAnswers.getEntries()) {
                                    userAnswer.setViewName(OpinionExpertCenterItem.class.getName());
                                    mAdapter.add(userAnswer);
                                }
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            SylalinToast.toastShow(context, R.string.network_error);
                        }
                        // Runs on success and failure alike, so the pull indicator and loading
                        // dialog never stay up.
                        mLvListView.onRefreshComplete();
                        dismissLoading();
                    }
                });
    }

    /**
     * Mirrors userAnswersRequest for threads. Note the argument order for ExpertManager here: the
     * expert comes before the paging object.
     */
    public void bangThreadsRequest(final Context context,
            final boolean isClear) {
        if (isClear) {
            showLoading();
            mUserAnswers = null;
            mBangThreads = null;
            mAdapter.clear();
            mExpertData.setViewName(SelectionCenterHeaderTransfer.class.getName());
            mAdapter.add(mExpertData);
            mAdapter.notifyDataSetChanged();
        }
        ExpertManager.getBangThreadsRequest(this, mExpertData,
                mBangThreads, new RequestListener() {

                    @Override
                    public void onResult(int isSuccess, Object data) {
                        if (isSuccess == 0) {
                            if (data instanceof BangThreads) {
                                if (mBangThreads != null) {
                                    if (mBangThreads.getEntries().size() == ((BangThreads)data)
                                            .getEntries().size()) {
                                        SylalinToast.toastShow(context,
                                                utan.android.melleMex.R.string.tip_pull_to_no_more_msg);
                                    }
                                }
                                mBangThreads = (BangThreads)data;
                                mAdapter.clear();
                                mExpertData
                                        .setViewName(SelectionCenterHeaderTransfer.class.getName());
                                mAdapter.add(mExpertData);
                                // Every entry must be a BangBangThread for the cast. Each one is
                                // converted to ThreadDetailData so it can use the square-top item
                                // view and the thread-detail tap handling in mSelectionListener.
                                for (Entry bangThread : mBangThreads
                                        .getEntries()) {
                                    ThreadDetailData tData = DataTypeTransformer
                                            .transformThreadDetail((BangBangThreads.BangBangThread)bangThread);
                                    tData.setViewName(ItemSquareTop.class.getName());
                                    mAdapter.add(tData);
                                }
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            SylalinToast.toastShow(context, R.string.network_error);
                        }
                        mLvListView.onRefreshComplete();
                        dismissLoading();
                    }
                });
    }
}
