/*
 * ListView subclass that adds only the code-only constructor.
 */
package utan.android.melleMex.maBang.view;

import android.content.Context;
import android.widget.ListView;

public class MamabWeiboListView extends ListView {
	public MamabWeiboListView(Context context) {
		super(context);
	}
}
