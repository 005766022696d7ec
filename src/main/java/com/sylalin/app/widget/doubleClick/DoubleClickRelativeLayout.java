package com.sylalin.app.widget.doubleClick;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * RelativeLayout that reports two quick taps on itself (not on a child that takes the touch)
 * to its OnDoubleClickListener.
 */
public class DoubleClickRelativeLayout extends RelativeLayout {

	private OnDoubleClickListener mListener;
	private long mLastUpTime;

	public DoubleClickRelativeLayout(Context context) {
		super(context);
	}

	public DoubleClickRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DoubleClickRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnDoubleClickListener(OnDoubleClickListener listener) {
		mListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mListener == null) {
			return super.onTouchEvent(event);
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			long time = event.getEventTime();
			if (mLastUpTime != 0 && time - mLastUpTime <= ViewConfiguration.getDoubleTapTimeout()) {
				mLastUpTime = 0;
				mListener.onDoubleClick(this);
			} else {
				mLastUpTime = time;
			}
		}
		// The down is taken so that the up reaches this view.
		return true;
	}
}
