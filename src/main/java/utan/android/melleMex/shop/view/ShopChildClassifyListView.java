/*
 * Shows either tag items or brand items in one ListView by switching between two CommonAdapter
 * subclasses. getChildClassifyData installs a TagAdapter and drops the brand adapter;
 * getChildBrandData does the reverse and records parent_id. A single item-click listener checks
 * which adapter is set to decide what was tapped, then opens ShopProductActivity with the matching
 * extras. Both adapters reuse row views through view-holder objects stored as tags.
 */
package utan.android.melleMex.shop.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import utan.android.melleMex.R;
import utan.android.melleMex.common.adapter.CommonAdapter;
import utan.android.melleMex.shop.activitys.ShopProductActivity;
import utan.android.melleMex.shop.vo.ShopBrandItem;
import utan.android.melleMex.shop.vo.ShopTagItem;

public class ShopChildClassifyListView extends ListView {

	/**
	 * After either loader method runs, exactly one of these two adapters is non-null, and the
	 * click listener relies on that to pick its branch.
	 */
	private BrandAdapter mBrandAdapter;
	private TagAdapter mTagAdapter;
	/**
	 * Category id sent as "cid" for brand clicks; it stays -1 until getChildBrandData sets it.
	 */
	public int parent_id = -1;
	private Context mContext;
	private String showstyle = "";
	private DisplayImageOptions options;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	
	
	public ShopChildClassifyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		mContext = context;
		
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.shanchangdefault)
		.showImageForEmptyUri(R.drawable.shanchangdefault).cacheInMemory()
		.cacheOnDisc().build();
		
		this.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				if( mBrandAdapter != null ){
					// The hosting Activity's own intent is retargeted and filled in. The context
					// must therefore be an Activity, and any extras that intent already holds go
					// along to ShopProductActivity.
					Intent todetail = ((Activity) getContext()).getIntent();
					 ShopBrandItem mShopBrandItem = mBrandAdapter.getItem(position);
					 todetail.setClass(mContext, ShopProductActivity.class);
					 
					 todetail.putExtra("bid", mShopBrandItem.id);
					 todetail.putExtra("title", mShopBrandItem.name);
					 
					 todetail.putExtra("cid", parent_id);
					 // show_brand 0 with tid -1 marks a brand-filtered product list; the tag
					 // branch below sends show_brand 1 with cid -1 instead.
					 todetail.putExtra("show_brand", 0);
					 todetail.putExtra("tid", -1);
					 
					 mContext.startActivity(todetail);
				
				}else{
					
					Intent todetail = ((Activity) getContext()).getIntent();
					ShopTagItem mShopTagItem = mTagAdapter.getItem(position);
					todetail.setClass(mContext, ShopProductActivity.class);
					 
					todetail.putExtra("tid", mShopTagItem.id);
					todetail.putExtra("title", mShopTagItem.name);
					
					todetail.putExtra("show_brand",1);
					 
					todetail.putExtra("cid", -1);
					 
					mContext.startActivity(todetail);
					
				}
				
			}
			
		});
		
	}

	public void getChildClassifyData(ArrayList<ShopTagItem> lists,String mshowstyle){
		
		this.showstyle = mshowstyle;
		
		mTagAdapter = new TagAdapter();
		mBrandAdapter = null;
		// A fresh adapter replaces the previous one, so earlier items are dropped; a null list
		// leaves the list empty.
		this.setAdapter(mTagAdapter);
		
		if( lists != null )
		 mTagAdapter.appendData(lists);
	}
	/**
	 * Binds each ShopTagItem to a row that shows only its name.
	 */
	class TagAdapter extends CommonAdapter<ShopTagItem>{
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TagViewHolderModel mTagViewHolderModel ;
			// On first use the row is inflated and its title view cached in a holder on the row's
			// tag; recycled rows reuse that holder and skip findViewById.
			if(convertView == null){
				convertView = (TextView)LayoutInflater.from(mContext).inflate(R.layout.shop_classify_item, parent, false);
				mTagViewHolderModel = new TagViewHolderModel();
				mTagViewHolderModel.classify_title = (TextView) convertView.findViewById(R.id.classify_title);
				
				convertView.setTag(mTagViewHolderModel);
			}else{
				mTagViewHolderModel = (TagViewHolderModel) convertView.getTag();
			}
			
			ShopTagItem mShopTagItem = getItem(position);
			
			mTagViewHolderModel.classify_title.setText(mShopTagItem.name);
			
			return convertView;
		}
	}
	class TagViewHolderModel {
		public TextView  classify_title;
		public RelativeLayout legou_classify_item;
	}
	
	public void getChildBrandData(ArrayList<ShopBrandItem> lists,int parent,String mshowstyle){
		
		this.showstyle = mshowstyle;
		
		this.parent_id = parent;
		
		// A fresh adapter replaces the old one here too; the tag adapter is cleared so clicks take
		// the brand branch.
		mBrandAdapter = new BrandAdapter();
		mTagAdapter = null;
		this.setAdapter(mBrandAdapter);
		
		if( lists != null )
		 mBrandAdapter.appendData(lists);
	}
	/**
	 * Binds each ShopBrandItem to a row showing its name and logo.
	 */
	class BrandAdapter extends CommonAdapter<ShopBrandItem>{
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			BrandViewHolderModel mBrandViewHolderModel ;
			if(convertView == null){
				convertView = LayoutInflater.from(mContext).inflate(R.layout.shop_brand_item, parent, false);
				mBrandViewHolderModel = new BrandViewHolderModel();
				
				mBrandViewHolderModel.brand_title = (TextView) convertView.findViewById(R.id.brand_title);
				mBrandViewHolderModel.pic_brand = (ImageView) convertView.findViewById(R.id.pic_brand);
				mBrandViewHolderModel.legou_brand_item = (RelativeLayout) convertView.findViewById(R.id.legou_brand_item);
				
				convertView.setTag(mBrandViewHolderModel);
			}else{
				mBrandViewHolderModel = (BrandViewHolderModel) convertView.getTag();
			}
			
			ShopBrandItem mShopBrandItem = getItem(position);
			
			mBrandViewHolderModel.brand_title.setText(mShopBrandItem.name);
			// This runs on every bind, recycled rows included, so the logo requested matches the
			// current position.
			imageLoader.displayImage(mShopBrandItem.pic_url, mBrandViewHolderModel.pic_brand,options);
			
			return convertView;
		}
		
	}
	
	class BrandViewHolderModel {
		public TextView  brand_title;
		public RelativeLayout legou_brand_item;
		public ImageView pic_brand;
	}

	
}
