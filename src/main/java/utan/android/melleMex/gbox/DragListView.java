package utan.android.melleMex.gbox;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The toolbox list. gboxActivity uses it as a plain ListView (footer, adapter, item clicks).
 */
public class DragListView extends ListView {

	public DragListView(Context context) {
		super(context);
	}

	public DragListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
