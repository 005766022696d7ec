/*
 * Feeds the album list with rows showing each album's thumbnail, truncated name, photo count and,
 * where recordMap has an entry, the number of photos selected in that album. recordMap is static
 * and keyed by list position, and ThumbnailsDetailsActivity writes it, so counts survive across
 * activity instances for the life of the process. Rows reuse their views through ViewHolder.
 */
package utan.android.common.gallary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylalin.app.SylalinApplication;

import java.util.HashMap;
import java.util.LinkedList;

import utan.android.common.gallary.ImageInfo;
import utan.android.melleMex.util.StringUtils;

import utan.android.melleMex.R;

public class ThumbnailsListAdapter extends BaseAdapter {
	private LinkedList<ImageInfo> mImageInfos = new LinkedList<ImageInfo>();
	/**
	 * The constructor's context is not kept; layouts are inflated from the application object
	 * instead.
	 */
	private Context mContext = SylalinApplication.getApplication();
	public static HashMap<Integer,Integer> recordMap = new HashMap<Integer,Integer>();

	public ThumbnailsListAdapter(Context context) {
		
	}

	public void addData(LinkedList<ImageInfo> mImageInfosTemp) {
		// An empty list is ignored without a redraw; otherwise entries are appended, so repeated
		// calls accumulate rows.
		if (mImageInfosTemp.size() >= 1) {
			mImageInfos.addAll(mImageInfosTemp);
			notifyDataSetChanged();
		}
	}

	public void clearAdapter() {
		mImageInfos.clear();
		notifyDataSetChanged();
	}

	// 判断此相册中是否有选过照片
	public boolean judeSelect(int position) {
		// True whenever recordMap has any entry for the position.
		boolean flag = false;
		if (recordMap.get(position) != null) {
			flag = true;
		}
		return flag;
	}

	@Override
	public int getCount() {
		return mImageInfos.size();
	}

	@Override
	public ImageInfo getItem(int position) {
		return mImageInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		ImageInfo item = getItem(position);
		if (convertView == null) {
			vh = new ViewHolder();
			// Inflating with a null parent means the layout's root parameters are not applied
			// against the list.
			convertView=LayoutInflater.from(mContext).inflate(
					R.layout.item_thumbnails_list, null);
			vh.imageView = (ImageView) convertView.findViewById(R.id.imageview);
			vh.folder_name = (TextView) convertView.findViewById(R.id.folder_name);
			vh.pic_count = (TextView) convertView.findViewById(R.id.pic_count);
			vh.select_count = (TextView) convertView.findViewById(R.id.select_count);
			convertView.setTag(vh);
		}else {
			vh = (ViewHolder) convertView.getTag();
		}
		
		vh.imageView.setImageBitmap(item.icon);
		vh.folder_name.setText(StringUtils.getConvert3gpString(item.displayName, 16, "..."));
		vh.pic_count.setText("("+item.picturecount+")");
		if (recordMap!=null && recordMap.size()>0) {
			// A missing key counts as 0, e.g. with recordMap {2=3} row 2 shows "3" and every other
			// row hides its badge.
			int s = recordMap.get(position) == null ? 0 : recordMap.get(position);
			if (s != 0) {
				vh.select_count.setVisibility(View.VISIBLE);
				vh.select_count.setText(s+"");
			} else {
				vh.select_count.setVisibility(View.GONE);
			}
		}else {
			vh.select_count.setVisibility(View.GONE);
		}
		

		return convertView;
	}

	class ViewHolder {
		public ImageView imageView;
		public TextView folder_name;
		public TextView pic_count;
		public TextView select_count;
	}

}
