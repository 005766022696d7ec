/*
 * Loads a shipping address into a form and saves it as either a new address or an update of the
 * existing one. The int extra "id" drives both steps: a nonzero id loads the address on a
 * background task, and the same id later chooses between add and update. The province and city ids
 * come only from the loaded address and are sent back unchanged on save. One progress dialog is
 * shown during whichever request is running, and a successful save returns RESULT_OK and closes
 * the screen.
 */
package utan.android.melleMex.shop.activitys;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import utan.android.melleMex.BaseActivity;
import utan.android.melleMex.R;
import utan.android.melleMex.shop.modules.ShopFlashAction;
import utan.android.melleMex.shop.vo.ShopFlashAddress;
import utan.android.melleMex.vo.CommonReturnData;

/**
 * 收货地址: shows the address given by the int extra "id" and saves it; with id 0 a new address
 * is added. Province and city ids are kept as the server gave them.
 */
public class ShopFlashShipAddressActivity extends BaseActivity {
	/**
	 * Read once in onCreate; 0 means a new address, which skips loading and makes save call
	 * setShipAddress instead of updateShipAddress.
	 */
	private int id;
	/**
	 * "0" until getData replaces it with the loaded local_pro_id; no field on this screen edits
	 * it, so save sends whatever value it holds.
	 */
	private String proId = "0";
	private String cityId = "0";
	private EditText et_name, et_tel, et_address, et_bianma;
	private ProgressDialog mProgressDialog;
	private ShopFlashAction mShopFlashAction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_flash_ship_address);
		mShopFlashAction = new ShopFlashAction();
		id = getIntent().getIntExtra("id", 0);
		et_name = (EditText) findViewById(R.id.et_name);
		et_tel = (EditText) findViewById(R.id.et_tel);
		et_address = (EditText) findViewById(R.id.et_address);
		et_bianma = (EditText) findViewById(R.id.et_bianma);
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage("请稍候...");
		((Button) findViewById(R.id.bt_save)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		// With id 0 nothing is fetched, so the form stays empty and proId and cityId stay "0".
		if (id != 0) {
			getData();
		}
	}

	private void getData() {
		new AsyncTask<Object, Object, ShopFlashAddress>() {
			@Override
			protected void onPreExecute() {
				mProgressDialog.show();
			}

			@Override
			protected ShopFlashAddress doInBackground(Object... params) {
				// The id goes to the request as text, so 15 becomes "15".
				return mShopFlashAction.getShipAddress(ShopFlashShipAddressActivity.this, "" + id);
			}

			@Override
			protected void onPostExecute(ShopFlashAddress result) {
				mProgressDialog.dismiss();
				// A null result is reported as a network failure; the fields and the ids keep
				// their current values.
				if (result == null) {
					Toast.makeText(ShopFlashShipAddressActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
					return;
				}
				et_name.setText(result.receive_name);
				et_tel.setText(result.telphone);
				et_address.setText(result.address);
				et_bianma.setText(result.zip);
				// The server's ids are turned into text here, so a local_pro_id of 3 becomes "3"
				// and is later passed to the update call.
				proId = "" + result.local_pro_id;
				cityId = "" + result.local_city_id;
			}
		}.execute();
	}

	private void save() {
		final String name = et_name.getText().toString().trim();
		final String tel = et_tel.getText().toString().trim();
		final String address = et_address.getText().toString().trim();
		final String zip = et_bianma.getText().toString().trim();
		// The values are trimmed, so whitespace alone counts as empty; the zip code may be empty,
		// but the name, phone and address may not.
		if (name.length() == 0 || tel.length() == 0 || address.length() == 0) {
			Toast.makeText(this, "请填写收货人、电话和地址", Toast.LENGTH_SHORT).show();
			return;
		}
		new AsyncTask<Object, Object, CommonReturnData>() {
			@Override
			protected void onPreExecute() {
				mProgressDialog.show();
			}

			@Override
			protected CommonReturnData doInBackground(Object... params) {
				// The same id test as in onCreate: 0 adds a new address; any other value updates
				// the address with that id, sent as text.
				if (id == 0) {
					return mShopFlashAction.setShipAddress(ShopFlashShipAddressActivity.this, name,
							address, tel, zip, proId, cityId);
				}
				return mShopFlashAction.updateShipAddress(ShopFlashShipAddressActivity.this, name,
						address, tel, zip, proId, cityId, "" + id);
			}

			@Override
			protected void onPostExecute(CommonReturnData result) {
				mProgressDialog.dismiss();
				if (result == null) {
					Toast.makeText(ShopFlashShipAddressActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
				} else if (result.status == 0) {
					Toast.makeText(ShopFlashShipAddressActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
					setResult(RESULT_OK);
					finish();
				} else {
					Toast.makeText(ShopFlashShipAddressActivity.this, result.msg, Toast.LENGTH_SHORT).show();
				}
			}
		}.execute();
	}
}
