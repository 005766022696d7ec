/*
 * Loads the shops linked to a guest id and an add time, both passed as intent extras, and lists
 * them with a NearAdapter. The fetch goes through UdouTAction.getShopByGuestId in a background
 * task. The LoadingView tracks the single request made from onCreate: loadEnd when a list arrives,
 * loadFail when the result is null.
 */
package utan.android.melleMex.nativeShop.activitys;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;

import com.sylalin.app.widget.LoadingView;

import java.util.ArrayList;

import utan.android.melleMex.BaseActivity;
import utan.android.melleMex.R;
import utan.android.melleMex.nativeShop.NativeShopItemVo;
import utan.android.melleMex.nativeShop.UdouTAction;
import utan.android.melleMex.nativeShop.adapter.NearAdapter;

public class NativeShopListActivity extends BaseActivity {
	private String guestId;
	private String addTime;
	private UdouTAction mUdouTAction;
	private LoadingView mLoadingView;
	private ListView mListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.native_favorable_list);

		guestId = getIntent().getStringExtra("guestId");
		addTime = getIntent().getStringExtra("addTime");
		mLoadingView = (LoadingView) findViewById(R.id.loading);
		mListView = (ListView) findViewById(R.id.listView);
		mUdouTAction = new UdouTAction();
		getData();
	}

	private void getData() {
		AsyncTask<Object, Object, ArrayList<NativeShopItemVo>> mAsyncTask = new AsyncTask<Object, Object, ArrayList<NativeShopItemVo>>(){

			@Override
			protected ArrayList<NativeShopItemVo> doInBackground(Object... params) {
				return mUdouTAction.getShopByGuestId(guestId, addTime);
			}

			@Override
			protected void onPreExecute() {
				mLoadingView.loadStart();
			}

			@Override
			protected void onPostExecute(ArrayList<NativeShopItemVo> result) {
				if (result != null) {
					mLoadingView.loadEnd();

					// A new adapter is built per result. An empty list still ends loading and
					// shows an empty ListView.
					NearAdapter mNearAdapter = new NearAdapter(mListView);
					mNearAdapter.appendData(result);

					mListView.setAdapter(mNearAdapter);
				}else{
					mLoadingView.loadFail();
				}
			}
		};


		mAsyncTask.execute();
	}
}
