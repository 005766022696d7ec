package utan.android.melleMex.movie.widgets.dslv;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Reads the touches of a DragSortListView. A row is dragged by its handle view: at once on
 * touch down (drag init mode 0) or, in any other mode, once the handle is moved. With remove
 * mode 1 a row swiped sideways past a third of its width is removed.
 */
public class DragSortController implements View.OnTouchListener {

	private final DragSortListView mList;
	private final int mTouchSlop;
	private int mDragHandleId;
	private boolean mRemoveEnabled;
	private boolean mSortEnabled = true;
	private int mDragInitMode;
	private int mRemoveMode;

	private int mDownX;
	private int mDownY;
	private int mPos = DragSortListView.INVALID_POSITION;
	private boolean mOnHandle;
	private View mSwiped;

	public DragSortController(DragSortListView dslv) {
		mList = dslv;
		mTouchSlop = ViewConfiguration.get(dslv.getContext()).getScaledTouchSlop();
	}

	public void setDragHandleId(int id) {
		mDragHandleId = id;
	}

	public void setRemoveEnabled(boolean enabled) {
		mRemoveEnabled = enabled;
	}

	public void setSortEnabled(boolean enabled) {
		mSortEnabled = enabled;
	}

	public void setDragInitMode(int mode) {
		mDragInitMode = mode;
	}

	public void setRemoveMode(int mode) {
		mRemoveMode = mode;
	}

	/** True while this controller owns the gesture (dragging or swiping a row). */
	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// The list may pass the same down twice (intercept, then its own touch).
			if (mList.isDragging() || mSwiped != null) {
				return true;
			}
			mDownX = x;
			mDownY = y;
			mPos = mList.pointToPosition(x, y);
			mOnHandle = mList.isDataRow(mPos) && hitsHandle(x, y);
			if (mOnHandle && canDrag() && mDragInitMode == 0) {
				mList.startDrag(mPos, y);
			}
			return mList.isDragging();
		case MotionEvent.ACTION_MOVE:
			if (mList.isDragging()) {
				mList.dragTo(y);
				return true;
			}
			int dx = x - mDownX;
			if (mSwiped != null) {
				mSwiped.setTranslationX(dx);
				return true;
			}
			if (!mList.isDataRow(mPos)) {
				return false;
			}
			int dy = y - mDownY;
			if (mOnHandle && canDrag() && Math.abs(dy) > mTouchSlop) {
				mList.startDrag(mPos, y);
			} else if (mRemoveEnabled && mRemoveMode == 1 && Math.abs(dx) > mTouchSlop
					&& Math.abs(dx) > Math.abs(dy)) {
				mSwiped = mList.getChildAt(mPos - mList.getFirstVisiblePosition());
			}
			return mList.isDragging() || mSwiped != null;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			boolean up = (ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP;
			boolean owned = false;
			if (mList.isDragging()) {
				mList.stopDrag(y, up);
				owned = true;
			}
			if (mSwiped != null) {
				boolean out = up && Math.abs(x - mDownX) > mSwiped.getWidth() / 3;
				mSwiped.setTranslationX(0);
				mSwiped = null;
				if (out) {
					mList.removeRow(mPos);
				}
				owned = true;
			}
			mPos = DragSortListView.INVALID_POSITION;
			mOnHandle = false;
			return owned;
		}
		return false;
	}

	private boolean canDrag() {
		return mSortEnabled && mList.mDragEnabled;
	}

	private boolean hitsHandle(int x, int y) {
		View row = mList.getChildAt(mPos - mList.getFirstVisiblePosition());
		View handle = row == null ? null : row.findViewById(mDragHandleId);
		if (handle == null || !handle.isShown()) {
			return false;
		}
		Rect r = new Rect(0, 0, handle.getWidth(), handle.getHeight());
		mList.offsetDescendantRectToMyCoords(handle, r);
		return r.contains(x, y);
	}
}
