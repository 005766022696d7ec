package com.sylalin.app.widget;

/**
 * Told when an item is picked (or its state changes).
 */
public interface SelectionListener<T> {
	public void onSelectionChanged(T item, boolean selected);
}
