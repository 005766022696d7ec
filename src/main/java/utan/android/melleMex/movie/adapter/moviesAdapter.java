/*
 * Binds a list of movie entries to grid cells. Each cell shows a title cut to six characters and a
 * thumbnail that the shared image loader fetches in the background. The constructor builds the
 * display options once, with a custom displayer that scales each decoded bitmap to the cell's
 * width while keeping its aspect ratio; results are cached in memory and on disk. getView reuses
 * cells through a holder stored in the view's tag and clears a reused cell before binding it
 * again.
 */
package utan.android.melleMex.movie.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.utils.L;

import utan.android.melleMex.R;
import utan.android.melleMex.common.adapter.CommonAdapter;
import utan.android.melleMex.movie.entity.movieEntity;

/**  
 * Description: 宝宝影集Gridview适配器
 **/
public class moviesAdapter extends CommonAdapter<movieEntity> {
	/*context*/
	private Context mContext;
	/*gridView*/
	private GridView gridView;
	/*ImageLoader异步加载图片*/
	private ImageLoader mImageLoader;
	/**
	 * Built once in the constructor and passed to every displayImage call, so every cell shares
	 * the same scaling displayer and caching.
	 */
	private DisplayImageOptions options;
	private final static String   TAG = "moviesAdapter";

	public moviesAdapter(Context context, GridView gridView) {
		this.gridView = gridView;
		this.mContext = context;
		/* 创建异步图片加载类 */
		mImageLoader = ImageLoader.getInstance();
		/* 构建显示图片属性参数 */
		options = new DisplayImageOptions.Builder()
			    /*图片处理为方式*/
				.displayer(new BitmapDisplayer() {
				@Override
				public void display(Bitmap bitmap, ImageAware imageAware,
						LoadedFrom loadedFrom) {
					Bitmap newbM=null;
					try {
					        int bw=bitmap.getWidth();
							int bh=bitmap.getHeight();
							int w=imageAware.getWidth();

							// If the bitmap or the target width is zero, for example when the view
							// has not been measured yet, the original bitmap is shown unscaled.
							if (bw > 0 && bh > 0&&w>0) {
								/* 按控件宽度等比缩放 */
								Matrix matrix = new Matrix();
								// One factor for both axes keeps the aspect ratio: a 400x300
								// bitmap in a 200-wide view gives 0.5 and a 200x150 result.
								float scaleWidth = (float) w / bw;
								matrix.reset();
								matrix.postScale(scaleWidth, scaleWidth);
								newbM = Bitmap.createBitmap(bitmap, 0, 0, bw, bh, matrix, true);
							}else{
								 newbM =bitmap; 
							}
					
					} catch (OutOfMemoryError e) {
						L.e(e, "Can't create bitmap with rounded corners. Not enough memory.");
						// If scaling runs out of memory, the original bitmap is shown instead, so
						// the cell still gets an image.
						newbM =bitmap;	
					
					}
					imageAware.setImageBitmap(newbM);
					
				}
			  })  /*图片处理为方式 end*/
				.cacheInMemory(true)
				.cacheOnDisc(true)
			    .build();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.movies_activity_grid_item, null);
			holder = new ViewHolder();
			/* 得到各个控件的对象 */
			holder.img_movie = (ImageView) convertView.findViewById(R.id.img_movie);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			convertView.setTag(holder); // 绑定ViewHolder对象
		} else {
			holder = (ViewHolder) convertView.getTag(); // 取出ViewHolder对象
			// Clearing the reused cell stops the previous row's picture and title from showing
			// while the new image loads.
			resetViewHolder(holder);
		}
        /*设置TextView显示的内容，即数组中的数据 */
		if (holder != null) {
			movieEntity itemData = mListData.get(position);
		    // Titles longer than six characters are cut, so "abcdefgh" becomes "abcdef"; shorter
		    // titles pass unchanged.
		    String title=substring(itemData.get_title(),6);
            holder.tv_title.setText(title);
			ImageAware imageAware = new ImageViewAware(holder.img_movie, false);
			mImageLoader.displayImage(itemData.get_small_url(), imageAware,options);
		}
		return convertView;
	}

	
	private void resetViewHolder(ViewHolder holder) {
		holder.img_movie.setImageDrawable(null);
		holder.tv_title.setText("");
	}
	
	class ViewHolder {
		public ImageView img_movie;
		public TextView tv_title;
	}
	
	/**
	 * Keeps the first interceptLength characters and returns a string no longer than that as is; a
	 * zero or negative length always yields an empty string.
	 */
	public String substring(String str ,int interceptLength){
	    StringBuilder newstr = new StringBuilder();
		if(str.length() > interceptLength){
		   for(int i = 0;i < interceptLength;i ++){
			   newstr.append(str.charAt(i));
		   }
		   str = newstr.toString();
	   }
	return str;
}

}
