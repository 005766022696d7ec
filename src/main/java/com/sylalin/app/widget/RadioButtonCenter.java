package com.sylalin.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * RadioButton that draws its button drawable (android:button) in its middle instead of at the
 * left edge.
 */
public class RadioButtonCenter extends RadioButton {
	private Drawable mButton;

	public RadioButtonCenter(Context context) {
		this(context, null);
	}

	public RadioButtonCenter(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.button });
		mButton = a.getDrawable(0);
		a.recycle();
		if (mButton != null) {
			mButton.setCallback(this);
		}
		// the framework draws nothing at the left; this view draws the drawable itself
		setButtonDrawable(new ColorDrawable(0));
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		if (mButton != null) {
			mButton.setState(getDrawableState());
			invalidate();
		}
	}

	@Override
	protected boolean verifyDrawable(Drawable who) {
		return who == mButton || super.verifyDrawable(who);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mButton != null) {
			// a drawable without a size (a colour) fills the view
			int w = mButton.getIntrinsicWidth() > 0 ? mButton.getIntrinsicWidth() : getWidth();
			int h = mButton.getIntrinsicHeight() > 0 ? mButton.getIntrinsicHeight() : getHeight();
			int left = (getWidth() - w) / 2;
			int top = (getHeight() - h) / 2;
			mButton.setBounds(left, top, left + w, top + h);
			mButton.draw(canvas);
		}
	}
}
