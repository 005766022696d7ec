/*
 * Shows a paged product list for the category or brand given by the intent extras tid, cid, bid,
 * title and show_brand. initData reads the extras and logs a click statistic. initView builds the
 * list and a footer that loads more, and initPopupWindow builds the brand filter popup. getData
 * runs each page request on an AsyncTask and hands the products to the list and the brands to the
 * popup. The page field is shared: the footer advances it, a brand pick resets it to 1, and a
 * failed later page steps it back. requestSeq lets only the newest request touch the screen.
 */
package utan.android.melleMex.shop.activitys;

import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sylalin.app.widget.LoadingView;

import utan.android.melleMex.BaseActivity;
import utan.android.melleMex.R;
import utan.android.melleMex.common.util.Tools;
import utan.android.melleMex.modules.StatisticsClicksAction;
import utan.android.melleMex.shop.modules.ShopChildClassifyAction;
import utan.android.melleMex.shop.view.ShopPopupWindowListView;
import utan.android.melleMex.shop.view.ShopProductListView;
import utan.android.melleMex.shop.vo.ShopBrandItem;
import utan.android.melleMex.shop.vo.ShopCateProduct;
import utan.android.melleMex.widgets.LoadingSmailView;

/**
 * 显示商品列表的页面
 */
public class ShopProductActivity extends BaseActivity implements
		View.OnClickListener {
	private Button bt_back, bt_select;
	private TextView title;
	// 统计数据
	private StatisticsClicksAction mStatisticsClicksAction;

	// 父标签id,子标签id,品牌id,请求页面
	private int tid, cid, bid, page,page_size;
	private String str_title;
	// 加载页面
	private LoadingView loading;
	// 展示列表
	private ShopProductListView mShopProductListView;
	// 数据请求类
	private ShopChildClassifyAction mShopChildClassifyAction;
	
	private ShopPopupWindowListView mShopPopupWindowListView;
	// 商品详情信息类
	private ShopCateProduct mShopCateProduct;
	private PopupWindow mPopupWindow;
	
	/**
	 * Type codes passed to ShopClickBt: PINPAI when entered with a brand or when the filter opens,
	 * LEIBIE when entered by category.
	 */
	public final int PINPAI = 1;
	public final int LEIBIE = 2;

	// 是否允许点击筛选
	private int show_brand = 0; // 1可以点击；0不可以点
	private LoadingSmailView mLoadingSmailView;
	// 是否拥有更多数据
	private boolean isMore = false;
	// 最近一次请求的序号
	private int requestSeq = 0;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.shop_goods_list);
		getIntent();
		// initData must run before initView, which reads show_brand to decide the filter button,
		// and the popup list must exist before getData's result arrives, since onPostExecute fills
		// it.
		initData();
		initView();
		initPopupWindow();
		getData();
		initAction();

	}

	private void initView() {
		bt_back = (Button) findViewById(R.id.bt_back);
		bt_select = (Button) findViewById(R.id.bt_select);
		bt_select.setText("筛选");
		bt_back.setOnClickListener(this);
		bt_select.setOnClickListener(this);
		// With show_brand 0 the filter is hidden; otherwise it is shown but stays disabled until
		// the first successful response enables it, so a brand pick can read
		// mShopCateProduct.parent.
		if (show_brand == 0) {
			bt_select.setVisibility(View.GONE);
		} else {
			bt_select.setVisibility(View.VISIBLE);
			bt_select.setEnabled(false);
		}
		loading = (LoadingView) findViewById(R.id.loading);
		title = (TextView) findViewById(R.id.title);
		str_title = getIntent().getExtras().getString("title");
		title.setText(str_title);

		mShopProductListView = (ShopProductListView) findViewById(R.id.product_list);
		mLoadingSmailView = (LoadingSmailView) getLayoutInflater().inflate(
				R.layout.loading_smail, mShopProductListView, false);
		// The footer is added as not selectable; its load callback drives paging.
		mShopProductListView.addFooterView(mLoadingSmailView, null, false);
		mLoadingSmailView.setOnLoadListener(new LoadingSmailView.OnLoadCallBack() {

			@Override
			public void onLoad() {
				// isMore is true only when the last page came back full. page is bumped before
				// getData so doInBackground reads the new value; if that request fails,
				// onPostExecute steps page back.
				if (isMore) { // 如果还有请求

					page++;
					getData();
				}
			}
		});
	}

	/**
	 * 筛选弹出框条目
	 */
	private void initPopupWindow() {

		View mView = getLayoutInflater().inflate(R.layout.shop_select_popupwindow,
				null);
		mPopupWindow = new PopupWindow(mView,
				Tools.dip2px(this, 113), Tools.dip2px(
						this, 225));
		// A background is set together with outside touch so that a tap outside the popup
		// dismisses it.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 设置PopupWindow是否能响应外部点击事件
		mPopupWindow.setOutsideTouchable(true);
		// 设置PopupWindow是否能响应点击事件
		mPopupWindow.setFocusable(true);
		
		if (mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}

		mShopPopupWindowListView = (ShopPopupWindowListView) mView
				.findViewById(R.id.shop_select_list);
		mShopPopupWindowListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (mShopPopupWindowListView.getAdapter()!=null) 
						{
							ShopBrandItem mShopBrandItem = mShopPopupWindowListView
									.getAdapter().getItem(position);
							// A brand pick keeps cid, takes the brand id and name, and takes tid
							// from the last response's parent.
							bid = mShopBrandItem.id;
							str_title = mShopBrandItem.name;
							tid = mShopCateProduct.parent;
							// Resetting page to 1 makes onPreExecute show the full loading view,
							// and the list is cleared so the new brand's products do not follow
							// the old ones.
							page = 1;
							title.setText(str_title);
							mShopProductListView.clearAdapter();
							mShopProductListView.setSelection(0);
							getData();
						}

						// The popup closes even when the list has no adapter yet.
						mPopupWindow.dismiss();
					}

				});
	}

	private void initData() {
		// -1 marks an absent id; a bid of -1 selects the category request and the LEIBIE
		// statistic.
		tid = getIntent().getIntExtra("tid", -1);
		cid = getIntent().getIntExtra("cid", -1);
		bid = getIntent().getIntExtra("bid", -1);
		show_brand = getIntent().getIntExtra("show_brand", 0);
		str_title = getIntent().getExtras().getString("title");
		
		int type;
		if (bid == -1) {
			type = LEIBIE;// 类别进入详情
		} else {
			type = PINPAI;
		}
		
		mStatisticsClicksAction=new StatisticsClicksAction();
		mStatisticsClicksAction.ShopClickBt(this, type, str_title);

		mShopChildClassifyAction = new ShopChildClassifyAction();

		page = 1;
		// A page returning fewer than page_size items ends paging.
		page_size = 10;
	}

	private void initAction() {
		loading.setReLoadListener(new LoadingView.OnReLoadCallBack() {

			@Override
			public void reLoad() {
				getData();
			}
		});
	}

	private void getData() {
		// Each call takes a new number. Example: the footer starts page 2 as seq 3, then a brand
		// pick starts seq 4; when seq 3 returns, 3 != 4 and its result is dropped.
		final int seq = ++requestSeq;
		new AsyncTask<Object, Object, ShopCateProduct>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// The first page uses the full-screen loading view, later pages the footer
				// spinner.
				if(page==1)
				{
					
					loading.loadStart();
				}
				else
				{
					
					mLoadingSmailView.loadStart();
				}
			}

			@Override
			protected ShopCateProduct doInBackground(Object... params) {
				// A given bid selects the brand request; every value goes as a string, with bid
				// sent either way.
				if (bid != -1) {
					return mShopChildClassifyAction.getBrandProductList(
							ShopProductActivity.this, tid + "", cid + "", bid
									+ "", page+"", page_size+"");
				} else {
					return mShopChildClassifyAction.getProductList(
							ShopProductActivity.this, tid + "", cid + "", bid
									+ "", page+"", page_size+"");
				}

			}

			@Override
			protected void onPostExecute(ShopCateProduct result) {
				super.onPostExecute(result);
				if (seq != requestSeq) {
					return;
				}
				if (result != null) {
					mShopCateProduct = new ShopCateProduct();
					mShopCateProduct = result;
					// Example: 7 items < 10 sets isMore false and completes the footer; exactly 10
					// keeps isMore true, and the next page decides.
					if (mShopCateProduct.products.size()<page_size) 
					{ // 如果下一页已经没有数据
						isMore = false;
						
						mLoadingSmailView.loadComplete();
					}
					else
					{ // 否则，下一页依然有数据
						isMore = true;   // 开启更多模式
						mLoadingSmailView.loadEnd();
					}
					loading.loadEnd();
					bt_select.setEnabled(true);
					mShopProductListView.getProductData(result.products, "",
							ShopProductActivity.this); // 修改添加商品
					
					mShopPopupWindowListView.setPopupWindowData(
							mShopCateProduct.brands); // 设置筛选条目
				} else { // 如果请求数据失败

					// The full-screen fail view only applies while it is showing, as on the first
					// page. Stepping page back means the next footer load retries it: a failed
					// page 3 becomes 2, and onLoad asks for 3 again.
					if (loading.isShowing()) {
						loading.loadFail();
					}
					if (page > 1) {
						page--;
					}
					mLoadingSmailView.loadEnd();
				}

			}

		}.execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_back:
			finish();
			break;
		case R.id.bt_select: // 筛选
			if (mPopupWindow.isShowing()) { // 如果面板正在显示，则隐藏
				mPopupWindow.dismiss();
			} else { // 如果面板没有显示
				// A statistic is logged each time the popup is opened, not when it is closed.
				mStatisticsClicksAction.ShopClickBt(this, PINPAI, str_title);
				
				// The popup is pinned to the top right of the root layout, offset 2 and 97 pixels.
				mPopupWindow.showAtLocation(
						(View)findViewById(R.id.shop_goods_list_layout),
						Gravity.RIGHT | Gravity.TOP,    // 筛选出现的位置
						2,97);
				
			}
			break;
		default:
			break;
		}

	}
	
	public void gofenxiang(String mid,String murl) {

	}

}
