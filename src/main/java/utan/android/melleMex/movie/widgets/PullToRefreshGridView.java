/*
 * A GridView subclass with only the context constructor and no behaviour of its own.
 */
package utan.android.melleMex.movie.widgets;

import android.content.Context;
import android.widget.GridView;

public class PullToRefreshGridView extends GridView {
	
	
	public PullToRefreshGridView(Context context) {
		super(context);
		
	}
	

}
