/*
 * Lists the user's photos in titled groups fetched page by page from movieHelper.getPhoto, loading
 * the next page when the footer is pulled. The "type" extra picks the mode. Type 0 shows btn_next,
 * which gathers every selected photo into Constants.sel_photo and opens musicActivity. Type 1
 * shows btn_add, which returns exactly one photo from sel_photo to the caller with result code 20
 * and the frame position it was given. Importing runs in a chain: the gallery picker, then
 * UploadPicTask posting the file, then UploadPicToServerTask registering it, then a reload from
 * the first page.
 */
package utan.android.melleMex.movie;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylalin.app.push.PsPushUserData;
import com.sylalin.app.widget.LoadingView;
import com.sylalin.net.CacheManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import utan.android.melleMex.BaseActivity;
import utan.android.melleMex.R;
import utan.android.melleMex.activity.publish.action.PublishAction;
import utan.android.melleMex.constants.Constants;
import utan.android.melleMex.movie.adapter.photosAdapter;
import utan.android.melleMex.movie.core.movieHelper;
import utan.android.melleMex.movie.entity.photoEntity;
import utan.android.melleMex.movie.entity.photosEntity;
import utan.android.melleMex.movie.widgets.PullToRefreshView;
import utan.android.melleMex.util.FileUtils;
import utan.android.melleMex.util.ImageUtils;

