/*
 * Stands in for PullToRefreshHeaderGoneListView of the pull-to-refresh library
 * (com.handmark.pulltorefresh), which no registry serves: a PullToRefreshListView whose header
 * never shows; a pull from the top only opens a gap (its distance goes to the
 * OnHeaderDistanceListener) and still refreshes when released far enough.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;

public class PullToRefreshHeaderGoneListView extends PullToRefreshListView {

    public PullToRefreshHeaderGoneListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHideHeader = true;
    }
}
