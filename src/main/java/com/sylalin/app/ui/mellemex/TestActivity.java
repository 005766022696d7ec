/*
 * Tab fragment whose four buttons drive the Taobao TAE SDK: show the current session, open the
 * login screen, open an item page in the SDK web view, and log out. onClick dispatches on the view
 * id, and each call reports its outcome only as a toast from its callback. Login and payment
 * callbacks depend on onActivityResult handing activity results on to CallbackContext.
 */
package com.sylalin.app.ui.mellemex;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sylalin.app.model.SylalinToast;
import com.sylalin.app.ui.BaseFragment;
import com.taobao.tae.sdk.TaeSDK;
import com.taobao.tae.sdk.callback.CallbackContext;
import com.taobao.tae.sdk.callback.LoginCallback;
import com.taobao.tae.sdk.callback.LogoutCallback;
import com.taobao.tae.sdk.callback.TradeProcessCallback;
import com.taobao.tae.sdk.model.Session;
import com.taobao.tae.sdk.model.TradeResult;
import com.taobao.tae.sdk.webview.TaeWebViewUiSettings;

import utan.android.melleMex.R;

public class TestActivity extends BaseFragment implements View.OnClickListener{

	/**
	 * Drawable and string resource ids for the fifth tab.
	 */
	public static final int ICON_ID = R.drawable.main_bottom_bar_btn05;
	public static final int TAG_NAME = R.string.tab_host_tag_05;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework attaches the returned view to the
		// container itself.
		View view  = inflater.inflate(utan.android.melleMex.R.layout.activity_test, container,
				false);
		view.findViewById(mellemex.res.R.id.button1).setOnClickListener(this);
		view.findViewById(mellemex.res.R.id.button2).setOnClickListener(this);
		view.findViewById(mellemex.res.R.id.button3).setOnClickListener(this);
		view.findViewById(mellemex.res.R.id.button4).setOnClickListener(this);
		
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case mellemex.res.R.id.button1:
			gotoTaoBaoGetSession();
			break;
		case mellemex.res.R.id.button2:
			gotoTaoBaoShowLogin();
			break;
		case mellemex.res.R.id.button3:
			gotoTaoBaoShowPage();
			break;
		case mellemex.res.R.id.button4:
			gotoTaoBaoShowLogout();
			break;
		}
	}
	
	/**
	 * 显示登陆页面
	 */
	private void gotoTaoBaoShowLogin() {
		// 显示登陆界面
		TaeSDK.showLogin(getActivity(), new LoginCallback() {

			@Override
			public void onFailure(int code, String message) {
				SylalinToast.toastShow(getActivity(), "淘宝登录失败T_T");
			}

			@Override
			public void onSuccess(Session session) {
				SylalinToast.toastShow(getActivity(), "淘宝登录成功啦！");
			}
		});
	}
	
	/**
	 * 显示当前 Session 信息
	 */
	private void gotoTaoBaoGetSession() {
		// 获取Session 对象
		Session session = TaeSDK.getSession();
		// A logged-in session shows user id, login time and the user's id and nick in one
		// multi-line toast; otherwise an error toast is shown.
		if(session.isLogin()){
			SylalinToast.toastShow(getActivity(), "session.getUserId():" + session.getUserId() + "\n"
					+"session.getLoginTime():" + session.getLoginTime() + "\n"
					+ "session.isLogin():" + session.isLogin() + "\n" 
					+"user(id):" + session.getUser().id + "\n"
					+"user(nick):" + session.getUser().nick + "\n");
		}else{
			SylalinToast.toastShow(getActivity(), "gotoTaoBaoGetSession发生null异常！");
		}
	}
	
	/**
	 * 显示淘宝详情页
	 */
	private void gotoTaoBaoShowPage(){
		// 显示淘宝页面
		TaeWebViewUiSettings showSettings = new TaeWebViewUiSettings();
		// The settings object carries the custom title into the SDK's web view.
		showSettings.title = "优谈大卖场";   //自定义标题
		// The callback reports payment success or failure for the fixed item page passed as the
		// last argument.
		TaeSDK.showPage(getActivity(),
				new TradeProcessCallback() {

					@Override
					public void onPaySuccess(TradeResult arg0) {
						SylalinToast.toastShow(getActivity(), "优谈：付费成功");
					}

					@Override
					public void onFailure(int code, String message) {
						SylalinToast.toastShow(getActivity(), "优谈：onFailure");
					}
				}, showSettings,
				"http://detail.tmall.com/item.htm?id=16893787732");
	}

	/**
	 * 注销
	 */
	private void gotoTaoBaoShowLogout() {
		// The outcome arrives through the callback as a success or failure toast.
		TaeSDK.logout(getActivity(), new LogoutCallback() {

			@Override
			public void onFailure(int code, String message) {
				SylalinToast.toastShow(getActivity(), "登出失败！");
			}
			@Override
			public void onSuccess() {
				SylalinToast.toastShow(getActivity(), "登出成功！");
			}
			
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The base class handles the result first, and then the SDK receives the same request
		// code, result code and data.
		super.onActivityResult(requestCode, resultCode, data);
		//将登陆、支付结果返回给容器，必须加上
        CallbackContext.onActivityResult(requestCode, resultCode, data);
    }
	
}
