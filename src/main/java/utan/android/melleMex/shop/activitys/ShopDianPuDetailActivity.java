/*
 * Shows one shop's detail header above a paged list of its products, with a follow button for
 * logged-in users. onCreate reads "shopId" from the intent. getDetail fetches the shop, fills the
 * header and shows the first batch of products, and the footer LoadingSmailView calls
 * getProductList to append further pages as the list reaches it. Both requests write into the same
 * mRequestParameters, and the page counter decides which loading indicator getDetail drives.
 * Tapping a product opens ShanchangDetail with its id, and tapping follow sends a friend request
 * for the shop's id once the details have loaded.
 */
package utan.android.melleMex.shop.activitys;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.sylalin.app.push.PsPushUserData;
import com.sylalin.app.widget.LoadingView;

import java.util.ArrayList;

import utan.android.melleMex.BaseActivity;
import utan.android.melleMex.R;
import utan.android.melleMex.ShanchangDetail;
import utan.android.melleMex.modules.UserAction;
import utan.android.melleMex.net.UtanRequestParameters;
import utan.android.melleMex.shop.adapter.ShopDianPuDetailAdapter;
import utan.android.melleMex.shop.modules.ShopAction;
import utan.android.melleMex.shop.view.ShopDianpuDetailHeaderView;
import utan.android.melleMex.shop.vo.DianpuItemVo;
import utan.android.melleMex.shop.vo.ShopProductItem;
import utan.android.melleMex.widgets.LoadingSmailView;

