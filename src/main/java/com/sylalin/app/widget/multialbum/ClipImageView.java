package com.sylalin.app.widget.multialbum;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Picture to be cut: it can be moved with one finger and zoomed with two, always covering the
 * crop frame that ClipView draws over it for the same source type, and clip() cuts out what lies
 * in that frame.
 */
public class ClipImageView extends ImageView {
	/** Frame shape, named as in ClipView: avatar, rec, square, wide, long or bg. */
	private String mSourceType = "rec";
	/** The wide frame is inset by width / mWideHeight at top and bottom. */
	private int mWideHeight = 5;
	private ScaleGestureDetector mScaleDetector;
	private float mLastX;
	private float mLastY;
	private int mLastPointerCount;

	public ClipImageView(Context context) {
		this(context, null);
	}

	public ClipImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						Matrix m = new Matrix(getImageMatrix());
						m.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
								detector.getFocusX(), detector.getFocusY());
						showMatrix(m);
						return true;
					}
				});
	}

	public void setSourceType(String sourceType) {
		mSourceType = sourceType;
		checkAndDisplayMatrix();
	}

	public String getSourceType() {
		return mSourceType;
	}

	/**
	 * 0: the original shape (the whole view less a margin), 1: a wide strip, 2: a background.
	 */
	public void setType(int type) {
		if (type == 1) {
			mSourceType = "wide";
		} else if (type == 2) {
			mSourceType = "bg";
		} else {
			mSourceType = "rec";
		}
	}

	public void setWideHeight(int wideHeight) {
		mWideHeight = wideHeight;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		checkAndDisplayMatrix();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		checkAndDisplayMatrix();
	}

	/** The crop frame in view coordinates, as ClipView draws it for the source type. */
	private RectF getFrame() {
		int w = getWidth();
		int h = getHeight();
		int d = w / 30;
		int fw = w - d * 2;
		int fh;
		if ("avatar".equals(mSourceType)) {
			fw = w - (w / 5) * 2;
			fh = fw;
		} else if ("rec".equals(mSourceType)) {
			fh = h - d * 2;
		} else if ("square".equals(mSourceType)) {
			fh = fw;
		} else if ("wide".equals(mSourceType)) {
			fh = w - (w / mWideHeight) * 2;
		} else {
			fh = w - (w / 10) * 2;
		}
		return new RectF((w - fw) / 2, (h - fh) / 2, (w + fw) / 2, (h + fh) / 2);
	}

	/**
	 * Scales the picture to the smallest size that covers the frame and centres it on the frame.
	 */
	public void checkAndDisplayMatrix() {
		Drawable d = getDrawable();
		if (d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		RectF frame = getFrame();
		float scale = Math.max(frame.width() / d.getIntrinsicWidth(), frame.height() / d.getIntrinsicHeight());
		Matrix m = new Matrix();
		m.setScale(scale, scale);
		m.postTranslate(frame.centerX() - d.getIntrinsicWidth() * scale / 2,
				frame.centerY() - d.getIntrinsicHeight() * scale / 2);
		setImageMatrix(m);
	}

	/**
	 * Shows the matrix after bringing the picture back over the whole frame: too small, it is
	 * enlarged; moved off an edge, it is moved back.
	 */
	private void showMatrix(Matrix m) {
		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		RectF frame = getFrame();
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		m.mapRect(rect);
		if (rect.width() < frame.width() || rect.height() < frame.height()) {
			float grow = Math.max(frame.width() / rect.width(), frame.height() / rect.height());
			m.postScale(grow, grow, frame.centerX(), frame.centerY());
			rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			m.mapRect(rect);
		}
		float dx = 0;
		float dy = 0;
		if (rect.left > frame.left) {
			dx = frame.left - rect.left;
		} else if (rect.right < frame.right) {
			dx = frame.right - rect.right;
		}
		if (rect.top > frame.top) {
			dy = frame.top - rect.top;
		} else if (rect.bottom < frame.bottom) {
			dy = frame.bottom - rect.bottom;
		}
		m.postTranslate(dx, dy);
		setImageMatrix(m);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getDrawable() == null) {
			return false;
		}
		mScaleDetector.onTouchEvent(event);
		// the finger position is the mean of all pointers, so adding or lifting one does not jump
		int count = event.getPointerCount();
		float x = 0;
		float y = 0;
		for (int i = 0; i < count; i++) {
			x += event.getX(i);
			y += event.getY(i);
		}
		x /= count;
		y /= count;
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			mLastPointerCount = 0;
			return true;
		}
		if (count != mLastPointerCount || action == MotionEvent.ACTION_DOWN) {
			mLastPointerCount = count;
		} else if (action == MotionEvent.ACTION_MOVE && !mScaleDetector.isInProgress()) {
			Matrix m = new Matrix(getImageMatrix());
			m.postTranslate(x - mLastX, y - mLastY);
			showMatrix(m);
		}
		mLastX = x;
		mLastY = y;
		return true;
	}

	/**
	 * Turns the picture a quarter turn clockwise and fits it to the frame again.
	 */
	public void bitmapRotate() {
		Drawable d = getDrawable();
		if (!(d instanceof BitmapDrawable) || ((BitmapDrawable) d).getBitmap() == null) {
			return;
		}
		Bitmap src = ((BitmapDrawable) d).getBitmap();
		Matrix rotate = new Matrix();
		rotate.postRotate(90);
		setImageBitmap(Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), rotate, true));
	}

	/**
	 * What lies in the frame, as a bitmap of the frame's size.
	 */
	public Bitmap clip() {
		RectF frame = getFrame();
		Bitmap bitmap = Bitmap.createBitmap(Math.round(frame.width()), Math.round(frame.height()),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.translate(-frame.left, -frame.top);
		Drawable d = getDrawable();
		if (d != null) {
			canvas.concat(getImageMatrix());
			d.draw(canvas);
		}
		return bitmap;
	}
}
