package com.sylalin.app.widget.expert.gridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * GridView for use inside a scrolling list: it is as tall as all its rows and never scrolls
 * itself, so drags go to the list while taps still reach the cells.
 */
public class NoTouchGridView extends GridView {

	public NoTouchGridView(Context context) {
		super(context);
	}

	public NoTouchGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoTouchGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}
}
