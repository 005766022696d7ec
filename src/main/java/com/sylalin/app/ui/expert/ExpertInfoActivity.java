/*
 * Shows one expert's profile, taken from the launching intent, in a header above a pull-to-refresh
 * list whose rows are either the expert's answers or circle threads, chosen by the expert's
 * selectType. onCreate must build the views first, then fill the header from the expert data, then
 * load the first page, because each step uses what the one before created. Both loaders follow the
 * same pattern: an optional reset of the adapter to just the expert row, a request through
 * ExpertManager that is given the previous result, and a full rebuild of the adapter from the
 * reply. Clicks handle back, publishing, adding a friend, liking and opening the institution. The
 * gated actions send a logged-out user to LoginActivity with the intent to resume packed under
 * "redirectIntentKey".
 */
package com.sylalin.app.ui.expert;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.sylalin.app.model.SylalinToast;
import com.sylalin.app.push.PsPushUserData;
import com.sylalin.app.ui.BaseActivity;
import com.sylalin.app.ui.account.LoginActivity;
import com.sylalin.app.ui.release.ReleaseActivity;
import com.sylalin.app.widget.SelectionListener;
import com.sylalin.app.widget.expert.PredicateLayout;
import com.sylalin.app.widget.expert.listview.OpinionItem;
import com.sylalin.app.widget.expert.listview.SectionHeaderView;
import com.sylalin.app.widget.sns.ItemSquareTop;

import java.util.ArrayList;

import utan.android.melleMex.R;

/**
 * 专家诊所详情页面
 * 
 */
