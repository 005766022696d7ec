/*
 * Takes a search keyword and passes it to ShopSearchResultActivity in the search_key extra, then
 * closes itself. onClick routes the search button, the close button and taps outside the box; an
 * outside tap hides the keyboard first. getDate fetches a search result for content through
 * ShopChildClassifyAction on an AsyncTask. While it runs it shows the loading view, and on success
 * it re-enables the search button.
 */
package utan.android.melleMex.shop.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sylalin.app.widget.LoadingView;

import utan.android.melleMex.BaseActivity;
import utan.android.melleMex.R;
import utan.android.melleMex.shop.modules.ShopChildClassifyAction;
import utan.android.melleMex.shop.vo.ShopCateProduct;

/**
 * 
 * 搜索页面
 */
public class ShopSearchActivity extends BaseActivity implements
		View.OnClickListener {
	private Button bt_search_close;
    // 搜索按钮
	private View search_bt;
	
	private ShopCateProduct mShopCateProduct;
	private ShopChildClassifyAction mShopChildClassifyAction;
	// 是否允许点击
	private boolean clickenable = true;   
	// 加载动画页面
	private LoadingView loading;
	// 搜索输入框
	private EditText search_edit;
	
	private RelativeLayout search_out_layout;
    private String content ="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_search);

		mShopChildClassifyAction = new ShopChildClassifyAction();

		initView();
	}

	private void initView() {
		bt_search_close = (Button) findViewById(R.id.bt_search_close);
		search_bt = (Button) findViewById(R.id.search_bt);
	
		
		bt_search_close.setOnClickListener(this);
		search_bt.setOnClickListener(this);
		
		search_out_layout = (RelativeLayout) findViewById(R.id.search_out_layout);
		search_out_layout.setOnClickListener(this);
		
		search_edit = (EditText) findViewById(R.id.search_edit);
		
		loading = (LoadingView) findViewById(R.id.loading);
		// Nothing loads until a search runs, so the loading state is ended at start.
		loading.loadEnd();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_bt: //搜索确定按钮
			searchProduct();
			break;
		case R.id.bt_search_close: // 关闭按钮
			finish();
			break;
		case R.id.search_out_layout: //点击搜索框外面
			hideSoftKeyboard();
			finish();
			break;
		default:
			break;
		}
	}

	
	/**
	 *  搜索按钮
	 */
	private void searchProduct() {
		
		hideSoftKeyboard();
		content=search_edit.getText().toString();
		// Spaces are removed only for the emptiness check; the keyword is sent as typed. Example:
		// "   " becomes "" and shows the toast, while " a b " is sent with its spaces.
		String t_content = content.replace(" ","");
		if ((t_content==null)||(t_content.equals(""))||t_content.equals(" ")) {
			Toast.makeText(this, "搜索内容不能为空", Toast.LENGTH_SHORT).show();
		}else{
			if (clickenable) {  // 不能快速点击
				
				Intent todetail = new Intent();
				todetail.setClass(this,  ShopSearchResultActivity.class);
				todetail.putExtra("search_key", content);
				startActivity(todetail);
				// Finishing here means back from the results skips this page.
				finish();
			}
		}
		
	}
	
	private void getDate() {
		new AsyncTask<Object, Object, ShopCateProduct>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				
				loading.loadStart();
			}

			@Override
			protected ShopCateProduct doInBackground(Object... params) {
				// The request uses the content stored by the last searchProduct call.
				return mShopChildClassifyAction.getSearch(
							ShopSearchActivity.this,
							content, "0");
			}

			@Override
			protected void onPostExecute(ShopCateProduct result) {
				super.onPostExecute(result);
				if (result != null) {
					
					mShopCateProduct = new ShopCateProduct();
					mShopCateProduct = result;
					loading.loadEnd();
					
					clickenable = true;  // 之前不能点击的状态，变成现在可以点击的状态
					search_bt.setEnabled(true);
					
				} else { // 如果请求数据失败

					loading.loadFail();
				}

			}

		}.execute();
	}

	/**
	 * 隐藏软键盘
	 */
	private void hideSoftKeyboard() {
		try {
			// getCurrentFocus returns null when no view has focus; the resulting exception is
			// swallowed, so closing still goes ahead.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					0);
		} catch (Exception e) {
			
		}
	}

}
