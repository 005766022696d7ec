package com.sylalin.app.widget.mall;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import utan.android.melleMex.R;

/**
 * Shows the time left until an end time, once a second, and tells its listener when it runs out.
 */
public class CustomDigitalClock extends TextView {
	private long mEndTime;
	private boolean mTicking;
	private ClockListener mClockListener;

	/** Told once when the countdown reaches zero. */
	public interface ClockListener {
		void timeEnd();
	}

	private final Runnable mTicker = new Runnable() {
		@Override
		public void run() {
			long left = mEndTime - System.currentTimeMillis();
			if (left <= 0) {
				mTicking = false;
				setText(format(0));
				if (mClockListener != null) {
					mClockListener.timeEnd();
				}
				return;
			}
			setText(format(left));
			// next tick on the next whole second of the time left
			postDelayed(this, left % 1000 == 0 ? 1000 : left % 1000);
		}
	};

	public CustomDigitalClock(Context context) {
		this(context, null);
	}

	public CustomDigitalClock(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Sets the end time (milliseconds since 1970) and starts counting down to it.
	 */
	public void setEndTime(long endTime) {
		mEndTime = endTime;
		removeCallbacks(mTicker);
		mTicking = true;
		post(mTicker);
	}

	public void setClockListener(ClockListener listener) {
		mClockListener = listener;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mTicking) {
			removeCallbacks(mTicker);
			post(mTicker);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(mTicker);
		super.onDetachedFromWindow();
	}

	/**
	 * "剩余 1天 02:03:04", the days left out when there are none.
	 */
	private String format(long millis) {
		long seconds = millis / 1000;
		long days = seconds / 86400;
		String time = String.format("%02d:%02d:%02d", (seconds / 3600) % 24, (seconds / 60) % 60,
				seconds % 60);
		return getResources().getString(R.string.shengyu) + " " + (days > 0 ? days + "天 " : "") + time;
	}
}
