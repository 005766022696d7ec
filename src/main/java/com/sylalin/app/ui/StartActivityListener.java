package com.sylalin.app.ui;

import android.content.Intent;
import android.view.View;

import com.sylalin.app.data.Entry;

/**
 * Receives the screen starts that LeHandler passes on.
 */
public interface StartActivityListener {
	public void onStartActivity(Intent intent);

	public void onStartEntry(Entry entry);

	public void OnClickListener(View v);
}
