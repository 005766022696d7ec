/*
 * Feeds the ranking list: row 0 is a header holding a grid of the top three, and every later row
 * is one user ranked fourth or below. addTop3Data fills the header list, while addData keeps only
 * the entries after the first three of what it is given, so the same full ranking can be passed to
 * both. getView inflates one of two layouts by view type, builds the matching holder subclass, and
 * hands it either the wrapped top-three list or one Data.
 */
package utan.android.melleMex.top.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylalin.app.ui.usercenter.PersonalCenterActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import utan.android.melleMex.R;
import utan.android.melleMex.common.adapter.ViewHolderModel;
import utan.android.melleMex.top.model.Data;
import utan.android.melleMex.top.model.TopUserRequestData;

public class TopUserAdapter extends BaseAdapter {

	private DisplayImageOptions options;
	private ArrayList<Data> datas = new ArrayList<Data>();
	private ArrayList<Data> top3Datas = new ArrayList<Data>();
	private Context mContext;

	// view type
	public int[] itemViewIds = { R.layout.item_top_head,
			R.layout.item_top_user_normal };

	public TopUserAdapter(Context mContext) {
		this.mContext = mContext;
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.shanchangdefault)
				.showImageForEmptyUri(R.drawable.shanchangdefault)
				.cacheInMemory().cacheOnDisc().build();
	}

	public void addData(ArrayList<Data> datas2) {
		datas.addAll(getNoamalData(datas2));
	}

	public void addTop3Data(ArrayList<Data> top3Data) {
		top3Datas.addAll(top3Data);

	}

	@Override
	public int getCount() {
		// One extra row for the header; with no normal data the list still shows the header alone.
		return datas.size() + 1;
	}

	@Override
	public Data getItem(int position) {
		// Shifts by one to skip the header, so position 1 returns the entry ranked fourth.
		return datas.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return position == 0 ? 0 : 1;
	}

	/**
	 * 获取ListView item所对应的holder
	 */
	public ViewHolderModel getViewHolderModel(int itemViewId) {
		return itemViewId == R.layout.item_top_head ? new HeadViewHolder()
				: itemViewId == R.layout.item_top_user_normal ? new ItemViewHolder()
						: null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolderModel mHolder = null;
		if (convertView == null) {
			// The layout id picked here also selects the holder class in getViewHolderModel, so
			// itemViewIds and that method must name the same layouts.
			int itemViewId = itemViewIds[getItemViewType(position)];
			convertView = LayoutInflater.from(mContext).inflate(itemViewId,
					parent, false);
			try {
				mHolder = getViewHolderModel(itemViewId);
				mHolder.initViewHoler(convertView);
				convertView.setTag(mHolder);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			mHolder = (ViewHolderModel) convertView.getTag();
		}
		// The header is bound only when top-three data exists. The list is wrapped in a
		// TopUserRequestData because HeadViewHolder casts its item to that type.
		if (getItemViewType(position) == 0)// 判断是否为“头部”布局
		{
			if (top3Datas != null && top3Datas.size() > 0) {
				TopUserRequestData requestData = new TopUserRequestData();
				requestData.setData(top3Datas);
				mHolder.setViewHolerValues(convertView, position, requestData);
			}
		} else {
			final Data data = datas.get(position - 1);
			mHolder.setViewHolerValues(convertView, position, data);

		}

		return convertView;
	}

	// 去掉前三名，只保留之后的条目
	private ArrayList<Data> getNoamalData(ArrayList<Data> result) {

		ArrayList<Data> nomaldatas = new ArrayList<Data>();
		for (int i = 0; i < result.size(); i++) {
			// Skips indices 0 to 2: for ten results, indices 3 to 9 are kept, giving seven rows.
			// Fewer than four results give an empty list.
			if (i > 2) {
				nomaldatas.add(result.get(i));
			}
		}
		return nomaldatas;

	}

	/**
	 * 第四名以后的普通条目
	 */
	class ItemViewHolder extends ViewHolderModel {
		private ImageView img_avatar;
		private TextView txt_user_name;
		private TextView txt_level;
		private TextView txt_rank;

		@Override
		public void initViewHoler(View convertView) {
			img_avatar = (ImageView) convertView.findViewById(R.id.img_avatar);
			txt_user_name = (TextView) convertView
					.findViewById(R.id.txt_user_name);
			txt_level = (TextView) convertView.findViewById(R.id.txt_level);
			txt_rank = (TextView) convertView.findViewById(R.id.txt_rank);
		}

		@Override
		public void setViewHolerValues(View convertView, int position,
				Object itemData) {
			final Data data = (Data) itemData;
			ImageLoader.getInstance().displayImage(data.getAvatar(),
					img_avatar, options);
			txt_user_name.setText(data.getRealname());
			txt_level.setText(data.getLevel() + "级");
			txt_rank.setText("NO." + data.getRank());
		}

	}

	/**
	 * 头部Grid
	 */
	class HeadViewHolder extends ViewHolderModel {

		private GridView gridView;

		@Override
		public void initViewHoler(View convertView) {
			gridView = (GridView) convertView.findViewById(R.id.grid);
		}

		@Override
		public void setViewHolerValues(View convertView, int position,
				Object itemData) {

			TopUserRequestData data = (TopUserRequestData) itemData;
			if (data != null) {
				ArrayList<Data> top3Datas = data.getData();
				// A fresh Top3Adapter and click listener are installed on each bind, so the grid
				// reflects only the list passed in this call.
				final Top3Adapter adapter = new Top3Adapter(mContext);
				gridView.setAdapter(adapter);
				adapter.addTo3Data(top3Datas);

				gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int itemPosition, long id) {

						// Opens the personal center of the tapped user, passing its user_id under
						// the "userid" extra.
						Data data = adapter.getItem(itemPosition);
						Intent intent = new Intent();
						intent.putExtra("userid", data.getUser_id());
						intent.setClass(mContext,
								PersonalCenterActivity.class);
						mContext.startActivity(intent);
					}
				});

			}
		}
	}
}
