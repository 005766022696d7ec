/*
 * Shopping cart screen. On every start, getData loads the cart with getShopingCar in an AsyncTask
 * and shows it through a new ShopingCarAdapter, or opens MyAccountItemsNoneActivity when the cart
 * is empty. initcountnumber records an id list in zmyid and updates the checkout button and price
 * labels. Checkout (MyThread) and delete (MyDeleteThread) call the server on plain threads, leave
 * the reply in msge and post a code to mHandler: 1 opens MyAccountConfirmAnOrderActivity, 2 shows
 * msge as an error, and 3 reloads the cart.
 */
package utan.android.melleMex.shop.activitys;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.sylalin.app.widget.LoadingView;

import utan.android.melleMex.BaseActivity;
import utan.android.melleMex.R;
import utan.android.melleMex.net.UtanRequestParameters;
import utan.android.melleMex.shop.adapter.ShopingCarAdapter;
import utan.android.melleMex.shop.modules.MyAccountJson;
import utan.android.melleMex.shop.vo.MyAccountVo;
import utan.android.melleMex.shop.vo.ShopingCarVo;

/**
 * 购物车列表
 * 
 *
 */

public class MyAccountShopingCarActivity extends BaseActivity {
	/**
	 * Runs after onCreate has bound the views and again on every later start, so coming back from
	 * the detail screen shows the server's current cart; each load builds a new adapter.
	 */
	@Override
	public void onStart() {
		super.onStart();
		getData();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_account_shoping_car_list);
		myAccountJson=new MyAccountJson();
		// initView must run first, since initAction uses mLoadingView.
		initView();
		initAction();
		
