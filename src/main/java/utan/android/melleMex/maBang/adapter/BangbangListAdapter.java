package utan.android.melleMex.maBang.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import utan.android.melleMex.common.adapter.CommonAdapter;
import utan.android.melleMex.common.adapter.ViewHolderModel;
import utan.android.melleMex.maBang.vo.BangIndex;

/**
 * All behaviour comes from CommonAdapter, typed to BangIndex items: each row, the platform's
 * two-line row, shows the diary's text and its time.
 */
public class BangbangListAdapter extends CommonAdapter<BangIndex> {

	public BangbangListAdapter(Context context) {
		super(context, android.R.layout.simple_list_item_2);
	}

	@Override
	public ViewHolderModel getViewHolderModel() {
		return new ViewHolderModel() {
			@Override
			public void initViewHoler(View view) {
			}

			@Override
			public void setViewHolerValues(View view, int position, Object info) {
				((TextView) view.findViewById(android.R.id.text1)).setText(((BangIndex) info).content);
				((TextView) view.findViewById(android.R.id.text2)).setText(((BangIndex) info).h_created);
			}
		};
	}
}
