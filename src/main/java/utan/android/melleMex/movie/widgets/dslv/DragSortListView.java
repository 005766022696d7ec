package utan.android.melleMex.movie.widgets.dslv;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * A ListView whose rows can be dragged to a new place and swiped out. The gestures are
 * read by its DragSortController; the list draws the dragged row as a floating copy and
 * reports the result through the DropListener and RemoveListener (positions without headers).
 */
public class DragSortListView extends ListView {

	public interface DropListener {
		void drop(int from, int to);
	}

	public interface RemoveListener {
		void remove(int which);
	}

	private DragSortController mController;
	private DropListener mDropListener;
	private RemoveListener mRemoveListener;
	boolean mDragEnabled = true;

	/** Flat position of the dragged row, -1 when no drag is on. */
	private int mDragPos = -1;
	private Bitmap mFloatBitmap;
	private int mFloatY;
	private int mFloatOffset;
	private final Paint mFloatPaint = new Paint();

	public DragSortListView(Context context) {
		this(context, null);
	}

	public DragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mFloatPaint.setAlpha(180);
	}

	public void setFloatViewManager(DragSortController controller) {
		mController = controller;
	}

	public void setDragEnabled(boolean enabled) {
		mDragEnabled = enabled;
	}

	public void setDropListener(DropListener l) {
		mDropListener = l;
	}

	public void setRemoveListener(RemoveListener l) {
		mRemoveListener = l;
	}

	/** Lets the controller take a gesture that started on a row's child (handle, text field). */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mController != null && mController.onTouch(this, ev)) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	/** True for a row of the adapter's data, false for headers, footers and misses. */
	boolean isDataRow(int position) {
		return position != INVALID_POSITION && position >= getHeaderViewsCount()
				&& position < getCount() - getFooterViewsCount();
	}

	void startDrag(int position, int y) {
		View row = getChildAt(position - getFirstVisiblePosition());
		if (row == null || row.getWidth() == 0 || row.getHeight() == 0) {
			return;
		}
		mFloatBitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
		row.draw(new Canvas(mFloatBitmap));
		mFloatOffset = y - row.getTop();
		mFloatY = y;
		mDragPos = position;
		row.setVisibility(View.INVISIBLE);
		invalidate();
	}

	void dragTo(int y) {
		mFloatY = y;
		// Near the top or bottom edge the list scrolls so far rows can be reached.
		int edge = getHeight() / 6;
		if (y < edge) {
			smoothScrollBy(-edge / 4, 0);
		} else if (y > getHeight() - edge) {
			smoothScrollBy(edge / 4, 0);
		}
		invalidate();
	}

	/** Ends the drag at y: the row goes where the finger is, within the data rows. */
	void stopDrag(int y, boolean drop) {
		if (mDragPos < 0) {
			return;
		}
		int from = mDragPos - getHeaderViewsCount();
		int to = pointToPosition(getWidth() / 2, y);
		if (to == INVALID_POSITION) {
			to = y < 0 ? getFirstVisiblePosition() : getLastVisiblePosition();
		}
		to = Math.max(getHeaderViewsCount(), Math.min(to, getCount() - getFooterViewsCount() - 1));
		to -= getHeaderViewsCount();
		mDragPos = -1;
		if (mFloatBitmap != null) {
			mFloatBitmap.recycle();
			mFloatBitmap = null;
		}
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setVisibility(View.VISIBLE);
		}
		if (drop && mDropListener != null) {
			mDropListener.drop(from, to);
		}
		invalidate();
	}

	void removeRow(int position) {
		if (mRemoveListener != null) {
			mRemoveListener.remove(position - getHeaderViewsCount());
		}
	}

	boolean isDragging() {
		return mDragPos >= 0;
	}

	@Override
	protected void layoutChildren() {
		super.layoutChildren();
		// Recycled rows: only the row being dragged stays hidden.
		if (mDragPos >= 0) {
			for (int i = 0; i < getChildCount(); i++) {
				getChildAt(i).setVisibility(
						getFirstVisiblePosition() + i == mDragPos ? View.INVISIBLE : View.VISIBLE);
			}
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mFloatBitmap != null) {
			canvas.drawBitmap(mFloatBitmap, 0, mFloatY - mFloatOffset, mFloatPaint);
		}
	}
}
