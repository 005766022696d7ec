/*
 * Lets a merchant pick one nearby user and optionally one favorable item, then submits and waits
 * for confirmation. drawVIew builds one checkbox row per user and one clickable row per goodLists
 * entry from the intent's OrderCreateInfoVo. onClick keeps toUid and favorableId in step with the
 * picks. subOrder sends them and polls searchsure until a positive count arrives or the budget
 * runs out, then opens UDouTongTradeComplActivity.
 */
package utan.android.melleMex.nativeShop.udout;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import utan.android.melleMex.BaseActivity;
import utan.android.melleMex.R;
import utan.android.melleMex.maBang.vo.User;
import utan.android.melleMex.nativeShop.UdouTAction;

public class UDouMerchantOrderActivity extends BaseActivity implements View.OnClickListener {

	private OrderCreateInfoVo mOrderCreateInfoVo;
	/**
	 * Parallel to userList: index i holds the checkbox for user i, and its tag is that user's id.
	 */
	private CheckBox[] userRadio;
	private LinearLayout userListsBox, favorableBox;
	private TextView favorableSelect;
	/**
	 * toUid stays null until a user checkbox is tapped, and submission is refused while it is
	 * null.
	 */
	private String toUid, favorableId;
	private UdouTAction mUdouTAction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.udoutong_merchant_order_create);
		mOrderCreateInfoVo = (OrderCreateInfoVo) getIntent().getSerializableExtra("mOrderCreateInfoVo");
		mUdouTAction = new UdouTAction();
		initView();
		drawVIew();
	}

	private void initView() {
		favorableBox = (LinearLayout) findViewById(R.id.favorable_box);
		userListsBox = (LinearLayout) findViewById(R.id.user_lists_box);
		favorableSelect = (TextView) findViewById(R.id.favorable_select);
		findViewById(R.id.submit_order).setOnClickListener(this);
		favorableSelect.setOnClickListener(this);
	}

	private void drawVIew() {
		if (mOrderCreateInfoVo != null) {
			LayoutInflater mLayoutInflater = getLayoutInflater();
			// A null userList gives an empty array and a loop bound of -1, so no rows are drawn
			// and onClick can still iterate userRadio.
			userRadio = new CheckBox[mOrderCreateInfoVo.userList == null ? 0 : mOrderCreateInfoVo.userList.size()];
			for (int i = 0, len = mOrderCreateInfoVo.userList == null ? -1 : mOrderCreateInfoVo.userList.size(); i < len; i++) {
				View mView = mLayoutInflater.inflate(R.layout.udoutong_order_user_item, userListsBox, false);
				User mUser = mOrderCreateInfoVo.userList.get(i);
				// With a null or empty avatar no image load is started, and the row keeps whatever
				// its layout shows.
				if (mUser.avatar != null && !mUser.avatar.equals("")) {
					ImageLoader.getInstance().displayImage(mUser.avatar, (ImageView) mView.findViewById(R.id.user_img), options);
				}
				((TextView) mView.findViewById(R.id.user_name)).setText(mUser.realname);
				userRadio[i] = ((CheckBox) mView.findViewById(R.id.check_box));
				// The user id is kept as a string tag, which onClick copies into toUid.
				userRadio[i].setTag("" + mUser.userid);
				userRadio[i].setOnClickListener(this);
				mView.setOnClickListener(this);
				userListsBox.addView(mView);
			}
			for (int i = 0, len = mOrderCreateInfoVo.goodLists == null ? -1 : mOrderCreateInfoVo.goodLists.size(); i < len; i++) {
				View mView = mLayoutInflater.inflate(R.layout.udoutong_order_yh_item, favorableBox, false);
				String[] goodItem = mOrderCreateInfoVo.goodLists.get(i);
				TextView txtx = (TextView) mView.findViewById(R.id.favorable_c);
				// The label is shown and the id rides along as the tag, becoming favorableId when
				// the row is tapped.
				txtx.setText(goodItem[0]);
				txtx.setTag(goodItem[1]);
				txtx.setOnClickListener(this);
				favorableBox.addView(mView);
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.favorable_select || id == R.id.favorable_c) {
			// The selector and a picked item both toggle the box, so choosing an item closes the
			// list it came from. The selector's selected state flips along with it.
			favorableBox.setVisibility(favorableBox.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			favorableSelect.setSelected(!favorableSelect.isSelected());
			if (id == R.id.favorable_c) {
				favorableSelect.setText(((TextView) v).getText());
				favorableId = v.getTag().toString();
			}
		} else if (id == R.id.submit_order) {
			if (toUid == null) {
				Toast.makeText(UDouMerchantOrderActivity.this, "请选择用户", Toast.LENGTH_SHORT).show();
				return;
			}
			subOrder();
		} else if (id == R.id.check_box) {
			toUid = v.getTag().toString();
			// Radio behaviour by hand: only the tapped box ends up checked. Tapping the second of
			// three leaves false, true, false, even if that box was already checked and the click
			// had just unchecked it.
			for (CheckBox mCheckBox : userRadio) {
				mCheckBox.setChecked(v == mCheckBox);
			}
		}
	}

	private void subOrder() {
		new AsyncTask<Object, Object, Integer>() {
			// Submission budget: up to 31 searchsure calls with 30 sleeps of 3000 ms, about 90 s,
			// before the last count is returned.
			private int pollCount, pollMaxCount = 30, pollTime = 3000;
			private ProgressDialog mProgressDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mProgressDialog = ProgressDialog.show(UDouMerchantOrderActivity.this, "","请稍候...");
			}

			@Override
			protected Integer doInBackground(Object... params) {
				// favorableId is still null if no favorable item was picked.
				String orderId = new UdouTAction().receiveudou(UDouMerchantOrderActivity.this, toUid, favorableId);
				// A null or empty order id skips polling and returns 0, which onPostExecute
				// reports as a failure.
				if (orderId != null && !orderId.equals("")) {
					while (true) {
						pollCount++;
						int udcount = mUdouTAction.searchsure(UDouMerchantOrderActivity.this, orderId);
						// Any count above zero ends the wait at once and becomes the task's
						// result.
						if (udcount <= 0 && pollCount <= pollMaxCount) {
							try {
								Thread.sleep(pollTime);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						} else {
							return udcount;
						}
					}
				}
				return 0;
			}

			@Override
			protected void onPostExecute(Integer result) {
				if (mProgressDialog != null) {
					if (mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
				}
				// A result of 0 shows the retry toast. A positive count opens the completion
				// screen, with the count as the "ud_count" string extra. A negative count only
				// closes the dialog.
				if (result == 0) {
					Toast.makeText(UDouMerchantOrderActivity.this, "支付失败，请重试", Toast.LENGTH_SHORT).show();
				} else if (result > 0) {
					startActivity(new Intent(UDouMerchantOrderActivity.this, UDouTongTradeComplActivity.class).
							putExtra("ud_count", result + ""));
				}

			}

		}.execute();
	}
}
