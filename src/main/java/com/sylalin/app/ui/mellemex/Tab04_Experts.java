/*
 * Builds the experts tab: a pull-to-refresh list whose header holds a banner gallery, a scrolling
 * marquee and a grid of sort items, with hot questions as list rows. onCreateView wires views
 * first, then request() fetches the main expert data and initData fills the marquee, gallery, grid
 * and list. Pulling from the list's end calls expertIndexRequest, which sends the current
 * hot-question data back and replaces the rows with the reply. A broadcast receiver and onResume
 * keep the avatar and message tip in the top bar current.
 */
package com.sylalin.app.ui.mellemex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sylalin.app.SylalinApplication;
import com.sylalin.app.controller.EntryAdapter;
import com.sylalin.app.controller.ExpertManager;
import com.sylalin.app.controller.MessageManager;
import com.sylalin.app.controller.RequestListener;
import com.sylalin.app.dao.SharedPreference;
import com.sylalin.app.data.Entry;
import com.sylalin.app.data.ListEntry;
import com.sylalin.app.data.expert.ExpertBigsort;
import com.sylalin.app.data.expert.ExpertHotquestions;
import com.sylalin.app.data.expert.ExpertMain;
import com.sylalin.app.model.SylalinToast;
import com.sylalin.app.push.PsPushUserData;
import com.sylalin.app.ui.BaseFragment;
import com.sylalin.app.ui.search.SearchAskExpertsActivity;
import com.sylalin.app.ui.usercenter.UserCenterActivity;
import com.sylalin.app.utils.StringUtils;
import com.sylalin.app.utils.Utility;
import com.sylalin.app.widget.LoadingProgressDialog;
import com.sylalin.app.widget.SelectionListener;
import com.sylalin.app.widget.banner.ExpertGalleryFragment;
import com.sylalin.app.widget.expert.BigsortItem;
import com.sylalin.app.widget.expert.HotquestionItem;
import com.sylalin.app.widget.expert.MarqueeView;
import com.sylalin.app.widget.expert.gridview.NoTouchGridView;

import utan.android.melleMex.R;

public class Tab04_Experts extends BaseFragment implements View.OnClickListener {

    /** * tag for tabhost */
    public static final int TAG_NAME = R.string.tab_host_tag_04;
    /** * drawable resource ID */
    public static final int ICON_ID = R.drawable.main_bottom_bar_btn04;

    /** * sort GridView */
    private NoTouchGridView gv_sort;

    /** * horn */
    private MarqueeView mv_horn;

    /** * hot question list */
    private PullToRefreshListView mPullRefreshListView;
    /**
     * The inner list of mPullRefreshListView; the header view and adapter are attached to it, not
     * to the wrapper.
     */
    private ListView actualListView;

    /**
     * Backs the hot-question rows of the main list.
     */
    private EntryAdapter eEntryAdapter;
    /**
     * Backs the sort grid in the list header; filled twice, first with isPlay false and then with
     * isPlay true once every item has reported a selection.
     */
    private EntryAdapter gv_Adapter;
    /**
     * Latest hot-question data; sent back with each refresh request, and its size is compared with
     * the reply to detect that nothing new arrived.
     */
    private ExpertHotquestions eExpertHotquestions;

