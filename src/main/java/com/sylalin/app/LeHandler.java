/*
 * Process-wide Handler singleton that lets any code post short toasts and forward navigation
 * requests to one registered StartActivityListener. init creates the handler and caches the
 * application context, and getInstance calls it lazily. Handler's no-argument constructor binds to
 * the Looper of the thread that constructs it. Posted toasts therefore run on whichever thread
 * first reached init, and that thread must have a Looper.
 */
package com.sylalin.app;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.sylalin.app.data.Entry;
import com.sylalin.app.ui.StartActivityListener;

public class LeHandler extends Handler {

	private static LeHandler mInstance;

	private static Context mContext;
	
	private StartActivityListener mStartActivityListener;

	public static void init() {
		if (mInstance == null) {
			mInstance = new LeHandler();
			mContext = SylalinApplication.getApplication();
		}

	}

	public static LeHandler getInstance() {
		if (mInstance == null) {
			init();
		}
		return mInstance;
	}

	/**
	 * Resolves the string on the calling thread, then shows it through the String overload.
	 */
	public void toastShow(final Context context, final int resId) {
		toastShow(context,context.getResources().getString(resId));
	}

	public void toastShow(final Context context, final String text) {
		post(new Runnable() {
			public void run() {
				// Null or empty text is skipped, so a missing message shows nothing.
				if(!TextUtils.isEmpty(text)){
					Toast.makeText(SylalinApplication.getApplication(),
						text,
						Toast.LENGTH_SHORT).show();
					}
			}
		});
	}

	/**
	 * setStartActivityListener must be called first, because all three forwarding methods use the
	 * listener without a null check.
	 */
	public void startActivity(Intent intent) {
		mStartActivityListener.onStartActivity(intent);
	}
	
	public void onStartEntry(Entry entry) {
		mStartActivityListener.onStartEntry(entry);
	}
	
	public void OnClickListener(View v) {
		mStartActivityListener.OnClickListener(v);
	}
	
	public void setStartActivityListener(StartActivityListener mStartActivityListener){
		this.mStartActivityListener = mStartActivityListener;
	}

}
