/*
 * A button that turns any background it is given into a two-state drawable: a darkened copy shown
 * while pressed and enabled, and the original otherwise. Each background setter builds that
 * drawable through getStateListDrawable, which renders the source into a bitmap in
 * getHighlightDrawable and passes every pixel through addGrayMask. On an OutOfMemoryError the
 * setters empty the application's bitmap cache and try once more. If no state list results, the
 * plain background is applied instead. In the layout editor the darkening step is skipped.
 */
package com.sylalin.app.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.sylalin.app.SylalinApplication;
import com.sylalin.app.widget.base.BaseButton;

public class XButton extends BaseButton {

	public XButton(Context context) {
		super(context);
	}

	public XButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public XButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setBackgroundColor(int color) {
		// The color is applied first, so in edit mode, or when no state list can be built, the
		// plain color stays in place.
		super.setBackgroundColor(color);

		if (!isInEditMode()) {
			StateListDrawable mStateListDrawable = null;
			try { 
				mStateListDrawable = getStateListDrawable(new ColorDrawable(color));
			} catch (OutOfMemoryError e) {
				try { 
					// Emptying the shared bitmap cache frees memory before the single retry; a
					// second OutOfMemoryError is swallowed and leaves the state list null.
					SylalinApplication.getInstance().getBitmapCache().evictAll();
					mStateListDrawable = getStateListDrawable(new ColorDrawable(color));
				} catch (OutOfMemoryError e2) {
				}
			}
			
			if (mStateListDrawable != null) {
				super.setBackgroundDrawable(mStateListDrawable);
			} else {
				super.setBackgroundColor(color);
			}
		}
	}

	@Override
	public void setBackgroundDrawable(Drawable d) {
		if (isInEditMode()) {
			super.setBackgroundDrawable(d);
		} else {
			StateListDrawable mStateListDrawable = null;
			try { 
				mStateListDrawable = getStateListDrawable(d);
			} catch (OutOfMemoryError e) {
				try { 
					SylalinApplication.getInstance().getBitmapCache().evictAll();
					mStateListDrawable = getStateListDrawable(d);
				} catch (OutOfMemoryError e2) {
				}
			}
			
			if (mStateListDrawable != null) {
				super.setBackgroundDrawable(mStateListDrawable);
			} else {
				super.setBackgroundDrawable(d);
			}
		}
	}

	@Override
	public void setBackgroundResource(int resid) {
		if (isInEditMode()) {
			super.setBackgroundResource(resid);
		} else {
			StateListDrawable mStateListDrawable = null;
			try { 
				mStateListDrawable = getStateListDrawable(getContext()
						.getResources().getDrawable(resid));
			} catch (OutOfMemoryError e) {
				try { 
					SylalinApplication.getInstance().getBitmapCache().evictAll();
					mStateListDrawable = getStateListDrawable(getContext()
							.getResources().getDrawable(resid));
				} catch (OutOfMemoryError e2) {
				}
			}
			
			if (mStateListDrawable != null) {
				super.setBackgroundDrawable(mStateListDrawable);
			} else {
				super.setBackgroundResource(resid);
			}
		}
	}
	
	/**
	 * Returns null for a null source or when no highlight can be made, which the callers take as
	 * the signal to set the plain background.
	 */
	private StateListDrawable getStateListDrawable(Drawable mDefaultBackgroud) {
		if (mDefaultBackgroud == null)
			return null;

		Drawable mHighlightBackgroud = getHighlightDrawable(mDefaultBackgroud);
		if (mHighlightBackgroud != null) {
			StateListDrawable drawable = new StateListDrawable();
			// The pressed entry must be added before the empty set, because a StateListDrawable
			// uses the first entry that matches and the empty set matches every state.
			drawable.addState(PRESSED_ENABLED_STATE_SET,
					mHighlightBackgroud);
			drawable.addState(
					EMPTY_STATE_SET,
					mDefaultBackgroud);
			return drawable;
		} else {
			return null;
		}
	}

	private Drawable getHighlightDrawable(Drawable drawable) {
		int w, h;
		w = drawable.getIntrinsicWidth();
		h = drawable.getIntrinsicHeight();
		Bitmap mHighlightBitmap;
		Drawable result;
		// Drawables without a positive intrinsic size, such as those reporting -1, get no
		// highlight, so the caller falls back to the plain background.
		if (w > 0 && h > 0) {
			ViewGroup.LayoutParams mLayoutParams = getLayoutParams();
			if (mLayoutParams != null) {
				// A wrap_content dimension is pinned to the drawable's intrinsic size, so the view
				// matches the size the highlight bitmap is drawn at.
				if (mLayoutParams.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
					mLayoutParams.width = w;
				}
				if (mLayoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
					mLayoutParams.height = h;
				}
				setLayoutParams(mLayoutParams);
			}
			Bitmap bitmap = Bitmap
					.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, w, h);
			drawable.draw(canvas);

			// Besides the two bitmaps, this needs w*h ints; a 200 by 100 drawable needs 20,000.
			// These allocations are where the OutOfMemoryError handled by the callers can arise.
			int[] pixels = new int[w * h];
			bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
			for (int i = 0; i != pixels.length; ++i) {
				pixels[i] = addGrayMask(pixels[i]);
			}
			// The drawn bitmap can be recycled here because the highlight bitmap is built from the
			// copied pixel array, not from this bitmap.
			bitmap.recycle();

			mHighlightBitmap = Bitmap.createBitmap(pixels, w, h,
					Bitmap.Config.ARGB_8888);
			result = new BitmapDrawable(mHighlightBitmap);
		} else {
			result = null;
		}
		return result;
	}
	/**
	 * Halves each color channel and adds 50 while keeping alpha. A channel of 200 becomes 150, 0
	 * becomes 50, and 255 becomes 177.5, truncated to 177.
	 */
	private int addGrayMask(int color) {
		int b = color & 0x000000ff;
		int g = (color & 0x0000ff00) >> 8;
		int r = (color & 0x00ff0000) >> 16;
		// The signed shift sign-extends the alpha byte, but shifting it back left by 24 restores
		// the same top byte, so alpha passes through unchanged.
		int a = color >> 24;

		int gray = 50;
		float radio = 0.5f;
		b = hold(b * radio + gray);
		g = hold(g * radio + gray);
		r = hold(r * radio + gray);

		return  (a << 24) | (r << 16) | (g << 8) | b;
	}

	/**
	 * Truncates toward zero and caps at 255. No lower clamp is needed here because every input is
	 * at least 50.
	 */
	private int hold(float v) {
		int result = (int) v;
		if (result > 255)
			result = 255;
		return result;
	}
}
