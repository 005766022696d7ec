package com.sylalin.app.widget;

import com.sylalin.app.data.Entry;

/**
 * A view that can be selected. Whatever it shows, it reports the picked Entry to its
 * SelectionListener.
 */
public interface Selectable<T> {
	public void setSelectable(boolean selectable);

	public void setXSelected(boolean selected);

	public void setSelectionListener(SelectionListener<Entry> listener);
}
