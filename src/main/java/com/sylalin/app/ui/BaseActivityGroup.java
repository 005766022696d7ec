/*
 * ActivityGroup base that forwards lifecycle events and top-bar calls to a BaseUI helper created
 * in onCreate. Each lifecycle callback notifies BaseUI before calling the superclass.
 */
package com.sylalin.app.ui;

import android.app.ActivityGroup;
import android.os.Bundle;
import android.view.View;

public class BaseActivityGroup extends ActivityGroup {
	
	private BaseUI mBaseUI;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before any setContentView call, since both overloads use mBaseUI.
		mBaseUI = new BaseUI(this);
		mBaseUI.onCreate();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// The layout is set first so BaseUI can find its views, then listeners are attached.
		mBaseUI.setContentView();
		mBaseUI.initListener();
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		mBaseUI.setContentView();
		mBaseUI.initListener();
	}

	@Override
	protected void onPause() {
		mBaseUI.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mBaseUI.onResume();
		super.onResume();
	}

	@Override
	protected void onStop() {
		mBaseUI.onStop();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		mBaseUI.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		mBaseUI.onStart();
		super.onStart();
	}
	
	public void setTopBarTitle(String title) {
		mBaseUI.setTopBarTitle(title);
	}

	public void setTopBarTitle(int resid) {
		mBaseUI.setTopBarTitle(resid);
	}
	
	public void setRightText(String text) {
		mBaseUI.setRightText(text);
	}

	public void setRightBackgroundResource(Integer resid) {
		mBaseUI.setRightBackgroundResource(resid);
	}
	
	public void goneLeftButton() {
		mBaseUI.goneLeftButton();
	}
	
	/**
	 * Only toggles the visibility of the given view; no dialog is involved.
	 */
	protected void showLoading(View loadingImage) {
		loadingImage.setVisibility(View.VISIBLE);
	}

	protected void dismissLoading(View loadingImage) {
		loadingImage.setVisibility(View.GONE);
	}
}
