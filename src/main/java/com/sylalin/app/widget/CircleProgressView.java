/*
 * Draws a progress ring. setProgress clamps the percentage and redraws, onMeasure asks for a 48 dp
 * square, and onDraw paints a gray full circle with a white arc over it that is sized by the
 * stored percentage.
 */
package com.sylalin.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round progress view: a ring that fills clockwise from the top as the percentage grows.
 */
public class CircleProgressView extends View {

	private static final int SIZE_DP = 48;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();
	private int mProgress;

	public CircleProgressView(Context context) {
		super(context);
	}

	public CircleProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Percentage from 0 to 100.
	 */
	public void setProgress(int progress) {
		// Clamps to 0..100, so 150 becomes 100 and -5 becomes 0, and the arc never sweeps past one
		// full turn.
		mProgress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Converts 48 dp to pixels: at density 2 this is 96 px, which resolveSize keeps unless the
		// parent's spec requires another size.
		int size = (int) (SIZE_DP * getResources().getDisplayMetrics().density);
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float stroke = getResources().getDisplayMetrics().density * 4;
		// Subtracting the whole stroke width keeps the ring inside the view. A 96 px view at
		// density 2 has stroke 8 and radius 48 - 8 = 40.
		float radius = Math.min(getWidth(), getHeight()) / 2f - stroke;
		if (radius <= 0) {
			return;
		}
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(stroke);
		mPaint.setColor(Color.GRAY);
		canvas.drawOval(mOval, mPaint);
		mPaint.setColor(Color.WHITE);
		// The arc starts at -90 degrees, the top, and sweeps clockwise, so 25 percent gives a 90
		// degree arc.
		canvas.drawArc(mOval, -90, mProgress * 360f / 100, false, mPaint);
	}
}
