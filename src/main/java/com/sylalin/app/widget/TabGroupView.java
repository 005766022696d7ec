package com.sylalin.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * TabView whose pages are the children of one layout, each keyed by its id.
 */
public class TabGroupView extends TabView<Integer> {

	public TabGroupView(Context context) {
		this(context, null);
	}

	public TabGroupView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Inflates the layout and makes each of its root's children a page.
	 */
	public void setTabGroup(int layoutId) {
		ViewGroup group = (ViewGroup) LayoutInflater.from(getContext()).inflate(layoutId, this, false);
		while (group.getChildCount() > 0) {
			View child = group.getChildAt(0);
			group.removeViewAt(0);
			addTab(child.getId(), child);
		}
	}

	public View getTabView(int id) {
		return getView(id);
	}
}
