/*
 * Holds a mutable list of photos and shows them in a grid. Each cell has a square thumbnail and a
 * check mark that appears only for selected entries. The constructor builds the display options
 * once, with a displayer that crops each decoded bitmap to its centered square; results are cached
 * in memory and on disk. The append, remove and clear methods change the list and then notify the
 * grid so it redraws. getAllData hands out the list itself, so callers who change it bypass that
 * notification.
 */
package utan.android.melleMex.movie.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.utils.L;

import java.util.ArrayList;
import java.util.List;

import utan.android.melleMex.R;
import utan.android.melleMex.movie.entity.photoEntity;

/**  
 * Description:多选相片Gridview适配器
 **/
public class photosAdapterGridView extends BaseAdapter {
	/*数据集*/
	private List<photoEntity> mList = new ArrayList<photoEntity>();
	/*context*/
	private Context mContext;
	/*ImageLoader异步加载图片*/
	private ImageLoader mImageLoader;
	private DisplayImageOptions options;
	
	public photosAdapterGridView(Context context) {
		this.mContext = context;
		/* 创建异步图片加载类 */
		mImageLoader = ImageLoader.getInstance();
		/* 构建显示图片属性参数 */
		options = new DisplayImageOptions.Builder().displayer(new BitmapDisplayer() {
			@Override
			public void display(Bitmap bitmap, ImageAware imageAware,
					LoadedFrom loadedFrom) {
				Bitmap newbM=null;
				try {
					        int bw=bitmap.getWidth();
							int bh=bitmap.getHeight();
							int w=imageAware.getWidth();
							// The square's side is the shorter edge, and its offset centers it
							// along the longer edge: a 400x300 bitmap gives side 300, x offset 50
							// and y offset 0, while 300x400 gives side 300, x 0 and y 50.
							int wh = bw > bh ? bh : bw;// 裁切后所取的正方形area边length
							int retX = bw > bh ? (bw - bh) / 2 : 0;// 基于原图，取正方形左上角xy坐标
							int retY = bw > bh ? 0 : (bh - bw) / 2;
							// The view width only decides whether to crop and does not scale the
							// result; a zero width or an empty bitmap shows the original.
							if (bw > 0 && bh > 0&&w>0) {
								newbM =Bitmap.createBitmap(bitmap, retX, retY, wh, wh, null,false);
								
							}else{
								 newbM =bitmap; 
							}
					
					} catch (OutOfMemoryError e) {
						L.e(e, "Can't create bitmap with rounded corners. Not enough memory.");
						// If cropping runs out of memory, the uncropped bitmap is shown instead.
						newbM =bitmap;	
					}
					imageAware.setImageBitmap(newbM);
			}
		  }).cacheInMemory(true).cacheOnDisc(true).build();

	}
	
	/**
	 * 追加一集数据, 并通知更新.
	 */
	public void appendData(List<photoEntity> list) {
		mList.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * 追加一条数据, 并通知更新
	 */
	public void appendData(photoEntity itemData) {
		mList.add(itemData);
		notifyDataSetChanged();
	}
	/**
	 * 移除一条数据, 并通知更新.
	 *  @param index 
	 */
	public void removeData(int index) {
		// Removes by position; an index outside the list makes the list throw
		// IndexOutOfBoundsException before any notification.
		mList.remove(index);
		notifyDataSetChanged();
	}
	/**
	 * 清空数据, 并通知更新
	 */
	public void clearData() {
		mList.clear();
		notifyDataSetChanged();
	}
	
	/**
	 * 获得全部的数据
	 */
	public List<photoEntity> getAllData() {
		return mList;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList == null ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Item ids are just positions, so an item's id changes when earlier items are removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.movies_photos_gridview_item, null);
			holder = new ViewHolder();
			/* 得到各个控件的对象 */
			holder.img_file = (ImageView) convertView.findViewById(R.id.img_file);
			holder.img_select=(ImageView) convertView.findViewById(R.id.img_select);
			convertView.setTag(holder); // 绑定ViewHolder对象
		} else {
			holder = (ViewHolder) convertView.getTag(); // 取出ViewHolder对象
		}
		/*设置图片显示的内容*/
		if (holder != null) {
			photoEntity itemData = mList.get(position);
			ImageAware imageAware = new ImageViewAware(holder.img_file, false);
			mImageLoader.displayImage(itemData.get_small_url(), imageAware,options);
			/*选中状态被选中显示对号*/
			if(itemData.is_select()==true){
				// Visibility is set on every bind in both branches, so a recycled cell never keeps
				// the mark from an earlier photo.
				holder.img_select.setVisibility(View.VISIBLE);
			}else {
				holder.img_select.setVisibility(View.GONE);
			}
		}

		return convertView;
	}
	protected void resetViewHolder(ViewHolder viewHolder) {
		viewHolder.img_file.setImageDrawable(null);	
	}

	public class ViewHolder {
		public ImageView img_file;
		public ImageView img_select;
	}
}