public class ExpertInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tapping it opens ReleaseActivity with the expert data, or the login page first when the user
     * is not online.
     */
    public LinearLayout llayout_publish;

    private ImageView img_specialist_head;

    private ImageView img_specialist_add;

    private TextView tv_specialist_anim;

    private ImageView specialist_clinic_up;

    private TextView specialist_clinic_degree;

    private TextView specialist_clinic_name;

    private TextView tv_specialist_friend;

    private TextView tv_specialist_up;

    private TextView tv_specialist_desc;
    
    private TextView tv_institution;
    
    private View v_institution_hint;

    private PredicateLayout llayout_tags;

    private PullToRefreshListView lv;
    
    private RelativeLayout rlayout_institution;

    public int VIEW_TYPE_CUR;

    public int VIEW_TYPE_ADVICE = 0;

    public int VIEW_TYPE_OPINION = 1;

    public int SELECTED_ADVICE = 0;

    public int SELECTED_OPINION = 0;

    /**
     * After every reset or reload, the first adapter row is mExpertData drawn as a
     * SectionHeaderView, followed by the loaded entries.
     */
    private EntryAdapter mAdapter;

    /**
     * Inflated on its own and added as a list header, so the profile scrolls with the list; its
     * child views must be looked up through this view, not the activity.
     */
    private View headerView;

    /**
     * One flag shared by the add-friend, like and institution requests: it is set when a request
     * starts and cleared in that request's callback, so while any one of them is pending, clicks
     * on all three are ignored.
     */
    private boolean isRedirect = false;

    /**
     * Colour resource ids, not colour values; initData resolves them with getColorStateList.
     */
    private int[] colors = new int[] { R.color.expert_tag_1, R.color.expert_tag_2, R.color.expert_tag_3,
            R.color.expert_tag_4 };

    private Button btn_back;

    /**
     * Read from the intent extra in initData; its selectType picks which list loads, and its view
     * name is overwritten with SectionHeaderView so the adapter draws it as the section row.
     */
    private ExpertData mExpertData = null;

    /**
     * Last answers reply; set to null on a reset so the next request starts over; its entry count
     * is compared with the next reply to detect that nothing more arrived.
     */
    private UserAnswers mUserAnswers;
    
    /**
     * Last threads reply, with the same reset and count rules as mUserAnswers.
     */
    private BangThreads mBangThreads;

    /**
     * Both animations are reloaded from resources on every successful like.
     */
    private Animation scaleAnimation = null;

    private Animation translateAnimation = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(utan.android.melleMex.R.layout.activity_expert_clinic);
        initView();
        initData();
        userAnswersRequest(this, true);
    }

    /**
     * 控件初始化
     */
    @SuppressLint("ResourceAsColor")
    private void initView() {

        llayout_publish = (LinearLayout) findViewById(utan.android.melleMex.R.id.llayout_publish);
        llayout_publish.setOnClickListener(this);
        
        btn_back = (Button)findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
        
        // Inflated with no parent; initPullRefreshListView attaches it to the list.
        headerView = LayoutInflater.from(this).inflate(utan.android.melleMex.R.layout.expert_clinic_list_header, null);
        img_specialist_head = (ImageView) headerView.findViewById(R.id.img_specialist_head);
        img_specialist_add = (ImageView) headerView.findViewById(utan.android.melleMex.R.id.img_specialist_add);
        img_specialist_add.setOnClickListener(this);
        tv_specialist_anim = (TextView)headerView.findViewById(utan.android.melleMex.R.id.tv_specialist_anim);
        specialist_clinic_up = (ImageView) headerView.findViewById(R.id.specialist_clinic_up);
        specialist_clinic_up.setOnClickListener(this);
        specialist_clinic_degree = (TextView) headerView.findViewById(utan.android.melleMex.R.id.specialist_clinic_degree);
        specialist_clinic_name = (TextView) headerView.findViewById(utan.android.melleMex.R.id.specialist_clinic_name);
        tv_specialist_friend = (TextView) headerView.findViewById(utan.android.melleMex.R.id.tv_specialist_friend);
        tv_specialist_up = (TextView) headerView.findViewById(utan.android.melleMex.R.id.tv_specialist_up);
        tv_specialist_up.setOnClickListener(this);
        tv_specialist_desc = (TextView) headerView.findViewById(R.id.tv_specialist_desc);
        tv_institution = (TextView) headerView.findViewById(R.id.tv_institution);
        v_institution_hint = headerView.findViewById(utan.android.melleMex.R.id.v_institution_hint);
        rlayout_institution = (RelativeLayout)headerView.findViewById(utan.android.melleMex.R.id.rlayout_institution);
        rlayout_institution.setOnClickListener(this);
        llayout_tags = (PredicateLayout) headerView.findViewById(utan.android.melleMex.R.id.llayout_tags);

        lv = (PullToRefreshListView) findViewById(utan.android.melleMex.R.id.lv_advice);
        // The adapter must exist before initPullRefreshListView, which sets it on the list.
        mAdapter = new EntryAdapter(this);

        mAdapter.setSelectionListener(mSelectionListener);

        initPullRefreshListView();

    }

    private void initPullRefreshListView() {

        // Only pulling up from the bottom triggers a refresh; that refresh calls a loader with
        // isClear false, so the current rows stay until the reply rebuilds them.
        lv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        // Set a listener to be invoked when the list should be refreshed.
        lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Do work to refresh the list here.
                if(mExpertData.getSelectType() == 0){
                    userAnswersRequest(ExpertInfoActivity.this, false);
                } else if(mExpertData.getSelectType() == 1){
                    bangThreadsRequest(ExpertInfoActivity.this, false);
                }
            }
        });

        // The header is added before setAdapter because older ListView versions reject
        // addHeaderView after an adapter is set.
        ListView actualListView = lv.getRefreshableView();
        registerForContextMenu(actualListView);
        actualListView.addHeaderView(headerView);
        actualListView.setAdapter(mAdapter);
        actualListView.setCacheColorHint(Color.TRANSPARENT);
    }

    @SuppressLint("ResourceAsColor")
    private void initData() {
        mExpertData = (ExpertData) getIntent().getExtras().get("com.sylalin.app.intent.extra.Expert.Data");
        // The add button's visibility is only set for an online user; otherwise it keeps its
        // layout default.
        if(PsPushUserData.getStatus(this) == PsPushUserData.YURONGUSER_ONLINE){
            // 用户登录后，不显示加为好友和界面
            if(PsPushUserData.getUserId(this).equals(mExpertData.getUserId())){
                img_specialist_add.setVisibility(View.GONE);
            } else {
                // It is hidden when getIsAttention is 1, and for the expert's own account.
                if (mExpertData.getIsAttention() != 1) {
                    img_specialist_add.setVisibility(View.VISIBLE);
                } else {
                    img_specialist_add.setVisibility(View.GONE);
                }
            }
        }
        specialist_clinic_degree.setText(mExpertData.getExpertTitle());
        specialist_clinic_name.setText(mExpertData.getRealname());
        tv_specialist_desc.setText(mExpertData.getIntro());
        tv_institution.setText(mExpertData.getOrgName());
        tv_specialist_friend.setText(String.valueOf(mExpertData.getFancount()));
        // Example: 3 fans and 2 likes display as 6 (see calcDigg).
        tv_specialist_up.setText(String.valueOf(calcDigg(mExpertData.getFancount(),mExpertData.getLaud())));
        // An orgId of 0 or below hides both the institution row and its hint view.
        if(mExpertData.getOrgId() < 1){
            rlayout_institution.setVisibility(View.GONE);
            v_institution_hint.setVisibility(View.GONE);
        } else {
            rlayout_institution.setVisibility(View.VISIBLE);
            v_institution_hint.setVisibility(View.VISIBLE);
        }

        ArrayList<String> tags = mExpertData.getTags();
        // Each tag takes its text colour from colors by position: tag 0 uses the first colour, tag
        // 1 the second; the fifth starts over.
        for (int i = 0; i < tags.size(); i++) {
            TextView n_tv = new TextView(this);
            LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Margins and padding are raw pixels; the text size of 12 is in sp, the TextView
            // default unit.
            lparams.setMargins(10, 0, 10, 0);
            n_tv.setLayoutParams(lparams);
            n_tv.setPadding(10, 5, 10, 5);
            n_tv.setText(tags.get(i));
            n_tv.setTextSize(12);
            Resources resource = getBaseContext().getResources();
            // With four colours, tag index 5 uses 5 % 4 = 1, the second colour.
            ColorStateList csl = resource.getColorStateList(colors[i % colors.length]);
            n_tv.setBackgroundColor(Color.WHITE);
            if (csl != null) {
                n_tv.setTextColor(csl);
            }
            llayout_tags.addView(n_tv);
        }
        ImageLoader.getInstance(this).display(img_specialist_head, mExpertData.getAvatar());
    }

    /**
     * With isClear true it shows the loading view and drops both cached replies, leaving only the
     * expert row. With false the rows and previous reply stay, so a pull-to-refresh can ask for
     * more.
     */
    public void userAnswersRequest(Context context, Boolean isClear) {
        if (isClear) {
            showLoading();
            mUserAnswers = null;
            mBangThreads = null;
            mAdapter.clear();
            mExpertData.setViewName(SectionHeaderView.class.getName());
            mAdapter.add(mExpertData);
            mAdapter.notifyDataSetChanged();
        }

        ExpertManager.getUserAnswersRequest(this, mUserAnswers, mExpertData, new RequestListener() {

            @Override
            public void onResult(int isSuccess, Object data) {
                // Success is 0. Any reply rebuilds the adapter from the returned entries rather
                // than appending, and each entry is drawn as an OpinionItem. A success that is not
                // UserAnswers leaves the list as it was.
                if (isSuccess == 0) {
                    if (data instanceof UserAnswers) {
                        if(mUserAnswers != null){
                            // Example: 20 entries before and 20 in the reply show the no-more
                            // toast; the list is still rebuilt afterwards.
                            if(mUserAnswers.getEntries().size() == ((UserAnswers)data).getEntries().size()){
                                SylalinToast.toastShow(context, utan.android.melleMex.R.string.tip_pull_to_no_more_msg);
                            }
                        }
                        mUserAnswers = (UserAnswers) data;
                        mAdapter.clear();
                        mExpertData.setViewName(SectionHeaderView.class.getName());
                        mAdapter.add(mExpertData);
                        for (Entry userAnswers : mUserAnswers.getEntries()) {
                            userAnswers.setViewName(OpinionItem.class.getName());
                            mAdapter.add(userAnswers);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    SylalinToast.toastShow(context, R.string.network_error);
                }
                // Reached on success and failure alike, so both the pull indicator and the loading
                // view always end.
                lv.onRefreshComplete();
                dismissLoading();
            }
        });
    }
    
    /**
     * Mirrors userAnswersRequest for threads; ExpertManager receives the expert and the previous
     * reply in the opposite order to the answers call.
     */
    public void bangThreadsRequest(Context context, Boolean isClear) {
        if (isClear) {
            showLoading();
            mUserAnswers = null;
            mBangThreads = null;
            mAdapter.clear();
            mExpertData.setViewName(SectionHeaderView.class.getName());
            mAdapter.add(mExpertData);
            mAdapter.notifyDataSetChanged();
        }

        ExpertManager.getBangThreadsRequest(this, mExpertData, mBangThreads, new RequestListener() {

            @Override
            public void onResult(int isSuccess, Object data) {
                if (isSuccess == 0) {
                    if (data instanceof BangThreads) {
                        if(mBangThreads != null){
                            if(mBangThreads.getEntries().size() == ((BangThreads)data).getEntries().size()){
                                SylalinToast.toastShow(context, utan.android.melleMex.R.string.tip_pull_to_no_more_msg);
                            }
                        }
                        mBangThreads = (BangThreads) data;
                        mAdapter.clear();
                        mExpertData.setViewName(SectionHeaderView.class.getName());
                        mAdapter.add(mExpertData);
                        for (Entry bangThread : mBangThreads.getEntries()) {
                            // Each entry is cast to BangBangThreads.BangBangThread and converted
                            // to a ThreadDetailData drawn as ItemSquareTop; the selection listener
                            // opens the detail page for these rows.
                            ThreadDetailData tData = DataTypeTransformer.transformThreadDetail((BangBangThreads.BangBangThread) bangThread);
                            tData.setViewName(ItemSquareTop.class.getName());
                            mAdapter.add(tData);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    SylalinToast.toastShow(context, R.string.network_error);
                }
                lv.onRefreshComplete();
                dismissLoading();
            }
        });
    }

    /**
     * Here in a wrap, exposed for the client selection callback.
     */
    private SelectionListener<Entry> mSelectionListener = new SelectionListener<Entry>() {

        // The selected flag is not read. Tapping the expert row reloads the current list from
        // scratch with isClear true.
        @Override
        public void onSelectionChanged(Entry item, boolean selected) {
            if (item != null) {
                if(item instanceof ExpertData){
                    if(mExpertData.getSelectType() == 0){
                        //专家回答
                        userAnswersRequest(ExpertInfoActivity.this, true);
                    } else if(mExpertData.getSelectType() == 1){
                        // 圈子话题
                        bangThreadsRequest(ExpertInfoActivity.this, true);
                    }
                }
                // Thread items (ThreadDetailData rows) open the SNS detail page by thread id.
                if(item instanceof ThreadDetailData){
                    SylalinApplication.getInstance().gotoSnsDetail(String.valueOf(((ThreadDetailData) item).getThreadId()));
                }
            }
        }
    };

    // Each fan counts 1.5 towards the displayed like count
    private int calcDigg(int fans, int digg) {
        // Example: 3 fans and 2 likes give 4.5 + 2 = 6.5, which the cast truncates to 6.
        return (int)(fans * 1.5 + digg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_back:
            finish();
            break;
        case utan.android.melleMex.R.id.llayout_publish:
            // Online is judged by getStatus here. The not-logged-in branch packs the same
            // ReleaseActivity intent inside the login intent.
            if(PsPushUserData.getStatus(this) == PsPushUserData.YURONGUSER_ONLINE){
                Intent publishIntent = new Intent(this, ReleaseActivity.class);
                publishIntent.putExtra("com.sylalin.app.intent.extra.Expert.Data", mExpertData);
                startActivity(publishIntent);
            } else {
                // 未登陆，跳转登陆界面
                Intent redirectIntent = new Intent();
                redirectIntent.setClass(getApplicationContext(), ReleaseActivity.class);
                redirectIntent.putExtra("com.sylalin.app.intent.extra.Expert.Data", mExpertData);
                Intent tostart = new Intent();
                tostart.putExtra("redirectIntentKey", redirectIntent);
                tostart.setClass(this, LoginActivity.class);
                startActivity(tostart);
            }
           
            break;
        case utan.android.melleMex.R.id.img_specialist_add:
            // This case checks isLogin rather than getStatus. The redirect reopens this activity
            // class with CLEAR_TOP and SINGLE_TOP, so an instance still in the task is brought to
            // the front instead of being recreated.
            if(!PsPushUserData.isLogin(this)){
                SylalinToast.toastShow(this, "您还未登录，请先登录");
                Intent redirectIntent = new Intent();
                redirectIntent.setClass(this, this.getClass());
                redirectIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
                Intent tostart = new Intent();
                tostart.putExtra("redirectIntentKey", redirectIntent);
                tostart.setClass(this, LoginActivity.class);
                startActivity(tostart);
                // Leaving here means no add-friend request is sent while logged out.
                break;
            }
            if (!isRedirect) {
                isRedirect = true;
                // Success hides the add button. On failure a non-null obj is shown as the error
                // text, otherwise the generic network error is shown.
                ExpertManager.getUserAddfriendRequest(this, mExpertData, new RequestListener() {
                    @Override
                    public void onResult(int isSuccess, Object obj) {
                        isRedirect = false;
                        if (isSuccess == 0) {
                            img_specialist_add.setVisibility(View.GONE);
                            SylalinToast.toastShow(ExpertInfoActivity.this, R.string.add_friend_ok);
                        } else {
                            if(obj == null){
                                SylalinToast.toastShow(ExpertInfoActivity.this, R.string.network_error);
                            } else {
                                SylalinToast.toastShow(ExpertInfoActivity.this, String.valueOf(obj));
                            }
                        }
                    }
                });
            }
            break;
        case R.id.specialist_clinic_up:
        case utan.android.melleMex.R.id.tv_specialist_up:  
            // Both the like icon and the count share this case; the redirect carries the expert
            // data so the page can be rebuilt after login.
            if (PsPushUserData.getStatus(this) != PsPushUserData.YURONGUSER_ONLINE) {                
                // 未登陆，跳转登陆界面
                Intent redirectIntent = new Intent();
                redirectIntent.setClass(getApplicationContext(), ExpertInfoActivity.class);
                redirectIntent.putExtra("com.sylalin.app.intent.extra.Expert.Data", mExpertData);
                com.sylalin.app.model.Intent tostart = new com.sylalin.app.model.Intent();
                tostart.putExtra("redirectIntentKey", redirectIntent);
                tostart.setClass(this, LoginActivity.class);
                startActivity(tostart);
            } else {                
                if(!isRedirect){
                    isRedirect = true;
                    ExpertManager.getExpertAddlaudRequest(this, mExpertData, new RequestListener(){

                        @Override
                        public void onResult(int isSuccess, Object data) {
                            isRedirect = false;
                            if (isSuccess == 0) {
                                tv_specialist_anim.setVisibility(View.VISIBLE);
                                scaleAnimation = AnimationUtils.loadAnimation(ExpertInfoActivity.this, R.anim.expert_clinic_fav_scale_anim);  
                                translateAnimation = AnimationUtils.loadAnimation(ExpertInfoActivity.this, R.anim.expert_clinic_fav_translate_anim);

                                // The scale and translate animations play together, sharing one
                                // interpolator; setDuration on the set pushes 1000 ms down to both
                                // children.
                                AnimationSet set = new AnimationSet(true);  
                                set.addAnimation(scaleAnimation);  
                                set.setFillAfter(false);  
                                set.addAnimation(translateAnimation);  
                                set.setDuration(1000);  
                                set.setAnimationListener(new Animation.AnimationListener(){

                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                        
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {
                                        
                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        tv_specialist_anim.setVisibility(View.INVISIBLE);
                                        // The count is parsed from the text shown and increased by
                                        // one, for example "6" becomes "7"; it is not refetched
                                        // from the server.
                                        tv_specialist_up.setText("" + (Integer.parseInt("" +tv_specialist_up.getText()) + 1));
                                    }                                    
                                });
                                
                                tv_specialist_anim.startAnimation(set);

                            } else {
                                if(data == null){
                                    SylalinToast.toastShow(ExpertInfoActivity.this, R.string.network_error);
                                } else {
                                    SylalinToast.toastShow(ExpertInfoActivity.this, String.valueOf(data));
                                }
                            }   
                        }
                        
                    });
                }
            }
            break;
        case utan.android.melleMex.R.id.rlayout_institution:
            if(!isRedirect){
                isRedirect = true;
                // Only a successful ExpertOrginfo reply opens ORGActivity, passing that object as
                // an extra; other successful replies do nothing.
                ExpertManager.getExpertOrginfoRequest(this, mExpertData, new RequestListener(){
                    @Override
                    public void onResult(int isSuccess, Object obj) {
                        isRedirect = false;
                        if (isSuccess == 0) {
                            if(obj instanceof ExpertOrginfo){
                                Intent intent = new Intent(ExpertInfoActivity.this, ORGActivity.class);
                                intent.putExtra("com.sylalin.app.intent.extra.Expert.Orginfo", (ExpertOrginfo)obj);
                                startActivity(intent);
                            }
                        } else {
                            SylalinToast.toastShow(ExpertInfoActivity.this, R.string.network_error);
                        }
                    }
                });
            }
            break;
        default:
            break;
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after the superclass teardown and leaves the adapter empty.
        mAdapter.clear();
    }
}
