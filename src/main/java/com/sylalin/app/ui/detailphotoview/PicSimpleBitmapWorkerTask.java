package com.sylalin.app.ui.detailphotoview;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.sylalin.app.data.Entry;
import com.sylalin.app.model.MyAsyncTask;
import com.sylalin.app.model.asyncdrawable.TaskCache;
import com.sylalin.app.utils.FileManager;
import com.sylalin.app.widget.CircleProgressView;
import com.sylalin.app.widget.SelectionListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import uk.co.senab.photoview.PhotoView;

/**
 * Downloads the big picture of a page into its file, shows the progress on the spinner, then
 * shows the picture (PhotoUtils.readPicture) or the read error.
 */
public class PicSimpleBitmapWorkerTask extends MyAsyncTask<Void, Integer, Boolean> {

	private PhotoView mImageView;
	private WebView mGif;
	private WebView mLarge;
	private CircleProgressView mSpinner;
	private TextView mWait;
	private TextView mReadError;
	private final PhotoUtils.Photoable mPhotoable;
	private final HashMap<String, PicSimpleBitmapWorkerTask> mTaskMap;
	private final SelectionListener<Entry> mSelectionListener;
	private final String mUrl;
	private final String mPath;

	public PicSimpleBitmapWorkerTask(PhotoView imageView, WebView gif, WebView large,
			CircleProgressView spinner, TextView wait, TextView readError,
			PhotoUtils.Photoable photoable, HashMap<String, PicSimpleBitmapWorkerTask> taskMap,
			SelectionListener<Entry> selectionListener) {
		mImageView = imageView;
		mGif = gif;
		mLarge = large;
		mSpinner = spinner;
		mWait = wait;
		mReadError = readError;
		mPhotoable = photoable;
		mTaskMap = taskMap;
		mSelectionListener = selectionListener;
		mUrl = photoable.getPhotoUrl();
		mPath = FileManager.getFilePathFromUrl(mUrl, FileManager.FileLocationMethod.picture_large);
		TaskCache.addRunningUrl(mUrl);
	}

	/**
	 * Moves the task onto the views of a page made again while it runs.
	 */
	public void setWidget(PhotoView imageView, WebView gif, WebView large, CircleProgressView spinner,
			TextView wait, TextView readError) {
		mImageView = imageView;
		mGif = gif;
		mLarge = large;
		mSpinner = spinner;
		mWait = wait;
		mReadError = readError;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		File tmp = new File(mPath + ".tmp");
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(mUrl).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			int total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			try {
				byte[] buffer = new byte[8192];
				int done = 0;
				int n;
				while ((n = in.read(buffer)) != -1) {
					if (isCancelled()) {
						return false;
					}
					out.write(buffer, 0, n);
					done += n;
					if (total > 0) {
						publishProgress(done * 100 / total);
					}
				}
			} finally {
				out.close();
				in.close();
			}
			return tmp.renameTo(new File(mPath));
		} catch (IOException e) {
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
			tmp.delete();
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		mSpinner.setProgress(values[0]);
	}

	@Override
	protected void onPostExecute(Boolean ok) {
		finish();
		if (ok) {
			PhotoUtils.readPicture(mImageView, mGif, mLarge, mReadError, mPhotoable, mPath,
					mSelectionListener);
		} else {
			mReadError.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onCancelled() {
		finish();
	}

	private void finish() {
		TaskCache.removeRunningUrl(mUrl);
		mTaskMap.remove(mUrl);
		mSpinner.setVisibility(View.GONE);
		mWait.setVisibility(View.INVISIBLE);
	}
}
