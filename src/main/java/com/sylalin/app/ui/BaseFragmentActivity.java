/*
 * Activity base that creates the loading dialog, registers itself with SylalinApplication, and
 * hands top-bar, lifecycle and speech-input work to one BaseUI helper. BaseUI is built in
 * setContentView or in onCreate, whichever runs first, and is created only once. Each lifecycle
 * callback tells BaseUI before calling the superclass, so BaseUI sees every state change first.
 */
package com.sylalin.app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.sylalin.app.SylalinApplication;
import com.sylalin.app.model.asyncdrawable.TimeLineBitmapDownloader;
import com.sylalin.app.widget.LoadingProgressDialog;
import utan.android.melleMex.R;

/**
 * Activity基类
 * 
 */
public class BaseFragmentActivity extends FragmentActivity
{
	/**
	 * Null until onCreate or setContentView runs.
	 */
	private BaseUI mBaseUI;

	/**
	 * 获得UI管理者
	 * 
	 * @return  UI管理者对象
	 */
	public BaseUI getBaseUI() {
		return mBaseUI;
	}
	
	/**
	 * Created in onCreate, so the loading methods need onCreate to have run.
	 */
	private LoadingProgressDialog mProgressDialog;
	/**
	 * Order: create the dialog, register as the current activity with SylalinApplication, then
	 * build BaseUI unless setContentView already did.
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mProgressDialog = new LoadingProgressDialog(this);
		this.mProgressDialog.setCancelable(true);
        SylalinApplication.getInstance().setActivity(this);
        
        // If a subclass calls setContentView only after this method, BaseUI is built here and
        // setContentView then reuses it.
        if (mBaseUI == null) {
			mBaseUI = new BaseUI(this);
			mBaseUI.onCreate();
			mBaseUI.initListener();
		}
    }
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	super.onActivityResult(requestCode, resultCode, data);	  	
    }
    

	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Same guard as onCreate, so whichever runs first builds BaseUI and the other reuses it.
		if (mBaseUI == null) {
			mBaseUI = new BaseUI(this);
			mBaseUI.onCreate();
		}
		// Runs on every call, so replacing the layout rebinds BaseUI to the new views and attaches
		// listeners again.
		mBaseUI.setContentView();
		mBaseUI.initListener();
	}
	
	/**
	 * 初始化TopBar监听事件
	 * */
	public void initListener() {
		// Looks up the top bar in the activity's current content, so call it after setContentView.
		mBaseUI.initListener(findViewById(R.id.activity_top_bar));
	}

	/**
	 * 对Title控件设置文本内容
	 * 
	 * @param title
	 */
	public void setTopBarTitle(String title) {
		
		// Passes a null root view, leaving BaseUI to locate the title itself.
		mBaseUI.setTopBarTitle(null, title);
	}

	/**
	 * 对Title控件设置文本内容
	 * 
	 * @param ResId
	 *            字符串资源ID
	 */
	public void setTopBarTitle(int ResId) {
		// Uses this activity as the context for resolving the string id.
		mBaseUI.setTopBarTitle(this, null, ResId);
	}

	public void showLoading() {
		this.mProgressDialog.show();
        // The layout is set after show, so the transparent loading view replaces the dialog's
        // default content.
        this.mProgressDialog.setContentView(utan.android.melleMex.R.layout.loading_transparent);
	}

	protected void showLoading(View loadingImage) {
		loadingImage.setVisibility(View.VISIBLE);
	}
	
	/**
	 * The flag is ignored.
	 */
	public void dismissLoading(Boolean isUseHandler) {
		dismissLoading();
	}

	protected void dismissLoading(View loadingImage) {
		loadingImage.setVisibility(View.GONE);
	}
	
	public void dismissLoading() {
		// Unlike the fragment base, this calls dismiss without checking isShowing.
		this.mProgressDialog.dismiss();
	}

	/**
	 * 对Title控件设置文本内容
	 * 
	 * @param context
	 *            调用此方法的上下文
	 * @param rootView
	 *            根视图
	 * @param resId
	 *            字符串资源ID
	 */
	public void setTopBarTitle(Context context, View rootView, int resId) {
		mBaseUI.setTopBarTitle(rootView, context.getString(resId));
	}

	/**
	 * 对Button控件设置文本内容
	 * 
	 * @param text
	 *            按钮文本内容
	 */
	public void setRightText(String text) {
		mBaseUI.setRightText(text);
	}
	
	/**
	 * 对Button控件设置文本内容
	 * 
	 * @param text
	 *            按钮文本内容
	 * @param listener
	 *            点击监听
	 */
	public void setRightText(String text, View.OnClickListener listener) {
		mBaseUI.setRightText(text, listener);
	}

	/**
	 * 对Button控件设置背景资源
	 * 
	 * @param resid
	 *            资源ID
	 */
	public void setRightBackgroundResource(Integer resid) {
		mBaseUI.setRightBackgroundResource(resid);
	}

	public void onStart() {
		// Exceptions from the superclass's onStart are caught and dropped, after BaseUI has
		// already been notified.
		mBaseUI.onStart();
		try {
			super.onStart();
		} catch (Exception e) {
		}
	}

	@Override
	public void onPause() {
		mBaseUI.onPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		mBaseUI.onResume();
		super.onResume();
	}

	@Override
	public void onStop() {
		mBaseUI.onStop();
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		mBaseUI.onDestroy();
		super.onDestroy();
	}

	public void goneLeftButton() {
		mBaseUI.goneLeftButton();
	}

	public Button getBtnRight() {
		return mBaseUI.getBtnRight();
	}
	
	/**
	 * 初始化语音识别控件
	 * @param activity
	 * @param mResultText
	 */
	protected void initBaseIflytek(Activity activity, EditText mResultText) {
		mBaseUI.initBaseIflytek(activity, mResultText);
	}
	
	protected void startSpeak() {
		mBaseUI.startSpeak();
	}
	
	protected void stopSpeak() {
		mBaseUI.stopSpeak();
	}
	
	protected void cancelSpeak() {
		mBaseUI.cancelSpeak();
	}
	
	/**
	 * Returns the same shared singleton as the fragment base.
	 */
	public TimeLineBitmapDownloader getBitmapDownloader(){
		return TimeLineBitmapDownloader.getInstance();
	}
	
}
