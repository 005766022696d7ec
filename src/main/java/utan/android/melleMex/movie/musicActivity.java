/*
 * Lets the user choose background music for a movie and previews each choice by looping a raw
 * resource. The music list is loaded in an AsyncTask. One player at most is held: it is replaced
 * on each new pick, paused and resumed with the activity, and released on destroy. Next stores the
 * chosen id in Constants.music_id and opens the description screen. Both back paths stop playback
 * and return to the photo screen with FLAG_ACTIVITY_CLEAR_TOP.
 */
package utan.android.melleMex.movie;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.sylalin.app.widget.LoadingView;

import java.io.IOException;
import java.util.List;

import utan.android.melleMex.BaseActivity;
import utan.android.melleMex.R;
import utan.android.melleMex.constants.Constants;
import utan.android.melleMex.movie.adapter.musicAdapter;
import utan.android.melleMex.movie.core.movieHelper;
import utan.android.melleMex.movie.entity.musicEntity;

public class musicActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener
{
	private static final String TAG = "musicActivity";
	private Button btn_back;
	private Button btn_next;
	private ListView listview;
	private musicAdapter mAdapter;
	private List<musicEntity> mData;
	private LoadingView loading;
	
	private movieHelper mMovieHelper;
	
	/**
	 * curData, curView and curItem track the selected row. curItem starts at -1 so the first tap
	 * on any row selects it.
	 */
	private musicEntity curData;
	private View curView;
	private int curItem = -1;
	private MediaPlayer mMediaPlayer;
	/**
	 * Set only when onPause paused a playing track, so onResume restarts just that case.
	 */
	private boolean mResumePlayback;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.movies_music_activity);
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
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);
		listview = (ListView) findViewById(R.id.listview);
		loading = (LoadingView) findViewById(R.id.loading);
	}
	
	/**
	 * 初始化数据
	 */
	private void initData()
	{
		mMovieHelper = new movieHelper();
		mData = mMovieHelper.getMusics(musicActivity.this);
		mAdapter = new musicAdapter(musicActivity.this);
		listview.setAdapter(mAdapter);
		listview.setOnItemClickListener(this);
		getData();
	}
	
	/**
	 * 获取数据
	 */
	private void getData()
	{
		new AsyncTask<Object, Object, List<musicEntity>>()
		{
			@Override
			protected List<musicEntity> doInBackground(Object... params)
			{
				return mMovieHelper.getMusics(musicActivity.this);
			}
			
			protected void onCancelled()
			{
				super.onCancelled();
			}
			
			protected void onPostExecute(List<musicEntity> result)
			{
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
			};
		}.execute();
	}
	
	/**
	 * Looks up a raw resource by name. MediaPlayer.create returns a prepared player, and stop()
	 * moves it to the stopped state, so the caller must call prepare() before start().
	 */
	public MediaPlayer createLocalMp3(String fileName)
	{
		MediaPlayer mp = MediaPlayer
				.create(this,
						getResources().getIdentifier(fileName, "raw",
								getPackageName()));
		mp.stop();
		return mp;
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_left:
			// Playback is stopped before leaving, since the player is otherwise only released in
			// onDestroy.
			Intent intent_back = new Intent();
			intent_back.setClass(musicActivity.this, photosActivity.class);
			intent_back.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent_back);
			if(mMediaPlayer != null){
				mMediaPlayer.stop();
			}
			finish();
			break;
		case R.id.btn_next:
			if (curData == null)
			{
				Toast.makeText(musicActivity.this,
						getString(R.string.movies_music_tips),
						Toast.LENGTH_SHORT).show();
			}
			else
			{
				if(mMediaPlayer != null){
					mMediaPlayer.stop();
				}
				finish();
				Intent intent = new Intent(musicActivity.this,
						descriptionActivity.class);
				// descriptionActivity reads this shared id when it publishes.
				Constants.music_id = curData.get_id() + "";
				startActivity(intent);
			}
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		// Tapping the row that is already selected does nothing and does not restart the track.
		if (curItem != position)
		{
			curData = mAdapter.getItem(position);
			// Resets the icons of the previously selected row before marking the new one.
			if (curView != null)
			{
				((ImageView) curView.findViewById(R.id.img_music_select))
						.setImageResource(R.drawable.movie_music_default);
				((ImageView) curView.findViewById(R.id.img_drag))
						.setVisibility(View.INVISIBLE);
			}
			((ImageView) view.findViewById(R.id.img_music_select))
					.setImageResource(R.drawable.movie_music_selected);
			((ImageView) view.findViewById(R.id.img_drag))
					.setVisibility(View.VISIBLE);
			curView = view;
			curItem = position;
			
			try
			{
				// The old player is released before a new one is created, so only one track plays.
				if(mMediaPlayer != null){
					mMediaPlayer.stop();
					mMediaPlayer.release();
				}
				mMediaPlayer = createLocalMp3(curData.get_file());
				mMediaPlayer.setLooping(true);
				// Needed because createLocalMp3 returns a stopped player.
				mMediaPlayer.prepare();
				mMediaPlayer.start();
			}
			catch (IllegalStateException e)
			{
				// Errors are only printed. The new selection stays set even when playback fails.
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The hardware back key does the same as the on-screen back button.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish();
			Intent intent_back = new Intent();
			intent_back.setClass(musicActivity.this, photosActivity.class);
			intent_back.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent_back);
			if(mMediaPlayer != null){
				mMediaPlayer.stop();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		if (mMediaPlayer != null && mMediaPlayer.isPlaying())
		{
			mMediaPlayer.pause();
			mResumePlayback = true;
		}
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		if (mMediaPlayer != null && mResumePlayback)
		{
			mMediaPlayer.start();
		}
		// Cleared on every resume so a later pause is judged fresh.
		mResumePlayback = false;
	}
	
	@Override
	protected void onDestroy()
	{
		if (mMediaPlayer != null)
		{
			// Frees the player's native resources, and clearing the field keeps the player from
			// being used afterwards.
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		super.onDestroy();
	}
	
}
