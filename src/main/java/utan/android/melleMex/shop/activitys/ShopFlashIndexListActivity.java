/*
 * Shows a paged list of flash-sale products of one type and opens a detail list when an item is
 * tapped. getData increments the shared page counter and sends type, page_size and page through
 * ShopFlashAction on a background task. Back on the UI thread, it either appends the results or
 * rolls the page back on failure. The first page uses a full-screen loading view and clears the
 * adapter. Later pages report through a list footer, whose load callback fetches the next page.
 */
package utan.android.melleMex.shop.activitys;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sylalin.app.widget.LoadingView;

import java.util.ArrayList;

import utan.android.melleMex.BaseActivity;
import utan.android.melleMex.R;
import utan.android.melleMex.net.UtanRequestParameters;
import utan.android.melleMex.shop.adapter.ShopFlashIndexAdapter;
import utan.android.melleMex.shop.modules.ShopFlashAction;
import utan.android.melleMex.shop.vo.ShopProductItem;
import utan.android.melleMex.widgets.LoadingSmailView;

public class ShopFlashIndexListActivity extends BaseActivity {

	UtanRequestParameters mRequestParameters;

	private ShopFlashIndexAdapter mShopFlashIndexAdapter;
	private LoadingView mLoadingView;
	private ShopFlashAction mShopFlashAction;
	private ListView mListView;
	
	private Intent redirectIntent;
	private Intent mIntent;
	private int type;		
	
	private LoadingSmailView mLoadingSmailView;

	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			ShopProductItem shopProductItem = mShopFlashIndexAdapter.getItem(position);
			mIntent = new Intent();
			mIntent.putExtra("id", shopProductItem.id);
			mIntent.setClass(ShopFlashIndexListActivity.this, ShopFlashSpecialListActivity.class);
			startActivity(mIntent);
		}
	};
	
	private int page = 0;
	/**
	 * A page with fewer items than this marks the end of the list.
	 */
	private int pageSize = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.shop_flash_index_list);
		super.onCreate(savedInstanceState);
		
		mRequestParameters = new UtanRequestParameters();		
		type = getIntent().getIntExtra("type", 0);
		mRequestParameters.put("type", type + "");		
		mRequestParameters.put("page_size", pageSize + "");		
		mShopFlashAction = new ShopFlashAction();
		 redirectIntent = getIntent();
		initView();
		getData();
		initAction();
	}

	private void initView() {		
		mListView = (ListView) findViewById(R.id.shop_list);
		mLoadingView = (LoadingView) findViewById(R.id.loading);

		mShopFlashIndexAdapter = new ShopFlashIndexAdapter(this, mListView,redirectIntent);
		
		mLoadingSmailView = (LoadingSmailView) getLayoutInflater().inflate(R.layout.loading_smail, mListView, false);
		// The footer is added before setAdapter and is not selectable, so taps on it never reach
		// the item click listener.
		mListView.addFooterView(mLoadingSmailView, null, false);
		
		mListView.setAdapter(mShopFlashIndexAdapter);
		mListView.setOnItemClickListener(onItemClickListener);
	}
	
	private void initAction() {
		
		mLoadingView.setReLoadListener(new LoadingView.OnReLoadCallBack() {
			public void reLoad() {
				getData();
			}
		});
		
		mLoadingSmailView.setOnLoadListener(new LoadingSmailView.OnLoadCallBack() {
			public void onLoad() {
				getData();
			}
		});		
	}

	private void getData() {
	
		// The counter starts at 0, so the first call asks for page 1.
		page++;
		mRequestParameters.put("page", page+"");
		
		new AsyncTask<Object, Object, ArrayList<ShopProductItem>>() {
			protected void onPreExecute() {
				if (page == 1) {
					mLoadingView.loadStart();
				} else {
					mLoadingSmailView.loadStart();
				}
			};

			@Override
			protected ArrayList<ShopProductItem> doInBackground(Object... params) {

				return mShopFlashAction.getFlashIndex(mRequestParameters);
			}

			@Override
			protected void onPostExecute(ArrayList<ShopProductItem> result) {
				if (result != null) {
					if (mLoadingView.isShowing()) {
						mLoadingView.loadEnd();
					}
					
					// For example, 3 items with pageSize 4 marks loading as complete, while 4
					// items leaves the footer ready for another page.
					if(result.size() < pageSize) {
						mLoadingSmailView.loadComplete();
					} else {
						mLoadingSmailView.loadEnd();
					}

					// Page 1 replaces the old data, which covers both a reload and a type change
					// arriving through onNewIntent.
					if (page == 1) {
						mShopFlashIndexAdapter.clearData();
					}
					if (result != null && result.size() > 0) {
						mShopFlashIndexAdapter.appendData(result);
					}

				} else {
					// Undo the increment so that a retry requests the same page again.
					page --;
					if (mLoadingView.isShowing()) {
						mLoadingView.loadFail();
					}
					mLoadingSmailView.loadEnd();
				}
			}
		}.execute();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		if(intent != null) {
			// Resetting to 0 makes the next request page 1, which clears the adapter and shows the
			// full-screen loader.
			page = 0;
			type = intent.getIntExtra("type", 0);
			mRequestParameters.put("type", type + "");		
			getData();
		}
	}
	
}
