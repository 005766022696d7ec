/*
 * Shows one category's sub-categories in two tabs that share one fetched result: tags under the
 * normal tab and brands under the brand tab. onCreate wires the views and logs a click statistic.
 * getData then loads a ShopChildCate in the background and hands the part that matches isClassify
 * to the list view. The result is kept in mShopChildCate, so tab clicks redraw from memory without
 * another request, and the LoadingView reload callback runs getData again after a failure.
 */
package utan.android.melleMex.shop.activitys;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sylalin.app.widget.LoadingView;

import utan.android.melleMex.BaseActivity;
import utan.android.melleMex.R;
import utan.android.melleMex.modules.StatisticsClicksAction;
import utan.android.melleMex.shop.modules.ShopChildClassifyAction;
import utan.android.melleMex.shop.view.ShopChildClassifyListView;
import utan.android.melleMex.shop.vo.ShopChildCate;

public class ShopChildClassifyActivity extends BaseActivity implements View.OnClickListener {
	private Button bt_back, classify_normal, classify_brand;
	private ShopChildClassifyListView mShopChildClassifyListView;
	/**
	 * Holds the last successful load and stays null until the first fetch succeeds, which is why
	 * onClick checks it before redrawing.
	 */
	public ShopChildCate mShopChildCate;
	/**
	 * Marks the selected tab, true for tags and false for brands; onClick and getData's callback
	 * both read it.
	 */
	private boolean isClassify = true;
	private LoadingView loading;
	private TextView title;
	private String str_title;
	private int cid;
		
	private StatisticsClicksAction mStatisticsClicksAction;
		
	private ShopChildClassifyAction mShopChildClassifyAction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_classify);
		initView();
		mShopChildClassifyAction = new ShopChildClassifyAction();
		getData();
		initAction();
	}

	private void initView() {
		bt_back = (Button) this.findViewById(R.id.bt_back);
		classify_normal = (Button) this.findViewById(R.id.classify_normal);
		classify_brand = (Button) this.findViewById(R.id.classify_brand);

		bt_back.setOnClickListener(this);
		classify_normal.setOnClickListener(this);
		classify_brand.setOnClickListener(this);

		loading = (LoadingView) this.findViewById(R.id.loading);
		title = (TextView) this.findViewById(R.id.title);
		// Falls back to -1 when the intent has no "cid"; getData sends it as text, such as "-1".
		cid = getIntent().getIntExtra("cid", -1);
		str_title = getIntent().getExtras().getString("title");
		title.setText(str_title);
		mStatisticsClicksAction = new StatisticsClicksAction();
		// Records the visit with the category id and title before any data is loaded.
		mStatisticsClicksAction.ShopClickBt(ShopChildClassifyActivity.this, cid, str_title);
		mShopChildClassifyListView = (ShopChildClassifyListView) this.findViewById(R.id.child_classify_list);
		loading.setReLoadListener(new LoadingView.OnReLoadCallBack() {
			@Override
			public void reLoad() {
				getData();
			}
		});
		setTagBg(isClassify);
	}

	private void initAction() {
		loading.setReLoadListener(new LoadingView.OnReLoadCallBack() {
			@Override
			public void reLoad() {
				getData();
			}
		});
	}

	/**
	 * Builds a fresh AsyncTask on every call because an AsyncTask instance can be executed only
	 * once; retries from the reload callback also come through here.
	 */
	private void getData() {
		@SuppressWarnings("rawtypes")
		AsyncTask<Object, Object, ShopChildCate> mAsyncTask = new AsyncTask<Object, Object, ShopChildCate>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				loading.loadStart();
			}

			@Override
			protected ShopChildCate doInBackground(Object... params) {
				return mShopChildClassifyAction.getChildClassifyList(ShopChildClassifyActivity.this, "" + cid);
			}

			@Override
			protected void onPostExecute(ShopChildCate result) {
				super.onPostExecute(result);
				if (result != null) {
					mShopChildCate = new ShopChildCate();
					mShopChildCate = result;
					loading.loadEnd();
					// Renders whichever tab is selected when the response arrives, so a tab switch
					// made during loading still gets the matching list.
					if (isClassify) {
						mShopChildClassifyListView.getChildClassifyData(result.tags, "");
					} else {
						mShopChildClassifyListView.getChildBrandData(result.brands, result.parent, "");
					}
				} else {
					loading.loadFail();
				}
			}
		};
		mAsyncTask.execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_back:
			finish();
			break;
		case R.id.classify_normal:
			isClassify = true;
			setTagBg(isClassify);
			// data may not be loaded yet
			if (mShopChildCate != null) {
				mShopChildClassifyListView.getChildClassifyData(mShopChildCate.tags, "");
			}
			break;
		case R.id.classify_brand:
			isClassify = false;
			setTagBg(isClassify);
			if (mShopChildCate != null) {
				mShopChildClassifyListView.getChildBrandData(mShopChildCate.brands, mShopChildCate.parent, "");
			}
			break;
		}

	}

	/**
	 * Swaps the paired drawables so that exactly one tab looks selected; it needs calling after
	 * every change of isClassify.
	 */
	private void setTagBg(boolean isClassify) {
		if (isClassify) {
			classify_normal.setBackgroundResource(R.drawable.shop_classify_01);
			classify_brand.setBackgroundResource(R.drawable.shop_classify_12);
		} else {
			classify_normal.setBackgroundResource(R.drawable.shop_classify_02);
			classify_brand.setBackgroundResource(R.drawable.shop_classify_11);
		}
	}
}