    private LoadingProgressDialog loadingDialog;
    /**
     * Collects distinct entries reported by the grid's selection listener; it is never cleared, so
     * it keeps growing across reloads.
     */
    private ListEntry mSelectionEntry = new ListEntry();
    /**
     * Sort list from the last main response, kept so the selection listener can rebuild the grid
     * from the same entries.
     */
    private ListEntry sortListEntry;
    private FrameLayout frameLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_tab04_experts, container, false);
        initListener(view);
        initView(view);
        // Must follow initView, because the response handler writes into the views assigned there.
        request();
        return view;
    }

    private void initView(View view) {
        // User
        mIvUserPic = (SimpleDraweeView) view.findViewById(R.id.iv_left);
        mTipView = (TextView) view.findViewById(R.id.iv_message_num);
        setOnClickListener();
        // ListView
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.expert_index_list_header, null);
        // Gallery
        frameLayout = (FrameLayout) headerView.findViewById(R.id.flGallery);
        // button
        mTopBarTitle = (TextView) view.findViewById(mellemex.res.R.id.tv_center);
        mTopBarTitle.setText(getString(mellemex.res.R.string.specialist_index_title));
        mTopSearch = (Button) view.findViewById(R.id.btn_top_search);
        mTopSearch.setVisibility(View.GONE);
        mTopPublish = (Button) view.findViewById(R.id.btn_top_publish);
        mTopPublish.setVisibility(View.GONE);
        mTvRightAsk = (TextView) view.findViewById(R.id.tv_top_ask);
        mTvRightAsk.setOnClickListener(this);
        mTvRightAsk.setVisibility(View.VISIBLE);
        mTvRightAsk.setText(getString(R.string.btn_qa));
        // Returning false leaves the long press unconsumed, so on release the ordinary click
        // handler can also run.
        mTvRightAsk.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                SylalinToast.toastShow(getActivity(), Utility.getVersionAndUmengValue(getActivity()));
                return false;
            }
        });
        // sort grid view
        gv_sort = (NoTouchGridView) headerView.findViewById(R.id.gv_sort);
        gv_Adapter = new EntryAdapter(getActivity());
        gv_sort.setAdapter(gv_Adapter);
        gv_Adapter.setState(3);
        gv_Adapter.setSelectionListener(mSelectionListener);
        mv_horn = (MarqueeView) headerView.findViewById(R.id.mv_horn);
        // expert listView
        mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.lv_expert);
        actualListView = mPullRefreshListView.getRefreshableView();
        actualListView.setCacheColorHint(Color.TRANSPARENT);
        // Added before setAdapter below; on older Android versions a header added after the
        // adapter is set throws.
        actualListView.addHeaderView(headerView);
        eEntryAdapter = new EntryAdapter(getActivity());
        // Refresh fires only when the user pulls past the end of the list, which triggers loading
        // more hot questions.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        registerForContextMenu(mPullRefreshListView);
        actualListView.setAdapter(eEntryAdapter);
        mPullRefreshListView.setOnRefreshListener(mOnRefreshListener);
        loadingDialog = new LoadingProgressDialog(getActivity());
        // Hidden until initData has content to show.
        mPullRefreshListView.setVisibility(View.GONE);
    }

    private SelectionListener<Entry> mSelectionListener = new SelectionListener<Entry>() {

        @Override
        public void onSelectionChanged(Entry item, boolean selected) {
            // contains() avoids counting the same item twice, so the size check below means "each
            // distinct item has reported".
            if (!mSelectionEntry.getEntries().contains(item)) {
                mSelectionEntry.add(item);
            }

            // once every sort item has reported, rebuild the grid in play mode
            if (mSelectionEntry.getEntries().size() == gv_Adapter.getCount()) {
                gv_Adapter.clear();
                int gvId = 0;
                for (Entry entry : sortListEntry.getEntries()) {
                    ExpertBigsort data = (ExpertBigsort) entry;
                    // Indexes run 0 to n-1 in list order, matching the numbering used when the
                    // grid was first filled.
                    data.setIndex(gvId);
                    data.setViewName(BigsortItem.class.getName());
                    data.setIsPlay(true);
                    gv_Adapter.add(entry);
                    gvId++;
                }

                gv_Adapter.setState(4);
                gv_Adapter.notifyDataSetChanged();
            }
        }
    };

    private TextView mTipView;
    private TextView mTopBarTitle;

    private MyBroadCastReceiver broadCastReciver;
    private Button mTopPublish;
    private Button mTopSearch;
    private TextView mTvRightAsk;
    private SimpleDraweeView mIvUserPic;

    /**
     * Logged-in users go straight to the user center. Others are sent to login with an intent
     * aimed at UserCenterActivity; CLEAR_TOP and SINGLE_TOP reuse an existing instance instead of
     * stacking a new one.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (PsPushUserData.isLogin(getActivity())) {
                SylalinApplication.getInstance().gotoUserCenter();
            } else {
                Intent redirectIntent = new Intent();
                redirectIntent.setClass(getActivity(), UserCenterActivity.class);
                redirectIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                SylalinApplication.getInstance().gotoLoginByIntent(redirectIntent);
            }
        }
    };

    /**
     * Besides the avatar click, registers the message-notification receiver. The null check keeps
     * a second call from registering it twice, and onDestroy unregisters it.
     */
    private void setOnClickListener() {
        mIvUserPic.setOnClickListener(mOnClickListener);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.sylalin.app.intent.action.message.notification");
        if (broadCastReciver == null) {
            broadCastReciver = new MyBroadCastReceiver();
            getActivity().registerReceiver(broadCastReciver, filter);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Uses the stored avatar URI when one exists, otherwise a resource URI for the default
        // avatar drawable.
        if (!StringUtils.isEmpty(PsPushUserData.getAvatar(getActivity()))) {
            mIvUserPic.setImageURI(Uri.parse(PsPushUserData.getAvatar(getActivity())));
        } else {
            mIvUserPic.setImageURI(Utility.getResourceUri(R.drawable.icon_avatar_default, getActivity().getPackageName()));
        }

        int mMessageNum = PsPushUserData.getMyMessage(getActivity());
        // The tip is a bare badge: its text is blanked and only its visibility signals unread
        // messages.
        if (mMessageNum != 0) {
            mTipView.setText("");
            mTipView.setVisibility(View.VISIBLE);
        } else {
            mTipView.setVisibility(View.GONE);
        }
        // An empty user id also shows the badge, overriding the GONE set just above.
        if (StringUtils.isEmpty(PsPushUserData.getUserId(getActivity()))) {
            mTipView.setVisibility(View.VISIBLE);
        }
    }

    private void request() {
        ExpertManager.getExpertMainRequest(getActivity(), new RequestListener() {

            @Override
            public void onResult(int isSuccess, Object data) {
                // A null activity means the fragment was detached before the reply came, so
                // nothing is touched.
                if (getActivity() != null) {
                    // A result code of 0 means success; any other value shows the network error
                    // toast.
                    if (isSuccess == 0) {
                        if (data instanceof ExpertMain) {
                            initData((ExpertMain) data);
                        }
                    } else {
                        SylalinToast.toastShow(getActivity(), mellemex.res.R.string.network_error);
                    }
                }

            }
        });
    }

    private void initData(ExpertMain datas) {
        mv_horn.populate(datas.getExpertSpeaker());

        // The gallery frame is shown only when the banner list is non-null and has at least one
        // entry.
        if (datas.getExpertBanner().getEntries() != null && datas.getExpertBanner().getEntries().size() >= 1) {
            frameLayout.setVisibility(View.VISIBLE);
            setGallery(datas.getExpertBanner());
        } else {
            frameLayout.setVisibility(View.GONE);
        }

        sortListEntry = datas.getExpertBigsort();
        // Clearing first means a repeated main response replaces the grid contents rather than
        // appending to them.
        gv_Adapter.clear();
        int id = 0;
        for (Entry entry : sortListEntry.getEntries()) {
            ExpertBigsort data = (ExpertBigsort) entry;
            data.setIndex(id);
            data.setViewName(BigsortItem.class.getName());
            data.setIsPlay(false);
            gv_Adapter.add(entry);
            id++;
        }

        // Switches the adapter from the state 3 set in initView before the grid is redrawn.
        gv_Adapter.setState(4);
        gv_Adapter.notifyDataSetChanged();

        eExpertHotquestions = (ExpertHotquestions) datas.getExpertHotquestion();
        // Hot questions are appended without clearing, unlike the grid above.
        for (Entry entry : eExpertHotquestions.getEntries()) {
            entry.setViewName(HotquestionItem.class.getName());
            eEntryAdapter.add(entry);
        }
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        registerForContextMenu(actualListView);
        eEntryAdapter.notifyDataSetChanged();
        mPullRefreshListView.setVisibility(View.VISIBLE);
    }

    private void setGallery(ListEntry data) {
        // Uses the child fragment manager so the gallery fragment's lifetime is tied to this
        // fragment; replace() swaps out any gallery already in flGallery.
        FragmentManager fragmentManager = getChildFragmentManager();
        if (fragmentManager != null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.flGallery, ExpertGalleryFragment.newInstanse(data)).commit();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.tv_top_ask:
            redirectPublish();
            break;
        default:
            break;
        }
    }

    /**
     * judge jump to where by the status of user
     */
    private void redirectPublish() {
        // Offline users are sent to login; everyone else has the action recorded and then goes to
        // the search screen.
        if (PsPushUserData.getStatus(getActivity()) == PsPushUserData.YURONGUSER_OFFLINE) {
            SylalinApplication.getInstance().gotoLogin(null);
        } else {
            /** add User action statistics * */
            SharedPreference.getInstance(getActivity()).recordTrace(Integer.valueOf(3), getClass().getName(), "2");
            gotoSearchAskExperts();
        }
    }

    private void gotoSearchAskExperts() {
        Intent intent = new Intent(getActivity(), SearchAskExpertsActivity.class);
        // NEW_TASK lets the activity start even if the context is not an activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private PullToRefreshBase.OnRefreshListener<ListView> mOnRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {

            // Builds an abbreviated date and time label, shown as the pull-to-refresh "last
            // updated" text.
            String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                            | DateUtils.FORMAT_ABBREV_ALL);
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

            expertIndexRequest();
        }
    };

    private void expertIndexRequest() {
        ExpertManager.getExpertHotquestionRequest(getActivity(), eExpertHotquestions, new RequestListener() {

            @Override
            public void onResult(int isSuccess, Object data) {
                if (getActivity() == null) {
                    return;
                }
                if (isSuccess == 0) {
                    if (data instanceof ExpertHotquestions) {
                        // If the reply has as many entries as the current data, nothing new
                        // arrived: for example, 20 rows before and 20 after shows the "no more"
                        // toast, but the list is still rebuilt.
                        if (eExpertHotquestions != null
                                && eExpertHotquestions.getEntries().size() == ((ExpertHotquestions) data).getEntries()
                                        .size()) {
                            SylalinToast.toastShow(getActivity(), R.string.tip_pull_to_no_more_msg);
                        }

                        eExpertHotquestions = (ExpertHotquestions) data;
                        // The adapter is cleared and fully refilled from the reply, so rows
                        // reflect only the latest data.
                        eEntryAdapter.clear();
                        for (Entry entry : eExpertHotquestions.getEntries()) {
                            entry.setViewName(HotquestionItem.class.getName());
                            eEntryAdapter.add(entry);
                        }
                    }
                } else {
                    SylalinToast.toastShow(getActivity(), mellemex.res.R.string.network_error);
                }
                // Runs on both success and failure so the refresh indicator always stops.
                mPullRefreshListView.onRefreshComplete();
                loadingDialog.dismiss();
            }
        });
    }
    @Override
    public void onDestroy() {
        // Pairs with the single registration in setOnClickListener.
        getActivity().unregisterReceiver(broadCastReciver);
        super.onDestroy();
        gv_Adapter.clear();
    }

    /**
     * A non-static inner class, so it can reach mTipView; each notification broadcast re-reads the
     * tip flag from MessageManager and toggles the badge.
     */
    class MyBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if (MessageManager.getAvatarTip(getActivity())) {
                    mTipView.setVisibility(View.VISIBLE);
                } else {
                    mTipView.setVisibility(View.GONE);
                }
            }
        }
    }
}
