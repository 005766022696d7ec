/*
 * View-based form of the shop index screen: init inflates the index layout into this LinearLayout,
 * fetches the shop index in the background and fills the ad banner and hot-sell list, and the
 * LoadingView's reload callback reruns the fetch. Nothing loads until init is called, and its int
 * argument is not read. Ad taps start ShopWebActivity from the view's Context, so they add
 * FLAG_ACTIVITY_NEW_TASK.
 */
package utan.android.melleMex.shop.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.sylalin.app.dao.SharedPreference;
import com.sylalin.app.widget.LoadingView;

import utan.android.melleMex.R;
import utan.android.melleMex.net.UtanRequestParameters;
import utan.android.melleMex.shop.modules.ShopAction;
import utan.android.melleMex.shop.view.HotSellView;
import utan.android.melleMex.shop.view.ShopIndexAdView;
import utan.android.melleMex.shop.vo.ShopIndexVo;
import utan.android.melleMex.todayAdvise.vo.Ad;

public class IndexOneActivityView extends LinearLayout {

	private LoadingView mLoadingView;
	private ShopAction mShopAction;

	public IndexOneActivityView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IndexOneActivityView(Context context) {
		this(context, null);
	}

	public void init(int type) {
		// Inflated with no parent and added at the end, so this layout gets default LayoutParams
		// from addView rather than its own root params.
		View convertView = LayoutInflater.from(getContext()).inflate(R.layout.shop_index1, null);
		initView(convertView);
		mShopAction=new ShopAction();
		// getData needs mLoadingView from initView and mShopAction from the line above; each
		// further init call adds another copy of the layout.
		getData(convertView);
		initAction(convertView);
		addView(convertView);
	}
	private void initView(View view){
		mLoadingView=(LoadingView)view.findViewById(R.id.loading);
	}
	private void initAction(final View view){
		mLoadingView.setReLoadListener(new LoadingView.OnReLoadCallBack() {
			@Override
			public void reLoad() {
				getData(view);
			}
		});
	}
	/**
	 * All lookups go through the view inflated by init, so the banner and list found are the ones
	 * in that copy.
	 */
	private void getData(final View view){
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
				if(result!=null){
					mLoadingView.loadEnd();
					ShopIndexAdView mShopIndexAdView = (ShopIndexAdView)view.findViewById(R.id.common_ad_view);
					mShopIndexAdView.setData(result.ads);
					mShopIndexAdView.setAdClickCallBack(new ShopIndexAdView.AdClick() {
						@Override
						public void onClick(Ad mAd) {
							if (mAd != null) {
								// getClass() names the anonymous AdClick class here, not this view
								// class.
								SharedPreference.getInstance(getContext()).recordTrace(3,getClass().getName(),String.valueOf(mAd.link));
								Intent mIntent = new Intent(getContext(),
										ShopWebActivity.class);
								// getContext() may not be an Activity, and starting an activity
								// from a non-Activity context without this flag throws.
								mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								mIntent.putExtra("title",
										mAd.name);
								mIntent.putExtra("httpUrl",
										mAd.link);
								getContext().startActivity(mIntent);
							}
						}
					});
					
					((HotSellView) view.findViewById(R.id.shop_hot_sell)).setData(result.goods);
				}else{
					mLoadingView.loadFail();
				}
			}
		}.execute();
	}
}
