/*
 * Shows a group-buy index screen. It fetches a list of item groups in the background and builds at
 * most three tappable rows from it. Each row has seven image slots, two price labels and per-row
 * artwork. The row's tag ("1", "2" or "3") is passed as the "type" extra to ShopTuanListActivity.
 * A LoadingView shows the load state, and its reload callback repeats the fetch.
 */
package utan.android.melleMex.shop.activitys;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylalin.app.widget.LoadingView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import utan.android.melleMex.BaseActivity;
import utan.android.melleMex.R;
import utan.android.melleMex.net.UtanRequestParameters;
import utan.android.melleMex.shop.modules.ShopAction;
import utan.android.melleMex.shop.vo.ShopTGouItem;

/**
 * 乐购Index
 * 
 */
@SuppressLint("WrongViewCast")
public class ShopTuanIndexActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Container that receives one inflated row per drawn group.
     */
    private LinearLayout mContent;

    private LoadingView mLoadingView;

    /**
     * Created in onCreate before getData runs, because the background task uses it.
     */
    private ShopAction mShopAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.shop_tuan_index);

        super.onCreate(savedInstanceState);

        mShopAction = new ShopAction();

        // initView must run before getData, since onPreExecute calls loadStart on mLoadingView.
        initView();
        getData();
        initAction();
    }

    @SuppressLint("WrongViewCast")
    private void initView() {
        mContent = (LinearLayout) findViewById(R.id.content);
        mLoadingView = (LoadingView) findViewById(R.id.loading);
    }

    private void initAction() {
        mLoadingView.setReLoadListener(new LoadingView.OnReLoadCallBack() {

            @Override
            public void reLoad() {
                getData();
            }
        });
    }

    // 异步查询，修改UI
    private void getData() {
        // The result holds one inner list per row group; a null result means the fetch failed.
        new AsyncTask<Object, Object, ArrayList<ArrayList<ShopTGouItem>>>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mLoadingView.loadStart();
            }

            @Override
            protected ArrayList<ArrayList<ShopTGouItem>> doInBackground(Object... params) {
                UtanRequestParameters mRequestParameters = new UtanRequestParameters();
                return mShopAction.getShopTuangouIndex(mRequestParameters);
            }

            @Override
            protected void onPostExecute(ArrayList<ArrayList<ShopTGouItem>> result) {
                // A non-null but empty list still ends loading, but no rows are drawn.
                if (result != null) {
                    mLoadingView.loadEnd();
                    if (result != null && result.size() > 0) {
                        // 绘制页面
                        drawContentView(result);
                    }
                } else {
                    mLoadingView.loadFail();
                }
            }
        }.execute();
    }

    // 绘制界面
    private void drawContentView(ArrayList<ArrayList<ShopTGouItem>> result) {
        if (result != null) {
            // 所有图片集合
            ImageView[] imgs = new ImageView[7];
            // 右侧价格
            TextView[] txts = new TextView[2];

            int len;
            // Caps the row count at three, e.g. 5 groups give 3 rows and 2 groups give 2 rows.
            if (result.size() > 3) {
                len = 3;
            } else {
                len = result.size();
            }
            for (int i = 0; i < len; i++) {
                // Rows are added to mContent without removing any rows already there.
                View headerView = getLayoutInflater().inflate(R.layout.shop_tuan_index_item, mContent, false);
                ImageView icon1 = (ImageView) headerView.findViewById(R.id.icon);
                imgs[0] = (ImageView) headerView.findViewById(R.id.img1);
                imgs[1] = (ImageView) headerView.findViewById(R.id.img2);
                imgs[2] = (ImageView) headerView.findViewById(R.id.img3);
                imgs[3] = (ImageView) headerView.findViewById(R.id.img4);
                imgs[4] = (ImageView) headerView.findViewById(R.id.img5);
                imgs[5] = (ImageView) headerView.findViewById(R.id.img6);
                imgs[6] = (ImageView) headerView.findViewById(R.id.img7);
                LinearLayout pop1 = (LinearLayout) headerView.findViewById(R.id.pop1);
                LinearLayout pop2 = (LinearLayout) headerView.findViewById(R.id.pop2);
                txts[0] = (TextView) headerView.findViewById(R.id.txt1);
                txts[1] = (TextView) headerView.findViewById(R.id.txt2);

                ArrayList<ShopTGouItem> mShopTGouItem = result.get(i);
                int size = mShopTGouItem.size();

                // Only the first size slots get an image, so a group of 4 fills img1 to img4 and
                // leaves img5 to img7 as laid out.
                for (int j = 0; j < imgs.length; j++) {
                    if (j < size) {
                        ImageLoader.getInstance().displayImage(mShopTGouItem.get(j).minpic, imgs[j], options);
                        // Only the first two items carry a visible price, one per text slot.
                        if (j == 0 || j == 1) {
                            try {
                                // The price is truncated to a whole number, so 39.9 shows as 39.
                                // Any exception leaves that label as laid out.
                                txts[j].setText("" + new Double(mShopTGouItem.get(j).price).intValue());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                }

                // The row index picks the artwork and the tag; rows 0 and 1 share the legou_53
                // bubbles, and row 2 uses legou_42.
                if (i == 0) {
                    icon1.setBackgroundResource(R.drawable.legou_60);
                    pop1.setBackgroundResource(R.drawable.legou_53);
                    pop2.setBackgroundResource(R.drawable.legou_53);
                    headerView.setTag("1");
                } else if (i == 1) {
                    icon1.setBackgroundResource(R.drawable.legou_62);
                    pop1.setBackgroundResource(R.drawable.legou_53);
                    pop2.setBackgroundResource(R.drawable.legou_53);
                    headerView.setTag("2");
                } else if (i == 2) {
                    icon1.setBackgroundResource(R.drawable.legou_58);
                    pop1.setBackgroundResource(R.drawable.legou_42);
                    pop2.setBackgroundResource(R.drawable.legou_42);
                    headerView.setTag("3");
                }

                // Only these rows register this listener, so onClick sees a row tag.
                headerView.setOnClickListener(this);
                mContent.addView(headerView);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The tag string becomes the list screen's "type" request parameter.
        Object tag = v.getTag();
        if (tag != null) {
            startActivity(new Intent(ShopTuanIndexActivity.this, ShopTuanListActivity.class).putExtra("type",
                    (String) tag));
        }
    }
}
