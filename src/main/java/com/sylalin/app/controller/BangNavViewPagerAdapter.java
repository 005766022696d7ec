/*
 * Shows the nav entries from BangManager.getBangNav in a ViewPager, one SquareFragment per entry,
 * each given its entry as a serializable argument. Fragments are cached by position in mFragments,
 * so a page requested again returns the same instance. getItemPosition makes the pager rebuild its
 * pages whenever the data set changes.
 */
package com.sylalin.app.controller;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.sylalin.app.data.Entry;
import com.sylalin.app.data.ListEntry;
import com.sylalin.app.ui.tabutan.SquareFragment;

import java.util.ArrayList;
import java.util.List;

public class BangNavViewPagerAdapter extends FragmentStatePagerAdapter {
    private ListEntry mListEntry;

    private List<SquareFragment> mFragments;

    public BangNavViewPagerAdapter(FragmentManager fm) {
        super(fm);
        mFragments = new ArrayList<SquareFragment>();
        mListEntry = BangManager.getBangNav();
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // A null entry yields a plain fragment with no arguments, and that fragment is not cached.
        if (mListEntry.getEntries().get(position) == null) {
            return new SquareFragment();
        } else {
            // A new fragment is made on every call but is discarded when a cached one already
            // exists for this position.
            fragment = new SquareFragment();
            // A fragment is cached at its tab position. Tabs not yet requested hold null, so the
            // cache index matches the tab position in any request order.
            if (position >= mFragments.size() || mFragments.get(position) == null) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("com.sylalin.app.intent.extra.bangnavdata", mListEntry
                        .getEntries().get(position));
                fragment.setArguments(bundle);
                while (mFragments.size() <= position) {
                    mFragments.add(null);
                }
                mFragments.set(position, (SquareFragment) fragment);
            } else {
                fragment = mFragments.get(position);
            }
            return fragment;
        }

    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (null == mListEntry) {
            return "";
        }
        // The modulo keeps the index inside the list, so with two entries position 3 gives the
        // title of entry 1.
        return mListEntry.getEntries().get(position % mListEntry.getEntries().size()).getName();
    }

    @Override
    public int getCount() {
        return mListEntry == null ? 0 : mListEntry.getEntries().size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return super.isViewFromObject(view, object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE tells the pager that no page keeps its place, so after
        // notifyDataSetChanged every page is destroyed and requested again through getItem.
        return POSITION_NONE;
    }

    public Entry getEntry(int position) {
        // There is no null check here, unlike in getPageTitle and getCount.
        return mListEntry.getEntries().get(position);
    }
}
