/*
 * Callbacks through which the startup presenter drives the start screen: update and splash-image
 * results, a loading indicator around its work, and error, exception or network-failure messages.
 */
package com.sylalin.view;

import com.sylalin.app.model.StartupImageDict;
import com.sylalin.app.model.Update;

import java.util.List;

/**
 * The start screen as the startup presenter drives it.
 */
public interface StartupView {
	public void startupSuccess(Update update);

	public void getSplashScreenSuccess(List<StartupImageDict> startupImageDicts);

	public void startupImageDictOfFuture(List<StartupImageDict> startupImageDicts);

	public void showLoading(String msg);

	public void hideLoading();

	public void showError(String error);

	public void showException(String exception);

	public void showNetError();
}
