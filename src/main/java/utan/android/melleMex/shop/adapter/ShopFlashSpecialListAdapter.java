/*
 * Lays out the products of one flash sale two per list row, in a left box and a right box.
 * getCount halves the item count reported by CommonAdapter, rounding up, and HolderModel.setValue
 * maps row p back to items 2p and 2p+1, hiding a box that has no item. Each box is tagged with the
 * product it shows. The adapter is the click listener of every box and reads that tag to open
 * either a redirect intent taken from the hosting activity or the flash detail screen.
 */
package utan.android.melleMex.shop.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import utan.android.melleMex.R;
import utan.android.melleMex.common.adapter.CommonAdapter;
import utan.android.melleMex.shop.activitys.ShopFlashDetailActivity;
import utan.android.melleMex.shop.vo.ShopProductItem;

public class ShopFlashSpecialListAdapter extends CommonAdapter<ShopProductItem>
        implements View.OnClickListener {

    private LayoutInflater mLayoutInflater;
    private DisplayImageOptions options;
    private Activity mContext;
    /**
     * Id of the flash sale, copied into every intent the click handler starts.
     */
    private int flashId;

    public ShopFlashSpecialListAdapter(final Activity context, ListView mListView,
                                       int flashId) {
        super();
        this.flashId = flashId;
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.shanchangdefault)
                .showImageForEmptyUri(R.drawable.shanchangdefault)
                .cacheInMemory().cacheOnDisc().build();
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
                .getInstance(), false, true));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.shop_flash_list_item,
                    null);
            // The holder tags the row and registers this adapter as the click listener of both
            // boxes, once per inflated row.
            HolderModel mHolderModel = new HolderModel(convertView);
        }
        HolderModel mHolderModel = (HolderModel) convertView.getTag();
        // Passes the row index, not an item index. setValue works out the two item indexes itself.
        mHolderModel.setValue(position);
        return convertView;
    }

    // Each row shows two items side by side
    @Override
    public int getCount() {
        // Rows needed is total/2 rounded up: 6 items give 3 rows, 7 items give 3 + 1 = 4 rows, and
        // 0 items give 0.
        int count = getTotalCount();
        if (count % 2 == 0) {
            count = count / 2;
        } else {
            count = count / 2 + 1;
        }

        return count;
    }

    private int getTotalCount() {
        // The item count from CommonAdapter, which getCount above replaces with the row count.
        return super.getCount();
    }

    class HolderModel {

        public View leftBox;
        public ImageView img1;
        public TextView txt1;
        public TextView txt2;
        public TextView txt3;
        public ImageView img3;
        public View rightBox;
        public ImageView img2;
        public TextView txt4;
        public TextView txt5;
        public TextView txt6;
        public ImageView img4;

        public HolderModel(View mView) {
            img1 = (ImageView) mView.findViewById(R.id.img1);
            img2 = (ImageView) mView.findViewById(R.id.img2);
            img3 = (ImageView) mView.findViewById(R.id.img3);
            img4 = (ImageView) mView.findViewById(R.id.img4);

            txt1 = (TextView) mView.findViewById(R.id.txt1);
            txt2 = (TextView) mView.findViewById(R.id.txt2);
            txt3 = (TextView) mView.findViewById(R.id.txt3);
            txt4 = (TextView) mView.findViewById(R.id.txt4);
            txt5 = (TextView) mView.findViewById(R.id.txt5);
            txt6 = (TextView) mView.findViewById(R.id.txt6);
            leftBox = mView.findViewById(R.id.left_box);
            rightBox = mView.findViewById(R.id.right_box);
            mView.setTag(this);
            leftBox.setOnClickListener(ShopFlashSpecialListAdapter.this);
            rightBox.setOnClickListener(ShopFlashSpecialListAdapter.this);
        }

        /**
         * For row p=3 with 7 items, index 6 exists, so the left box shows item 6. Index 7 does not
         * exist, so the right box is set invisible and does not show the previous item of a
         * recycled row.
         */
        public void setValue(int p) {
            int total = getTotalCount();
            ShopProductItem mShopProductItem = null;
            ShopProductItem rightProductItem = null;
            if (total > p * 2) {
                mShopProductItem = getItem(p * 2);
            }
            if (total > p * 2 + 1) {
                rightProductItem = getItem(p * 2 + 1);
            }
            if (mShopProductItem != null) {
                // onClick reads this tag, so it must be refreshed on every bind of a recycled row.
                leftBox.setTag(mShopProductItem);
                if (mShopProductItem.minpic != null
                        && !mShopProductItem.minpic.equals("")) {
                    // If the call throws OutOfMemoryError, the image loader's memory cache is
                    // cleared and binding continues with the text fields.
                    try {
                        ImageLoader.getInstance().displayImage(
                                mShopProductItem.minpic, this.img1, options);
                    } catch (OutOfMemoryError e) {
                        ImageLoader.getInstance().clearMemoryCache();
                    }
                } else {
                    ImageLoader.getInstance().displayImage(null, this.img1, options);
                }

                // isSell 0 shows the img3 overlay and any other value hides it. INVISIBLE keeps
                // the overlay's space in the layout.
                if (mShopProductItem.isSell == 0) {
                    img3.setVisibility(View.VISIBLE);
                } else {
                    img3.setVisibility(View.INVISIBLE);
                }
                this.txt1.setText(mShopProductItem.title);
                // Price and cost price get the ￥ sign in front, so price 59 becomes "￥59".
                this.txt2.setText("￥" + mShopProductItem.price);
                this.txt3.setText("￥" + mShopProductItem.costPrice);
                leftBox.setVisibility(View.VISIBLE);
            } else {
                leftBox.setVisibility(View.INVISIBLE);
            }
            if (rightProductItem != null) {
                rightBox.setTag(rightProductItem);
                if (rightProductItem.minpic != null
                        && !rightProductItem.minpic.equals("")) {
                    try {
                        ImageLoader.getInstance().displayImage(
                                rightProductItem.minpic, this.img2, options);
                    } catch (OutOfMemoryError e) {
                        ImageLoader.getInstance().clearMemoryCache();
                    }
                } else {
                    ImageLoader.getInstance().displayImage(null, this.img2, options);
                }
                if (rightProductItem.isSell == 0) {
                    img4.setVisibility(View.VISIBLE);
                } else {
                    img4.setVisibility(View.INVISIBLE);
                }
                this.txt4.setText(rightProductItem.title);
                this.txt5.setText("￥" + rightProductItem.price);
                this.txt6.setText("￥" + rightProductItem.costPrice);
                rightBox.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the empty slot's space in the row layout.
                rightBox.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only a tagged box opens anything, and setValue tags a box whenever it shows an item.
        if (v.getTag() != null) {
            ShopProductItem mShopProductItem = (ShopProductItem) v.getTag();
            // If the hosting activity was started with an Intent in its "redirectIntentKey" extra,
            // that intent gets the product id, the flash id, the minpic URL and from="flashGo",
            // and it is started instead of the detail screen.
            if (mContext.getIntent().getParcelableExtra("redirectIntentKey") != null) {
                Intent redirectIntent = (Intent) mContext.getIntent().getParcelableExtra("redirectIntentKey");
                redirectIntent.putExtra("from", "flashGo");
                redirectIntent.putExtra("goods_id", mShopProductItem.id);
                redirectIntent.putExtra("flash_id", flashId);
                redirectIntent.putExtra("flash_url", mShopProductItem.minpic);
                mContext.startActivity(redirectIntent);

            } else {
                Intent mIntent = new Intent();
                // Otherwise the detail activity is started with the goods id, the flash id and a
                // detail type of 1.
                mIntent.setClass(mContext, ShopFlashDetailActivity.class);
                mIntent.putExtra("com.sylalin.app.intent.extra.bangthreadgoodsid",
                        mShopProductItem.id);
                mIntent.putExtra("com.sylalin.app.intent.extra.bangthreadflashid", flashId);
                mIntent.putExtra("com.sylalin.app.intent.extra.detailtype", 1);
                mContext.startActivity(mIntent);
            }
        }

    }
}
