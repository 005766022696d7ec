package com.sylalin.app.widget;

import android.view.View;

/**
 * A row object that hands the adapter the view to show instead of itself.
 */
public interface ViewFactory {
	public View getView();
}
