/*
 * Shows thumbnail images from a list of Newpicurl items, loading each small picture through
 * Universal Image Loader with memory and disk caching. addData and clearAdapter change the list
 * and notify the view. getStringArray exports the big-picture URLs in list order.
 */
package utan.android.melleMex.maBang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import utan.android.melleMex.R;
import utan.android.melleMex.maBang.vo.Newpicurl;

public class ContentPicAdapter extends BaseAdapter {
	private Context mContext;
	private List<Newpicurl> newpicurls;
	private DisplayImageOptions options;

	public ContentPicAdapter(Context context) {
		this.mContext = context;
		newpicurls = new ArrayList<Newpicurl>();
		// An empty or null URI shows the default drawable instead of loading anything.
		options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.shanchangdefault)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.build();
	}

	public void addData(List<Newpicurl> addAllList){
		newpicurls.addAll(addAllList);
		notifyDataSetChanged();
	}
	
	public void clearAdapter(){
		newpicurls.clear();
		notifyDataSetChanged();
	}
	
	/**
	 * Returns null, not an empty array, when there are no items; with two items it returns their
	 * two bigPic values in order.
	 */
	public String[] getStringArray(){
		String[] strings = null;
		if(newpicurls.size()==0){
			strings = null;
		}else{
			strings = new String[newpicurls.size()];
			for(int i = 0;i<newpicurls.size();i++){
				strings[i] = newpicurls.get(i).bigPic;
			}
		}
		return strings;
	}
	
	@Override
	public int getCount() {
		return newpicurls.size();
	}

	@Override
	public Newpicurl getItem(int position) {
		return newpicurls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try{
			ViewHolder holder = null;
			// A recycled row reuses the holder kept in its tag, so findViewById runs once per
			// inflated row.
			if (null == convertView) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_content_pic, null);
				holder = new ViewHolder();
				holder.imageview = (ImageView) convertView.findViewById(R.id.imageview);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			Newpicurl item = getItem(position);
			// The tag becomes bigPic. A non-empty smallPic is loaded; otherwise the default
			// drawable is shown.
			holder.imageview.setTag(item.bigPic);
			ImageLoader.getInstance().displayImage(item.smallPic, holder.imageview, options);
		}catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}
	
	class ViewHolder {
		ImageView imageview;
	}

}
