/*
 * Fragment pager adapter whose page count follows the entries of a ListEntry, while each page is a
 * new empty Fragment. setListEntry swaps the list, and POSITION_NONE makes the pager rebuild every
 * page when the data changes.
 */
package com.sylalin.app.controller;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.sylalin.app.data.Entry;
import com.sylalin.app.data.ListEntry;

public class ViewPagerAdapter extends FragmentStatePagerAdapter {

	private ListEntry dataList = null;

	public ViewPagerAdapter(FragmentManager fm) {
		super(fm);

		// dataList is always null here from its initializer, so the adapter starts with an empty
		// list and zero pages.
		if (dataList == null) {
			dataList = new ListEntry();
		}

	}

	public void setListEntry(ListEntry datas) {
		this.dataList = datas;
	}

	public Entry getEntry(int index) {
		return dataList.getEntries().get(index);
	}

	@Override
	public int getCount() {
		return dataList.getEntries().size();
	}

	@Override
	public Fragment getItem(int position) {

		Fragment fragment = new Fragment();

		return fragment;
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
