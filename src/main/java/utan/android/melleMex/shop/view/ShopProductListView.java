/*
 * Shows pages of products as rows and routes taps to a detail screen. The activity calls
 * getProductData for each page. The first call reads an optional redirect Intent from the
 * activity's own Intent and installs a ProductAdapter, and every call appends its list. The
 * adapter inflates shop_goods_item rows and fills the title, price, recent sales and thumbnail
 * through a cached view holder. A tap looks up the item at its position in the adapter, so
 * getProductData must have run before clearAdapter or any click.
 */
package utan.android.melleMex.shop.view;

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
import utan.android.melleMex.ShanchangDetail;
import utan.android.melleMex.common.adapter.CommonAdapter;
import utan.android.melleMex.shop.activitys.ShopProductActivity;
import utan.android.melleMex.shop.vo.ShopProductItem;

/**
 * Product list. A tap opens the activity's redirect intent if one exists, otherwise
 * ShanchangDetail.
 */
public class ShopProductListView extends ListView {
    /**
     * Both views share the image loader's single instance. The options show shanchangdefault while
     * loading or when a URL is empty, and cache bitmaps in memory and on disk.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;
    private Context mContext;
    /**
     * Stays null until the first getProductData call, which is why the clear and click paths
     * depend on that call.
     */
    private ProductAdapter mProductAdapter;
    /**
     * Null when the activity was started without a "redirectIntentKey" extra; taps then fall back
     * to ShanchangDetail.
     */
    private Intent redirectIntent;

    public ShopProductListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        options = new DisplayImageOptions.Builder().showStubImage(R.drawable.shanchangdefault)
                .showImageForEmptyUri(R.drawable.shanchangdefault).cacheInMemory().cacheOnDisc().build();

        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position goes straight to the adapter, whose rows are the appended pages in
                // order. For example, after two pages of 20, position 25 is the sixth item of the
                // second page.
                ShopProductItem mShopProductItem = mProductAdapter.getItem(position);
                // The same redirect Intent is reused for every tap; its extras are overwritten
                // each time.
                if (redirectIntent != null) {
                    redirectIntent.putExtra("from", "happyGo");
                    redirectIntent.putExtra("productId", mShopProductItem.id);
                    redirectIntent.putExtra("productPicUrl", mShopProductItem.minpic);
                    mContext.startActivity(redirectIntent);
                } else {

                	Intent todetail = new Intent();
                    todetail.setClass(mContext, ShanchangDetail.class);
                    // The detail screen gets only the product id, under this extra key.
                    todetail.putExtra(
                            "com.sylalin.app.intent.extra.skillid",
                            mShopProductItem.id);

                    mContext.startActivity(todetail);
                }
            }
        });
    }

    /**
     * Valid only after getProductData has created the adapter.
     */
    public void clearAdapter() {
        mProductAdapter.clearData();
    }

    public void getProductData(ArrayList<ShopProductItem> lists, String myshowstyle, ShopProductActivity mActivity) {

        // The adapter and redirect intent are set up on the first call only; later calls append,
        // so pages accumulate.
        if (getAdapter() == null) {
            // The redirect Intent comes as a Parcelable extra on the activity's Intent and is read
            // once, so later pages keep the first one.
            redirectIntent = (Intent) mActivity.getIntent().getParcelableExtra("redirectIntentKey");
            mProductAdapter = new ProductAdapter();
            setAdapter(mProductAdapter);
        }

        // A null list leaves the current rows unchanged.
        if (lists != null) {
            mProductAdapter.appendData(lists);
        }

    }

    /**
     * Holds one row's child views so a recycled row can be refilled without another lookup.
     */
    class ProductViewHolderModel {
        public TextView goods_title;
        public TextView goods_price;
        public TextView goods_num;
        public ImageView pic_goods;
        public RelativeLayout legou_goods_item;
    }

    /**
     * CommonAdapter supplies getItem, appendData and clearData; this subclass only builds rows.
     */
    private class ProductAdapter extends CommonAdapter<ShopProductItem> {

        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Passing parent with false gives the row the list's layout params without
                // attaching it.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.shop_goods_item, parent, false);
                ProductViewHolderModel mProductViewHolderModel = new ProductViewHolderModel();
                mProductViewHolderModel.goods_title = (TextView) convertView.findViewById(R.id.goods_title);
                mProductViewHolderModel.goods_price = (TextView) convertView.findViewById(R.id.goods_price);
                mProductViewHolderModel.goods_num = (TextView) convertView.findViewById(R.id.goods_num);
                mProductViewHolderModel.pic_goods = (ImageView) convertView.findViewById(R.id.pic_goods);
                mProductViewHolderModel.legou_goods_item = (RelativeLayout) convertView
                        .findViewById(R.id.legou_goods_item);
                convertView.setTag(mProductViewHolderModel);
            }
            // The holder from the tag avoids repeated findViewById calls on recycled rows.
            ProductViewHolderModel mProductViewHolderModel = (ProductViewHolderModel) convertView.getTag();
            ShopProductItem mShopProductItem = getItem(position);
            mProductViewHolderModel.goods_title.setText(mShopProductItem.title);

            // The price is shown as it stands after the yuan sign, so "59" shows "￥59".
            mProductViewHolderModel.goods_price.setText("￥" + mShopProductItem.price);
            // For example, hot_cnt 12 shows "最近销量：12件".
            mProductViewHolderModel.goods_num.setText("最近销量：" + mShopProductItem.hot_cnt + "件");
            // A recycled row passes through here again, so the loader replaces the previous item's
            // picture with this item's, or with the placeholder when minpic is empty.
            imageLoader.displayImage(mShopProductItem.minpic, mProductViewHolderModel.pic_goods, options);
            return convertView;
        }
    }
}
