package com.sylalin.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stack of pages, each under its own key, of which one is shown at a time. The first page added
 * shows until another is chosen with showTab.
 */
public class TabView<K> extends FrameLayout {
	private final Map<K, View> mTabs = new LinkedHashMap<K, View>();

	public TabView(Context context) {
		this(context, null);
	}

	public TabView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addTab(K key, View view) {
		view.setVisibility(mTabs.isEmpty() ? View.VISIBLE : View.GONE);
		mTabs.put(key, view);
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public View getView(K key) {
		return mTabs.get(key);
	}

	public void showTab(K key) {
		for (Map.Entry<K, View> tab : mTabs.entrySet()) {
			tab.getValue().setVisibility(tab.getKey().equals(key) ? View.VISIBLE : View.GONE);
		}
	}
}
