package com.sylalin.app.ui;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;

/**
 * The support FragmentTabHost that also hands out the fragment of the current tab.
 */
public class FragmentTabHost extends android.support.v4.app.FragmentTabHost {
	private FragmentManager mManager;

	public FragmentTabHost(Context context) {
		super(context);
	}

	public FragmentTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setup(Context context, FragmentManager manager, int containerId) {
		super.setup(context, manager, containerId);
		mManager = manager;
	}

	/** The fragment of the selected tab, or null before it is added. */
	public Fragment getCurrentTabFragment() {
		if (mManager == null) {
			return null;
		}
		mManager.executePendingTransactions();
		return mManager.findFragmentByTag(getCurrentTabTag());
	}
}
