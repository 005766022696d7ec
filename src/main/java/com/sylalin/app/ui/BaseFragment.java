/*
 * Fragment base that routes top-bar, lifecycle, loading-dialog and speech-input calls to a BaseUI
 * helper built in onCreate from the host activity. The loading dialog exists only after init is
 * called; until then showLoading and dismissLoading do nothing. Lifecycle hooks pass BaseUI the
 * fragment's class name, or for onStop the fragment itself.
 */
package com.sylalin.app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.sylalin.app.model.asyncdrawable.TimeLineBitmapDownloader;
import com.sylalin.app.widget.LoadingProgressDialog;
import utan.android.melleMex.R;

public class BaseFragment extends FixedOnActivityResultBugFragment {
	private BaseUI mBaseUI;

	/**
	 * 获得UI管理者
	 * 
	 * @return UI管理者对象
	 */
	public BaseUI getBaseUI() {
		return mBaseUI;
	}

	private LoadingProgressDialog mProgressDialog;

	/**
	 * Must be called with a context for the loading dialog to appear at all; the dialog is created
	 * cancelable.
	 */
	public void init(Context context) {
		mProgressDialog = new LoadingProgressDialog(context);
		mProgressDialog.setCancelable(true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built here, so BaseUI-backed methods must not be called before onCreate.
		mBaseUI = new BaseUI(getActivity());
	}

	/**
	 * 初始化TopBar监听事件
	 * 
	 * @param view
	 *            包含TopBar的视图
	 */
	public void initListener(View view) {

		// Looks up the top bar by id inside the given view, which must contain activity_top_bar.
		mBaseUI.initListener(view.findViewById(R.id.activity_top_bar));

	}

	/**
	 * 对Title控件设置文本内容
	 * 
	 * @param rootView
	 *            根视图
	 * @param title
	 */
	public void setTopBarTitle(View rootView, String title) {
		mBaseUI.setTopBarTitle(rootView, title);
	}

	/**
	 * 对Title控件设置文本内容
	 * 
	 * @param rootView
	 *            根视图
	 * @param resId
	 *            字符串资源ID
	 */
	public void setTopBarTitle(View rootView, int resId) {
		// Resolves the string through the fragment, which needs it attached to an activity.
		mBaseUI.setTopBarTitle(rootView, getString(resId));
	}

	protected void showLoading() {
		if (this.mProgressDialog != null) {
			this.mProgressDialog.show();
			// The content is replaced after show, so the transparent loading layout is what
			// appears.
			this.mProgressDialog.setContentView(utan.android.melleMex.R.layout.loading_transparent);
		}
	}

	/**
	 * The flag is ignored; this behaves the same as dismissLoading().
	 */
	protected void dismissLoading(Boolean isUseHandler) {
		dismissLoading();
	}

	protected void dismissLoading() {
		// The isShowing check makes repeated dismiss calls harmless.
		if (this.mProgressDialog != null && this.mProgressDialog.isShowing())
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
	 * 对Button控件设置背景资源
	 * 
	 * @param resid
	 *            资源ID
	 */
	public void setRightBackgroundResource(Integer resid) {
		mBaseUI.setRightBackgroundResource(resid);
	}

	public void onPause() {
		super.onPause();
		// BaseUI is told after the superclass pauses, but before the superclass resumes in
		// onResume.
		mBaseUI.onFragmentPause(this.getClass().getName());
	}

	public void onResume() {
		mBaseUI.onFragmentResume(this.getClass().getName());
		super.onResume();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onStop() {
		mBaseUI.onFragmentStop(this);
		super.onStop();
	}

	@Override
	public void onDestroy() {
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
	 * 点击语音控件开启听写
	 */
	protected void startSpeak() {
		mBaseUI.startSpeak();
	}

	protected void stopSpeak() {
		mBaseUI.stopSpeak();
	}

	protected void cancelSpeak() {
		mBaseUI.cancelSpeak();
	}

	protected void initBaseIflytek(Activity activity, EditText mResultText) {
		mBaseUI.initBaseIflytek(activity, mResultText);
	}

	/**
	 * Returns the shared downloader instance, the same one the activity base returns.
	 */
	public TimeLineBitmapDownloader getBitmapDownloader() {
		return TimeLineBitmapDownloader.getInstance();
	}
}
