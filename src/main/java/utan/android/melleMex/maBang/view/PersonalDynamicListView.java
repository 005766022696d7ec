/*
 * ListView subclass, named for personal activity, that adds only the code-only constructor.
 */
package utan.android.melleMex.maBang.view;

import android.content.Context;
import android.widget.ListView;

/**
 * 个人动态列表
 * 
 *
 */
public class PersonalDynamicListView extends ListView {

	public PersonalDynamicListView(Context context) {
		super(context);
	}
}
