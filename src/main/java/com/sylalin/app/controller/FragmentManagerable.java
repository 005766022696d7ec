package com.sylalin.app.controller;

import android.support.v4.app.FragmentManager;

/**
 * A row view that holds fragments and so needs the fragment manager of its screen.
 */
public interface FragmentManagerable {
	public void setFragmentManager(FragmentManager fm);
}
