/*
 * A ListView for a popup that owns a SelectListAdapter. Each setPopupWindowData call builds a
 * fresh adapter, so earlier rows are dropped. It attaches the adapter and appends the brand list
 * if it is non-null.
 */
package utan.android.melleMex.shop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import java.util.ArrayList;

import utan.android.melleMex.shop.adapter.SelectListAdapter;
import utan.android.melleMex.shop.vo.ShopBrandItem;

public class ShopPopupWindowListView extends ListView {
	private SelectListAdapter mSelectListAdapter;
	private Context mContext;

	public ShopPopupWindowListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	/**
	 * Returns the typed adapter, or null before setPopupWindowData has run.
	 */
	@Override
	public SelectListAdapter getAdapter() {
		return mSelectListAdapter;
	}

	public void setPopupWindowData(ArrayList<ShopBrandItem> lists) {
		mSelectListAdapter = new SelectListAdapter(mContext);
		setAdapter(mSelectListAdapter);
		if (lists != null) {
			mSelectListAdapter.appendData(lists);
		}
	}
}
