/*
 * Lets the user arrange the picked photos into titled frames and publish them as a movie.
 * initViews wraps the drag-sort list with a header holding the title field and a footer holding
 * the add control, and initData turns the shared photo selection in Constants.sel_photo into
 * frames for the adapter. Rows can be reordered or removed by dragging, and new empty frames can
 * be added. Publish checks the title and frames, builds a JSON array string from the adapter's
 * frames and uploads it on a worker thread with the music id saved by the music screen. On success
 * it clears both shared values before opening the new movie.
 */
package utan.android.melleMex.movie;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sylalin.app.SylalinApplication;
import com.sylalin.app.model.SylalinToast;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import utan.android.melleMex.BaseActivity;
import utan.android.melleMex.R;
import utan.android.melleMex.constants.Constants;
import utan.android.melleMex.movie.adapter.descriptionAdapter;
import utan.android.melleMex.movie.core.movieHelper;
import utan.android.melleMex.movie.entity.frameEntity;
import utan.android.melleMex.movie.entity.photoEntity;
import utan.android.melleMex.movie.widgets.dslv.DragSortController;
import utan.android.melleMex.movie.widgets.dslv.DragSortListView;

/**
 * 描述页
 */
public class descriptionActivity extends BaseActivity implements
		View.OnClickListener
{
	/**
	 * One row per frame. The header and footer views sit around the adapter rows.
	 */
	private DragSortListView mDslv;
	private View mListView_header;
	private Button btn_back;
	private Button btn_publish;
	
	private View mListView_bottom;
	private EditText et_title;
	private List<frameEntity> mList;
	private TextView tv_add;
	private DragSortController mController;
	
	private movieHelper mMovieHelper;
	private String title;
	private String showimgurl;
	private String movies;
	private String music_id;
	
	/**
	 * buildController reads these flags once, when initViews runs, so changing them later does not
	 * reconfigure the controller.
	 */
	public int dragStartMode = 0;
	public boolean removeEnabled = true;
	public int removeMode = 1;
	public boolean sortEnabled = true;
	public boolean dragEnabled = true;
	
	private descriptionAdapter mDescriptionAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.movies_desc_activity);
		// initViews must run first: initData sets the adapter on the list that initViews looks up.
		initViews();
		initData();
	}
	
	/**
	 * 初始化view
	 */
	private void initViews()
	{
		btn_back = (Button) findViewById(R.id.btn_left);
		btn_back.setOnClickListener(this);
		btn_publish = (Button) findViewById(R.id.btn_publish);
		btn_publish.setOnClickListener(this);
		
		mDslv = (DragSortListView) findViewById(R.id.listview);
		
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mListView_header = inflater.inflate(R.layout.movies_desc_listview_head,
				null);
		mListView_bottom = inflater.inflate(
				R.layout.movies_desc_listview_bottom, null);
		
		// The same controller is both the float-view manager and the touch listener, so drags
		// start from the row view with id img_drag.
		mController = buildController(mDslv);
		mDslv.setFloatViewManager(mController);
		mDslv.setOnTouchListener(mController);
		mDslv.setDragEnabled(dragEnabled);
		mDslv.setDropListener(onDrop);
		mDslv.setRemoveListener(onRemove);
		mDslv.addHeaderView(mListView_header);
		mDslv.addFooterView(mListView_bottom);
		mDslv.setDivider(null);
		
		et_title = (EditText) mListView_header.findViewById(R.id.et_title);
		tv_add = (TextView) mListView_bottom.findViewById(R.id.tv_add);
		tv_add.setOnClickListener(this);
		
	}
	
	/**
	 * 初始化数据
	 */
	private void initData()
	{
		// The helper and adapter are created only when a selection exists.
		if (Constants.sel_photo != null)
		{
			mMovieHelper = new movieHelper();
			// Grouping takes the photos out of the list it is given: it gets a copy, so the picks
			// stay for a second pass through this screen.
			mList = mMovieHelper.group_photo_frame(new ArrayList<photoEntity>(Constants.sel_photo));
			mDescriptionAdapter = new descriptionAdapter(descriptionActivity.this);
			mDslv.setAdapter(mDescriptionAdapter);
			mDescriptionAdapter.appendData(mList);
		}
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		// FLAG_ACTIVITY_CLEAR_TOP brings back an existing music screen and removes the activities
		// above it.
		case R.id.btn_left:
			finish();
			Intent intent_back = new Intent();
			intent_back.setClass(descriptionActivity.this, musicActivity.class);
			intent_back.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent_back);
			break;
		case R.id.btn_publish:
			// The title is trimmed, so a title of only spaces counts as empty.
			title = et_title.getText().toString().trim();
			if (title.length() == 0)
			{
				Toast.makeText(descriptionActivity.this,
						getResources().getString(R.string.movies_frame_tips),
						Toast.LENGTH_SHORT).show();
			}
			else
			{
				if (Constants.sel_photo != null && Constants.sel_photo.size() >= 0)
				{
					// Publish is disabled against repeated taps, and each early exit below enables
					// it again.
					btn_publish.setEnabled(false);
					mList = mDescriptionAdapter.getAllData();
					if(mList.size() == 0){
						Toast.makeText(descriptionActivity.this,
								getResources().getString(R.string.movies_frame_tips_null),
								Toast.LENGTH_SHORT).show();
						btn_publish.setEnabled(true);
						break;
					}
					// The first frame's first image becomes the cover (showimgurl), so that frame
					// must have an image.
					if(mList.get(0).get_images().size() == 0){
						Toast.makeText(descriptionActivity.this,
								getResources().getString(R.string.movies_frame_tips_null_img),
								Toast.LENGTH_SHORT).show();
						btn_publish.setEnabled(true);
						break;
					}
					showimgurl = mList.get(0).get_images().get(0);
					music_id = Constants.music_id;
					
					// 拼接各帧标题和图片的JSON数组
					StringBuffer sb = new StringBuffer();
					sb.append("[");
					// Frames without images are skipped. Titles are escaped with JSONObject.quote,
					// and a null title becomes "". Example: frames ("A",[u1,u2]) and ("",[]) give
					// [{"fra_title":"A","fra_ImgArray":["u1","u2"]}]. Each image and each object
					// is written with a trailing comma, and the last one is cut off afterwards.
					for (int i = 0; i < mList.size(); i++)
					{
						if (mList.get(i).get_images().size() >= 1)
						{
							String fra_title = mList.get(i).get_title() == null ? ""
									: mList.get(i).get_title();
									sb.append("{\"fra_title\":"
											+ JSONObject.quote(fra_title));
									sb.append(",\"fra_ImgArray\":");
									sb.append("[");
									for (String imgurl : mList.get(i).get_images())
									{
										sb.append("\"" + imgurl + "\",");
									}
									// Cuts the comma after the frame's last image. The frame has
									// at least one image, so that comma exists.
									sb = new StringBuffer(sb.substring(0,
											sb.length() - 1));
									sb.append("]},");
						}
						
					}
					// Cuts the comma after the last frame object. The check on the first frame
					// guarantees at least one object was written.
					sb = new StringBuffer(sb.substring(0, sb.length() - 1));
					sb.append("]");
					movies = sb.toString();
				}
				else
				{
					break;
				}
				// The loading view is dismissed in the UI callback whichever way the upload ends.
				showLoading();
				new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						// A null id means the upload failed.
						final String movieId = mMovieHelper.UploadMovie(showimgurl,
								title, music_id, movies);
						// The answer is shown on the main thread.
						runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								dismissLoading();
								if (movieId != null)
								{
									// Resets the shared selection and music so the next movie
									// starts empty.
									Constants.sel_photo = new ArrayList<photoEntity>();
									Constants.music_id = "";
									finish();
									SylalinApplication.getInstance().gotoSnsDetail(movieId+"");
								}
								else
								{
									// After a failure, publish is enabled again so the user can
									// retry.
									btn_publish.setEnabled(true);
									SylalinToast.toastShow(descriptionActivity.this, R.string.tips_error);
								}
							}
						});
					}
				}).start();
			}
			break;
		case R.id.tv_add:
			// A new frame goes at the end with an empty title and no images. At publish it is
			// skipped unless it ends up first, which blocks publishing.
			frameEntity frame = new frameEntity();
			frame.set_images(new ArrayList<String>());
			frame.set_title("");
			mDescriptionAdapter.appendData(frame);
			break;
		}
	}
	

	/**
	 * Moves a frame by removing it and inserting it at the target. Example: from 0 to 2 in [a,b,c]
	 * gives [b,c] and then [b,c,a].
	 */
	private DragSortListView.DropListener onDrop = new DragSortListView.DropListener()
	{
		@Override
		public void drop(int from, int to)
		{
			if (from != to)
			{
				frameEntity item = (frameEntity) mDescriptionAdapter.getItem(from);
				mDescriptionAdapter.removeData(from);
				mDescriptionAdapter.insertData(to, item);
			}
		}
	};
	
	private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener()
	{
		@Override
		public void remove(int which)
		{
			mDescriptionAdapter.removeData(which);
		}
	};
	
	public DragSortController buildController(DragSortListView dslv)
	{
		DragSortController controller = new DragSortController(dslv);
		controller.setDragHandleId(R.id.img_drag);
		controller.setRemoveEnabled(removeEnabled);
		controller.setSortEnabled(sortEnabled);
		controller.setDragInitMode(dragStartMode);
		controller.setRemoveMode(removeMode);
		return controller;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Result code 20 carries an image path under "new". The frame position is read from the
		// result, falling back to this screen's own launch extra and then to 0. The path is
		// appended to that frame's images, and the adapter then redraws.
		if (20 == resultCode)
		{
			int position = data.getIntExtra("position",getIntent().getIntExtra("position", 0));
			List<frameEntity> list = mDescriptionAdapter.getAllData();
			list.get(position).get_images().add(data.getStringExtra("new"));
			mDescriptionAdapter.notifyDataSetChanged();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
