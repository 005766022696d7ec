/*
 * Replacement span that paints its text range in white over a red rounded rectangle exactly as
 * wide as the text.
 */
package com.sylalin.app.widget.mall;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/**
 * Draws its text in white on a rounded red label (the rebate of a product).
 */
public class RoundedBackgroundSpan extends ReplacementSpan {
	private static final int BACKGROUND_COLOR = 0xFFE53935;
	private static final int TEXT_COLOR = 0xFFFFFFFF;
	private static final float CORNER_RADIUS = 8f;

	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
		// Copying the paint's metrics keeps the line as tall as plain text. The width is the
		// text's own, with no padding around the label.
		if (fm != null) {
			paint.getFontMetricsInt(fm);
		}
		return Math.round(paint.measureText(text, start, end));
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
			int bottom, Paint paint) {
		// The paint is shared with the surrounding text, so its color is put back at the end.
		int color = paint.getColor();
		RectF rect = new RectF(x, top, x + paint.measureText(text, start, end), bottom);
		paint.setColor(BACKGROUND_COLOR);
		canvas.drawRoundRect(rect, CORNER_RADIUS, CORNER_RADIUS, paint);
		paint.setColor(TEXT_COLOR);
		canvas.drawText(text, start, end, x, y, paint);
		paint.setColor(color);
	}
}
