package com.sylalin.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import utan.android.melleMex.R;

/**
 * Modal loading dialog without title or frame. It shows a spinner; callers may put their own
 * content in with setContentView after show().
 */
public class LoadingProgressDialog extends Dialog {

	public LoadingProgressDialog(Context context) {
		super(context, R.style.dialog);
		setContentView(new ProgressBar(context));
		setCanceledOnTouchOutside(false);
	}
}
