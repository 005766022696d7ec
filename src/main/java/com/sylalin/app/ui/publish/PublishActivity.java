/*
 * Hosts a tabbed screen where the user composes a post and submits it. Tabs come from a
 * PublishTypeData extra that lists the allowed types. Without that extra, a share intent gets a
 * single chat tab and any other launch gets all six tabs. The current tab's Publish_Fragment
 * supplies the content and checks it. publish() then sends it either as a shop request or as a
 * general request, and re-enables the button in the callback. The back and cancel paths ask before
 * throwing away text that has been typed.
 */
package com.sylalin.app.ui.publish;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.sylalin.app.SylalinApplication;
import com.sylalin.app.controller.RequestListener;
import com.sylalin.app.controller.SnSManager;
import com.sylalin.app.data.PublishData;
import com.sylalin.app.data.PublishTypeData;
import com.sylalin.app.data.ThreadDetailData;
import com.sylalin.app.model.SylalinToast;
import com.sylalin.app.push.PsPushUserData;
import com.sylalin.app.ui.BaseFragmentActivity;
import com.sylalin.app.ui.FragmentTabHost;
import com.sylalin.app.ui.search.SearchAskExpertsActivity;
import com.sylalin.app.utils.StringUtils;

import utan.android.melleMex.R;
import utan.android.melleMex.common.util.Tools;
import utan.android.melleMex.widgets.UduanAnimationView;

/**
 * 发布
 */
