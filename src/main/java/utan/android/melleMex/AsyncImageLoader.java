/*
 * Loads images from URLs and caches them as files in IMAGECACHE_DIR, each named by the hex MD5 of
 * its URL plus the URL's extension. loadDrawable returns a cached file at once. On a miss it
 * returns null, downloads on a new thread, and hands the result to the caller's ImageCallback
 * through a Handler. checkCacheExpire empties the cache once per calendar day, using a time stored
 * in SharedPreferences. copyResFiletoSdcard copies a raw resource to a file.
 */
package utan.android.melleMex;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;

public class AsyncImageLoader {
	/**
	 * Called on the thread that ran loadDrawable; the drawable is null if the download failed.
	 */
	public static interface ImageCallback
	{
		public void imageLoaded(Drawable imageDrawable, String imageUrl);
	};
	/**
	 * Set only by the second constructor; checkLocalRes, copyResFiletoSdcard and checkCacheExpire
	 * all use it.
	 */
	Context m_context = null;
	public static final String IMAGECACHE_DIR = "/sdcard/MelleMex/images";
	
	public AsyncImageLoader() {
		File fCache = new File(IMAGECACHE_DIR);
		if (MamabAdmin.isSDCard && !fCache.exists()) 
	        fCache.mkdirs();
	}
	
	public AsyncImageLoader(Context context) {
		m_context = context;
		File fCache = new File(IMAGECACHE_DIR);
		if (MamabAdmin.isSDCard && !fCache.exists()) 
	        fCache.mkdirs();
	}
	
