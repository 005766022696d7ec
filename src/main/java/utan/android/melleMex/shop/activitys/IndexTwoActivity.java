/*
 * Shop category screen: fetches the category list in the background, shows it through
 * ShopCateAdapter and, when ads are returned, adds a header of up to four ad images above the
 * list. Reload reruns the fetch. Row taps open ShopChildClassifyActivity with the category name
 * and numeric id. Ad taps open ShopTuanIndexActivity for type "tuangou" and ShopWebActivity for
 * any other type. Images use the inherited options field.
 */
package utan.android.melleMex.shop.activitys;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.sylalin.app.widget.LoadingView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import utan.android.melleMex.BaseActivity;
import utan.android.melleMex.R;
import utan.android.melleMex.net.UtanRequestParameters;
import utan.android.melleMex.shop.adapter.ShopCateAdapter;
import utan.android.melleMex.shop.modules.ShopAction;
import utan.android.melleMex.shop.vo.ShopCate;
import utan.android.melleMex.shop.vo.ShopCateItem;
import utan.android.melleMex.todayAdvise.vo.Ad;

public class IndexTwoActivity extends BaseActivity {

	private LoadingView mLoadingView;
	private ShopAction mShopAction;
	private ListView mListView;
	private ShopCateAdapter mShopCateAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_index2);
		mShopAction=new ShopAction();
		initView();
		getData();
		initAction();
	}
	private void initView(){
		mLoadingView=(LoadingView)findViewById(R.id.loading);
		mListView=(ListView)findViewById(R.id.shop_cate_list);
	}
	private void initAction(){
		mLoadingView.setReLoadListener(new LoadingView.OnReLoadCallBack() {
			@Override
			public void reLoad() {
				getData();
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Header views take list positions, so the header count is subtracted; with the ad
				// header present, tapping the first category gives position 1 and adapter index 0.
				ShopCateItem mShopCateItem=mShopCateAdapter.getItem(position-mListView.getHeaderViewsCount());
				// Reuses this activity's own launching intent, so any extras it carried are passed
				// on to the child screen along with title and cid.
				Intent todetail = getIntent();
				todetail.setClass(IndexTwoActivity.this, ShopChildClassifyActivity.class);
				todetail.putExtra("title", mShopCateItem.name);
				todetail.putExtra("cid",
						Integer.parseInt(mShopCateItem.id));
				startActivity(todetail);
			}
		});
	}
	  private void getData(){
		  new AsyncTask<Object,Object,ShopCate>(){
		    @Override
		    protected void onPreExecute() {
		     super.onPreExecute();
		     mLoadingView.loadStart();
		    }
		    @Override
		    protected ShopCate doInBackground(Object... params) {
		     UtanRequestParameters mRequestParameters=new UtanRequestParameters();
		     return mShopAction.getShopcate(mRequestParameters);
		    }
		    @Override
		    protected void onPostExecute(ShopCate result) {
		     if(result!=null){
		      mLoadingView.loadEnd();
		      // A new adapter is built on every successful load, so a reload replaces the rows
		      // instead of appending to the old ones.
		      mShopCateAdapter=new ShopCateAdapter(IndexTwoActivity.this);
		      mShopCateAdapter.appendData(result.items);
		      if (result.ads != null && result.ads.size() > 0) {
			      // Added before setAdapter, which older platform versions require; isSelectable
			      // false keeps header taps from reaching the item listener. Each successful load
			      // adds another header.
			      mListView.addHeaderView(getHeaderView(result.ads),null,false);
		      }
		      mListView.setAdapter(mShopCateAdapter);
		     }else{
		      mLoadingView.loadFail();
		     }
		    }
		   }.execute();
	  }
	  private View getHeaderView(ArrayList<Ad> ads){
		  int size = ads.size();
		  // The header layout has exactly four image slots; with 2 ads, slots 0 and 1 get an image
		  // and a listener and slots 2 and 3 keep their inflated state.
		  ImageView[] imgs = new ImageView[4];
		  // attachToRoot is false so the ListView's layout params are used without attaching the
		  // view; the ListView takes it through addHeaderView.
		  View headerView = getLayoutInflater().inflate(R.layout.shop_base_cate_header, mListView,false);
		  imgs[0] = (ImageView) headerView.findViewById(R.id.img1);
		  imgs[1] = (ImageView) headerView.findViewById(R.id.img2);
		  imgs[2] = (ImageView) headerView.findViewById(R.id.img3);
		  imgs[3] = (ImageView) headerView.findViewById(R.id.img4);
		  for (int i = 0; i < imgs.length; i++) {
			  if (i < size) {
				  ImageLoader.getInstance().displayImage(
							ads.get(i).picUrl, imgs[i],
							options);
				  // The Ad is stored as the view's tag so the click listener reads the tapped ad
				  // back from v.
				  imgs[i].setTag(ads.get(i));
				  imgs[i].setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Ad mAd = v.getTag() == null? null : (Ad) v.getTag();
						if (mAd != null) {
							// Only the exact type "tuangou" opens ShopTuanIndexActivity; every
							// other type opens the ad link in ShopWebActivity.
							if (mAd.type.equals("tuangou")) {
								startActivity(new Intent(IndexTwoActivity.this, ShopTuanIndexActivity.class));
							} else {
								Intent mIntent = new Intent(IndexTwoActivity.this,
										ShopWebActivity.class);
								mIntent.putExtra("title",
										mAd.name);
								mIntent.putExtra("httpUrl",
										mAd.link);
								startActivity(mIntent);
							}
						}
					}
				});
			}
		  }
		  
		  return headerView;
	  }
	@Override
	public void onBackPressed() {
		if(getParent()!=null){
			getParent().onBackPressed();
		}else{
			super.onBackPressed();
		}
	}
}
