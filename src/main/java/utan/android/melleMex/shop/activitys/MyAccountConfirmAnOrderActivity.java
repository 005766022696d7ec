/*
 * Loads an order preview for the carts named in the intent, lets the user pick an address and a
 * payment method, then submits the order and pays it. getData fills mOrder and both adapters on an
 * AsyncTask and runs again after a load failure or a new address. submit reads mOrder and the
 * checked payment and posts them; on success it passes the returned order to pay. pay runs the
 * Alipay PayTask off the main thread and closes this screen whatever the outcome.
 */
package utan.android.melleMex.shop.activitys;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.sylalin.app.widget.LoadingView;

import utan.android.melleMex.BaseActivity;
import utan.android.melleMex.R;
import utan.android.melleMex.net.UtanRequestParameters;
import utan.android.melleMex.shop.adapter.ShopingCarConfirmAnOrderAdapter;
import utan.android.melleMex.shop.adapter.ShopingCarConfirmAnOrderPayStyleAdapter;
import utan.android.melleMex.shop.alipay.MyOrdersConfirmationAliPay;
import utan.android.melleMex.shop.modules.MyAccountJson;
import utan.android.melleMex.shop.vo.MyOrdersConfirmation;
import utan.android.melleMex.shop.vo.MyOrdersConfirmationPaymentVO;

/**
 * 确认订单: shows the goods of the carts given by the String extra "Cartid", the address and the
 * payment choices (flashshop.preorder), submits the order (flashshop.cfmorder) and pays it with
 * Alipay.
 */
public class MyAccountConfirmAnOrderActivity extends BaseActivity {
	/**
	 * Request code for the address picker; onActivityResult reloads only for this code with
	 * RESULT_OK.
	 */
	private static final int REQUEST_ADDRESS = 1;

