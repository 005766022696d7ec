/*
 * Gives each EliteSpecialColumn to an EliteSpecialColumnView row through its own getView, reusing
 * recycled rows.
 */
package utan.android.melleMex.maBang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import utan.android.melleMex.R;
import utan.android.melleMex.common.adapter.CommonAdapter;
import utan.android.melleMex.maBang.view.EliteSpecialColumnView;
import utan.android.melleMex.maBang.vo.EliteSpecialColumn;

/**
 * One EliteSpecialColumnView row per special column.
 */
public class EliteSpecialColumnAdapter extends CommonAdapter<EliteSpecialColumn> {
	private LayoutInflater mLayoutInflater;

	public EliteSpecialColumnAdapter(Context context) {
		// Only the inflater is set; the base layout id stays unused because getView is overridden.
		mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The cast below needs this layout's root to be an EliteSpecialColumnView; any other
			// root throws ClassCastException.
			convertView = mLayoutInflater.inflate(R.layout.elite_special_column_item, parent, false);
		}
		((EliteSpecialColumnView) convertView).setData(getItem(position));
		return convertView;
	}
}
