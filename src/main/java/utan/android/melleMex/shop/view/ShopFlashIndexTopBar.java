/*
 * An endless horizontal tab strip built on Gallery. The adapter reports Integer.MAX_VALUE items,
 * cycling through five labels, so position % 5 gives the tab. A StopCallBack receives the tab
 * index and its type code only while no finger is down. During a drag, onItemSelected only records
 * newIndex. onTouchEvent then fires the callback on ACTION_UP if the index differs from oldIndex.
 * curentAction is the state the two paths share.
 */
package utan.android.melleMex.shop.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.TextView;

public class ShopFlashIndexTopBar extends Gallery {

	public int curentAction = MotionEvent.ACTION_UP;
	public int oldIndex;
	public int newIndex;
	public StopCallBack mStopCallBack;

	private String[] data = { "今日上新", "人气热卖", "最后疯抢", "我的帐户", "即将开始" };
	/**
	 * type[i] is the code sent with data[i]; index 1 sends 4.
	 */
	private int[] type = { 1, 4, 3, 0, 2 };

	public ShopFlashIndexTopBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setAdapter(new gAdapter());
		// Selection callbacks are not delivered during a fling.
		setCallbackDuringFling(false);

		setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 12 gives index 2, which sends type 3.
				newIndex = position % 5;
				// oldIndex is only updated when a callback is set and the finger is up.
				if (curentAction == MotionEvent.ACTION_UP
						&& mStopCallBack != null) {
					mStopCallBack.callBack(newIndex, type[newIndex]);
					oldIndex = newIndex;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// While dragging, the parent is told not to intercept touches; this is only released
			// again on ACTION_CANCEL.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_CANCEL:
			getParent().requestDisallowInterceptTouchEvent(false);
			break;
		case MotionEvent.ACTION_UP:
			break;
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_OUTSIDE:
			break;
		}
		curentAction = event.getAction();
		// Dragging from tab 0 to tab 3 and lifting gives newIndex 3 ≠ oldIndex 0, so the callback
		// gets (3, 0).
		if (curentAction == MotionEvent.ACTION_UP && oldIndex != newIndex
				&& mStopCallBack != null) {
			mStopCallBack.callBack(newIndex, type[newIndex]);
			oldIndex = newIndex;
		}
		return super.onTouchEvent(event);
	}

	class gAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The huge count makes the strip seem endless; getView maps each position back with a
			// modulo.
			return Integer.MAX_VALUE;
		}

		@Override
		public String getItem(int position) {
			// Expects an index already reduced into 0 to 4; a larger one throws
			// ArrayIndexOutOfBoundsException.
			return data[position];
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getEmptyHeaderView();
			}
			int i = position % data.length;
			((TextView) convertView).setText(getItem(i));
			return convertView;
		}
	}

	/**
	 * 不间断滚动标题手势控制器头部填充视图
	 */
	private View getEmptyHeaderView() {
		TextView mTextView = new TextView(getContext());
		mTextView.setTextColor(Color.WHITE);
		mTextView.setTextSize(18);
		mTextView.setGravity(Gravity.CENTER);

		// Each label is half the gallery's measured width, so two fit across; the width is 0 if
		// the gallery is not yet measured.
		Gallery.LayoutParams mLayoutParams = new Gallery.LayoutParams(
				getMeasuredWidth() / 2, LayoutParams.MATCH_PARENT);
		mTextView.setLayoutParams(mLayoutParams);
		return mTextView;
	}

	public void setStopCallBackListener(StopCallBack mStopCallBack) {
		this.mStopCallBack = mStopCallBack;
	}

	public interface StopCallBack {
		public void callBack(int position, int type);
	}

}
