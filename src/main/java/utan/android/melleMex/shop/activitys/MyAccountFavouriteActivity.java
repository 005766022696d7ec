/*
 * Paged favourites list: each onStart resets the page counter, builds a new adapter and requests
 * the first page, and further pages load through a footer view. Page 1 uses the full-screen
 * LoadingView and later pages use the footer. A page with fewer than 10 items marks the footer
 * complete. Tapping an item opens ShopFlashDetailActivity with the flash id, goods id and detail
 * type 1.
 */
package utan.android.melleMex.shop.activitys;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.sylalin.app.widget.LoadingView;

import utan.android.melleMex.BaseActivity;
import utan.android.melleMex.R;
import utan.android.melleMex.net.UtanRequestParameters;
import utan.android.melleMex.shop.adapter.MyaccountFavouriteAdapter;
import utan.android.melleMex.shop.modules.MyAccountJson;
import utan.android.melleMex.shop.vo.MyAccountFavouriteVo;
import utan.android.melleMex.shop.vo.MyAccountVo;
import utan.android.melleMex.widgets.LoadingSmailView;

public class MyAccountFavouriteActivity extends BaseActivity {
	private MyAccountJson myAccountJson;
	private MyaccountFavouriteAdapter myaccountFavouriteAdapter;

	private LoadingSmailView mLoadingSmailView;

	/**
	 * Page number of the last request: getData increments it before each request and a failed
	 * request decrements it again.
	 */
	private int page = 0;

	private LoadingView mLoadingView;
	private ListView mListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_account_favourite_list);
		super.onCreate(savedInstanceState);
	}
	@Override
	public void onStart(){
		super.onStart();
		// getData() increments before requesting, so the first request is page 1
		page = 0;
		myAccountJson = new MyAccountJson();
		initView();
		getData();
		initAction();
	}
	/**
	 * Keeps the footer from being added a second time, since initView runs again on every onStart.
	 */
	private int footerCount=0;
	private void initView() {
		mLoadingView = (LoadingView) findViewById(R.id.loading);

		mListView = (ListView) findViewById(R.id.shop_my_account_favourite_list);

		if(footerCount==0){
			mLoadingSmailView = (LoadingSmailView) getLayoutInflater().inflate(
					R.layout.loading_smail, mListView, false);
			mListView.addFooterView(mLoadingSmailView, null, false);
			footerCount++;
		}
		
		// A fresh adapter on each onStart drops the earlier rows, in step with page being reset to
		// 0.
		myaccountFavouriteAdapter = new MyaccountFavouriteAdapter(this);
		mListView.setAdapter(myaccountFavouriteAdapter);
		
		// initAction runs right after initView and sets a new load listener on the same footer,
		// replacing this one.
		mLoadingSmailView.setOnLoadListener(new LoadingSmailView.OnLoadCallBack(){

			@Override
			public void onLoad() {
				page++;
				getData();
			}});
	}

	private void initAction() {
		mLoadingView.setReLoadListener(new LoadingView.OnReLoadCallBack() {
			@Override
			public void reLoad() {
				getData();
			}
		});
		// This is the listener that stays in effect; getData advances page itself, so it adds no
		// increment here.
		mLoadingSmailView.setOnLoadListener(new LoadingSmailView.OnLoadCallBack() {
			@Override
			public void onLoad() {
				getData();
		}});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// parent.getAdapter() is the list's own adapter, which also covers the footer; the
				// footer is not selectable, so only favourites reach this. Both ids must parse as
				// integers.
				MyAccountFavouriteVo mafvo=(MyAccountFavouriteVo) parent.getAdapter().getItem(position);
				Bundle bundle = new Bundle();
				bundle.putInt( "com.sylalin.app.intent.extra.bangthreadflashid", Integer.parseInt(mafvo.flash_id));
				bundle.putInt( "com.sylalin.app.intent.extra.bangthreadgoodsid", Integer.parseInt(mafvo.goods_id));
				bundle.putInt( "com.sylalin.app.intent.extra.detailtype", 1);
				Intent intent = new Intent(MyAccountFavouriteActivity.this, ShopFlashDetailActivity.class);
				intent.setClass(MyAccountFavouriteActivity.this,ShopFlashDetailActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			});
	}

	private void getData() {
		page++;
		new AsyncTask<Object, Object, MyAccountVo>() {
			@Override
			protected void onPreExecute() {
				// page is already incremented here, so page 1 means the first request since
				// onStart and uses the full-screen loader.
				if (page == 1) {
					mLoadingView.loadStart();
				} else {
					mLoadingSmailView.loadStart();
				}
			}

			@Override
			protected MyAccountVo doInBackground(Object... params) {
				UtanRequestParameters mRequestParameters = new UtanRequestParameters();
				return myAccountJson.getMyAccountFavourite(
						mRequestParameters, "" + page);
			}

			@Override
			protected void onPostExecute(MyAccountVo result) {
				if (result != null) {
					// The cut-off is fixed at 10: a page of 9 items goes to loadComplete and a
					// page of 10 goes to loadEnd.
					if (result.myAccountFavouriteVo.size() < 10) {
						mLoadingSmailView.loadComplete();
					} else {
						mLoadingSmailView.loadEnd();
					}
					// Checked first because later pages never show the full-screen loader.
					if (mLoadingView.isShowing()) {
						mLoadingView.loadEnd();
					}
					if (result.myAccountFavouriteVo.size() > 0) {
						myaccountFavouriteAdapter.appendData(result.myAccountFavouriteVo);
					}
					// The empty view is created only when nothing has ever been appended and this
					// page was empty as well; it starts GONE and setEmptyView lets the list switch
					// between itself and this view.
					if (myaccountFavouriteAdapter.getCount() == 0
							&& result.myAccountFavouriteVo.size() == 0) {
						TextView emptyView = new TextView(getApplicationContext());
						emptyView.setLayoutParams(new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
						emptyView.setText("您的收藏夹为空");
						emptyView.setVisibility(View.GONE);
						((ViewGroup) mListView.getParent()).addView(emptyView);
						mListView.setEmptyView(emptyView);
					}
				} else {
					// The failed page is asked for again by the next reload or scroll.
					page--;
					// Only a first-page failure still has the full-screen view up to show the
					// error; in every failure case the footer is reset with loadEnd.
					if (mLoadingView.isShowing()) {
						mLoadingView.loadFail();
					}
					mLoadingSmailView.loadEnd();
				}
			}
		}.execute();
	}
}
