/*
 * Lets the user pick photos from the device's media store one album at a time, or take a new photo
 * with the camera. On each start a background task loads the album list, and its arrival starts a
 * cursor loader for the first album's photos. The grid shows a camera cell followed by the photo
 * cells. Every tap reaches one shared selection listener, and the mode set by setType decides the
 * outcome: the photo opens a crop screen, replaces the single edit pick, or joins a pick list
 * capped at five that watchers are told about. A pending camera file path survives recreation
 * through saved state.
 */
package com.sylalin.app.ui.album;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.Spinner;

import com.commonsware.cwac.merge.MergeAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.sylalin.app.controller.CameraBaseAdapter;
import com.sylalin.app.data.Entry;
import com.sylalin.app.data.MultialbumData;
import com.sylalin.app.data.Watcher;
import com.sylalin.app.ui.BaseFragment;
import com.sylalin.app.ui.album.data.AlbumData;
import com.sylalin.app.ui.album.modle.UtanPhotos;
import com.sylalin.app.ui.album.tasks.AlbumAsyncTask;
import com.sylalin.app.ui.album.util.AlbumCursorLoader;
import com.sylalin.app.ui.album.util.MediaStoreCursorHelper;
import com.sylalin.app.ui.multialbum.cutting.ClipAvatarActivity;
import com.sylalin.app.ui.multialbum.cutting.ClipBgActivity;
import com.sylalin.app.widget.SelectionListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import utan.android.melleMex.R;

