/*
 * A horizontal-style ProgressBar whose maximum is fixed at 100, so its progress values read as
 * percentages.
 */
package com.sylalin.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Horizontal progress bar of a publish in progress.
 */
public class KumaProgressBar extends ProgressBar {

	public KumaProgressBar(Context context) {
		this(context, null);
	}

	public KumaProgressBar(Context context, AttributeSet attrs) {
		// The one-argument constructor also ends here, with null attributes.
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
		setMax(100);
	}
}
