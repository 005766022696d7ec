package com.sylalin.app.widget.expert;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;

import com.sylalin.app.controller.DragAdapter;

/**
 * Grid whose items can be reordered by dragging. While drag mode is on, holding an item for the
 * drag response time lifts it: a copy follows the finger and each time it passes over another
 * item the listener is asked to move it there (with the moved item hidden). Lifting the finger
 * drops it and shows it again.
 */
public class DragGridView extends GridView {
	private boolean mDragEnabled;
	private long mDragResponseMS = 1000;
	private OnChanageListener mOnChanageListener;

	private int mDownX;
	private int mDownY;
	private int mDragPosition = INVALID_POSITION;
	private boolean mDragging;
	private Bitmap mDragBitmap;
	private int mOffsetX;
	private int mOffsetY;
	private int mMoveX;
	private int mMoveY;
	private final int mTouchSlop;
	private final Paint mDragPaint = new Paint();

	/** Told of each move: the item at fromPos goes to toPos; isHide asks to hide it there. */
	public interface OnChanageListener {
		void onChange(int fromPos, int toPos, Boolean isHide);
	}

	private final Runnable mLongPress = new Runnable() {
		@Override
		public void run() {
			startDrag();
		}
	};

	public DragGridView(Context context) {
		this(context, null);
	}

	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mDragPaint.setAlpha(200);
	}

	public void setOnChangeListener(OnChanageListener listener) {
		mOnChanageListener = listener;
	}

	public void setDragResponseMS(long dragResponseMS) {
		mDragResponseMS = dragResponseMS;
	}

	public void setDrag(boolean drag) {
		mDragEnabled = drag;
		if (!drag) {
			removeCallbacks(mLongPress);
			stopDrag();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (!mDragEnabled) {
			return super.dispatchTouchEvent(ev);
		}
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mDownX = (int) ev.getX();
			mDownY = (int) ev.getY();
			mDragPosition = pointToPosition(mDownX, mDownY);
			if (mDragPosition != INVALID_POSITION) {
				postDelayed(mLongPress, mDragResponseMS);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mDragging) {
				mMoveX = (int) ev.getX();
				mMoveY = (int) ev.getY();
				moveTo(pointToPosition(mMoveX, mMoveY));
				invalidate();
				return true;
			}
			if (Math.abs(ev.getX() - mDownX) > mTouchSlop || Math.abs(ev.getY() - mDownY) > mTouchSlop) {
				removeCallbacks(mLongPress);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			removeCallbacks(mLongPress);
			if (mDragging) {
				stopDrag();
				return true;
			}
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private void startDrag() {
		View item = getChildAt(mDragPosition - getFirstVisiblePosition());
		if (item == null || item.getWidth() == 0 || item.getHeight() == 0) {
			return;
		}
		mDragBitmap = Bitmap.createBitmap(item.getWidth(), item.getHeight(), Bitmap.Config.ARGB_8888);
		item.draw(new Canvas(mDragBitmap));
		mOffsetX = mDownX - item.getLeft();
		mOffsetY = mDownY - item.getTop();
		mMoveX = mDownX;
		mMoveY = mDownY;
		mDragging = true;
		// the children no longer get this gesture (no click when it ends)
		long now = SystemClock.uptimeMillis();
		MotionEvent cancel = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0, 0, 0);
		super.dispatchTouchEvent(cancel);
		cancel.recycle();
		if (mOnChanageListener != null) {
			mOnChanageListener.onChange(mDragPosition, mDragPosition, true);
		} else {
			item.setVisibility(View.INVISIBLE);
		}
		invalidate();
	}

	private void moveTo(int position) {
		if (position == INVALID_POSITION || position == mDragPosition) {
			return;
		}
		if (mOnChanageListener != null) {
			mOnChanageListener.onChange(mDragPosition, position, true);
		}
		mDragPosition = position;
	}

	private void stopDrag() {
		if (!mDragging) {
			return;
		}
		mDragging = false;
		mDragBitmap = null;
		if (getAdapter() instanceof DragAdapter) {
			((DragAdapter) getAdapter()).setItemHide(INVALID_POSITION);
		} else {
			for (int i = 0; i < getChildCount(); i++) {
				getChildAt(i).setVisibility(View.VISIBLE);
			}
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mDragging && mDragBitmap != null) {
			canvas.drawBitmap(mDragBitmap, mMoveX - mOffsetX, mMoveY - mOffsetY, mDragPaint);
		}
	}
}
