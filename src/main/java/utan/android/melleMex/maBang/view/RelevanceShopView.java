/*
 * Shows one related product: the view stays hidden until setData gets a non-null item, then fills
 * the title, content and img1 children and makes a tap open ShopProductActivity for that item.
 */
package utan.android.melleMex.maBang.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import utan.android.melleMex.R;
import utan.android.melleMex.shop.activitys.ShopProductActivity;
import utan.android.melleMex.shop.vo.ShopProductItem;

public class RelevanceShopView extends RelativeLayout {

	/**
	 * Options for every image this view loads: the default drawable shows while loading and for an
	 * empty URI, with memory and disc caching.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.shanchangdefault)
			.showImageForEmptyUri(R.drawable.shanchangdefault).cacheInMemory()
			.cacheOnDisc().build();

	public RelevanceShopView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// GONE means an empty slot takes no layout space until setData receives a product.
		setVisibility(View.GONE);
	}

	public void setData(final ShopProductItem mShopProductItem) {
		// A null item changes nothing, so a view shown by an earlier call stays as it was.
		if (mShopProductItem != null) {
			setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.title)).setText(mShopProductItem.title);
			((TextView) findViewById(R.id.content)).setText(mShopProductItem.describe);
			ImageLoader.getInstance().displayImage(mShopProductItem.minpic,
					(ImageView) findViewById(R.id.img1), options);
			this.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent todetail = new Intent();
					todetail.setClass(getContext(), ShopProductActivity.class);
					todetail.putExtra("tid", mShopProductItem.id);
					todetail.putExtra("title", mShopProductItem.title);
					todetail.putExtra("cid", -1);
					getContext().startActivity(todetail);
				}
			});
		}
	}

}
