/*
 * Fetches the user's offers of one type in the background and shows them in a list, with the
 * loading view marking start, end or failure. onCreate reads the extras, binds the views and
 * creates the action object before getData runs, because the task uses all three. The type is
 * passed both to the fetch and to the adapter.
 */
package utan.android.melleMex.nativeShop.activitys;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.sylalin.app.widget.LoadingView;

import java.util.ArrayList;

import utan.android.melleMex.BaseActivity;
import utan.android.melleMex.R;
import utan.android.melleMex.nativeShop.NativeFavorableVo;
import utan.android.melleMex.nativeShop.UdouTAction;
import utan.android.melleMex.nativeShop.adapter.FavorableAdapter;

/**
 * Lists the user's offers of one type, with the type and title taken from the "type" and "title"
 * extras.
 */
public class NativeFavorableListActivity extends BaseActivity{
	
	private ListView mListView;
	private LoadingView mLoadingView;
	private String type;
	private String title;
	
	private UdouTAction mUdouTAction;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.native_favorable_list);
		
		// Null when the extra is absent, and then passed on as null to the fetch and the adapter.
		type = getIntent().getStringExtra("type");
		title = getIntent().getStringExtra("title");
		mLoadingView = (LoadingView) findViewById(R.id.loading);
		mListView = (ListView)findViewById(R.id.listView);
		((TextView)findViewById(R.id.title)).setText(title);
		mUdouTAction = new UdouTAction();
		
		getData();
	}
	
	private void getData(){
		new AsyncTask<Object, Object, ArrayList<NativeFavorableVo>>(){

			@Override
			protected ArrayList<NativeFavorableVo> doInBackground(
					Object... params) {
				return mUdouTAction.getMyFavorableByType(type);
			}

			@Override
			protected void onPreExecute() {
				mLoadingView.loadStart();
			}

			@Override
			protected void onPostExecute(
					ArrayList<NativeFavorableVo> result) {
				// Only a null result counts as failure. An empty list still ends loading and sets
				// an adapter with no rows.
				if(result != null){
					mLoadingView.loadEnd();
					// A new adapter is built on each successful load, and it is given the same
					// type.
					final FavorableAdapter mFavorableAdapter = new FavorableAdapter(mListView, type);
					mFavorableAdapter.appendData(result);
					mListView.setAdapter(mFavorableAdapter);
				}else{
					mLoadingView.loadFail();
				}
			}
			
		}.execute();
	}
}
