/*
 * Shows a paged list of second-hand items filtered by a type that one of four tab buttons selects.
 * getData advances the page counter and sends page, page size and type to ShopAction on a
 * background task, then appends the returned items to the adapter. A full-screen loading view
 * covers the first page, and a list footer covers later pages and also triggers the next load. A
 * tab switch clears the list, resets paging and bumps requestGeneration, so replies to requests
 * started before the switch are dropped. Item taps and the publish button need a logged-in user
 * and otherwise open the login screen.
 */
package utan.android.melleMex.shop.activitys;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.sylalin.app.push.PsPushUserData;
import com.sylalin.app.widget.LoadingView;

import java.util.ArrayList;

import utan.android.melleMex.BaseActivity;
import utan.android.melleMex.R;
import utan.android.melleMex.net.UtanRequestParameters;
import utan.android.melleMex.shop.adapter.ShopIdleListAdapter;
import utan.android.melleMex.shop.modules.ShopAction;
import utan.android.melleMex.shop.vo.ShopProductItem;
import utan.android.melleMex.widgets.LoadingSmailView;

public class ShopIdleListActivity extends BaseActivity implements
		View.OnClickListener {

	private ListView mListView;
	private ShopIdleListAdapter mShopIdleListAdapter;
	private LoadingView mLoadingView;
	private LoadingSmailView mLoadingSmailView;
	private ShopAction mShopAction;
	private View fabu_bt;

	/**
	 * Last page requested; getData increments it before building the request, so the first request
	 * sends page 1.
	 */
	private int page = 0;
	private int pageSize = 10;
	/**
	 * Each request captures this value; a tab switch increments it so older replies return early
	 * in onPostExecute.
	 */
	private int requestGeneration = 0;
	private ImageButton[] tabBtn = new ImageButton[4];
	private String type = "5";

	// 每个标签的普通和选中图片
	private int[][] tabBtnBg = { { R.drawable.idle_btn1, R.drawable.idle_btn1_p },
			{ R.drawable.idle_btn2, R.drawable.idle_btn2_p },
			{ R.drawable.idle_btn3, R.drawable.idle_btn3_p },
			{ R.drawable.idle_btn4, R.drawable.idle_btn4_p } };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run before getData, because the request's callbacks use mLoadingView and
		// mLoadingSmailView.
		setContentView(R.layout.shop_idle_list);
		super.onCreate(savedInstanceState);
		mShopAction = new ShopAction();
		mShopIdleListAdapter = new ShopIdleListAdapter(this);
		initView();
		initTab();
		getData();
		initAction();
	}

	private void initView() {
		fabu_bt = findViewById(R.id.fabu_bt);
		fabu_bt.setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.shop_tuan_list);
		mLoadingView = (LoadingView) findViewById(R.id.loading);
		mLoadingSmailView = (LoadingSmailView) getLayoutInflater().inflate(
				R.layout.loading_smail, mListView, false);
		// The footer is added as non-selectable; its load callback below requests the next page
		// when the list reaches it.
		mListView.addFooterView(mLoadingSmailView, null, false);
		mListView.setAdapter(mShopIdleListAdapter);
		mLoadingSmailView.setOnLoadListener(new LoadingSmailView.OnLoadCallBack() {
			@Override
			public void onLoad() {
				getData();
			}
		});

	}

	private void initAction() {
		mLoadingView.setReLoadListener(new LoadingView.OnReLoadCallBack() {
			@Override
			public void reLoad() {
				getData();
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int pos, long id) {
				// The item's id is passed as the detail screen's extra; without a login the user
				// is sent to the login screen instead.
				if (PsPushUserData.isLogin(ShopIdleListActivity.this))
					startActivity(new Intent(ShopIdleListActivity.this,
							ShopProductDetailActivity.class)
							.putExtra(
									"com.sylalin.app.intent.extra.skillid",
									mShopIdleListAdapter
											.getItem(pos).id));
				else
					toLoginActivity(ShopIdleListActivity.this);
			}
		});
	}

	private void getData() {
		// If the request fails, page is decremented again in onPostExecute, so a retry asks for
		// the same page.
		page++;
		final int generation = requestGeneration;
		final UtanRequestParameters requestParameters = new UtanRequestParameters();
		requestParameters.put("page", "" + page);
		requestParameters.put("page_size", "" + pageSize);
		requestParameters.put("type", type);
		new AsyncTask<Object, Object, ArrayList<ShopProductItem>>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Page 1 uses the full-screen loader, and later pages use the small footer loader.
				if (page == 1)
					mLoadingView.loadStart();
				else
					mLoadingSmailView.loadStart();
			}

			@Override
			protected ArrayList<ShopProductItem> doInBackground(
					Object... params) {
				return mShopAction.getUsedTradelist(requestParameters);
			}

			@Override
			protected void onPostExecute(ArrayList<ShopProductItem> result) {
				// Drops results of a request made before the last tab switch, so they are not
				// appended to the new tab's list.
				if (generation != requestGeneration)
					return;
				if (result != null) {
					if (mLoadingView.isShowing())
						mLoadingView.loadEnd();
					// A short page marks the end, e.g. 7 items with pageSize 10 calls
					// loadComplete; a full page of 10 keeps the footer ready for more.
					if (result.size() < pageSize)
						mLoadingSmailView.loadComplete();
					else
						mLoadingSmailView.loadEnd();
					mShopIdleListAdapter.appendData(result);
				} else {
					// Rolls back the increment from the start of getData so the failed page can be
					// requested again.
					page--;
					if (mLoadingView.isShowing())
						mLoadingView.loadFail();
					mLoadingSmailView.loadEnd();
				}
			}
		}.execute();
	}

	private void initTab() {
		tabBtn[0] = (ImageButton) findViewById(R.id.tab_btn1);
		tabBtn[1] = (ImageButton) findViewById(R.id.tab_btn2);
		tabBtn[2] = (ImageButton) findViewById(R.id.tab_btn3);
		tabBtn[3] = (ImageButton) findViewById(R.id.tab_btn4);
		tabBtn[0].setOnClickListener(this);
		tabBtn[1].setOnClickListener(this);
		tabBtn[2].setOnClickListener(this);
		tabBtn[3].setOnClickListener(this);
		LinearLayout tabBox = (LinearLayout) findViewById(R.id.tab);
		tabBox.getChildCount();

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tab_btn1 || id == R.id.tab_btn2
				|| id == R.id.tab_btn3 || id == R.id.tab_btn4 ) {
			int m = 0;
			// Marks the tapped button with its selected image, resets the other three, and keeps
			// the tapped index in m.
			for (int i = 0; i < tabBtn.length; i++) {
				if (tabBtn[i] == v) {
					tabBtn[i].setImageResource(tabBtnBg[i][1]);
					m = i;
				} else {
					tabBtn[i].setImageResource(tabBtnBg[i][0]);
				}
			}

			// Tab index to request type: 0→"4", 1→"1", 2→"2", 3→"3"; before any tap the list uses
			// the initial "5".
			if (m == 0)
				type = "4";
			else if (m == 1)
				type = "1";
			else if (m == 2)
				type = "2";
			else if (m == 3)
				type = "3";
			// Order matters: clear the list, invalidate pending replies, reset paging, then
			// getData requests page 1 of the new type.
			mShopIdleListAdapter.clearData();
			requestGeneration++;
			page = 0;
			getData();
		}
		if(id == R.id.fabu_bt){
			if(PsPushUserData.isLogin(this)){
				Intent todetail = new Intent();
				todetail.setClass(this, ShopIdlePublishActivity.class);
				startActivity(todetail);
			}else
				this.toLoginActivity(this);
		}

	}

	/**
	 * 返回按钮，返回上一页
	 */
	@Override
	public void onBackPressed() {
		// When hosted inside a parent activity, the back press goes to the parent.
		if (getParent() != null) {
			getParent().onBackPressed();
		} else {
			super.onBackPressed();
		}
	}
}
