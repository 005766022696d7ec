/*
 * Shows a grid of movies, either all movies or one user's movies, chosen by the launch extra
 * "user_id" (0 means all). The title is chosen by comparing that id with the logged-in user's id.
 * Pages of 20 are fetched in an AsyncTask through movieHelper and appended to the adapter. Pulling
 * down reloads from page 1, and pulling up asks for the next page. Tapping a movie opens its
 * detail, and publish opens the photo picker or, when not logged in, the login screen.
 */
package utan.android.melleMex.movie;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.sylalin.app.SylalinApplication;
import com.sylalin.app.push.PsPushUserData;
import com.sylalin.app.widget.LoadingView;

import java.util.ArrayList;
import java.util.List;

import utan.android.melleMex.BaseAction;
import utan.android.melleMex.BaseActivity;
import utan.android.melleMex.R;
import utan.android.melleMex.movie.adapter.moviesAdapter;
import utan.android.melleMex.movie.core.movieHandler;
import utan.android.melleMex.movie.core.movieHelper;
import utan.android.melleMex.movie.entity.movieEntity;
import utan.android.melleMex.movie.widgets.PullToRefreshView;

/**
 * 影片列表页面
 * 
 */
public class moviesActivity extends BaseActivity implements View.OnClickListener,
		PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener
{
	private static final String TAG = "moviesActivity";
	private PullToRefreshView mPullToRefreshView;
	private Button btn_publish;
	private GridView mGridview;
	private moviesAdapter mAdapter;
	private List<movieEntity> mData;
	
	private BaseAction mBaseAction;
	private LoadingView loading;
	/**
	 * pageIndex counts from 1 and is shared by all loads. Footer refresh raises it, header refresh
	 * and onResume reset it, and a failed later page lowers it again.
	 */
	private int mPageSize = 20;
	private int pageIndex = 1;
	private movieHelper mMovieHelper;
	private TextView tv_title;
	private String UId;
	private String curUId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.movies_activity);
		initViews();
		initData();
	}
	
	/**
	 * 初始化视图
	 */
	private void initViews()
	{
		tv_title = (TextView) findViewById(R.id.tv_title);
		
		btn_publish = (Button) findViewById(R.id.btn_publish);
		btn_publish.setOnClickListener(this);
		findViewById(R.id.btn_left).setOnClickListener(this);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		
		mGridview = (GridView) findViewById(R.id.gridview);
		mGridview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				movieEntity m = mAdapter.getItem(position);
				// The detail screen is opened by the movie's thread id as a string.
				SylalinApplication.getInstance().gotoSnsDetail(m.get_thread_id()+"");
			}
		});
		
		loading = (LoadingView) findViewById(R.id.loading);
		// Reload fetches the current pageIndex again.
		loading.setReLoadListener(new LoadingView.OnReLoadCallBack()
		{
			@Override
			public void reLoad()
			{
				getData();
			}
		});
	}
	
	/**
	 * 初始化数据
	 */
	private void initData()
	{
		mBaseAction = new BaseAction();
		movieHandler.init(moviesActivity.this);
		// A missing extra gives "0", which means all movies.
		UId = getIntent().getIntExtra("user_id", 0) + "";
		curUId = PsPushUserData.getUserId(moviesActivity.this);
		if(UId.equals("0")){
			tv_title.setText(getResources().getString(R.string.movies_title));
		}else if(UId.equals(curUId)){
			tv_title.setText(getResources().getString(R.string.movies_title_me));
		}else{
			tv_title.setText(getResources().getString(R.string.movies_title_else));
		}
		mMovieHelper = new movieHelper();
		mData = new ArrayList<movieEntity>();
		mAdapter = new moviesAdapter(moviesActivity.this, mGridview);
		mGridview.setAdapter(mAdapter);
		// onResume loads page 1.
	}
	
	@Override
	public void onResume()
	{
		// Opening or returning to the screen loads from page 1, so the list reflects newly
		// published movies.
		pageIndex = 1;
		getData();
		mAdapter.clearData();
		super.onResume();
	}
	
	
	/**
	 * 获取影片数据
	 */
	private void getData()
	{
		new AsyncTask<Object, Object, List<movieEntity>>()
		{
			@Override
			protected List<movieEntity> doInBackground(Object... params)
			{
				List<movieEntity> list = new ArrayList<movieEntity>();
				if("0".equals(UId)){
					list = mMovieHelper.getMoives(pageIndex, mPageSize);
				}else{
					// UId was built from an int extra, so parseInt gets back the same number.
					list = mMovieHelper.getMoivesById(Integer.parseInt(UId), pageIndex, mPageSize);
				}
				return list;
			}
			
			protected void onCancelled()
			{
				super.onCancelled();
			}
			
			protected void onPostExecute(List<movieEntity> result)
			{
				// The loading view is only updated while it is shown, and a null result counts as
				// a failure.
				if (loading.isShowing())
				{
					if (result == null)
					{
						loading.loadFail();
					}
					else
					{
						loading.loadEnd();
					}
				}
				if (result != null)
				{
					mAdapter.appendData(result);
				}
				else if (pageIndex > 1)
				{
					pageIndex--;
				}
			};
		}.execute();
	}
	
	@Override
	public void onFooterRefresh(PullToRefreshView view)
	{
		// Waits 1000 ms before loading. The footer indicator is ended as soon as the fetch starts,
		// not when its data arrives.
		mPullToRefreshView.postDelayed(new Runnable()
		{
			
			@Override
			public void run()
			{
				pageIndex++;
				getData();
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}, 1000);
		
	}
	
	@Override
	public void onHeaderRefresh(PullToRefreshView view)
	{
		mPullToRefreshView.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				// Pull-down starts again from page 1 and empties the adapter.
				pageIndex = 1;
				getData();
				mAdapter.clearData();
				mPullToRefreshView.onHeaderRefreshComplete();
			}
		}, 1000);
		
	}
	
	@Override
	public void setContentView(int layoutResID)
	{
		super.setContentView(layoutResID);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v)
	{
		Intent intent;
		switch (v.getId())
		{
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_publish:
			if (PsPushUserData.isLogin(this))
            {
            	intent = new Intent(this, photosActivity.class);
    			startActivity(intent);
            }
            else
            {
                Intent redirectIntent = new Intent();
                // The redirect intent points back at this screen so the user returns to the list
                // after logging in.
                redirectIntent.setClass(getApplicationContext(), moviesActivity.class);
                SylalinApplication.getInstance().gotoLoginByIntent(redirectIntent);
            }
			break;
		default:
			break;
		}
		
	}
}
