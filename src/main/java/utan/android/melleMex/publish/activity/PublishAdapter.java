/*
 * Backs a picture grid whose first three cells are fixed share entries, followed by the pictures
 * the user picked. The static finalMap, keyed by image id with a path as value, is the shared
 * source: getData() rebuilds the list from it. Each picture cell's click listener deletes that
 * picture from the list. Pictures stored in the app's own folder are also removed from finalMap
 * and deleted from disk. Gallery pictures stay in finalMap, so the next getData() restores them.
 */
package utan.android.melleMex.publish.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import utan.android.common.gallary.ImageInfo;
import utan.android.melleMex.R;
import utan.android.melleMex.util.FileUtils;
import utan.android.melleMex.util.ImageUtils;
import utan.android.melleMex.util.StringUtils;

public class PublishAdapter extends BaseAdapter {
	private ArrayList<ImageInfo> imageInfos;
	private Context mContext;
	private DisplayImageOptions options;
	/**
	 * Static, so every adapter instance and any other class shares one map for the life of the
	 * process. Its HashMap iteration order, not insertion order, sets the order of pictures after
	 * getData().
	 */
	public static  HashMap<Integer,String> finalMap =  new HashMap<Integer, String>();
	private String product_img_url;
	private String baodian_img_url;

	public PublishAdapter(Context context, DisplayImageOptions options) {
		this.imageInfos = new ArrayList<ImageInfo>();
		mContext = context;
		this.options = options;
	}

	public void addData(ArrayList<ImageInfo> imageInfosTemp) {
		this.imageInfos.addAll(imageInfosTemp);
		notifyDataSetChanged();
	}
	
	public void addData(ImageInfo imageInfo) {
		this.imageInfos.add(imageInfo);
		notifyDataSetChanged();
	}
	
	public ArrayList<ImageInfo> getImageInfo() {
		return imageInfos;
	}

	
	/**
	 * True only at exactly nine pictures, and the three fixed cells don't count toward that. A
	 * list that somehow grows past nine reports false again.
	 */
	public boolean isMax(){
		boolean isMax = false ;
		if(imageInfos != null && imageInfos.size() == 9){
			isMax  = true ;
		}
		
		return isMax;
		
	}

	public void clearAdapter() {
		imageInfos.clear();
		notifyDataSetChanged();
	}
	
	public void setProductUrl(String product_img_url) {
		this.product_img_url = product_img_url;
	}
	
	public void setBaodianUrl(String baodian_img_url) {
		this.baodian_img_url = baodian_img_url;
	}
	
	/**
	 * Rebuilds the list from finalMap. A path containing "/mellemex/content/" is marked as the
	 * app's own file, so deleting the picture also deletes the file. Any other path is treated as
	 * a gallery image. A null path throws here.
	 */
	public void getData(){
		// Clearing first makes the list an exact copy of finalMap rather than an append. If
		// finalMap is empty, the list stays empty after this single notify.
		clearAdapter();
		ArrayList<ImageInfo> infos = new ArrayList<ImageInfo>();
		Iterator<Map.Entry<Integer, String>> iter =  finalMap.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<Integer, String> e = iter.next();
			ImageInfo info = new ImageInfo();
			info.id = e.getKey();
			info.path = e.getValue();
			if(info.path.contains("/mellemex/content/")){
				info.from = "mellemex";
			}else{
				info.from = "sdcard";
			}
			infos.add(info);
		}
		if(infos.size()>0){
			addData(infos);
		}
	}

	@Override
	public int getCount() {
		// the first three cells are the fixed share entries
		return imageInfos.size() + 3;
	}

	@Override
	public ImageInfo getItem(int position) {
		// Positions 0 to 2 are the fixed cells and have no ImageInfo. Position 3 maps to list
		// index 0, position 5 to index 2.
		if (position < 3) {
			return null;
		}
		return imageInfos.get(position - 3);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_select_pic, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.imageview);
			holder.img_clean = (ImageView) convertView.findViewById(R.id.img_clean);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Views are recycled, so every branch sets the delete button's visibility and clears the
		// image drawable. Otherwise a fixed cell reused from a picture cell would show that
		// picture's thumbnail and delete button.
		if (position == 0) {
			holder.img_clean.setVisibility(View.GONE);
			holder.imageView.setBackgroundResource(R.drawable.share_legou);
			holder.imageView.setImageDrawable(null);
			if(!StringUtils.isEmpty(product_img_url)){
				ImageLoader.getInstance().displayImage(product_img_url, holder.imageView, options);
			}
		} else if (position == 1) {
			holder.img_clean.setVisibility(View.GONE);
			holder.imageView.setBackgroundResource(R.drawable.share_baodian);
			holder.imageView.setImageDrawable(null);
			if(!StringUtils.isEmpty(baodian_img_url)){
				ImageLoader.getInstance().displayImage(baodian_img_url, holder.imageView, options);
			}
		} else if (position == 2) {
			holder.img_clean.setVisibility(View.GONE);
			holder.imageView.setBackgroundResource(R.drawable.share_pic);
			holder.imageView.setImageDrawable(null);
			
		} else {
			holder.img_clean.setVisibility(View.VISIBLE);
			ImageInfo imageInfo = getItem(position);
			if (imageInfo.from.equals("sdcard")) {
				// Gallery pictures are looked up in MediaStore by their id as a micro thumbnail,
				// not decoded from the path.
				Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(mContext.getContentResolver(), (long)imageInfo.id, MediaStore.Images.Thumbnails.MICRO_KIND, null);
				holder.imageView.setImageBitmap(bitmap);
			}else{
				// App-owned files show a placeholder background, then the bitmap decoded from the
				// file path.
				holder.imageView.setBackgroundResource(R.drawable.shanchangdefault);
				Bitmap bitmap = ImageUtils.getBitmapByPath(imageInfo.path);
				holder.imageView.setImageBitmap(bitmap);
			}
			// The list index (position minus 3) is captured when the cell is bound, and the click
			// later removes exactly that index. Example: grid position 5 gives index 2.
			holder.img_clean.setOnClickListener(new MyOnclickListenerCase2(imageInfo,position-3));
			holder.imageView.setOnClickListener(new MyOnclickListenerCase2(imageInfo,position-3));
		}
		return convertView;
	}

	class ViewHolder {
		ImageView imageView;
		ImageView img_clean;
	}

	class MyOnclickListener implements View.OnClickListener {
		private ImageInfo imageInfo;
		
		public MyOnclickListener(ImageInfo imageInfo) {
			this.imageInfo = imageInfo;
		}

		@Override
		public void onClick(View v) {
			finalMap.remove(imageInfo.id);
			if (imageInfo.from.equals("mellemex")) {
				FileUtils.deleteFile(imageInfo.path);
			}
			getData();
		}
	}
	
	class MyOnclickListenerCase2 implements View.OnClickListener {
		private ImageInfo imageInfo;
		private int position;
		
		public MyOnclickListenerCase2(ImageInfo imageInfo, int position) {
			this.imageInfo = imageInfo;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Only app-owned files leave finalMap and the disk. The gallery case falls through to
			// the list removal alone.
			if (imageInfo.from.equals("mellemex")) {
				finalMap.remove(imageInfo.id);
				FileUtils.deleteFile(imageInfo.path);
			}
			// The guard only checks that the list is not empty. It relies on the index captured at
			// bind time still being in range.
			if (imageInfos != null && imageInfos.size() >= 1) {
				// finalMap keeps gallery entries, so a later getData() brings those pictures back.
				imageInfos.remove(position);
			}
			notifyDataSetChanged();
		}
	}
	
	
}
