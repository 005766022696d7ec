/*
 * Supplies the views for a list of Ad items: each row is inflated from today_ad_item once and then
 * reused, and its image is filled from the item's picUrl by the shared ImageLoader singleton,
 * using display options built in the constructor.
 */
package utan.android.melleMex.todayAdvise.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import utan.android.melleMex.R;
import utan.android.melleMex.common.adapter.CommonAdapter;
import utan.android.melleMex.todayAdvise.vo.Ad;

public class AdAdapter extends CommonAdapter<Ad> {

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private LayoutInflater mLayoutInflater;
	private DisplayImageOptions options;// DisplayImageOptions是用于设置图片显示的类

	public AdAdapter(Context mContext) {
		mLayoutInflater = LayoutInflater.from(mContext);

		// The loading stub and the empty-URL case show the same default drawable, and loaded
		// images are kept both in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.shanchangdefault)
				.showImageForEmptyUri(R.drawable.shanchangdefault)
				.cacheInMemory().cacheOnDisc()
				.build();// 创建配置过得DisplayImageOption对象

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {		
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.today_ad_item,
					parent, false);
			// The tag holds the ImageView itself rather than a holder, and getView casts it back
			// for every row, new or recycled, so it must stay an ImageView.
			convertView.setTag(convertView.findViewById(R.id.gallery_image));

		}
		Ad mad = getItem(position);
		imageLoader.displayImage(mad.picUrl, (ImageView) convertView.getTag(),
				options);
		return convertView;
	}

	

}