	private String cartId;
	private MyAccountJson myAccountJson;
	/**
	 * Null until the first successful load; submit and the address click both read it.
	 */
	private MyOrdersConfirmation mOrder;
	private ShopingCarConfirmAnOrderAdapter mGoodsAdapter;
	private ShopingCarConfirmAnOrderPayStyleAdapter mPayStyleAdapter;
	private LoadingView mLoadingView;
	private TextView txtName, txtTel, txtAddress, txtCoupons, txtTotal;
	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_account_shoping_car_confirm);
		myAccountJson = new MyAccountJson();
		cartId = getIntent().getStringExtra("Cartid");
		mLoadingView = (LoadingView) findViewById(R.id.loading);
		txtName = (TextView) findViewById(R.id.confirm_receive_name);
		txtTel = (TextView) findViewById(R.id.confirm_telphone);
		txtAddress = (TextView) findViewById(R.id.confirm_address);
		txtCoupons = (TextView) findViewById(R.id.confirm_coupons);
		txtTotal = (TextView) findViewById(R.id.confirm_total);
		mGoodsAdapter = new ShopingCarConfirmAnOrderAdapter(this);
		((ListView) findViewById(R.id.confirm_goods_list)).setAdapter(mGoodsAdapter);
		mPayStyleAdapter = new ShopingCarConfirmAnOrderPayStyleAdapter(this, this);
		((ListView) findViewById(R.id.confirm_payment_list)).setAdapter(mPayStyleAdapter);
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage("请稍候...");

		mLoadingView.setReLoadListener(new LoadingView.OnReLoadCallBack() {
			@Override
			public void reLoad() {
				getData();
			}
		});
		findViewById(R.id.addressLayout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int id = 0;
				// Parsing fails both while mOrder is still null and when its id is "" or not a
				// number; in either case id stays 0.
				try {
					id = Integer.parseInt(mOrder.id);
				} catch (Exception e) {
					// no address yet: a new one is added
				}
				startActivityForResult(new Intent(MyAccountConfirmAnOrderActivity.this,
						ShopFlashShipAddressActivity.class).putExtra("id", id), REQUEST_ADDRESS);
			}
		});
		((Button) findViewById(R.id.confirm_submit_bt)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		getData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_ADDRESS && resultCode == RESULT_OK) {
			getData();
		}
	}

	private void getData() {
		new AsyncTask<Object, Object, MyOrdersConfirmation>() {
			@Override
			protected void onPreExecute() {
				// Shows the loading state; after a failure the LoadingView calls back into getData
				// through the reload listener set in onCreate.
				mLoadingView.loadStart();
			}

			@Override
			protected MyOrdersConfirmation doInBackground(Object... params) {
				// Runs off the main thread; onPostExecute treats a null result as a failed load.
				return myAccountJson.getConfirmAnOrder(new UtanRequestParameters(), cartId);
			}

			@Override
			protected void onPostExecute(MyOrdersConfirmation result) {
				if (result == null) {
					mLoadingView.loadFail();
					return;
				}
				mLoadingView.loadEnd();
				mOrder = result;
				// An empty id means no address is on file, so a prompt replaces the name while
				// telephone and address still show whatever came back.
				if (result.id.equals("")) {
					txtName.setText("请填写收货地址");
				} else {
					txtName.setText(result.receive_name);
				}
				txtTel.setText(result.telphone);
				txtAddress.setText(result.address);
				if (result.couponsInfo != null) {
					txtCoupons.setText(result.couponsInfo.coupons_name + " " + result.couponsInfo.coupons_desc);
					txtCoupons.setVisibility(View.VISIBLE);
				} else {
					txtCoupons.setVisibility(View.GONE);
				}
				txtTotal.setText("共" + result.total_count + "件  运费：￥" + result.ship_price
						+ "  合计：￥" + result.total_price);
				// Clearing first makes a reload after an address change replace the rows instead
				// of adding them below the old ones.
				mGoodsAdapter.clearData();
				mGoodsAdapter.appendData(result.myOrdersConfirmationGoodsVO);
				mPayStyleAdapter.clearData();
				mPayStyleAdapter.appendData(result.myOrdersConfirmationPaymentVO);
			}
		}.execute();
	}

	private void submit() {
		if (mOrder == null) {
			return;
		}
		if (mOrder.id.equals("")) {
			Toast.makeText(this, "请先填写收货地址", Toast.LENGTH_SHORT).show();
			return;
		}
		String pid = null;
		// Every checked row overwrites pid, so if several are checked the last one wins; if none
		// is checked, pid stays null and the user is asked to choose.
		for (MyOrdersConfirmationPaymentVO payment : mPayStyleAdapter.getAllData()) {
			if (payment.check) {
				pid = payment.id;
			}
		}
		if (pid == null) {
			Toast.makeText(this, "请选择支付方式", Toast.LENGTH_SHORT).show();
			return;
		}
		// Copied into finals so the task sends the address and payment chosen at the tap, even if
		// a reload replaces mOrder in the meantime.
		final String addressId = mOrder.id;
		final String payId = pid;
		new AsyncTask<Object, Object, MyOrdersConfirmationAliPay>() {
			@Override
			protected void onPreExecute() {
				mProgressDialog.show();
			}

			@Override
			protected MyOrdersConfirmationAliPay doInBackground(Object... params) {
				return myAccountJson.getmyCartCfmorder(new UtanRequestParameters(), cartId,
						addressId, payId);
			}

			@Override
			protected void onPostExecute(MyOrdersConfirmationAliPay result) {
				mProgressDialog.dismiss();
				if (result == null) {
					Toast.makeText(MyAccountConfirmAnOrderActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
				} else if (!result.mystatus) {
					Toast.makeText(MyAccountConfirmAnOrderActivity.this, result.msg, Toast.LENGTH_SHORT).show();
				} else {
					pay(result);
				}
			}
		}.execute();
	}

	/**
	 * Pays the submitted order with Alipay. Only status 9000 means paid; an unpaid order stays in
	 * the orders waiting for payment.
	 */
	private void pay(final MyOrdersConfirmationAliPay order) {
		new AsyncTask<Object, Object, String>() {
			@Override
			protected String doInBackground(Object... params) {
				// The order string is built from the server's order id, amount and notify address,
				// each wrapped in double quotes and joined with &.
				String orderInfo = "out_trade_no=\"" + order.order_id + "\"&total_fee=\"" + order.money
						+ "\"&notify_url=\"" + order.notify_url + "\"";
				// PayTask.pay blocks until the Alipay flow ends, which is why it runs in
				// doInBackground.
				return new PayTask(MyAccountConfirmAnOrderActivity.this).pay(orderInfo, true);
			}

			@Override
			protected void onPostExecute(String result) {
				// Example: a result containing resultStatus={9000} opens the success screen; any
				// other status or a null result shows the unpaid toast.
				if (result != null && result.contains("resultStatus={9000}")) {
					startActivity(new Intent(MyAccountConfirmAnOrderActivity.this,
							MyAccountAliPayRightActivity.class));
				} else {
					Toast.makeText(MyAccountConfirmAnOrderActivity.this, "支付未完成，订单可在待付款订单中查看",
							Toast.LENGTH_LONG).show();
				}
				// Both branches finish this screen, so the back stack no longer holds the
				// confirmed order.
				finish();
			}
		}.execute();
	}
}
