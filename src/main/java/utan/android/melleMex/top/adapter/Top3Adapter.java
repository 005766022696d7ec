/*
 * Backs the grid of the top three ranked users shown inside the ranking list header. Entries are
 * appended with addTo3Data, and each cell is bound from one Data. A cell gets a rank badge chosen
 * by position, an avatar loaded through the shared ImageLoader, a name, a level and three badges
 * toggled from string flags. Views are recycled through a ViewHolder stored in the view tag.
 */
package utan.android.melleMex.top.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import utan.android.melleMex.R;
import utan.android.melleMex.top.model.Data;

public class Top3Adapter extends BaseAdapter {

	private DisplayImageOptions options;
	private ArrayList<Data> top3Datas = new ArrayList<Data>();
	private Context mContext;

	public Top3Adapter(Context mContext) {
		this.mContext = mContext;
		// Both the loading placeholder and the empty-URL fallback use the same default drawable,
		// and loaded images are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.shanchangdefault)
				.showImageForEmptyUri(R.drawable.shanchangdefault)
				.cacheInMemory().cacheOnDisc().build();
	}

	/**
	 * Appends rather than replaces, so calling it twice with the same list shows each entry twice.
	 */
	public void addTo3Data(ArrayList<Data> top3Data) {
		top3Datas.addAll(top3Data);

	}

	@Override
	public int getCount() {
		return top3Datas.size();
	}

	@Override
	public Data getItem(int position) {
		return top3Datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final Data data = top3Datas.get(position);
		ViewHolder holder;

		// Holder lookups run only when a new cell is inflated; a recycled view reuses the holder
		// saved in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_top_user_top3, null);
			holder.rank_logo = (ImageView) convertView
					.findViewById(R.id.rank_logo);
			holder.img_avatar = (ImageView) convertView
					.findViewById(R.id.img_avatar);
			holder.txt_user_name = (TextView) convertView
					.findViewById(R.id.txt_user_name);
			holder.txt_level = (TextView) convertView
					.findViewById(R.id.txt_level);
			holder.img_vip = (ImageView) convertView.findViewById(R.id.img_vip);
			holder.img_maishou = (ImageView) convertView
					.findViewById(R.id.img_maishou);
			holder.img_expert = (ImageView) convertView
					.findViewById(R.id.img_expert);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Positions 0 and 1 get the first and second badge; every later position, not only 2, gets
		// the third.
		if (position == 0) {
			holder.rank_logo.setBackgroundResource(R.drawable.top_1);
		} else if (position == 1) {
			holder.rank_logo.setBackgroundResource(R.drawable.top_2);
		} else {
			holder.rank_logo.setBackgroundResource(R.drawable.top_3);
		}
		ImageLoader.getInstance().displayImage(data.getAvatar(),
				holder.img_avatar, options);
		holder.txt_user_name.setText(data.getRealname());
		holder.txt_level.setText(data.getLevel() + "级");

		// The VIP badge shows for any value other than "novip", the seller badge only for "1", and
		// the expert badge only for attest "5". Each branch sets GONE explicitly so that a
		// recycled cell does not keep an earlier user's badge.
		if (!data.getVip().equals("novip")) {
			holder.img_vip.setVisibility(View.VISIBLE);
		} else {
			holder.img_vip.setVisibility(View.GONE);
		}
		if (data.getMaishou().equals("1")) {
			holder.img_maishou.setVisibility(View.VISIBLE);
		} else {
			holder.img_maishou.setVisibility(View.GONE);
		}
		if (data.getAttest().equals("5")) {
			holder.img_expert.setVisibility(View.VISIBLE);
		} else {
			holder.img_expert.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView rank_logo;
		ImageView img_avatar;
		TextView txt_user_name;
		TextView txt_level;
		ImageView img_vip;
		ImageView img_maishou;
		ImageView img_expert;
	}
}