		shopingcar_real_price=(TextView)findViewById(R.id.shopingcar_real_price);
		shopingcar_market_price=(TextView)findViewById(R.id.shopingcar_market_price);
		shopingcar_count_bt=(Button)findViewById(R.id.shopingcar_count_bt);
		btnBack=(Button)findViewById(R.id.bt_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		
		shopingcar_count_bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The server checks zmyid before checkout; the confirm screen opens only when the
				// reply is "0".
				Thread th=new MyThread();
				th.start();
				
			}
		});
	}
	
	private void initView() {

		/* 加载状态 */
		mLoadingView = (LoadingView) findViewById(R.id.loading);

		mListView = (ListView) findViewById(R.id.shop_my_account_favourite_list);
	}

	private void initAction() {

		mLoadingView.setReLoadListener(new LoadingView.OnReLoadCallBack() {

			@Override
			public void reLoad() {
				getData();
			}
		});
	}
	
		//外部控制数量+++++
		public void initcountnumber(int count,double mRprice,double mMPrice,String myid){
			shopingcar_count_bt.setText("结算("+count+")");
			// Savings are market price minus real price, to two decimals: count 3, mRprice 89.5
			// and mMPrice 120 show 结算(3), (节省:￥30.50) and ￥89.50.
			shopingcar_market_price.setText("(节省:￥"+String.format("%.2f",mMPrice-mRprice)+")");
			shopingcar_real_price.setText("￥"+String.format("%.2f",mRprice));
			zmyid=myid;
		}
	
	private void getData() {

		new AsyncTask<Object, Object, MyAccountVo>() {

			protected void onPreExecute() {
				super.onPreExecute();

				// onPreExecute runs on the UI thread, so the loading state shows before the
				// request starts.
				mLoadingView.loadStart();
			}

			@Override
			protected MyAccountVo doInBackground(Object... params) {
				UtanRequestParameters mRequestParameters=new UtanRequestParameters();
				// Runs on a background thread; the returned value reaches onPostExecute on the UI
				// thread.
				return myAccountJson.getShopingCar(mRequestParameters);
				
			}

			@Override
			protected void onPostExecute(MyAccountVo result) {
				// A failed load can be retried; an empty cart replaces this screen with
				// MyAccountItemsNoneActivity and closes it.
				if (result!=null&&result.mShopingCarVo.size()>0){
					mLoadingView.loadEnd();
					mShopingCarAdapter = new ShopingCarAdapter(MyAccountShopingCarActivity.this,MyAccountShopingCarActivity.this);
					mShopingCarAdapter.appendData(result.mShopingCarVo);
					mListView.setAdapter(mShopingCarAdapter);
					mShopingCarAdapter.jisuan();
					// Listeners are set again on each successful load, replacing those from the
					// previous load.
					mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

						@Override
						public boolean onItemLongClick(AdapterView<?> parent,View view, int position, long id) {
							ShopingCarVo spv=(ShopingCarVo) parent.getAdapter().getItem(position);
							deletecard(Integer.parseInt(spv.id), position);
							// Returning true consumes the long press so the item click does not
							// also open the detail screen.
							return true;
						}
						
					});
					
					mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
							// The row's id, flash_id and goods_id are strings on ShopingCarVo and
							// are parsed to ints for the detail screen.
							ShopingCarVo spv=(ShopingCarVo) parent.getAdapter().getItem(position);
							Bundle bundle=new Bundle();
							bundle.putInt("Mid", Integer.parseInt(spv.id));
							bundle.putInt("com.sylalin.app.intent.extra.bangthreadflashid", Integer.parseInt(spv.flash_id));
							bundle.putInt("com.sylalin.app.intent.extra.bangthreadgoodsid", Integer.parseInt(spv.goods_id));
							bundle.putInt("com.sylalin.app.intent.extra.detailtype", 2);
							Intent intent=new Intent(MyAccountShopingCarActivity.this,ShopFlashDetailActivity.class);
							intent.setClass(MyAccountShopingCarActivity.this,ShopFlashDetailActivity.class);
							intent.putExtras(bundle);
							startActivity(intent);
						}
						
					});
					
				}else if (result == null) {
					mLoadingView.loadFail();
				}else{
					Intent intent=new Intent(MyAccountShopingCarActivity.this,MyAccountItemsNoneActivity.class);
					startActivity(intent);
					finish();
				}
			}
		}.execute();
	}
	
	@Override
	public void onBackPressed() {
		// When this activity is embedded in another one, getParent is non-null and the parent
		// handles back instead of only this child finishing.
		if (getParent()!=null){
			getParent().onBackPressed();
		}else {
			super.onBackPressed();
		}
	}
	
	//删除事件
	public void deletecard(final int id,final int position) {
		// Only the positive button starts a delete. The request runs off the UI thread, and the
		// list refreshes when mHandler receives code 3.
		Dialog dialog = new AlertDialog.Builder(this).setTitle("提示")
				.setIcon(null).setMessage("确定删除？")
				// 设置内容
				.setPositiveButton("确定",// 设置确定按钮
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								
								// position is passed along, but the thread uses only id.
								Thread thd=new MyDeleteThread(id, position);
								thd.start();
							}
						})
				.setNeutralButton(null,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {

								dialog.dismiss();
							}
						})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				}).create();// 创建
		// 显示对话框
		dialog.show();
	}
	
	private Handler mHandler = new Handler() {
		// mHandler is created on the UI thread, so each case runs there; msge was written by the
		// worker thread before it sent the message.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: //"提交成功"
				Bundle bundle=new Bundle();
				// Drops the last character of zmyid, the same trimming MyThread applies before the
				// check, which leaves an empty selection as it is.
				bundle.putString("Cartid", zmyid.equals("") ? zmyid : zmyid.substring(0,zmyid.length()-1));
				Intent intent=new Intent(MyAccountShopingCarActivity.this,MyAccountConfirmAnOrderActivity.class);
				intent.setClass(MyAccountShopingCarActivity.this,MyAccountConfirmAnOrderActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
				// finish closes the cart, so going back from the confirm screen skips it.
				finish();
				break;
			case 2:
				// Shows the non-"0" server reply from the last check or delete.
				showErrorMsg(msge);
				break;
			case 3: //"删除成功"
				// notifyDataSetChanged redraws the old adapter, then getData fetches the cart
				// again and installs a new one. If the deleted row was the last, that reload opens
				// MyAccountItemsNoneActivity and closes this screen.
				mShopingCarAdapter.notifyDataSetChanged();
				getData();//重新加载页面
				break;
			}
		}
	};
	
	public void showErrorMsg(String msg){
		Dialog dialog = new AlertDialog.Builder(this).setTitle("提示")
				.setIcon(null).setMessage(msg)
				// 设置内容
				.setPositiveButton("确定",// 设置确定按钮
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								
								dialog.dismiss();
							}
						}).create();// 创建
		// 显示对话框
		dialog.show();
	}
	
	//线程+++++
	class MyDeleteThread extends Thread{
		UtanRequestParameters mRequestParameters=new UtanRequestParameters();
		private String deletecard_id;
		public MyDeleteThread(int id,int position){
			
			this.deletecard_id=String.valueOf(id);
			// the row goes when the reply reloads the cart
		}
		
		public void run(){
			if(deletecard_id!=null&&!deletecard_id.equals("")){
			    msge=myAccountJson.getmyCartIdDelete(mRequestParameters, deletecard_id);
			}else{
				msge=myAccountJson.getmyCartIdDelete(mRequestParameters, deletecard_id);
			}			
			//删除购物车
			Message message = new Message();
			// The reply "0" means success and gives code 3; anything else, null included, gives
			// code 2 and is shown as an error.
			if (msge!= null&& msge.equals("0")) {
				message.what = 3;
			} else {
				message.what = 2;
			}
			mHandler.sendMessage(message);
		}
	}
	
	class MyThread extends Thread{
		UtanRequestParameters mRequestParameters=new UtanRequestParameters();
		public void run(){
			// An empty zmyid is sent as is; otherwise its last character is dropped, so "abc" is
			// sent as "ab".
			if(zmyid!=null&&!zmyid.equals("")){
			    msge=myAccountJson.getmyCartIdCheck(mRequestParameters, zmyid.substring(0,zmyid.length()-1));
			}else{
				msge=myAccountJson.getmyCartIdCheck(mRequestParameters, zmyid);
			}			
			//添加验证
			Message message = new Message();
			if (msge!= null&& msge.equals("0")) {
				message.what = 1;
			} else {
				message.what = 2;
			}
			mHandler.sendMessage(message);
		}
	}
	
	/**
	 * Last server reply from a check or delete thread, read by mHandler case 2.
	 */
	public String msge;
	/**
	 * Starts as "" rather than null so the checks in MyThread and mHandler case 1 work before
	 * initcountnumber runs.
	 */
	private String zmyid="";
	private LoadingView mLoadingView;
	private Button btnBack,shopingcar_count_bt;
	private ListView mListView;
	public TextView shopingcar_real_price,shopingcar_market_price;
	private ShopingCarAdapter mShopingCarAdapter;
	private MyAccountJson myAccountJson;
	
}
