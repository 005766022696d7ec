package com.sylalin.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * Single line of text that runs from right to left over and over once startScroll is called.
 * init must be called after the text or its size changes.
 */
public class AutoScrollTextView extends TextView {

	private String mText = "";
	private float mTextWidth;
	private float mViewWidth;
	private float mOffset;
	private float mSpeed = 0.5f;
	private boolean mScrolling;

	public AutoScrollTextView(Context context) {
		super(context);
	}

	public AutoScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoScrollTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Measures the current text. Before layout the screen width stands for the view width.
	 */
	public void init(WindowManager windowManager) {
		mText = getText() == null ? "" : getText().toString();
		mTextWidth = getPaint().measureText(mText);
		mViewWidth = getWidth();
		if (mViewWidth == 0 && windowManager != null) {
			mViewWidth = windowManager.getDefaultDisplay().getWidth();
		}
		mOffset = 0;
	}

	/**
	 * Pixels moved per frame.
	 */
	public void setScrollSpeed(float speed) {
		mSpeed = speed;
	}

	public void startScroll() {
		mScrolling = true;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!mScrolling) {
			super.onDraw(canvas);
			return;
		}
		if (getWidth() > 0) {
			mViewWidth = getWidth();
		}
		Paint paint = getPaint();
		paint.setColor(getCurrentTextColor());
		float x = mViewWidth - mOffset;
		float y = getBaseline() > 0 ? getBaseline() : getTextSize() + getPaddingTop();
		canvas.drawText(mText, x, y, paint);
		mOffset += mSpeed;
		// Start again from the right once the text has left on the left.
		if (x + mTextWidth < 0) {
			mOffset = 0;
		}
		invalidate();
	}
}
