/*
 * Shows an expandable, grouped list of shops, loaded from ShopAction.getDianpuIndex with an empty
 * parameter set. getData shows the full-screen LoadingView and fetches in the background. It then
 * either passes the list to the adapter or switches the view to its retry state, and that state's
 * reload callback calls getData again.
 */
package utan.android.melleMex.shop.activitys;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ExpandableListView;

import com.sylalin.app.widget.LoadingView;

import java.util.ArrayList;

import utan.android.melleMex.BaseActivity;
import utan.android.melleMex.R;
import utan.android.melleMex.net.UtanRequestParameters;
import utan.android.melleMex.shop.adapter.ShopDianPuIndexAdapter;
import utan.android.melleMex.shop.modules.ShopAction;
import utan.android.melleMex.shop.vo.DianpusVo;

public class ShopDianPuIndexActivity extends BaseActivity {
	private LoadingView mLoadingView;
	private ExpandableListView mExpandableListView;
	private ShopDianPuIndexAdapter mShopDianPuIndexAdapter;
	/**
	 * Created empty in onCreate and never filled here, so every request carries the same
	 * parameters.
	 */
	UtanRequestParameters mRequestParameters;
	private ShopAction mShopAction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.shop_dianpu_index);
		super.onCreate(savedInstanceState);
		mRequestParameters = new UtanRequestParameters();
		mShopAction = new ShopAction();
		initView();
		getData();
		initAction();

	}

	private void initView() {
		mExpandableListView = (ExpandableListView) findViewById(R.id.expandableListView);
		mLoadingView = (LoadingView) findViewById(R.id.loading);
		mShopDianPuIndexAdapter = new ShopDianPuIndexAdapter(this, mExpandableListView);
		mExpandableListView.setAdapter(mShopDianPuIndexAdapter);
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
		// Builds a new task on each call, since an AsyncTask can run only once.
		AsyncTask<Object, Object, ArrayList<DianpusVo>> mAsyncTask = new AsyncTask<Object, Object, ArrayList<DianpusVo>>(){

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mLoadingView.loadStart();
			}
			
			@Override
			protected ArrayList<DianpusVo> doInBackground(Object... params) {
				return mShopAction.getDianpuIndex(mRequestParameters);
			}
			
			@Override
			protected void onPostExecute(ArrayList<DianpusVo> result) {
				if(result != null){
					if(mLoadingView.isShowing()){
						mLoadingView.loadEnd();
					}
					// Hands the whole result to the adapter in one call.
					mShopDianPuIndexAdapter.setData(result);
				}else{
					if(mLoadingView.isShowing()){
						mLoadingView.loadFail();
					}
				}
				
			}
		};
		
		mAsyncTask.execute();
	}

	@Override
	public void onBackPressed() {
		// When this screen is embedded in a parent activity, the back key goes to that parent,
		// which decides what back does; when it runs on its own, the default finish applies.
		if(getParent() != null){
			getParent().onBackPressed();
		}else{
			super.onBackPressed();
		}
	}

}
