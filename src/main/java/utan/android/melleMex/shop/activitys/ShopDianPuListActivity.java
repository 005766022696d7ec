/*
 * Lists the shops of one category, whose id and title come from the intent extras "cid" and
 * "title". onCreate puts the id into the request parameters. getData fetches the shops in the
 * background behind the full-screen LoadingView and appends the result to the adapter. A failed
 * load leaves the view in its retry state, and its reload callback runs getData again.
 */
package utan.android.melleMex.shop.activitys;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.sylalin.app.widget.LoadingView;

import java.util.ArrayList;

import utan.android.melleMex.BaseActivity;
import utan.android.melleMex.R;
import utan.android.melleMex.net.UtanRequestParameters;
import utan.android.melleMex.shop.adapter.ShopDianPuListAdapter;
import utan.android.melleMex.shop.modules.ShopAction;
import utan.android.melleMex.shop.vo.DianpuItemVo;

public class ShopDianPuListActivity extends BaseActivity {
	private ListView mListView;
	private ShopDianPuListAdapter mShopDianPuListAdapter;
	private LoadingView mLoadingView;
	private ShopAction mShopAction;
	UtanRequestParameters mRequestParameters;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.shop_dianpu_list);
		super.onCreate(savedInstanceState);
		mRequestParameters = new UtanRequestParameters();
		// Read as a string extra, so the caller must put "cid" as a String; a missing extra gives
		// null.
		mRequestParameters.put("cid", getIntent().getStringExtra("cid"));
		mShopAction = new ShopAction();
		initView();
		getData();
		initAction();
	}

	private void initView() {
		mListView = (ListView) findViewById(R.id.listview);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(getIntent().getStringExtra("title"));
		mLoadingView = (LoadingView) findViewById(R.id.loading);
		mShopDianPuListAdapter = new ShopDianPuListAdapter(this, mListView);
		mListView.setAdapter(mShopDianPuListAdapter);

	}

	private void initAction() {

		mLoadingView.setReLoadListener(new LoadingView.OnReLoadCallBack() {

			@Override
			public void reLoad() {
				getData();
			}
		});
	}

	private void getData() {

		AsyncTask<Object, Object, ArrayList<DianpuItemVo>> mAsyncTask = new AsyncTask<Object, Object, ArrayList<DianpuItemVo>>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mLoadingView.loadStart();
			}

			@Override
			protected ArrayList<DianpuItemVo> doInBackground(Object... params) {
				// All shops come back in one request, with no paging on this screen.
				return mShopAction.getDianpusBypid(mRequestParameters);
			}

			@Override
			protected void onPostExecute(ArrayList<DianpuItemVo> result) {
				// A null result means the request failed, and loadFail is called only while the
				// loading view is still showing.
				if (result != null) {
					if (mLoadingView.isShowing()) {
						mLoadingView.loadEnd();
					}
					mShopDianPuListAdapter.appendData(result);
				} else {
					if (mLoadingView.isShowing()) {
						mLoadingView.loadFail();
					}
				}

			}
		};
		mAsyncTask.execute();
	}

}
