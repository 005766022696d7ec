/*
 * Renders the flattened gbox rows in two layouts. Type 0 rows show an icon, a title, a subtitle
 * and a background chosen by their position of top, center or bottom, and type 1 rows show a
 * header text. The adapter keeps the list it was given and answers count and item lookups from
 * that same list object, so it shares the list with the activity. getView inflates a new view on
 * every call, ignoring any recycled one, and stores a holder as its tag.
 */
package utan.android.melleMex.gbox;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

import utan.android.melleMex.R;

public class gboxAdapter extends ArrayAdapter<gboxEntity> {
	public int selectIndex;
	private Context mContext;
	private List<gboxEntity> mData;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;
	public gboxAdapter(Context context, List<gboxEntity> objects) {
		// Resource id 0 is passed because getView inflates its own layouts.
		super(context, 0, objects);
		mData = objects;
		mContext = context;
		 options =new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().build(); 
	}

	 /**
	  * Every row, header or entry, gets its answer from the superclass.
	  */
	 @Override
	    public boolean isEnabled(int position) {
	        if(getItem(position).getType() == 1){
	        }
	        return super.isEnabled(position);
	    }
	 @Override
    public int getCount() {
        return mData.size();
    }
 
    @Override
    public gboxEntity getItem(int position) {
        return mData.get(position);
    }
 
    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids follow the current order of the list.
        return position;
    }
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		gboxEntity gbox = mData.get(position);
		// A type other than 0 or 1 skips both branches and returns convertView as it was passed
		// in, which may be null.
		if(gbox.getType() ==0){
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.gbox_list_item, parent, false);
			GboxViewholder mHolder = new GboxViewholder();
			mHolder.img_icon = (ImageView) convertView.findViewById(R.id.img_icon);
			mHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			mHolder.tv_remark = (TextView) convertView.findViewById(R.id.tv_remark);
			mHolder.rl_gbox = (RelativeLayout) convertView.findViewById(R.id.rl_gbox);
			convertView.setTag(mHolder);
			// The icon loads only when the path contains "http", and the path is also stored as
			// the image view's tag.
			if(gbox.getIconPath() != null && gbox.getIconPath().indexOf("http")!=-1){	
				// ImageLoader keeps its first configuration, so calling init again on the
				// configured singleton does not change it.
				imageLoader.init(ImageLoaderConfiguration.createDefault(this.mContext));
				imageLoader.displayImage(gbox.getIconPath(), mHolder.img_icon,
						options);
				mHolder.img_icon.setTag(gbox.getIconPath());
			}
			mHolder.tv_remark.setText(gbox.getSmallTitle());
			mHolder.tv_title.setText(gbox.getBigTitle());
			// getPosition must not be null for entry rows; any value other than top, center or
			// bottom leaves the tag unset and keeps the layout's own background.
			if (gbox.getPosition().equals("top")) {
				mHolder.rl_gbox.setTag("top");
			} else if (gbox.getPosition().equals("center")) {
				mHolder.rl_gbox.setTag("center");
			} else if (gbox.getPosition().equals("bottom")) {
				mHolder.rl_gbox.setTag("bottom");
			}
			// Picks the background drawable for the row's place in its group: the first, middle or
			// last row.
			if (gbox.getPosition().equals("top")) {
				mHolder.rl_gbox.setTag("top");
				mHolder.rl_gbox.setBackgroundResource(R.drawable.gbox_item_top);
			} else if (gbox.getPosition().equals("bottom")) {
				mHolder.rl_gbox.setTag("bottom");
				mHolder.rl_gbox
						.setBackgroundResource(R.drawable.gbox_item_bottom);
			} else if (gbox.getPosition().equals("center")) {
				mHolder.rl_gbox.setTag("center");
				mHolder.rl_gbox
						.setBackgroundResource(R.drawable.gbox_item_center);

			}
		}else if(gbox.getType() ==1){
			// Header rows show only the title text in the tag layout.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.gbox_list_item_tag, parent, false);
			GboxTagViewholder mTagHolder = new GboxTagViewholder();
			mTagHolder.tv_tag = (TextView) convertView.findViewById(R.id.tv_tag);
			
			convertView.setTag(mTagHolder);
			mTagHolder.tv_tag.setText(gbox.getBigTitle());
		}

		return convertView;
	}
	
	
	class GboxViewholder {
		public TextView tv_title;
		public TextView tv_remark;
		public ImageView img_icon;
		public RelativeLayout rl_gbox;

	}
	
	class GboxTagViewholder {
		public TextView tv_tag;

	}
}
