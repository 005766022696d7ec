/*
 * Lays out goods as a vertical stack of inflated rows, with three goods per row and each cell
 * showing a title and an image loaded through the shared ImageLoader. setData builds the rows.
 * Each filled cell carries its ShopIndexGood as a tag and sends taps to onClick, which opens
 * ShanchangDetail with that good's id.
 */
package utan.android.melleMex.shop.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import utan.android.melleMex.R;
import utan.android.melleMex.ShanchangDetail;
import utan.android.melleMex.shop.vo.ShopIndexGood;

public class HotSellView extends LinearLayout implements View.OnClickListener {
    private LayoutInflater 	mInflater;
    private DisplayImageOptions options;

    public HotSellView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mInflater = LayoutInflater.from(context);
        // A placeholder drawable shows while an image loads and when its URL is empty; images are
        // cached in memory and on disk.
        options = new DisplayImageOptions.Builder()
        .showStubImage(R.drawable.shanchangdefault)
        .showImageForEmptyUri(R.drawable.shanchangdefault).cacheInMemory()
        .cacheOnDisc().build();
    }

    
    @Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	public void setData(ArrayList<ShopIndexGood> lists){
		LinearLayout itemView = null;
		ShopIndexGood mShopIndexGood = null;
		// A null list gives -1, so the loop below never runs; an empty list gives 0 with the same
		// result.
		int len = lists == null ? -1 : lists.size();
		View shopBox= null;
		for(int i = 0 ; i < len; i++){
			// each inflated row holds up to three goods
			if( i % 3 == 0 ){
				// This view is passed as parent only for layout params, with attachToRoot false;
				// the row is attached once, by addView at the end of this block.
				itemView = (LinearLayout) mInflater.inflate(R.layout.shop_hot_sell_item, this, false);
				mShopIndexGood = lists.get(i);
				
				((TextView)(itemView.findViewById(R.id.txt1))).setText(mShopIndexGood.title);
				shopBox = itemView.findViewById(R.id.LinearLayout1);
				shopBox.setTag(mShopIndexGood);
				shopBox.setOnClickListener(this);
				
				ImageLoader.getInstance().displayImage(mShopIndexGood.picurl,
						((ImageView)(itemView.findViewById(R.id.img1))),options);
				
				// The second and third cells are filled only when those goods exist. With 5 goods,
				// row one holds indices 0 to 2 and row two holds 3 and 4, so its third cell stays
				// as inflated.
				if( i + 1 < len ){
					mShopIndexGood = lists.get(i + 1);
					((TextView)(itemView.findViewById(R.id.txt2))).setText(mShopIndexGood.title);
					ImageLoader.getInstance().displayImage(mShopIndexGood.picurl,
							((ImageView)(itemView.findViewById(R.id.img2))),options);
					shopBox = itemView.findViewById(R.id.LinearLayout2);
					shopBox.setTag(mShopIndexGood);
					shopBox.setOnClickListener(this);
				}
				
				if( i + 2 < len ){
					mShopIndexGood = lists.get(i + 2);
					((TextView)(itemView.findViewById(R.id.txt3))).setText(mShopIndexGood.title);
					ImageLoader.getInstance().displayImage(mShopIndexGood.picurl,
							((ImageView)(itemView.findViewById(R.id.img3))),options);
					shopBox = itemView.findViewById(R.id.LinearLayout3);
					shopBox.setTag(mShopIndexGood);
					shopBox.setOnClickListener(this);
				}
				
				addView(itemView);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The tag is the ShopIndexGood set in setData; cells left unfilled have neither tag nor
		// listener.
		ShopIndexGood good = v.getTag() == null ? null : (ShopIndexGood) v.getTag();
		
		if(good != null){
			Intent todetail = new Intent();
			todetail.setClass(getContext(), ShanchangDetail.class);
			// The good's id is a string and is parsed to an int for the extra.
			todetail.putExtra("com.sylalin.app.intent.extra.skillid",Integer.parseInt(good.id));
			getContext().startActivity(todetail);
		}
		
	}
}
