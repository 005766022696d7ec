package utan.android.melleMex;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * The list adapter of MoreDetail: a MySimpleAdapter.
 */
public class MySimpleAdapter2 extends MySimpleAdapter {

	public MySimpleAdapter2(Context context, List<? extends Map<String, ?>> data, int resource,
			String[] from, int[] to) {
		super(context, data, resource, from, to);
	}
}
