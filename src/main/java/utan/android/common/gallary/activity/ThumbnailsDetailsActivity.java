/*
 * Shows the photos of one album in a grid and toggles the selection of each tapped photo. The
 * album's photos arrive as intent strings of the form "id&path", which initData turns into
 * ImageInfo entries before the grid adapter receives them. Selection state lives in static maps
 * shared with the adapters: ThumbnailsGridAdapter.selectMap maps an album position to its selected
 * id-to-path map, finalMap holds every selected id and path across all albums and is capped at
 * nine, and ThumbnailsListAdapter.recordMap holds each album's selected count for the album list.
 * onCreate must run initData before initGridView, because the grid is filled from imageInfos.
 */
package utan.android.common.gallary.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import utan.android.common.gallary.ImageInfo;
import utan.android.common.gallary.adapter.ThumbnailsGridAdapter;
import utan.android.common.gallary.adapter.ThumbnailsListAdapter;
import utan.android.melleMex.BaseActivity;
import utan.android.melleMex.util.StringUtils;

import utan.android.melleMex.R;

public class ThumbnailsDetailsActivity extends BaseActivity {
	private static final String TAG = "ThumbnailsDetailsActivity";

	private Button btn_back;
	private TextView title;

	private String name;
	private String path;
	private String[] albums;
	private int pos;

	private GridView gridview;
	private ThumbnailsGridAdapter adapter;

	private ArrayList<ImageInfo> imageInfos = new ArrayList<ImageInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_thumbnails_grid);
		initData();
		initTopBar();
		initGridView();
	}

	private void initData() {
		name = getIntent().getStringExtra("displayName");
		path = getIntent().getStringExtra("path");
		albums = getIntent().getStringArrayExtra("albums");
		// The album's index in the album list, defaulting to 0; it is the key used for this album
		// in selectMap and recordMap.
		pos = getIntent().getIntExtra("position", 0);
		// The "albums" extra must be present, and each entry must hold an "&" with an int before
		// it, e.g. "42&/sdcard/DCIM/a.jpg" gives id 42, that path, and display name "a.jpg".
		int n = albums.length;
		for (int i = 0; i < n; i++) {
			String file = albums[i].split("&")[1];
			String filename = file.substring(file.lastIndexOf("/") + 1);
			ImageInfo img = new ImageInfo();
			img.id = Integer.parseInt(albums[i].split("&")[0]);
			img.path = albums[i].split("&")[1];
			img.displayName = filename;
			imageInfos.add(img);
		}
		Log.i(TAG, "the imageinfo size is:" + imageInfos.size());
		Log.i(TAG, "the position  is:" + pos);
	}

	private void initTopBar() {
		btn_back = (Button) findViewById(R.id.btn_back);
		title = (TextView) findViewById(R.id.title);

		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title.setText(StringUtils.getConvert3gpString(name, 12, "..."));
	}

	private void initGridView() {
		gridview = (GridView) findViewById(R.id.gridview);
		adapter = new ThumbnailsGridAdapter(this);
		gridview.setAdapter(adapter);
		adapter.addData(imageInfos);
		adapter.setPosition(pos);
		gridview.setOnItemClickListener(itemClickListener);
	}

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			ImageInfo item = adapter.getItem(position);
			// A photo already selected in this album is deselected in both its album map and the
			// global finalMap, so the two stay in step.
			if (ThumbnailsGridAdapter.selectMap.get(pos) != null
					&& ThumbnailsGridAdapter.selectMap.get(pos).get(item.id) != null) {
				ThumbnailsGridAdapter.selectMap.get(pos).remove(
						Integer.valueOf(item.id));
				ThumbnailsGridAdapter.finalMap.remove(Integer.valueOf(item.id));
				Log.i(TAG, "the finalMap size is:"
						+ ThumbnailsGridAdapter.finalMap.size());
			} else {
				// This map is stored only when the album has no selection map yet, and it then
				// becomes that album's map.
				HashMap<Integer, String> selectImage = new HashMap<Integer, String>();
				selectImage.put(item.id, item.path);
				if (ThumbnailsGridAdapter.selectMap.get(pos) != null) {
					// The album already has picks, so a new one is refused once nine photos are
					// selected across all albums.
					if (ThumbnailsGridAdapter.finalMap.size() == 9) {
						Toast.makeText(ThumbnailsDetailsActivity.this,
								"最大支持上传九张图", Toast.LENGTH_LONG).show();
						Log.i(TAG, "the finalMap size is:"
								+ ThumbnailsGridAdapter.finalMap.size());
					} else {
						ThumbnailsGridAdapter.finalMap.put(item.id, item.path);
						Log.i(TAG, "the finalMap size is:"
								+ ThumbnailsGridAdapter.finalMap.size());
						ThumbnailsGridAdapter.selectMap.get(pos).put(item.id,
								item.path);
					}
				} else {
					// This is the album's first pick; it is also refused when nine are already
					// selected elsewhere.
					if (ThumbnailsGridAdapter.finalMap.size() < 9) {
						ThumbnailsGridAdapter.finalMap.put(item.id, item.path);
						ThumbnailsGridAdapter.selectMap.put(pos, selectImage);
					} else {
						Toast.makeText(ThumbnailsDetailsActivity.this,
								"最大支持上传九张图", Toast.LENGTH_LONG).show();
					}
					Log.i(TAG, "the finalMap size is:"
							+ ThumbnailsGridAdapter.finalMap.size());
				}
			}
			// Keeps the album list's badge count equal to this album's selection size, and drops
			// the key when the album has no picks left so the badge hides.
			if (ThumbnailsGridAdapter.selectMap.get(pos) != null
					&& ThumbnailsGridAdapter.selectMap.get(pos).size() > 0) {
				ThumbnailsListAdapter.recordMap.put(pos,
						ThumbnailsGridAdapter.selectMap.get(pos).size());
			} else {
				ThumbnailsListAdapter.recordMap.remove(Integer.valueOf(pos));
			}
			// Redraws the grid so the tapped cell shows its new selection state.
			adapter.notifyDataSetChanged();
		}
	};
}
