/*
 * Stands in for ILoadingLayout of the pull-to-refresh library (com.handmark.pulltorefresh),
 * which no registry serves: the text of a loading header or footer.
 */
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {

    /** Shows a second line under the pull label, such as the time of the last refresh. */
    void setLastUpdatedLabel(CharSequence label);
}
