package utan.android.melleMex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import utan.android.melleMex.constants.Constants;

/**
 * Shrinks a picked picture for upload and saves it as a JPEG.
 */
public class CompressPicture {

	private static final int JPEG_QUALITY = 80;

	/**
	 * The picture scaled down (keeping its shape) to fit width x height; null if unreadable.
	 */
	public static Bitmap ResizedImage(Uri uri, int width, int height, Context context) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		decode(context, uri, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = decode(context, uri, options);
		if (bitmap == null) {
			return null;
		}
		float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		if (scale >= 1) {
			return bitmap;
		}
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
				Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
		if (scaled != bitmap) {
			bitmap.recycle();
		}
		return scaled;
	}

	/**
	 * Saves the bitmap as name + ".jpg" in the cache folder and returns the path. A failed write
	 * leaves no file there, so an upload of it fails instead of sending a partial or older picture.
	 */
	public static String saveMyBitmap(String name, Bitmap bitmap) {
		File file = new File(Constants.catchPath + name + ".jpg");
		file.getParentFile().mkdirs();
		if (bitmap != null) {
			FileOutputStream out = null;
			boolean saved = false;
			try {
				out = new FileOutputStream(file);
				saved = bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
			} catch (IOException e) {
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						saved = false;
					}
				}
			}
			if (!saved) {
				file.delete();
			}
		}
		return file.getAbsolutePath();
	}

	private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) {
		InputStream in = null;
		try {
			in = context.getContentResolver().openInputStream(uri);
			return BitmapFactory.decodeStream(in, null, options);
		} catch (IOException e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
