/*
 * Shows one picture, named by the "pic_url" extra, in a zoomable view and lets the user save a
 * copy of it. On create it decodes the image loader's disk-cached file itself when one exists.
 * Otherwise it asks the loader to download and display the picture, with the stub image meanwhile.
 * The save button copies that same cached file, so saving only works once the picture has reached
 * the disk cache. The bitmap decoded here is recycled in onDestroy.
 */
package utan.android.melleMex.activitys;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import utan.android.melleMex.R;
import utan.android.melleMex.constants.Constants;
import utan.android.melleMex.widgets.ZoomImageView;

public class ZoomPicActivity extends Activity {
	/**
	 * Set only when onCreate decodes the cached file itself. Images shown by the loader are not
	 * held here, so onDestroy recycles only this one.
	 */
	private Bitmap mBitmap;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zoom_pic);
		url = getIntent().getStringExtra("pic_url");
		DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.drawable.shanchangdefault) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.shanchangdefault) // 设置图片Uri为空或是错误的时候显示的图片
				.cacheInMemory() // 设置下载的图片是否缓存在内存中
				.cacheOnDisc() // 设置下载的图片是否缓存在SD卡中
				.build(); // 创建配置过得DisplayImageOption对象
		findViewById(R.id.zoom_back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		findViewById(R.id.zoom_save_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				File mfile = ImageLoader.getInstance().getDiscCache().get(url);
				// Not in the served loader's disk cache yet (still loading): nothing to save.
				if (mfile == null) {
					return;
				}
				// The copy keeps the cache file's name, adds .jpg and goes in the save folder
				// under the app cache path. Saving the same picture twice overwrites the earlier
				// copy.
				String path = Constants.catchPath + "save/" + mfile.getName() + ".jpg";
				FileOutputStream mFileOutputStream = null;
				FileInputStream mFileInputStream = null;
				try {
					// Creates the save folder on first use. The result of mkdirs is not checked,
					// so a failure shows up as an exception from the output stream.
					File mFile = new File(path).getParentFile();
					if (!mFile.exists()) {
						mFile.mkdirs();
					}

					mFileOutputStream = new FileOutputStream(path);
					mFileInputStream = new FileInputStream(mfile);
					final int BUFFER_SIZE = 8192;
					byte[] bytes = new byte[BUFFER_SIZE];
					int count;
					// Copies in 8192-byte chunks. read returns -1 at end of file, and count can be
					// smaller than the buffer on the last chunk.
					while ((count = mFileInputStream.read(bytes, 0, BUFFER_SIZE)) != -1) {
						mFileOutputStream.write(bytes, 0, count);
					}
					mFileOutputStream.flush();
					mFileInputStream.close();
					mFileOutputStream.close();
					Toast.makeText(ZoomPicActivity.this, "图片保存成功:" + path, Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						if (mFileInputStream != null) {
							mFileInputStream.close();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						if (mFileOutputStream != null) {
							mFileOutputStream.close();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		ZoomImageView view = (ZoomImageView) findViewById(R.id.image_view);
		view.init(this);
		File mFile = ImageLoader.getInstance().getDiscCache().get(url);
		// The served loader's disk cache answers null for a picture it does not hold yet.
		if (mFile != null && mFile.exists()) {
			BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
			// RGB_565 stores 2 bytes per pixel instead of 4, which halves the memory a large photo
			// takes but drops alpha.
			decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
			mBitmap = BitmapFactory.decodeFile(mFile.getPath(), decodeOptions);
			if (mBitmap != null) {
				view.setImageBitmap(mBitmap);
			}
		} else {
			ImageLoader.getInstance().displayImage(url, view, options);
		}
	}

	@Override
	protected void onDestroy() {
		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
			mBitmap = null;
		}
		super.onDestroy();
	}
}
