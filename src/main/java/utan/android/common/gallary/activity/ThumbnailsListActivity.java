/*
 * Lists the photo albums found in the device's external image store and opens an album's photo
 * grid on tap. onCreate sets up the list with an empty adapter, then an AsyncTask queries
 * MediaStore off the main thread and passes the cursor to ImageCommon.getAlbumsInfo. That call
 * returns a map whose keys become album names and whose values are "id&path" strings. Back on the
 * main thread, getThumbnailsList turns each entry into an ImageInfo with a photo count, the first
 * photo's micro thumbnail, the folder path and the raw strings in tag, and hands them to the
 * adapter. onResume redraws the list so selection counts changed in the detail screen show up.
 */
package utan.android.common.gallary.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import utan.android.common.gallary.ImageCommon;
import utan.android.common.gallary.ImageInfo;
import utan.android.common.gallary.adapter.ThumbnailsListAdapter;
import utan.android.melleMex.BaseActivity;

import utan.android.melleMex.R;

public class ThumbnailsListActivity extends BaseActivity{
	private static final String TAG = "ThumbnailsListActivity";
	
	private Button btn_back;
	private ListView mListView;
	private ThumbnailsListAdapter adapter;
	private LinkedList<ImageInfo> mImageInfos= new LinkedList<ImageInfo>();	
	private Cursor mCursor = null;
	private ImageInfo info;
	/**
	 * Only logged here.
	 */
	private String mSdcard = Environment.getExternalStorageDirectory().getPath() + "/";
	/**
	 * The same value goes to ImageCommon.getAlbumsInfo and to the "flag" extra of the detail
	 * screen.
	 */
	private int flag=1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_thumbnails_list);
		Log.i(TAG,mSdcard);
		initTopBar();
		initList();
		new ScanningThumbnailsPhotosInfo().execute();
	}

	private void initTopBar() {
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	};
	
	private void initList() {
		mListView = (ListView) findViewById(R.id.listview);
		adapter = new ThumbnailsListAdapter(this);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ImageInfo imgItem = adapter.getItem(position);
				Intent intent = new Intent();
				intent.setClass(ThumbnailsListActivity.this,
						ThumbnailsDetailsActivity.class);
				intent.putExtra("displayName", imgItem.displayName);
				intent.putExtra("path", imgItem.path);
				intent.putExtra("flag", flag);
				// The list index is the key the detail screen uses in the shared selection maps,
				// and the list adapter reads recordMap by the same index, so the album order must
				// not change while selections exist.
				intent.putExtra("position", position);
				// tag holds the album's "id&path" strings, copied into a String[] so they can
				// travel as an intent extra.
				List l = imgItem.tag;
				String[] strs = (String[]) l.toArray(new String[l
						.size()]);
				intent.putExtra("albums", strs);
				startActivity(intent);
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The static recordMap may have changed in the detail screen, so the rows are rebuilt to
		// show the current selected counts.
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Appends one album entry per map key to mImageInfos and returns that same list. Each value
	 * list must be non-empty, because its first string supplies the cover.
	 */
	public LinkedList<ImageInfo> getThumbnailsList(HashMap<String, LinkedList<String>> imgHash){
		// HashMap iteration order is unspecified, so albums appear in whatever order the map
		// yields.
		for (Iterator<Map.Entry<String, LinkedList<String>>> it = imgHash.entrySet().iterator(); it.hasNext();) {
            Map.Entry<String, LinkedList<String>> entry = it.next();
            Log.i(TAG,"key: "+entry.getKey());
            Log.i(TAG,"value: "+entry.getValue());
            LinkedList<String> imgPath=entry.getValue();
    		info=new ImageInfo();
    		info.displayName=entry.getKey();
    		info.picturecount=String.valueOf(imgPath.size());
    		// For "7&/sdcard/DCIM/Camera/a.jpg" this gives id "7", and the path below is cut to
    		// the folder "/sdcard/DCIM/Camera".
    		String id=imgPath.get(0).split("&")[0];
    		String path=imgPath.get(0).split("&")[1];
    		String filename=path.substring(path.lastIndexOf("/") + 1);
    		path=path.substring(0, path.lastIndexOf("/"));
    		// Loads the cover's micro thumbnail from MediaStore by image id; this runs on the main
    		// thread, since the method is called from onPostExecute.
    		info.icon = MediaStore.Images.Thumbnails.getThumbnail(getContentResolver(), Integer.valueOf(id), MediaStore.Images.Thumbnails.MICRO_KIND, new BitmapFactory.Options());
    		info.path=path;
    		List list =new ArrayList();
    		for (String string : imgPath) {
    			list.add(string);
				Log.i(TAG,string);
			}
			info.tag=list;
			mImageInfos.add(info);
        }
		
		return mImageInfos;
	}
	
	class ScanningThumbnailsPhotosInfo extends AsyncTask<String, String, HashMap<String, LinkedList<String>>>{
		@Override
		protected HashMap<String, LinkedList<String>> doInBackground(
				String... params) {
			// A null projection, selection and sort order return every column of every external
			// image row in the provider's default order.
			mCursor = getContentResolver().query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
			if (mCursor != null) {
				return ImageCommon.getAlbumsInfo(flag,mCursor);
			} 
			return null;
		}
		
		@Override
		protected void onPostExecute(HashMap<String, LinkedList<String>> result) {
			super.onPostExecute(result);
			if (result != null) {
				// The cursor is closed only after getAlbumsInfo has finished reading it on the
				// background thread.
				if (mCursor != null) {
					mCursor.close();
				}
				adapter.addData(getThumbnailsList(result));
			}
		};
		
	}
	
	
}
