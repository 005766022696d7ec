package utan.android.common.gallary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.sylalin.app.model.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import utan.android.common.gallary.ImageInfo;
import utan.android.melleMex.R;

/**
 * Grid of one album's images, each checked while it is picked.
 */
public class ThumbnailsGridAdapter extends BaseAdapter {
	/** Album row position mapped to the picks of that album (image id to path). */
	public static HashMap<Integer, HashMap<Integer, String>> selectMap = new HashMap<Integer, HashMap<Integer, String>>();
	/** The picks of every album (image id to path). */
	public static HashMap<Integer, String> finalMap = new HashMap<Integer, String>();

	private final Context mContext;
	private final List<ImageInfo> mImageInfos = new ArrayList<ImageInfo>();
	private int mPosition;

	public ThumbnailsGridAdapter(Context context) {
		mContext = context;
	}

	public void addData(List<ImageInfo> imageInfos) {
		mImageInfos.addAll(imageInfos);
		notifyDataSetChanged();
	}

	/** The album row position whose picks this grid shows. */
	public void setPosition(int position) {
		mPosition = position;
		notifyDataSetChanged();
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
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.multialbum_pic_item,
					parent, false);
			CheckBox box = (CheckBox) convertView.findViewById(R.id.cb_select_pic);
			// the grid's item click toggles the pick
			box.setClickable(false);
			box.setFocusable(false);
		}
		ImageInfo item = getItem(position);
		ImageLoader.getInstance(mContext).displayPhoto(
				(ImageView) convertView.findViewById(R.id.iv_pic), item.path);
		HashMap<Integer, String> picks = selectMap.get(mPosition);
		((CheckBox) convertView.findViewById(R.id.cb_select_pic)).setChecked(picks != null
				&& picks.get(item.id) != null);
		return convertView;
	}
}