public class ShopDianPuDetailActivity extends BaseActivity implements View.OnClickListener{
	private ListView mListView;
	private ShopDianPuDetailAdapter mShopDianPuDetailAdapter;
	private LoadingSmailView mLoadingSmailView;
	private LoadingView mLoadingView;
	private ShopAction mShopAction;
	UtanRequestParameters mRequestParameters;
	/**
	 * Holds the last page requested; it starts at 1 for the batch that comes with the shop detail
	 * and only getProductList raises it.
	 */
	private int page = 1;
	/**
	 * A page shorter than this means there is nothing more to load.
	 */
	private int pageSize = 10;
	private String shopId = "";
	private ProgressDialog mProgressDialog;
	/**
	 * Set only after getDetail succeeds; addFriend sends nothing while it is null.
	 */
	private DianpuItemVo mDianpuItemVo;
	private Button mbtn_attention;
	private ShopDianpuDetailHeaderView mShopDianpuDetailHeaderView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.shop_dianpu_detail);
		super.onCreate(savedInstanceState);
		mRequestParameters = new UtanRequestParameters();
		mShopAction = new ShopAction();
		shopId = getIntent().getStringExtra("shopId");
		initView();
		getDetail();
		initAction();
	}

	private void initView() {
		mListView = (ListView) findViewById(R.id.shop_tuan_list);
		mbtn_attention = (Button) findViewById(R.id.btn_attention);
		// Logged-out users never see the follow button, so its click listener is attached only for
		// logged-in users.
		if(PsPushUserData.isLogin(this)){
			mbtn_attention.setOnClickListener(this);
		}else{
			mbtn_attention.setVisibility(View.GONE);
		}
		
		mLoadingView = (LoadingView) findViewById(R.id.loading);
		mLoadingSmailView = (LoadingSmailView) getLayoutInflater().inflate(R.layout.loading_smail, mListView, false);
		mShopDianpuDetailHeaderView = (ShopDianpuDetailHeaderView) getLayoutInflater().inflate(R.layout.shop_dianpu_detail_header, mListView, false);
		// Header and footer are added as not selectable, so taps on them are not handled as
		// product clicks.
		mListView.addHeaderView(mShopDianpuDetailHeaderView, null, false);
		mListView.addFooterView(mLoadingSmailView, null, false);
		mShopDianPuDetailAdapter = new ShopDianPuDetailAdapter(this, mListView);
		mListView.setAdapter(mShopDianPuDetailAdapter);
		mLoadingSmailView.setOnLoadListener(new LoadingSmailView.OnLoadCallBack() {

			@Override
			public void onLoad() {
				getProductList();
			}
		});
	}

	private void initAction() {

		mLoadingView.setReLoadListener(new LoadingView.OnReLoadCallBack() {
			@Override
			public void reLoad() {
				getDetail();
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions count the header, so the header count is subtracted first; with
				// one header, tapping position 3 reads adapter item 2.
				ShopProductItem mShopProductItem = mShopDianPuDetailAdapter.getItem(position - mListView.getHeaderViewsCount());
				Intent todetail = new Intent();
				todetail.setClass(ShopDianPuDetailActivity.this, ShanchangDetail.class);
				todetail.putExtra("com.sylalin.app.intent.extra.skillid", mShopProductItem.id);
				startActivity(todetail);
			}
		});
	}

	private void getDetail() {

		mRequestParameters.put("id", shopId);
		AsyncTask<Object, Object, DianpuItemVo> mAsyncTask = new AsyncTask<Object, Object, DianpuItemVo>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// page stays 1 until more pages have loaded, so a first load or a reload shows the
				// full-screen LoadingView; otherwise the footer spinner is used.
				if (page == 1) {
					mLoadingView.loadStart();
				} else {
					mLoadingSmailView.loadStart();
				}
			}

			@Override
			protected DianpuItemVo doInBackground(Object... params) {
				return mShopAction.getDianPuDetail(mRequestParameters);
			}

			@Override
			protected void onPostExecute(DianpuItemVo result) {

				if (result != null) {
					mDianpuItemVo = result;
					if (mLoadingView.isShowing()) {
						mLoadingView.loadEnd();
					}
					// The first batch of products arrives inside the detail response; fewer than
					// 10 items, such as 7, marks the footer complete so it stops asking for more.
					if (result.products.size() < 10) {
						mLoadingSmailView.loadComplete();
					} else {
						mLoadingSmailView.loadEnd();
					}
					mShopDianPuDetailAdapter.appendData(result.products);

					mShopDianpuDetailHeaderView.setData(result);

				} else {
					// On failure the full-screen view shows its retry state, and its reload
					// callback calls getDetail again.
					if (mLoadingView.isShowing()) {
						mLoadingView.loadFail();
					}

					mLoadingSmailView.loadEnd();
				}
			}
		};
		mAsyncTask.execute();

	}

	private void getProductList() {

		// Raised before the request so the parameters ask for the next page; after the first
		// batch, page becomes 2.
		page++;
		mRequestParameters.put("page", "" + page);
		mRequestParameters.put("page_size", "" + pageSize);
		mRequestParameters.put("id", shopId);
		AsyncTask<Object, Object, ArrayList<ShopProductItem>> mAsyncTask = new AsyncTask<Object, Object, ArrayList<ShopProductItem>>() {

			@Override
			protected ArrayList<ShopProductItem> doInBackground(Object... params) {

				return mShopAction.getDianPuProductList(mRequestParameters);
			}

			@Override
			protected void onPostExecute(ArrayList<ShopProductItem> result) {

				if (result != null) {

					if (result.size() < pageSize) {
						mLoadingSmailView.loadComplete();
					} else {
						mLoadingSmailView.loadEnd();
					}
					mShopDianPuDetailAdapter.appendData(result);
				} else {

					// Rolls the counter back so the next footer load asks for the same page again;
					// a failed request for page 2 leaves page at 1, and the retry raises it to 2.
					page--;
					mLoadingSmailView.loadEnd();
				}
			}
		};
		mAsyncTask.execute();
	}
	
	private void addFriend(){
		if(PsPushUserData.isLogin(this)){
			
			if(mDianpuItemVo != null){
				// Starts a new task on every tap, and the returned code picks the message: 1
				// confirms the follow and hides the button, 2 reports an existing follow, and any
				// other value reports failure.
				AsyncTask<Object, Object, Integer> mAsyncTask = new AsyncTask<Object, Object, Integer>(){

					@Override
					protected Integer doInBackground(Object... params) {
						int i = -1;
						if(mDianpuItemVo != null){
							UtanRequestParameters mUtanRequestParameters = new UtanRequestParameters();
							mUtanRequestParameters.put("friend_id", mDianpuItemVo.id);
							i = new UserAction().AddFriend(mUtanRequestParameters);
						}
						return i;
					}
					
					@Override
					protected void onPreExecute() {
						// Creates the dialog once and reuses it on later taps.
						if(mProgressDialog == null){
							mProgressDialog = new ProgressDialog(ShopDianPuDetailActivity.this);
							mProgressDialog.setMessage("请稍候...");
						}
						mProgressDialog.show();
					}
					
					@Override
					protected void onPostExecute(Integer result) {
						if(mProgressDialog != null && mProgressDialog.isShowing()){
							mProgressDialog.dismiss();
						}
						if(result == 1){
							Toast.makeText(ShopDianPuDetailActivity.this, "关注成功", Toast.LENGTH_LONG).show();
							mbtn_attention.setVisibility(View.GONE);
						}else if(result == 2){
							Toast.makeText(ShopDianPuDetailActivity.this, "已添加关注", Toast.LENGTH_LONG).show();
						}else{
							Toast.makeText(ShopDianPuDetailActivity.this, "关注失败", Toast.LENGTH_LONG).show();
						}
					}
					
				};
				mAsyncTask.execute();
			}
		}else{
			// Sends the user to log in instead of making the request.
			toLoginActivity(this);
		}
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btn_attention){
			addFriend();
		}
	}

}
