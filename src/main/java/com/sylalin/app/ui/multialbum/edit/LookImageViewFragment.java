/*
 * Loads one photo off the UI thread, brightens it when the data asks for light, runs it through
 * the filter for its position, shows it, and can save the result. onCreateView reads the
 * MultialbumData argument, and initView starts the first load. onStop cancels a running load and
 * onStart restarts it. onSaveInstanceState keeps the data only while a load is still running, so
 * init can start it again. mTask, mBitmap and isSuccess are shared by the task's UI-thread
 * callbacks and getPath.
 */
package com.sylalin.app.ui.multialbum.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.sylalin.app.data.MultialbumData;
import com.sylalin.app.model.filter.ImageFilterManager;
import com.sylalin.app.utils.ImageUtils;

import utan.android.melleMex.R;

/**
 * Shows the image at the data's image path, decoded off the UI thread, brightened when isLight()
 * is set and through the filter of its place. getPath() writes the loaded bitmap to the data's
 * create path.
 */
public class LookImageViewFragment extends ImageEditFragment {
	/**
	 * Bundle key for the data, saved only while a load is running; init starts a new load only
	 * when this key is present on restore.
	 */
	private static final String STATE_COMPUTE = "myactivity.compute";

	private ImageView mIvImage;

	private Bitmap mBitmap;
	private MultialbumData mData;

	private AsyncTask<String, Void, Bitmap> mTask;
	private ProgressBar mPbImage;

	/**
	 * Set only by a load that produced a bitmap; while it is false, getPath saves nothing and
	 * returns "".
	 */
	private boolean isSuccess = false;
	/**
	 * Raised by onStop when it cancels a live task, so the next onStart reloads once and lowers it
	 * again.
	 */
	private boolean mRestartLoad = false;
	/**
	 * Last saved path. If getPath finds the bitmap recycled, it keeps this value, so it returns
	 * the previous result (null before any save).
	 */
	private String mPath;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.widget_fragment_look_image_edit_pic,
				container, false);

		Bundle b = getArguments();
		// Must be read before initView, because initView starts the load from mData's image path.
		mData = (MultialbumData) b
				.getSerializable("com.sylalin.app.intent.extra.multialbum.data");

		initView(v);
		init(inflater.getContext().getApplicationContext(), savedInstanceState);

		return v;
	}

	private void init(Context context, Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey(STATE_COMPUTE)) {
				mData = (MultialbumData) savedInstanceState
						.getSerializable(STATE_COMPUTE);
				mTask = createMyTask()
						.execute(new String[] { mData.getImagePath() });
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		if (mRestartLoad) {
			mRestartLoad = false;
			mTask = createMyTask().execute(new String[] { mData.getImagePath() });
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (mTask != null) {
			// cancel(true) may interrupt the decode; the task's onCancelled then clears mTask only
			// if it still points to that task, so a newer task is not lost.
			mTask.cancel(true);
			mRestartLoad = true;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		if (mTask != null) {
			outState.putSerializable(STATE_COMPUTE, mData);
		}
	}

	private void initView(View view) {
		mIvImage = (ImageView) view.findViewById(R.id.iv_image);
		mPbImage = (ProgressBar) view.findViewById(R.id.pb_image);

		mTask = createMyTask().execute(new String[] { mData.getImagePath() });
	}

	private AsyncTask<String, Void, Bitmap> createMyTask() {
		return new AsyncTask<String, Void, Bitmap>() {
			@Override
			protected void onPreExecute() {
				// Runs on the UI thread before the decode. Only a successful onPostExecute hides
				// the bar, so a path that does not decode leaves it showing.
				mPbImage.setVisibility(View.VISIBLE);
			}

			@Override
			protected void onCancelled() {
				if (mTask == this) {
					mTask = null;
				}
			}

			@Override
			protected Bitmap doInBackground(String... params) {
				// Runs on a worker thread; when the path does not decode, this is null and neither
				// filter runs.
				Bitmap bitmap = ImageUtils.getBitmapWithPath(params[0]);

				if (bitmap != null) {
					if (mData.isLight()) {
						bitmap = ImageFilterManager.handleImage(bitmap, 127,
								160, 160, 160, 127);
					}
					// then the filter of the page's place
					bitmap = ImageFilterManager.filter(bitmap, mData.getPosition());
				}

				return bitmap;
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				if (bitmap != null) {
					mBitmap = bitmap;
					mIvImage.setImageBitmap(bitmap);
					isSuccess = true;
					mPbImage.setVisibility(View.GONE);
				}

				// Cleared on every finished load, so onStop no longer flags a reload and
				// onSaveInstanceState stops saving the data.
				mTask = null;
			}
		};
	}

	@Override
	public String getPath() {
		if (isSuccess) {
			if (mBitmap != null && !mBitmap.isRecycled()) {
				// Stores whatever path ImageUtils.saveBitmap reports for the data's create path.
				mPath = ImageUtils.saveBitmap(mBitmap, mData.getCreatePath());
			}
		} else {
			mPath = "";
		}

		return mPath;
	}
}