	/**
	 * Deletes only plain files directly inside the directory and leaves subdirectories alone. It
	 * returns true when the directory is absent, and false if any delete fails.
	 */
	public static boolean clearCache() {
		boolean bSuc = true;
		File dir = new File(IMAGECACHE_DIR);
		if (dir.exists()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				File temp = new File(dir, children[i]);
				if (temp.isFile()) {
					if (!temp.delete())
						bSuc = false;
				}
			}
		}
		return bSuc;
	}
	
	public void checkLocalRes() {
		copyResFiletoSdcard(R.drawable.avatar, "/sdcard/MelleMex/avatar_drawable.jpg");
	}
	
	public boolean copyResFiletoSdcard(int resId, String strDestPath) {
		boolean bSuc = true;
		InputStream is = m_context.getResources().openRawResource(resId);
		OutputStream ops = null;		
		try {
			ops = new FileOutputStream(strDestPath);
		    byte[] b = new byte[1024];
		    // Copies in 1024-byte chunks until read returns -1.
		    for (int len = -1; (len = is.read(b)) != -1;)
		     ops.write(b, 0, len);
		    ops.flush();
		} catch (Exception Ext) {
			bSuc = false;
			Ext.printStackTrace();
		} finally {
			try {
				is.close();
				ops.close();
			} catch (Exception ExB) {
				ExB.printStackTrace();
			}
		}
		return bSuc;
	}
	
	/**
	 * Compares year, month and day of month in the local time zone. For example, a stored time of
	 * 23:50 and a current time of 00:10 the next day counts as expired. The stored time is updated
	 * only when clearCache succeeds, so a failed clear is retried on the next call. The return
	 * value reports expiry, not whether clearing worked.
	 */
	public boolean checkCacheExpire() {
		boolean bExpired = false;
		SharedPreferences appInfo = m_context.getSharedPreferences("sys", Context.MODE_PRIVATE);
		String sLastCacheTime = appInfo.getString("last_cache_time", "");
		Date dCurTime = new Date();
		if (sLastCacheTime.length() > 0) {
			Date dLastChacheTime = new Date(sLastCacheTime);
			if (dCurTime.getYear() != dLastChacheTime.getYear()
					|| dCurTime.getMonth() != dLastChacheTime.getMonth()
					|| dCurTime.getDate() != dLastChacheTime.getDate())
				bExpired = true;
		} else {
			bExpired = true;
		}
		
		if (bExpired) {
			if (clearCache()) {
				SharedPreferences.Editor appInfo_edit = appInfo.edit();
				appInfo_edit.putString("last_cache_time", dCurTime.toGMTString());
				appInfo_edit.commit();
			}
		}
		
		return bExpired;
	}
	
	public Drawable loadDrawable(final String imageUrl, final ImageCallback callback) {
		
		String imageFileName = null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(imageUrl.getBytes());
			// Signum 1 keeps the digest positive; toString(16) drops leading zeros, so names can
			// be shorter than 32 hex digits. A URL ending "b.jpg" gets ".jpg" appended; a dot at
			// index 0 or at the last character adds nothing.
			BigInteger bi = new BigInteger(1, md.digest());
			imageFileName = bi.toString(16);
			
			int nIndexDotPos = imageUrl.lastIndexOf('.');
			if (nIndexDotPos > 0 && nIndexDotPos < imageUrl.length() - 1)
				imageFileName += imageUrl.substring(nIndexDotPos);
		} catch (NoSuchAlgorithmException e) { 
			e.printStackTrace();
		}
		
		if (imageFileName.length() > 0) {
			File imageFile = new File(IMAGECACHE_DIR, imageFileName);
			// A cache hit returns synchronously, and the callback is not called.
			if (imageFile.exists()) {
				return Drawable.createFromPath(imageFile.getAbsolutePath());
			}
		}
		
		final String imageFileName2 = imageFileName;
		// Bound to the looper of the thread calling loadDrawable, which is why the callback runs
		// there rather than on the download thread.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				callback.imageLoaded((Drawable) message.obj, imageUrl);
			}
		};

		new Thread() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				Drawable drawable = null;
				try {
					conn = (HttpURLConnection) new URL(imageUrl).openConnection();
					
					int nRead;
					InputStream is = conn.getInputStream();
					int size = conn.getContentLength();
					ByteArrayOutputStream bufStream = new ByteArrayOutputStream();
					byte[] chunk = new byte[1024];
					// With a known length, reads stop at exactly that many bytes, e.g. 2500 is
					// read as 1024, 1024 and 452. An unknown length (-1) reads until end of
					// stream.
					while (size < 0 || bufStream.size() < size) {
						int want = size < 0 ? chunk.length
								: Math.min(chunk.length, size - bufStream.size());
						nRead = is.read(chunk, 0, want);
						if (nRead < 0) break;
						bufStream.write(chunk, 0, nRead);
					}
					byte[] byteBuf = bufStream.toByteArray();
					Bitmap tbmp = BitmapFactory.decodeByteArray(byteBuf, 0, byteBuf.length);
					// Wraps tbmp even when decoding returned null.
					drawable = new BitmapDrawable(tbmp);
					
					// A cache write failure is caught here, so the decoded drawable is still
					// delivered. Only a whole body that decodes is cached.
					try {
						if (imageFileName2.length() > 0 && tbmp != null
								&& (size < 0 || byteBuf.length == size)) {
							File f = new File(IMAGECACHE_DIR, imageFileName2);
							BufferedOutputStream bos = 
								new BufferedOutputStream(new FileOutputStream(f));
							bos.write(byteBuf);
							bos.flush();
							bos.close();
						}
						is.close();
					} catch (Exception ioe) {
						ioe.printStackTrace();
					}
				} catch (Exception e) { 
					e.printStackTrace();
				} finally {
					if (null != conn)
						conn.disconnect();
				}
				
				// Sent even after a failure; an exception before the drawable is built leaves it
				// null.
				handler.sendMessage(handler.obtainMessage(0, drawable));
			}
		}.start();
		
		return null;
	}

	/**
	 * Synchronous and without caching; any exception yields null.
	 */
	protected Drawable loadImageFromUrl(String imageUrl) {
		Drawable drawable = null;
		try {
			drawable = Drawable.createFromStream(new URL(imageUrl).openStream(), "src");
		} catch (Exception e) {
			// nothing to do.
		}
		
		return drawable;
	}

}
