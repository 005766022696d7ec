/*
 * Stands in for PullDownView of the maker's common widget module (utan.common.widget), which no
 * registry serves: a list with pull-down refresh and "more" at its end, joined to the
 * pull-to-refresh list stand-in.
 */
package utan.common.widget.pulldown;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class PullDownView extends PullToRefreshListView {

    public PullDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
