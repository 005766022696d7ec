/*
 * Shows a small category as a name plus an icon that a Fresco SimpleDraweeView loads from a URL.
 * populate fills the views when the entry is a MallSmallSortEntry, then gives the icon, the name
 * and the whole item the same click behaviour. A click tags the stored entry with a small-sort
 * action Intent and reports it to the SelectionListener.
 */
package com.sylalin.app.widget.mall;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sylalin.ams.mall.index.GetListOfCategoryRequest.MallSmallSortEntry;
import com.sylalin.app.data.Entry;
import com.sylalin.app.model.Intent;
import com.sylalin.app.utils.StringUtils;
import com.sylalin.app.widget.Populatable;
import com.sylalin.app.widget.Selectable;
import com.sylalin.app.widget.SelectionListener;

import utan.android.melleMex.R;

public class ItemMallSort extends RelativeLayout implements
		Populatable<Entry>, Selectable<Entry> {

	private TextView mTvName;
	private SimpleDraweeView mIvIcon;
	private MallSmallSortEntry mData;

	private SelectionListener<Entry> mListener;

	public ItemMallSort(Context context) {
		this(context, null);
	}

	public ItemMallSort(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();

	}

	private void initView() {
		View convertView = LayoutInflater.from(getContext()).inflate(
				R.layout.mall_index_item_sort_goods, null);

		mTvName = (TextView) convertView.findViewById(R.id.tv_name);
		mIvIcon = (SimpleDraweeView) convertView.findViewById(R.id.iv_icon);

		addView(convertView);
	}

	private void setData(MallSmallSortEntry data) {
		mTvName.setText(data.getName());
		// An empty icon URL leaves the icon untouched, so an earlier image stays if the view is
		// populated again.
		if (!StringUtils.isEmpty(data.getIcon())) {
			mIvIcon.setImageURI(Uri.parse(data.getIcon()));
		}

	}

	@Override
	public void populate(Entry data) {
		// Listeners are attached for any non-null entry, but mData is assigned only when the entry
		// is a MallSmallSortEntry.
		if (data != null) {
			if (data instanceof MallSmallSortEntry) {
				mData = (MallSmallSortEntry) data;
				setData((MallSmallSortEntry) data);
			}
			
			// The icon and the name get their own listeners in addition to the item, so clicks
			// landing on either child trigger the same selection as clicks elsewhere on the item.
			mIvIcon.setOnClickListener(new thisOnClickListener());
			mTvName.setOnClickListener(new thisOnClickListener());
			setOnClickListener(new thisOnClickListener());
		}

	}

	@Override
	public void setSelectable(boolean selectable) {
	}

	@Override
	public void setXSelected(boolean selected) {
	}

	@Override
	public void setSelectionListener(SelectionListener<Entry> listener) {
		mListener = listener;
	}

	class thisOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Without a listener the click is ignored; otherwise a fresh Intent replaces the
			// entry's intent before it is reported as selected.
			if (mListener != null) {
				Intent intent = new Intent();
				intent.setAction("com.sylalin.app.intent.action.mall.index.small.sort");
				mData.setIntent(intent);
				mListener.onSelectionChanged(mData, true);

			}

		}
	}
}
