/*
 * GridView that, while hasScrollBar is true, measures itself tall enough for every item, so it can
 * sit inside a scrolling parent without scrolling on its own.
 */
package utan.android.melleMex.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 可按全部内容高度展开的GridView
 */
public class PicGridView extends GridView {
	public PicGridView(Context context) {
		this(context, null);
	}

	public PicGridView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
	}

	public PicGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public boolean hasScrollBar = true;

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (hasScrollBar) {
			// 以最大高度测量，使所有条目都显示出来
			int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
					MeasureSpec.AT_MOST);
			super.onMeasure(widthMeasureSpec, expandSpec);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

}
