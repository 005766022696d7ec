/*
 * Shop index screen: on creation it fetches the shop index on a background thread and fills an ad
 * banner and a hot-sell list from the result. A LoadingView covers the content during the request
 * and shows failure when the result is null, and its reload callback runs the same fetch again.
 * Tapping an ad records a trace and opens ShopWebActivity with the ad's name and link; the search
 * button opens ShopSearchActivity.
 */
package utan.android.melleMex.shop.activitys;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.sylalin.app.dao.SharedPreference;
import com.sylalin.app.widget.LoadingView;

import utan.android.melleMex.BaseActivity;
import utan.android.melleMex.R;
import utan.android.melleMex.net.UtanRequestParameters;
import utan.android.melleMex.shop.modules.ShopAction;
import utan.android.melleMex.shop.view.HotSellView;
import utan.android.melleMex.shop.view.ShopIndexAdView;
import utan.android.melleMex.shop.vo.ShopIndexVo;
import utan.android.melleMex.todayAdvise.vo.Ad;

public class IndexOneActivity extends BaseActivity {

	private LoadingView mLoadingView;
	private ShopAction mShopAction;
	private View search_bt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_index1);
		mShopAction=new ShopAction();
		// initView must run before getData, because execute() calls onPreExecute at once on this
		// thread and that uses mLoadingView.
		initView();
		getData();
		// Each reload builds a new AsyncTask through getData, since a single AsyncTask instance
		// can only be executed once.
		initAction();
	}
	private void initView(){
		mLoadingView=(LoadingView)findViewById(R.id.loading);
		search_bt = findViewById(R.id.search_bt);
		search_bt.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v)
			{
				Intent todetail = new Intent();
				todetail.setClass(IndexOneActivity.this, ShopSearchActivity.class);
				startActivity(todetail);
			}});
	}
	private void initAction(){
		mLoadingView.setReLoadListener(new LoadingView.OnReLoadCallBack() {
			@Override
			public void reLoad() {
				getData();
			}
		});
	}
	private void getData(){
		new AsyncTask<Object,Object,ShopIndexVo>(){
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mLoadingView.loadStart();
			}
			@Override
			protected ShopIndexVo doInBackground(Object... params) {
				UtanRequestParameters mRequestParameters=new UtanRequestParameters();
				return mShopAction.getShopIndex(mRequestParameters);
			}
			@Override
			protected void onPostExecute(final ShopIndexVo result) {
				// A null result is the only failure signal; loadFail leaves the LoadingView ready
				// for the user to trigger reLoad.
				if(result!=null){
					mLoadingView.loadEnd();
					ShopIndexAdView mShopIndexAdView = (ShopIndexAdView)findViewById(R.id.common_ad_view);
					mShopIndexAdView.setData(result.ads);
					mShopIndexAdView.setAdClickCallBack(new ShopIndexAdView.AdClick() {
						@Override
						public void onClick(Ad mAd) {
							if (mAd != null) {
								// getClass() here is the anonymous AdClick class, not the
								// activity, so the trace is tagged with that inner class name.
								SharedPreference.getInstance(IndexOneActivity.this).recordTrace(3,getClass().getName(),String.valueOf(mAd.link));
								Intent mIntent = new Intent(IndexOneActivity.this,
										ShopWebActivity.class);
								mIntent.putExtra("title",
										mAd.name);
								mIntent.putExtra("httpUrl",
										mAd.link);
								startActivity(mIntent);
							}
						}
					});
					((HotSellView) findViewById(R.id.shop_hot_sell)).setData(result.goods);
				}else{
					mLoadingView.loadFail();
				}
			}
		}.execute();
	}
	
	@Override
	public void onBackPressed() {
		// When this activity is embedded in a parent activity, back is passed to the parent so the
		// container decides what happens; standalone, the normal back behaviour applies.
		if(getParent()!=null){
			getParent().onBackPressed();
		}else{
			super.onBackPressed();
		}
	}
}
