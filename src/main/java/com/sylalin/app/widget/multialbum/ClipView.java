/*
 * Dims the whole view with a translucent black mask and leaves one clear window, framed by a
 * border, to show the crop area. The window's shape is picked by a string passed to setSourceType,
 * and onDraw hands off to one draw method per shape: a circle, or one of several insets and
 * rectangles sized from the view's width. Every draw method reconfigures the single shared mPaint.
 * Because of that, drawCircle puts the paint style back to FILL when it finishes, so the rectangle
 * methods can fill their mask bands.
 */
package com.sylalin.app.widget.multialbum;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import mellemex.res.R;

public class ClipView extends View {
	/** 遮罩层画笔 */
	private Paint mPaint;

	/** 裁剪框样式 */
	private String sourceType = "avatar";

	/**
	 * Both shorter constructors chain here, so mPaint exists whichever constructor the view is
	 * built with.
	 */
	public ClipView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mPaint = new Paint();
	}

	public ClipView(Context context) {
		this(context, null);
	}

	public ClipView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * This is one fifth of the width on each side, so the circle window's diameter is three fifths
	 * of the width, for example 600 on a view 1000 wide.
	 */
	private int getBorderDistance() {
		return getWidth() / 5;
	}

	/**
	 * Changing the type does not redraw the view; the new shape appears on the next onDraw.
	 */
	public void setSourceType(String type) {
		this.sourceType = type;
	}

	/**
	 * Types are matched as exact strings. A value other than the six handled names draws neither a
	 * mask nor a frame.
	 */
	protected void onDraw(android.graphics.Canvas canvas) {
		if (sourceType.equals("avatar")) {
			drawCircle(canvas);
		} else if (sourceType.equals("rec")) {
			drawRec(canvas);
		} else if (sourceType.equals("square")) {
			drawSquare(canvas);
		} else if (sourceType.equals("wide")) {
			drawRecWide(canvas);
		} else if (sourceType.equals("long")) {
			drawRecLongWide(canvas);
		} else if (sourceType.equals("bg")) {
			drawRecBg(canvas);
		}
		super.onDraw(canvas);
	};

	/**
	 * At 1000 x 1600, distence is 33 and heightDistence is 100, so the window is 934 x 800,
	 * spanning x 33..967 and y 400..1200. The top and bottom bands cover the full width, while the
	 * side bands only cover the window's height, so no two bands overlap and the translucent black
	 * stays the same shade everywhere.
	 */
	private void drawRecBg(Canvas canvas) {
		int vWidth = getWidth();
		int vHeight = getHeight();
		int distence = vWidth / 30;
		int heightDistence = getWidth() / 10;

		// topLength is the window's height, but it is derived from the width, so the window keeps
		// the same proportions whatever the view's height is.
		int topLength = vWidth - heightDistence * 2;
		int leftLength = vWidth - distence * 2;

		// 画一个遮罩层
		mPaint.setColor(0xAA000000);
		// 上遮罩区
		canvas.drawRect(0, 0, vWidth, (vHeight - topLength) / 2, mPaint);
		// 下遮罩区
		canvas.drawRect(0, (vHeight + topLength) / 2, vWidth, vHeight, mPaint);
		// 左遮罩区
		canvas.drawRect(0, (vHeight - topLength) / 2, distence,
				(vHeight + topLength) / 2, mPaint);
		// 右遮罩区
		canvas.drawRect(leftLength + distence, (vHeight - topLength) / 2,
				vWidth, (vHeight + topLength) / 2, mPaint);

		// 画边框
		mPaint.setColor(Color.WHITE);
		// Stroke width only affects the lines below. The rectangles above are filled because the
		// paint's style is FILL, which is both the default and what drawCircle restores.
		mPaint.setStrokeWidth(2);
		canvas.drawLine(distence, (vHeight - topLength) / 2, vWidth - distence,
				(vHeight - topLength) / 2, mPaint);
		canvas.drawLine(distence, (vHeight + topLength) / 2, vWidth - distence,
				(vHeight + topLength) / 2, mPaint);
		canvas.drawLine(distence, (vHeight - topLength) / 2, distence,
				(vHeight + topLength) / 2, mPaint);
		canvas.drawLine(vWidth - distence, (vHeight - topLength) / 2, vWidth
				- distence, (vHeight + topLength) / 2, mPaint);

	}

	/**
	 * The arithmetic is the same as in drawRecBg, so both types produce the same 934 x 800 window
	 * on a 1000 x 1600 view.
	 */
	private void drawRecLongWide(Canvas canvas) {
		int vWidth = getWidth();
		int vHeight = getHeight();
		int distence = vWidth / 30;
		int heightDistence = getWidth() / 10;

		int topLength = vWidth - heightDistence * 2;
		int leftLength = vWidth - distence * 2;

		// 画一个遮罩层
		mPaint.setColor(0xAA000000);
		// 上遮罩区
		canvas.drawRect(0, 0, vWidth, (vHeight - topLength) / 2, mPaint);
		// 下遮罩区
		canvas.drawRect(0, (vHeight + topLength) / 2, vWidth, vHeight, mPaint);
		// 左遮罩区
		canvas.drawRect(0, (vHeight - topLength) / 2, distence,
				(vHeight + topLength) / 2, mPaint);
		// 右遮罩区
		canvas.drawRect(leftLength + distence, (vHeight - topLength) / 2,
				vWidth, (vHeight + topLength) / 2, mPaint);

		// 画边框
		mPaint.setColor(Color.WHITE);
		mPaint.setStrokeWidth(2);
		canvas.drawLine(distence, (vHeight - topLength) / 2, vWidth - distence,
				(vHeight - topLength) / 2, mPaint);
		canvas.drawLine(distence, (vHeight + topLength) / 2, vWidth - distence,
				(vHeight + topLength) / 2, mPaint);
		canvas.drawLine(distence, (vHeight - topLength) / 2, distence,
				(vHeight + topLength) / 2, mPaint);
		canvas.drawLine(vWidth - distence, (vHeight - topLength) / 2, vWidth
				- distence, (vHeight + topLength) / 2, mPaint);

	}

	/**
	 * A heightDistence of a fifth of the width makes the window 0.6 times the width in height. At
	 * 1000 x 1600 that gives 934 x 600, spanning y 500..1100.
	 */
	private void drawRecWide(Canvas canvas) {
		int vWidth = getWidth();
		int vHeight = getHeight();
		int distence = vWidth / 30;
		int heightDistence = vWidth / 5;

		int topLength = vWidth - heightDistence * 2;
		int leftLength = vWidth - distence * 2;

		// 画一个遮罩层
		mPaint.setColor(0xAA000000);
		// 上遮罩区
		canvas.drawRect(0, 0, vWidth, (vHeight - topLength) / 2, mPaint);
		// 下遮罩区
		canvas.drawRect(0, (vHeight + topLength) / 2, vWidth, vHeight, mPaint);
		// 左遮罩区
		canvas.drawRect(0, (vHeight - topLength) / 2, distence,
				(vHeight + topLength) / 2, mPaint);
		// 右遮罩区
		canvas.drawRect(leftLength + distence, (vHeight - topLength) / 2,
				vWidth, (vHeight + topLength) / 2, mPaint);

		// 画边框
		mPaint.setColor(Color.WHITE);
		mPaint.setStrokeWidth(2);
		canvas.drawLine(distence, (vHeight - topLength) / 2, vWidth - distence,
				(vHeight - topLength) / 2, mPaint);
		canvas.drawLine(distence, (vHeight + topLength) / 2, vWidth - distence,
				(vHeight + topLength) / 2, mPaint);
		canvas.drawLine(distence, (vHeight - topLength) / 2, distence,
				(vHeight + topLength) / 2, mPaint);
		canvas.drawLine(vWidth - distence, (vHeight - topLength) / 2, vWidth
				- distence, (vHeight + topLength) / 2, mPaint);

	}

	/**
	 * The same distence is used to inset all four sides, so the window's height follows the view's
	 * height. At 1000 x 1600 the window is 934 x 1534, spanning y 33..1567.
	 */
	private void drawRec(Canvas canvas) {
		int vWidth = getWidth();
		int vHeight = getHeight();
		int distence = vWidth / 30;

		int topLength = vHeight - distence * 2;
		int leftLength = vWidth - distence * 2;

		// 画一个遮罩层
		mPaint.setColor(0xAA000000);
		// 上遮罩区
		canvas.drawRect(0, 0, vWidth, (vHeight - topLength) / 2, mPaint);
		// 下遮罩区
		canvas.drawRect(0, (vHeight + topLength) / 2, vWidth, vHeight, mPaint);
		// 左遮罩区
		canvas.drawRect(0, (vHeight - topLength) / 2, distence,
				(vHeight + topLength) / 2, mPaint);
		// 右遮罩区
		canvas.drawRect(leftLength + distence, (vHeight - topLength) / 2,
				vWidth, (vHeight + topLength) / 2, mPaint);

		// 画边框
		mPaint.setColor(Color.WHITE);
		mPaint.setStrokeWidth(2);
		canvas.drawLine(distence, (vHeight - topLength) / 2, vWidth - distence,
				(vHeight - topLength) / 2, mPaint);
		canvas.drawLine(distence, (vHeight + topLength) / 2, vWidth - distence,
				(vHeight + topLength) / 2, mPaint);
		canvas.drawLine(distence, (vHeight - topLength) / 2, distence,
				(vHeight + topLength) / 2, mPaint);
		canvas.drawLine(vWidth - distence, (vHeight - topLength) / 2, vWidth
				- distence, (vHeight + topLength) / 2, mPaint);

	}

	/**
	 * The side length is the width minus both insets. At 1000 x 1600 it is 934, spanning y
	 * 333..1267, and the right band starts at borderLength + distence = 967, the same x as the
	 * right border line.
	 */
	private void drawSquare(Canvas canvas) {
		int vWidth = getWidth();
		int vHeight = getHeight();
		int distence = vWidth / 30;

		int borderLength = vWidth - distence * 2;

		// 画一个遮罩层
		mPaint.setColor(0xAA000000);
		// 上遮罩区
		canvas.drawRect(0, 0, vWidth, (vHeight - borderLength) / 2, mPaint);
		// 下遮罩区
		canvas.drawRect(0, (vHeight + borderLength) / 2, vWidth, vHeight,
				mPaint);
		// 左遮罩区
		canvas.drawRect(0, (vHeight - borderLength) / 2, distence,
				(vHeight + borderLength) / 2, mPaint);
		// 右遮罩区
		canvas.drawRect(borderLength + distence, (vHeight - borderLength) / 2,
				vWidth, (vHeight + borderLength) / 2, mPaint);

		// 画边框
		mPaint.setColor(Color.WHITE);
		mPaint.setStrokeWidth(2);
		canvas.drawLine(distence, (vHeight - borderLength) / 2, vWidth
				- distence, (vHeight - borderLength) / 2, mPaint);
		canvas.drawLine(distence, (vHeight + borderLength) / 2, vWidth
				- distence, (vHeight + borderLength) / 2, mPaint);
		canvas.drawLine(distence, (vHeight - borderLength) / 2, distence,
				(vHeight + borderLength) / 2, mPaint);
		canvas.drawLine(vWidth - distence, (vHeight - borderLength) / 2, vWidth
				- distence, (vHeight + borderLength) / 2, mPaint);

	}

	/**
	 * Masks with one thick ring instead of filled shapes. A stroke straddles its path, so a stroke
	 * of w + h at radius 0.3w + (w + h) / 2 covers radii 0.3w to 1.3w + h, past every corner, and
	 * leaves a clear circle of radius 0.3w. At 1000 x 1600 that is stroke 2600 and hole radius 300.
	 */
	private void drawCircle(Canvas canvas) {
		int vWidth = getWidth();
		int vHeight = getHeight();
		mPaint.setColor(0xAA000000);
		// Anti-aliasing smooths the edge of the clear hole and of the ring; it stays on for the
		// draws that follow.
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(vWidth + vHeight);
		canvas.drawCircle(vWidth / 2, vHeight / 2, (vWidth
				- getBorderDistance() * 2) / 2 + (vWidth + vHeight) / 2, mPaint);

		// 画一个边框
		mPaint.setStyle(Paint.Style.STROKE);
		// A 4-pixel stroke at the hole's radius plus 2 covers radii 300 to 304 in the 1000-wide
		// example. The ring therefore lies on the mask's inner edge, just outside the clear area.
		mPaint.setColor(getResources().getColor(R.color.utan_baby_main));
		mPaint.setStrokeWidth(4);
		canvas.drawCircle(vWidth / 2, vHeight / 2, (vWidth - getBorderDistance()
				* 2) / 2 + 2, mPaint);
		// Restoring FILL here lets a later rectangle draw fill its mask bands instead of only
		// outlining them.
		mPaint.setStyle(Paint.Style.FILL);
	}
}
