/*
 * Loads an image by URL through the shared ImageLoader and, once it arrives, sets a copy rotated
 * by the given angle in degrees on the target ImageView.
 */
package utan.android.melleMex.widgets;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import utan.android.melleMex.R;

public class RotateNetImageView {
	public int width;//需要旋转的目标区域宽
	public int height;//需要旋转的目标区域高
	DisplayImageOptions options = new DisplayImageOptions.Builder()
	.showStubImage(R.drawable.shanchangdefault)
	.showImageForEmptyUri(R.drawable.shanchangdefault)
	.cacheInMemory()
	.cacheOnDisc()
	.build();
	public void displayImageview(final ImageView m_imgView, String str_url,int widthPixels,int heightPixels,final int angle) {
		// The image is fetched without binding it to a view, so the rotated bitmap can be set by
		// hand in onLoadingComplete; failed and cancelled loads leave the view unchanged.
		ImageLoader.getInstance().loadImage(str_url, options, new ImageLoadingListener(){

			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if(loadedImage!=null){
					final Matrix mat = new Matrix();
					mat.setRotate(angle);
					// createBitmap applies the rotation with filtering and sizes the result to the
					// rotated bounds, so a 200x100 image turned by 90 comes out 100x200.
					Bitmap mBitmap = Bitmap.createBitmap(loadedImage,0, 0, loadedImage.getWidth(), loadedImage.getHeight(), mat, true);
					m_imgView.setImageBitmap(mBitmap);
				}
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				
			}
			
		});
		
	}
}