public class SelectPhotoFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor>,
		AlbumAsyncTask.AlbumResultListener, MediaScannerConnection.OnScanCompletedListener,
		AdapterView.OnItemSelectedListener, View.OnClickListener {

	/**
	 * Backs the album spinner's adapter, and is cleared and refilled in place so that adapter sees
	 * the change.
	 */
	private final ArrayList<AlbumData> mAlbums = new ArrayList<AlbumData>();
	private ArrayAdapter<AlbumData> mAlbumsAdapter;
	private MergeAdapter mMergeAdapter;
	private PhotosCursorAdapter mPhotosAdapter;
	private Watcher<UtanPhotos> mWatcher;
	private PullToRefreshGridView mPullToRefreshGridView;
	private GridView mGvPhotos;
	/**
	 * The file the camera is writing into; while it is non-null a capture is pending and a second
	 * one will not start.
	 */
	private File mPhotoFile;
	private Spinner mSpinner;
	
	/**
	 * With the empty default, none of the modes in gotoWithType match.
	 */
	private String mType = "";
	static final int LOADER_PHOTOS_EXTERNAL = 1;
	static final int FORM_CAMERA = 2;
	public static final int FORM_EDIT = 0x3;
	public static final int FORM_CLIP = 0x4;
	public static final int FROM_CLIP_BG = 0x5;
	/**
	 * Photos passed in by setPhtots are copied into the adapter only in onCreate, so they must be
	 * set before the fragment is created.
	 */
	private List<UtanPhotos> mPhotos;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the pending capture path so that the camera result can still be matched after
		// recreation.
		if (savedInstanceState != null && savedInstanceState.getString("photo_file") != null) {
			mPhotoFile = new File(savedInstanceState.getString("photo_file"));
		}
		mMergeAdapter = new MergeAdapter();
		CameraBaseAdapter mCameraBaseAdapter = new CameraBaseAdapter(getActivity());
		mCameraBaseAdapter.setSelectionListener(mSelectionListener);
		// The camera adapter is added first, so its cell comes before all the photo cells in the
		// merged grid.
		mMergeAdapter.addAdapter(mCameraBaseAdapter);
		
		mAlbumsAdapter = new ArrayAdapter<AlbumData>(getActivity(), R.layout.utan_spinner_item, mAlbums);
		mAlbumsAdapter.setDropDownViewResource(android.R.layout.select_dialog_item);
		mPhotosAdapter = new PhotosCursorAdapter(getActivity(), null);
		mPhotosAdapter.setSelectionListener(mSelectionListener);
		mMergeAdapter.addAdapter(mPhotosAdapter);
		if (mPhotos != null && mPhotos.size() > 0) {
			for (UtanPhotos photos : mPhotos) {
				mPhotosAdapter.addEntry(photos);
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// The album list is reloaded on every start, and its result drives the first photo load
		// through onAlbumLoaded.
		AlbumAsyncTask.execute(getActivity(), this);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_album_select_photo,container, false);
		initView(contentView);
		return contentView;
	}

	private void initView(View view) {
		mPullToRefreshGridView = (PullToRefreshGridView) view.findViewById(utan.android.melleMex.R.id.gv_photos);
        mPullToRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mGvPhotos = mPullToRefreshGridView.getRefreshableView();
		getActivity().registerForContextMenu(mGvPhotos);
        mPullToRefreshGridView.setOnRefreshListener(mRefreshListener);
		mGvPhotos.setAdapter(mMergeAdapter);
		mSpinner = (Spinner) view.findViewById(R.id.sp_albums);
		mSpinner.setOnItemSelectedListener(this);
		mSpinner.setAdapter(mAlbumsAdapter);
		view.findViewById(R.id.btn_success).setOnClickListener(this);
		view.findViewById(R.id.btn_cancel_publish).setOnClickListener(this);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		CursorLoader loader = null;
		switch (id) {
		case LOADER_PHOTOS_EXTERNAL:
			String selection = null;
			String[] argsArray = null;
			// With no bucket id the query covers all photos; with one it covers only that album,
			// and both are sorted newest first.
			if (args != null && args.containsKey("bucket_id")) {
				selection = "bucket_id = ?";
				argsArray = new String[]{args.getString("bucket_id")};
			}
			loader = new AlbumCursorLoader(getActivity(),
					MediaStoreCursorHelper.MEDIA_STORE_CONTENT_URI, MediaStoreCursorHelper.PHOTOS_PROJECTION, selection,
					argsArray, "date_added desc", false);
			break;
		}
		// Any other id gives a null loader.
		return loader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		switch (loader.getId()) {
		case LOADER_PHOTOS_EXTERNAL:
			// swapCursor leaves closing the old cursor to the loader that owns it, and the grid is
			// scrolled back to the top for the new album.
			mPhotosAdapter.swapCursor(data);
			mGvPhotos.setSelection(0);
			break;
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		switch (loader.getId()) {
		case LOADER_PHOTOS_EXTERNAL:
			// Releases the cursor the loader is about to close.
			mPhotosAdapter.swapCursor(null);
			break;
		}
	}

	/**
	 * If the fragment is added, load the photos of the given bucket
	 * */
	private void loadBucketId(String bucketId) {
		// getLoaderManager needs an attached fragment. restartLoader drops any earlier query, so
		// only the latest bucket's results arrive.
		if (isAdded()) {
			Bundle args = new Bundle();
			if (bucketId != null)
				args.putString("bucket_id", bucketId);
			try {
			getLoaderManager().restartLoader(LOADER_PHOTOS_EXTERNAL, args, this);
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onAlbumLoaded(List<AlbumData> buckets) {
		// A null or empty result leaves the current albums in place. Otherwise the first album's
		// photos are loaded.
		if (buckets != null && !buckets.isEmpty()) {
			mAlbums.clear();
			mAlbums.addAll(buckets);
			mAlbumsAdapter.notifyDataSetChanged();
			loadBucketId(buckets.get(0).getId());
		}

	}
	
	private final SelectionListener<Entry> mSelectionListener = new SelectionListener<Entry>() {

		@Override
		public void onSelectionChanged(Entry selected, boolean isChoosed) {
			if (selected != null) {
				// The action on the entry's intent separates the camera cell from photo cells.
				String action = selected.getIntent().getAction();
				if (action.equals("com.sylalin.app.intent.action.camera")) {
					gotoCamera();
				} else if (action.equals("com.sylalin.app.intent.action.album.select.photo")) {
					// gotoWithType returns true only when the mode is none of clip, edit or bg, so
					// only then does the photo join the multi-pick list.
					if (gotoWithType((UtanPhotos)selected)) {
						UtanPhotos photos = (UtanPhotos)selected;
						mPhotosAdapter.updateEntry(photos);
						mWatcher.notifyWatchers(photos);
						// This caps the picks at five. A sixth pick makes the count 6, so the
						// entry at index 0 is deselected, announced to the watchers and removed,
						// which leaves 5.
						if (mPhotosAdapter.getSelectedCount() > 5) {
							UtanPhotos first = (UtanPhotos) mPhotosAdapter.getEntry(0);
							first.setSelected(false);
							mWatcher.notifyWatchers(first);
							mPhotosAdapter.removeEntry(first);
						}
						// Redraws the cells so their check marks match the updated list.
						mPhotosAdapter.notifyDataSetChanged();
					}
				} else if (action.equals("com.sylalin.app.intent.action.album.photo.edit")) {
					if (gotoWithType((UtanPhotos)selected)) {
						mPhotosAdapter.updateEntry((UtanPhotos) selected);
						mWatcher.notifyWatchers((UtanPhotos)selected);
						if (mPhotosAdapter.getSelectedCount() > 5) {
							UtanPhotos first = (UtanPhotos) mPhotosAdapter.getEntry(0);
							first.setSelected(false);
							mWatcher.notifyWatchers(first);
							mPhotosAdapter.removeEntry(first);
						}
						mPhotosAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	};
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case FORM_CAMERA:
			if (mPhotoFile != null) {
				// On success the new file is scanned into the media store, and onScanCompleted
				// then reloads the first album. On any other result the unused file is deleted.
				if (resultCode == Activity.RESULT_OK) {
					MediaScannerConnection.scanFile(getActivity(),
							new String[] { mPhotoFile.getAbsolutePath() },
							new String[] { "image/jpg" }, this);
				} else {
					mPhotoFile.delete();
				}
				// Clearing the path lets the next camera tap start a new capture.
				mPhotoFile = null;
			}
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * The watcher must be set before a photo is picked in the multi-pick mode, because the
	 * selection listener calls it directly.
	 */
	public void setWatcherListener(Watcher<UtanPhotos> watcher) {
		mWatcher = watcher;
	}
	
	public void setType(String type) {
		mType = type;
	}

	@Override
	public void onScanCompleted(String path, Uri uri) {
		// The scan callback does not arrive on the UI thread, so the reload of the first album is
		// posted to it.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!mAlbums.isEmpty() && mAlbums.get(0) != null) {
					loadBucketId(mAlbums.get(0).getId());
				}
			}
		});
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Choosing an album in the spinner loads that album's photos.
		AlbumData data = (AlbumData)parent.getItemAtPosition(position);
		if (data != null) {
			loadBucketId(data.getId());
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mPhotoFile != null) {
			// Keeps the pending capture path so onCreate can restore it if the screen is
			// recreated.
			outState.putString("photo_file", mPhotoFile.getAbsolutePath());
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	private PullToRefreshBase.OnRefreshListener<GridView> mRefreshListener = new PullToRefreshBase.OnRefreshListener<GridView>() {

		@Override
		public void onRefresh(PullToRefreshBase<GridView> refreshView) {
			// The refresh ends at once, so a pull from the top leaves the screen instead of
			// reloading.
			mPullToRefreshGridView.onRefreshComplete();
			if (mPullToRefreshGridView.isHeaderShown()) { //下拉， 上一页
				getActivity().onBackPressed();
			}
		}

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_success:
			// Only edit mode sets a result. It returns code FORM_EDIT with the image path of the
			// entry at index 0, or a null intent when nothing is picked. Every mode then closes
			// the screen.
			if (mType.equals("edit")) {
				Intent intent = null;
				MultialbumData data = new MultialbumData();
				if (mPhotosAdapter.getSelectedCount() > 0 ) {
					intent = new Intent();
					UtanPhotos photos = (UtanPhotos) mPhotosAdapter.getEntry(0);
					data.setImagePath(photos.getOriginalImagePath());
					intent.putExtra("com.sylalin.app.intent.action.album.photo", data);
				}
				getActivity().setResult(FORM_EDIT, intent);
			}
			getActivity().onBackPressed();
			break;
		case R.id.btn_cancel_publish:
			getActivity().onBackPressed();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Lets the owner drop a photo from the picks and redraw; the entry must be a UtanPhotos.
	 */
	public void removeAdapterEntry(Entry entry) {
		if (mPhotosAdapter != null) {
			mPhotosAdapter.removeEntry((UtanPhotos) entry);
			mPhotosAdapter.notifyDataSetChanged();
		}
	}
	
	public void setPhtots(List<UtanPhotos> photos) {
		mPhotos = photos;
	}
	
	private File getCameraPhotoFile() {
		File sd = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		// The file is named after the current time in milliseconds, inside the public DCIM
		// directory.
		return (new File(sd, System.currentTimeMillis() + ".jpg"));
	}
	
	private void gotoCamera() {
		// While a capture is pending, further camera taps are ignored.
		if (mPhotoFile == null) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			mPhotoFile = getCameraPhotoFile();
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mPhotoFile));
			startActivityForResult(intent, FORM_CAMERA);
		}
	}
	
	private void gotoClip(String path) {
		MultialbumData data = new MultialbumData();
		data.setImagePath(path);
		Intent intent = new Intent();
		intent.setClass(getActivity(), ClipAvatarActivity.class);
		intent.putExtra("com.sylalin.app.intent.extra.multialbum.data", data);
		// The crop screen's result is relayed onward by the host activity when its result code is
		// 4.
		startActivityForResult(intent, FORM_CLIP);
	}
	private void gotoClipBg(String path) {
		MultialbumData data = new MultialbumData();
		data.setImagePath(path);
		Intent intent = new Intent();
		intent.setClass(getActivity(), ClipBgActivity.class);
		intent.putExtra("com.sylalin.app.intent.extra.multialbum.data", data);
		// The background crop screen's result is relayed onward by the host activity when its
		// result code is 5.
		startActivityForResult(intent, FROM_CLIP_BG);
	}
	
	private boolean gotoWithType(UtanPhotos photo) {
		// True means the caller should add the photo to the multi-pick list. The clip, edit and bg
		// modes handle the photo here and return false.
		boolean isFinished = true;
		if (mType.equals("clip")) {
			gotoClip(photo.getOriginalImagePath());
			isFinished = false;
		} else if (mType.equals("edit")){
			// Edit mode keeps a single pick: if the update leaves two photos held, the one at
			// index 0 is removed so the count goes back to one.
			mPhotosAdapter.updateEntry(photo);
			if (mPhotosAdapter.getSelectedCount() > 1) {
				mPhotosAdapter.removeEntry((UtanPhotos)mPhotosAdapter.getEntry(0));
			}
			mPhotosAdapter.notifyDataSetChanged();
			isFinished = false;
		} else if (mType.equals("bg")) {
			gotoClipBg(photo.getOriginalImagePath());
			isFinished = false;
		}
		return isFinished;
	}

}
