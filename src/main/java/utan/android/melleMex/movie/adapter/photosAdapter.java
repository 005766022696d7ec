/*
 * Lists photo groups, one row each, with a four-column GridView of the group's photos under a
 * month heading. The first time a row is made, getView builds the grid, its own
 * photosAdapterGridView and a click handler, and keeps the grid adapter in the row's tag; a
 * recycled row just swaps that adapter's photos. Selection lives on each photoEntity, and the
 * handler keeps photosActivity's picked list in step with it.
 */
package utan.android.melleMex.movie.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import utan.android.melleMex.R;
import utan.android.melleMex.movie.entity.photoEntity;
import utan.android.melleMex.movie.entity.photosEntity;
import utan.android.melleMex.movie.photosActivity;

/**
 * Rows of month groups; each row shows the month and a grid of its photos. Tapping a photo
 * marks or unmarks it and tells photosActivity.
 */
public class photosAdapter extends BaseAdapter {

	private photosActivity mActivity;
	private List<photosEntity> mList = new ArrayList<photosEntity>();

	public photosAdapter(photosActivity activity) {
		this.mActivity = activity;
	}

	public void appendData(List<photosEntity> list) {
		mList.addAll(list);
		notifyDataSetChanged();
	}

	public void clearData() {
		mList.clear();
		notifyDataSetChanged();
	}

	public List<photosEntity> getAllData() {
		return mList;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final photosAdapterGridView gridAdapter;
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.movies_photos_listview_item, null);
			// A grid that takes the height of all its rows, as it sits inside a list row.
			GridView grid = new GridView(mActivity) {
				@Override
				protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
					// MeasureSpec packs the mode into the top two bits, so the size is shifted
					// right by two to fit the remaining bits; AT_MOST with that size lets the grid
					// report its full height.
					super.onMeasure(widthMeasureSpec,
							MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
				}
			};
			grid.setNumColumns(4);
			gridAdapter = new photosAdapterGridView(mActivity);
			grid.setAdapter(gridAdapter);
			grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
					photoEntity photo = (photoEntity) gridAdapter.getItem(pos);
					// The flag is flipped first, so its new value decides whether the photo is
					// added to or removed from the activity.
					photo.set_select(!photo.is_select());
					if (photo.is_select()) {
						mActivity.appendPhoto(photo);
					} else {
						mActivity.removePhoto(photo);
					}
					// Redraws the grid so the photo's new selected state shows.
					gridAdapter.notifyDataSetChanged();
				}
			});
			((LinearLayout) convertView.findViewById(R.id.llayout_photos)).addView(grid,
					new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
			convertView.setTag(gridAdapter);
		} else {
			gridAdapter = (photosAdapterGridView) convertView.getTag();
		}
		photosEntity group = mList.get(position);
		((TextView) convertView.findViewById(R.id.tv_photos_month)).setText(mActivity.getString(
				R.string.movies_photos_month, group.get_year(), group.get_month()));
		// Clearing first keeps photos of the row's earlier group out of the reused grid.
		gridAdapter.clearData();
		gridAdapter.appendData(group.get_photos());
		return convertView;
	}
}