public class PublishActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Result value of checkPublishContent() that lets publish() go ahead; any other value is shown
     * as an error toast.
     */
    public final static int CHECK_SUCCESS = 0;
    
	/**
	 * Disabled as soon as publish() starts, so a second tap cannot submit twice. It is enabled
	 * again in both request callbacks, or at once when the content check fails.
	 */
	private Button mBtnPublish = null;
	private Button mBtnCancelPublish = null;
	private TextView mTvPublishTitle = null;
	
	private PublishTypeData mData = null;
	/**
	 * True when only one tab is added. getTabItemView() then hides the indicator, and switching to
	 * the question tab does not open the expert search. It must be set before the indicators are
	 * inflated, because getTabItemView() reads it at that moment.
	 */
	private boolean isOnlyOne = false;
	
	private FragmentTabHost mTabHost = null;
	
	private UduanAnimationView mUduanAnimationView = null;
	
    /**
     * fragmentArray, tagArray and iconArray are matched by index and must stay in step. Index 1 is
     * questions and index 2 is the micro diary, not the file names' number order.
     */
    private Class<?>fragmentArray[] = {
    		Publish01_ChatFragment.class,                                    //现聊
    		Publish03_QAFragment.class,                                         //问答
    		Publish02_MicroDiaryFragment.class,                                 //微日记
    		Publish06_BabyTimeFragment.class,                                   //顺间
    		Publish05_SecondHandFragment.class,                      //二手交易
    		Publish04_ShopGoodsFragment.class};                      //乐购
	
    /**
     * These strings serve both as tab ids and as the title text; onTabChanged compares the id
     * against publish_question.
     */
    private int tagArray[] = {
    			R.string.publish_xianliao, 
                R.string.publish_question, 
                R.string.publish_weiriji,
                R.string.publish_shunjian,
                R.string.publish_xianzhi,
                R.string.publish_legou};
    
    private int iconArray[] = {
    			R.drawable.publish_bottom_bar_btn01, 
    			R.drawable.publish_bottom_bar_btn03, 
    			R.drawable.publish_bottom_bar_btn02,
    			R.drawable.publish_bottom_bar_btn06,
    			R.drawable.publish_bottom_bar_btn05,
    			R.drawable.publish_bottom_bar_btn04};
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish);
		// Null when the activity is started without this extra; setupTabView() branches on that.
		mData = (PublishTypeData) getIntent().getSerializableExtra("com.sylalin.app.intent.extra.publishsendtype");		
		
        // initView() must run first, because the tab-change listener writes to mTvPublishTitle.
        initView();
        setupTabView();
	}
	
	private void initView(){
		mBtnPublish = (Button) findViewById(mellemex.res.R.id.btn_publish);
        mBtnCancelPublish = (Button) findViewById(R.id.btn_cancel_publish);
        mTvPublishTitle = (TextView) findViewById(R.id.tv_publish_title);
        mBtnPublish.setOnClickListener(this);
        mBtnCancelPublish.setOnClickListener(this);
        
        //幼豆动画
		mUduanAnimationView = (UduanAnimationView) getLayoutInflater().inflate(utan.android.melleMex.R.layout.ydou_animation, null);
		// The animation view is laid over the existing content with addContentView. It is full
		// width, centered, and sits 50dp above the bottom edge.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		lp.topMargin = 0;
		lp.gravity = Gravity.CENTER;
		lp.setMargins(0, 0, 0, Tools.dip2px(getApplicationContext(), 50));  
		addContentView(mUduanAnimationView, lp);		
	}
	
	/**
	 * 按发布类型添加选项卡
	 */
	private void setupTabView() {
		mTabHost = (FragmentTabHost) findViewById(R.id.tabhost);
        // Fragments for each tab are placed in the realtabcontent container.
        mTabHost.setup(getApplicationContext(), getSupportFragmentManager(), R.id.realtabcontent);
        mTabHost.getTabWidget().setDividerDrawable(null);
        mTabHost.setBackgroundColor(getResources().getColor(android.R.color.white));
        // The title always shows the current tab id. Selecting the question tab opens
        // SearchAskExpertsActivity each time, unless isOnlyOne is true.
        mTabHost.setOnTabChangedListener(new OnTabChangeListener() {
			
			@Override
			public void onTabChanged(String tabId) {
				mTvPublishTitle.setText(tabId);
				if (tabId.equals(getResources().getString(R.string.publish_question))&&!isOnlyOne) {
					startActivity(new Intent(PublishActivity.this, SearchAskExpertsActivity.class));
				}
			}
		});
        if (mData == null) {
            final Intent intent = getIntent();
            final String action = intent.getAction();
            final String iType = intent.getType();
            // An ACTION_SEND intent with a MIME type is a share from elsewhere. Only the chat tab
            // is added, and the launching intent is passed in its arguments so the fragment can
            // read the shared content.
            if (Intent.ACTION_SEND.equals(action) && iType != null) {
                isOnlyOne =true;
        		TabSpec tabSpec = mTabHost.newTabSpec(getResources().getString(tagArray[0])).setIndicator(getTabItemView(0));
        	    Bundle bundle = new Bundle();
        	    bundle.putParcelable("com.sylalin.app.intent.extra.intent.share.toutanbaby", intent);
        	    mTabHost.addTab(tabSpec, fragmentArray[0],bundle);
            } else {
        		// A normal launch adds all six tabs in array order, with no arguments.
        		int length = fragmentArray.length;				
        		// 设置选项卡
        		for (int i = 0; i < length; i++) {
        			TabSpec tabSpec = mTabHost.newTabSpec(getResources().getString(tagArray[i])).setIndicator(getTabItemView(i));
        			mTabHost.addTab(tabSpec, fragmentArray[i], null);
        		}
            }
		}else {
			// isOnlyOne is set before the loop so that every indicator inflated in it is hidden.
			if (mData.getPublishTypeList().size() == 1) {
				isOnlyOne =true;
			}
			// Tabs follow the order of the type list, not the array order. For example,
			// ["weiriji","xianliao"] gives the micro diary tab first. A string that matches none
			// of the cases adds no tab.
			for (int i = 0; i < mData.getPublishTypeList().size(); i++) {
				String type = mData.getPublishTypeList().get(i);
				if(type.equals("xianliao")){
					TabSpec tabSpec = mTabHost.newTabSpec(getResources().getString(tagArray[0])).setIndicator(getTabItemView(0));
					// The chat tab always receives the launching intent here, as in the share
					// branch.
					if (getIntent() != null) {
						Bundle bundle = new Bundle();
	        	        bundle.putParcelable("com.sylalin.app.intent.extra.intent.share.toutanbaby", getIntent());
						mTabHost.addTab(tabSpec, fragmentArray[0], bundle);
					}else {
						mTabHost.addTab(tabSpec, fragmentArray[0], null);
					}
				}else if(type.equals("weiriji")){
					TabSpec tabSpec = mTabHost.newTabSpec(getResources().getString(tagArray[2])).setIndicator(getTabItemView(2));
					mTabHost.addTab(tabSpec, fragmentArray[2], null);
				}else if(type.equals("question")){
					TabSpec tabSpec = mTabHost.newTabSpec(getResources().getString(tagArray[1])).setIndicator(getTabItemView(1));
					mTabHost.addTab(tabSpec, fragmentArray[1], null);
				}else if(type.equals("legoushangpin")){
					TabSpec tabSpec = mTabHost.newTabSpec(getResources().getString(tagArray[5])).setIndicator(getTabItemView(5));
					mTabHost.addTab(tabSpec, fragmentArray[5], null);
				}else if(type.equals("jiaoyi")){
					TabSpec tabSpec = mTabHost.newTabSpec(getResources().getString(tagArray[4])).setIndicator(getTabItemView(4));
					mTabHost.addTab(tabSpec, fragmentArray[4], null);
				}else if(type.equals("shunjian")){
					TabSpec tabSpec = mTabHost.newTabSpec(getResources().getString(tagArray[3])).setIndicator(getTabItemView(3));
					mTabHost.addTab(tabSpec, fragmentArray[3], null);
				}
			}
		}
	}
	
    /**
     * On return to this screen, it closes itself if PsPushUserData no longer reports a logged-in
     * user.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if(!PsPushUserData.isLogin(this)){
            this.finish();
        }
    }
    
	/**
	 * Public so other code can switch tabs by position. The index follows the order in which tabs
	 * were added.
	 */
	public void setCurrentTab(int index){
		mTabHost.setCurrentTab(index);
	}
	
	/** 
	 * getTabItemView:(获取Tab_item)
	 * @param index
	 * @return
	 */
	private View getTabItemView(int index) {
		// Builds one tab indicator from the matching icon and label. For example, index 1 gives
		// publish_bottom_bar_btn03 with publish_question. The view is hidden when isOnlyOne is
		// true.
		View view = LayoutInflater.from(this).inflate(R.layout.tab_publish, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.iv_icon);
		imageView.setBackgroundDrawable(getResources().getDrawable(iconArray[index]));
		TextView textView = (TextView) view.findViewById(R.id.tv_name);
		textView.setText(tagArray[index]);
		if (isOnlyOne) {
			view.setVisibility(View.GONE);
		}
		return view;
	}
      
    /**
     * The current tab fragment must be a Publish_Fragment, and its content must be a PublishData.
     */
    @SuppressWarnings("deprecation")
	private void publish() {
    	mBtnPublish.setEnabled(false);
    	Publish_Fragment pf = (Publish_Fragment) mTabHost.getCurrentTabFragment();
        showLoading();
        PublishData data =  (PublishData) pf.getPublishContent();
        // A value other than CHECK_SUCCESS is passed to showCheckErrorToast as a string resource
        // id. On that path checkPublishContent() is called a second time.
        if (pf.checkPublishContent() == CHECK_SUCCESS) {
            SylalinToast.toastShow(this, getResources().getString(R.string.publish_ing));
            // Shop goods (6) and second-hand (5) posts go to publishShopRequest; every other type
            // goes to publishRequest.
            if(data.getType() == Publish_Fragment.PUBLISH_TYPE_LEGOU||data.getType() == Publish_Fragment.PUBLISH_TYPE_XIANZHI){
            	publishShopReuqest(data);
            }else {
                publishRequest(data);
			}
        } else {
        	pf.showCheckErrorToast(pf.checkPublishContent());
        	mBtnPublish.setEnabled(true);
            dismissLoading();
        }
    }

    /**
     * Asks before leaving when the current tab has non-empty text. A null content or empty text
     * leaves at once.
     */
    @SuppressWarnings("deprecation")
	@Override
    public void onBackPressed() {
		Publish_Fragment pf = (Publish_Fragment) mTabHost.getCurrentTabFragment();
		PublishData data =  (PublishData) pf.getPublishContent();

		if(data != null && !StringUtils.isEmpty(data.getContent())){
			showTipDialog();
		} else {
			super.onBackPressed();
		}
    }
    
	/**
	 * 询问是否放弃已编辑的内容
	 */
	private void showTipDialog() {
		// The negative button has an empty handler, so the dialog just closes and editing goes on.
		// The positive button finishes the activity without publishing.
		new AlertDialog.Builder(this)
		.setTitle(getResources().getString(R.string.account_avatar_dialog_title))
		.setMessage(getResources().getString(R.string.publishing_clear_content_message))
		.setNegativeButton(getResources().getString(R.string.publishing_continu_editing), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		})
		.setPositiveButton(getResources().getString(R.string.publishing_continu_exit), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				PublishActivity.this.finish();
			}
		})
		.create()
		.show();
	}

	
	/**
	 * publishRequest:(乐购、闲置以外的发表)
	 * @param data
	 */
    private void publishRequest(PublishData data){
        // isSuccess 0 means success, and data is then a ThreadDetailData. Any other value means
        // data is an error message String, shown as a toast.
        SnSManager.publishRequest(this, data, new RequestListener() {

            @Override
            public void onResult(int isSuccess, Object data) {
                dismissLoading();
                if (isSuccess == 0) {

                    ThreadDetailData detailData = (ThreadDetailData)data;
                    SylalinToast.toastShow(PublishActivity.this, getResources().getString(R.string.publish_done));

                    // The animation plays only for a positive count, with the count put into the
                    // publish_done_udou format.
                    if(detailData.getUdouCount() > 0){
                    	mUduanAnimationView.startPlay(String.format(getResources().getString(R.string.publish_done_udou), detailData.getUdouCount().toString()));
                    }

                    // A squarerefresh broadcast tells listeners a native thread was posted and
                    // carries the new thread's detail data.
                    Intent intent = new Intent();
                    intent.setAction("com.sylalin.app.intent.action.squarerefresh");
                    intent.putExtra("com.sylalin.app.intent.extra.square.refreshtype", "square_refresh_thread_native");
                    intent.putExtra("com.sylalin.app.intent.extra.threaddetaildata", detailData);
                    sendBroadcast(intent);

                  //自动切换到首页
            		SylalinApplication.getInstance().HomeToLoft(0);

                } else {
                	SylalinToast.toastShow(PublishActivity.this, (String) data);
                }
                // The button is enabled again whatever the outcome. This activity is not finished
                // here.
                mBtnPublish.setEnabled(true);
            }
        });
    }
	/**
	 * publishShopReuqest:(乐购、闲置发表)
	 * @param data
	 */
    private void publishShopReuqest(PublishData data){
        // Same success/failure contract as publishRequest, but with no animation and no refresh
        // broadcast.
        SnSManager.publishShopRequest(this, data, new RequestListener() {

            @Override
            public void onResult(int isSuccess, Object data) {
                dismissLoading();
                if (isSuccess == 0) {
                    SylalinToast.toastShow(PublishActivity.this, getResources().getString(R.string.publish_done));
                  //自动切换到首页
            		SylalinApplication.getInstance().HomeToLoft(0);
                } else {
                	SylalinToast.toastShow(PublishActivity.this, (String) data);
                }
                mBtnPublish.setEnabled(true);
            }
        });
    }
	/**
	 * canPublish:(可以提交状态)
	 */
	public void canPublish(){
		// Changes only the background. The button stays clickable in both states, and the content
		// check in publish() still decides.
		mBtnPublish.setBackgroundResource(R.drawable.btn_publish_submit_b);
	}
	
	/**
	 * notCanPublish:(不可提交状态)
	 */
	public void notCanPublish(){
		mBtnPublish.setBackgroundResource(R.drawable.btn_publish_submit_a);
	}
    
	/**
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// Cancel goes through onBackPressed(), so the discard prompt also applies to the cancel
		// button.
		switch (v.getId()) {
		// The publish button id comes from mellemex.res.R, unlike the other views, which use the
		// app's R.
		case mellemex.res.R.id.btn_publish:
            publish();
			break;
		case R.id.btn_cancel_publish:
		    onBackPressed();
			break;

		default:
			break;
		}
	}
}
