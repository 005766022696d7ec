/*
 * A list row for one shop that shows its name, recommendation text and avatar, plus up to five
 * product slots, each with a price and a thumbnail. Tapping the row opens the shop detail screen.
 * Child views are looked up in onFinishInflate, so the row must be inflated from a layout with
 * those ids before setData runs. setData first clears every slot through initData, so a reused
 * view keeps no products from an earlier shop. It then fills the first few slots and keeps the
 * item for the click handler.
 */
package utan.android.melleMex.shop.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import utan.android.melleMex.R;
import utan.android.melleMex.shop.activitys.ShopDianPuDetailActivity;
import utan.android.melleMex.shop.vo.DianpuItemVo;
import utan.android.melleMex.shop.vo.ShopProductItem;

public class ShopDianpuItemView extends LinearLayout implements View.OnClickListener {
    private DianpuItemVo mDianpuItemVo;
    private ImageView img1;

    /**
     * Product slot i shows products.get(i); the index matches productTxt.
     */
    private ImageView[] productPic = new ImageView[5];

    private TextView txt1, txt2;

    private TextView[] productTxt = new TextView[5];

    /**
     * One placeholder is used both while loading and for a null or empty URL; results are cached
     * in memory and on disc.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.drawable.shanchangdefault)
            .showImageForEmptyUri(R.drawable.shanchangdefault).cacheInMemory().cacheOnDisc().build();
    public ShopDianpuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The whole row is the click target and the view is its own listener.
        setOnClickListener(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        img1 = (ImageView) findViewById(R.id.img1);
        productPic[0] = (ImageView) findViewById(R.id.img2);
        productPic[1] = (ImageView) findViewById(R.id.img3);
        productPic[2] = (ImageView) findViewById(R.id.img4);
        productPic[3] = (ImageView) findViewById(R.id.img5);
        productPic[4] = (ImageView) findViewById(R.id.img6);
        txt1 = (TextView) findViewById(R.id.txt1);
        txt2 = (TextView) findViewById(R.id.txt2);
        productTxt[0] = (TextView) findViewById(R.id.txt3);
        productTxt[1] = (TextView) findViewById(R.id.txt4);
        productTxt[2] = (TextView) findViewById(R.id.txt5);
        productTxt[3] = (TextView) findViewById(R.id.txt6);
        productTxt[4] = (TextView) findViewById(R.id.txt7);
    }

    /**
     * mDianpuItemVo must not be null, since its fields are read right away.
     */
    public void setData(DianpuItemVo mDianpuItemVo) {
        initData();

        this.mDianpuItemVo = mDianpuItemVo;
        txt1.setText(mDianpuItemVo.name);
        txt2.setText(mDianpuItemVo.recommend);
        ImageLoader.getInstance().displayImage(mDianpuItemVo.avatar, img1, options);
        ArrayList<ShopProductItem> products = mDianpuItemVo.products;
        if (products != null) {
            // count is min(size, 5). Eight products fill all 5 slots; three products fill slots 0
            // to 2, and slots 3 and 4 stay hidden from initData.
            int count = 5;
            if (products.size() <= 5) {
                count = products.size();
            }
            for (int i = 0; i < count; i++) {
                ShopProductItem mShopProductItem = products.get(i);
                // A null price leaves the text empty, as initData left it; the slot is still made
                // visible.
                if (mShopProductItem.price != null) {
                    productTxt[i].setText("￥" + mShopProductItem.price);
                }
                if (mShopProductItem.minpic != null) {
                    ImageLoader.getInstance().displayImage(mShopProductItem.minpic, productPic[i], options);
                }
                ((LinearLayout)productTxt[i].getParent()).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Hides each slot's parent container with INVISIBLE, which keeps its layout space, and clears
     * each slot's price text.
     */
    private void initData() {
        txt1.setText("");
        txt2.setText("");
        for (int i = 0; i < 5; i++) {
            ((LinearLayout)productTxt[i].getParent()).setVisibility(View.INVISIBLE);
            productTxt[i].setText("");
            // A null URI makes the loader show the empty-URI placeholder in the thumbnail.
            ImageLoader.getInstance().displayImage(null, productPic[i], options);
        }
    }

    @Override
    public void onClick(View v) {
        // A tap before setData has supplied an item does nothing.
        if (mDianpuItemVo != null) {
            getContext().startActivity(new Intent(getContext(), ShopDianPuDetailActivity.class).putExtra("shopId", mDianpuItemVo.id));
        }
    }
}