public class photosActivity extends BaseActivity implements View.OnClickListener,
		PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {

	private static final String TAG = "photosActivity";

	private PullToRefreshView mPullToRefreshView;
	private ListView mListView;
	private photosAdapter mAdapter;
	private List<photosEntity> mData;
	private TextView tv_month;
	private LoadingView loading;
	private Button btn_back;
	private Button btn_next;
	private Button btn_add;
	private LinearLayout llayout_import;
	/**
	 * pageIndex is 1-based; it is raised before a fetch and lowered again when that fetch fails,
	 * so a failed page is retried.
	 */
	private int pageSize = 10;
	private int pageIndex = 1;
	/**
	 * Picks for add mode, changed through the public append/remove methods; this list is separate
	 * from Constants.sel_photo.
	 */
	public List<photoEntity> sel_photo;
	private movieHelper mMovieHelper;
	private String user_id;
	/**
	 * 0 shows btn_next, 1 shows btn_add, and any other value leaves both buttons as laid out.
	 */
	private int type;

	// 导入图片相关
	private String tempFileUrl = CacheManager.getCacheFolder() + "/zhaopian.jpg";
	public static final int ACTIVITY_GET_IMAGE = 0; // 选择图片
	public static final int BACK_GET_IMAGE = 1;
	private List<String> imgs;
	/**
	 * Built as picId + "#" + pictime before UploadPicToServerTask sends it.
	 */
	private String pics;
	private String picId;
	private String pictime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.movies_photos_activity);
		// Read before initViews, because initButton there depends on it; a missing extra gives 0.
		type = getIntent().getIntExtra("type", 0);
		initViews();
		initData();
	}

	private void initViews() {
		btn_back = (Button) findViewById(R.id.btn_left);
		btn_back.setOnClickListener(this);
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);
		btn_add = (Button) findViewById(R.id.btn_add);
		btn_add.setOnClickListener(this);
		initButton();
		tv_month = (TextView) findViewById(R.id.tv_month);

		llayout_import = (LinearLayout) findViewById(R.id.llayout_import);
		llayout_import.setOnClickListener(this);

		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		// Only the footer is used for paging; the header callback just completes.
		mPullToRefreshView.removeHeaderView();
		mListView = (ListView) findViewById(R.id.listview);
		mListView.setDivider(null);

		loading = (LoadingView) findViewById(R.id.loading);
		// Reload repeats the fetch for the current pageIndex.
		loading.setReLoadListener(new LoadingView.OnReLoadCallBack() {
			@Override
			public void reLoad() {
				getData();
			}
		});
	}

	private void initButton() {
		switch (type) {
		case 0:
			btn_add.setVisibility(View.GONE);
			btn_next.setVisibility(View.VISIBLE);
			break;
		case 1:
			btn_add.setVisibility(View.VISIBLE);
			btn_next.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	private void initData() {

		user_id = PsPushUserData.getUserId(this);

		mMovieHelper = new movieHelper();
		// This shared selection list is created once and kept across screens; btn_next fills it
		// with the marked photos.
		if (Constants.sel_photo == null) {
			Constants.sel_photo = new ArrayList<photoEntity>();
		}
		sel_photo = new ArrayList<photoEntity>();
		mAdapter = new photosAdapter(this);
		mListView.setAdapter(mAdapter);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// State 0 is the idle state; once scrolling stops, the month label shows the title
				// of the first visible group.
				if (scrollState == 0) {
					int position = mListView.getFirstVisiblePosition();
					mData = mAdapter.getAllData();
					if (mData.size() > 0) {
						tv_month.setText(mData.get(position).get_title());
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
			}
		});

		getData();

	}

	/**
	 * The fetch runs on a background thread, and onPostExecute applies its result on the UI
	 * thread.
	 */
	private void getData() {
		new AsyncTask<Object, Object, List<photosEntity>>() {

			@Override
			protected List<photosEntity> doInBackground(Object... params) {
				return mMovieHelper.getPhoto(pageIndex, pageSize, user_id);
			}

			@Override
			protected void onPostExecute(List<photosEntity> result) {

				// The loading view is only updated while it is still showing, so later pages do
				// not toggle it.
				if (loading.isShowing()) {
					if (result == null) {
						loading.loadFail();
					} else {
						loading.loadEnd();
					}
				}
				if (result != null) {
					mAdapter.appendData(result);
					// Only the first page sets the month label, to the first group's title.
					if (pageIndex == 1 && result.size() > 0) {
						tv_month.setText(result.get(0).get_title());
					}
				} else if (pageIndex > 1) {
					pageIndex--;
				}
			}

		}.execute();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_next:
			// The picks are collected afresh (photos picked before come back marked), so a second
			// pass after going back from music does not add them twice.
			Constants.sel_photo.clear();
			// Walks every group and every photo, so selections on all loaded pages count.
			for (photosEntity item : mAdapter.getAllData()) {
				for (photoEntity _item : item.get_photos()) {
					if (_item.is_select()) {
						Constants.sel_photo.add(_item);
					}
				}
			}
			if (Constants.sel_photo.isEmpty()) {
				Toast.makeText(this,
						getResources().getString(R.string.movies_photos_tips), Toast.LENGTH_SHORT)
						.show();
			} else {
				// This screen is closed before musicActivity starts, so going back from music does
				// not return here.
				finish();
				Intent intent = new Intent(this, musicActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.btn_add:
			// Add mode needs exactly one pick: none shows one tip and several show another.
			if (sel_photo.isEmpty()) {
				Toast.makeText(this,
						getResources().getString(R.string.movies_photos_tips), Toast.LENGTH_SHORT)
						.show();
			} else {
				if (sel_photo.size() != 1) {
					Toast.makeText(this,
							getResources().getString(R.string.movies_photos_tips_one),
							Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent();
					// The photo goes into the shared list as well as back to the caller through
					// the result.
					Constants.sel_photo.add(sel_photo.get(0));
					intent.putExtra("new", sel_photo.get(0).get_small_url());
					intent.putExtra("position", getIntent().getIntExtra("position", 0));
					// The caller gets the small image URL as "new" and the frame position it
					// passed in.
					setResult(20, intent);
					finish();
				}
			}
			break;
		case R.id.llayout_import:
			if (FileUtils.checkSaveLocationExists()) {
				// Requests any openable image through a chooser; the result arrives in
				// onActivityResult with ACTIVITY_GET_IMAGE.
				Intent intent_gallery = new Intent(Intent.ACTION_GET_CONTENT);
				intent_gallery.setType("image/*");
				intent_gallery.addCategory(Intent.CATEGORY_OPENABLE);
				startActivityForResult(
						Intent.createChooser(intent_gallery, "选择图片"),
						ACTIVITY_GET_IMAGE);
			} else {
				// SD卡不存在，提示用户
				Toast.makeText(this, "请检查您的SD卡是否挂载", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The next page is asked for 2000 ms after the pull, and the footer is hidden as soon as
		// the fetch starts, not when it finishes.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				pageIndex++;
				getData();
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}, 2000);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullToRefreshView.onHeaderRefreshComplete();
			}
		}, 10);
	}

	public List<photoEntity> getSel_photo() {
		return sel_photo;
	}

	public void setSel_photo(List<photoEntity> sel_photo) {
		this.sel_photo = sel_photo;
	}

	public void appendPhoto(photoEntity itemData) {
		this.sel_photo.add(itemData);
	}

	public void removePhoto(int index) {
		sel_photo.remove(index);
	}

	public void removePhoto(photoEntity itemData) {
		sel_photo.remove(itemData);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled, so a cancelled picker does nothing.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case ACTIVITY_GET_IMAGE:
				Uri uri = data.getData();
				// The picked file's path replaces the default cache path that UploadPicTask will
				// post.
				tempFileUrl = ImageUtils.getAbsoluteImagePath(this, uri);
				Toast.makeText(this,
						getResources().getString(R.string.movies_photos_import_ing),
						Toast.LENGTH_SHORT).show();
				new UploadPicTask().execute();
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back acts like btn_left: the screen closes without returning a result.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Posts the picked file; a result whose first element is "success" carries the picture id in
	 * its second element.
	 */
	class UploadPicTask extends AsyncTask<String, String, String[]> {

		PublishAction publishAction = new PublishAction();

		@Override
		protected String[] doInBackground(String... params) {
			return publishAction.postPicture(photosActivity.this, tempFileUrl, user_id);
		}

		@Override
		protected void onPostExecute(String[] result) {
			super.onPostExecute(result);
			if (result != null) {
				if (result[0].equals("success")) {
					picId = result[1];
					// 当前时间戳，截取到秒
					String _time = String.valueOf(new Date().getTime());
					// A 13-digit millisecond value keeps its first 10 digits, which are the whole
					// seconds.
					pictime = _time.substring(0, 10);
					pics = picId + "#" + pictime;
					new UploadPicToServerTask().execute();
				} else {
					Toast.makeText(photosActivity.this,
							getResources().getString(R.string.movies_photos_import_error),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(photosActivity.this,
						getResources().getString(R.string.movies_photos_import_error),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Registers the uploaded picture id and time with movieHelper; any non-null reply counts as
	 * success.
	 */
	class UploadPicToServerTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			return mMovieHelper.uploadPhoto(pics, user_id);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {
				Toast.makeText(photosActivity.this,
						getResources().getString(R.string.movies_photos_import_success),
						Toast.LENGTH_SHORT).show();
				// After registering, the list is cleared and reloaded from the first page so the
				// imported photo shows up.
				mAdapter.clearData();
				// The page counter is reset after clearing so the reload starts again from page 1.
				pageIndex = 1;
				getData();
			} else {
				Toast.makeText(photosActivity.this,
						getResources().getString(R.string.movies_photos_import_error),
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
