package com.sylalin.app.widget.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Common base of the app's buttons (XButton builds its pressed look on top of it).
 */
public class BaseButton extends Button {

	public BaseButton(Context context) {
		super(context);
	}

	public BaseButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
