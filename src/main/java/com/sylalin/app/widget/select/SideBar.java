package com.sylalin.app.widget.select;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

/**
 * Index bar of the letters # and A to Z. Touching a letter moves the list to the first row of its
 * section (asked of the list's SectionIndexer adapter) and shows the letter in the hint view.
 */
public class SideBar extends View {
	private static final char[] LETTERS = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ListView mListView;
	private TextView mHintView;
	private int mMax;

	public SideBar(Context context) {
		this(context, null);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(Color.GRAY);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
	}

	/** Number of rows of the list; positions at or past it are not selected. */
	public void setMax(int max) {
		mMax = max;
	}

	public void setListView(ListView listView) {
		mListView = listView;
	}

	/** The view that shows the touched letter; hidden while the bar is not touched. */
	public void setHintView(TextView hintView) {
		mHintView = hintView;
		mHintView.setVisibility(View.INVISIBLE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			setBackgroundColor(Color.TRANSPARENT);
			if (mHintView != null) {
				mHintView.setVisibility(View.INVISIBLE);
			}
			return true;
		}
		setBackgroundColor(0x40000000);
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		index = Math.max(0, Math.min(LETTERS.length - 1, index));
		char letter = LETTERS[index];
		if (mHintView != null) {
			mHintView.setText(String.valueOf(letter));
			mHintView.setVisibility(View.VISIBLE);
		}
		if (mListView != null) {
			ListAdapter adapter = mListView.getAdapter();
			if (adapter instanceof SectionIndexer) {
				int position = ((SectionIndexer) adapter).getPositionForSection(letter);
				if (position >= 0 && position < mMax) {
					mListView.setSelection(position);
				}
			}
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cell = (float) getHeight() / LETTERS.length;
		float x = getWidth() / 2f;
		for (int i = 0; i < LETTERS.length; i++) {
			canvas.drawText(String.valueOf(LETTERS[i]), x, cell * i + cell / 2 - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
		}
	}
}
