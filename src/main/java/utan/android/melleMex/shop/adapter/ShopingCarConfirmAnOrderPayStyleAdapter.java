/*
 * Lists payment methods, each with a toggle, and makes them act as a single choice. Checking a
 * toggle sets the check flag on that method alone and clears it on all the others, then refreshes
 * so every row shows its flag again. Unchecking the selected toggle is undone. A row's position
 * reaches the shared click listener through the toggle's tag, which setValue writes on every bind.
 */
package utan.android.melleMex.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.List;

import utan.android.melleMex.R;
import utan.android.melleMex.common.adapter.CommonAdapter;
import utan.android.melleMex.shop.activitys.MyAccountConfirmAnOrderActivity;
import utan.android.melleMex.shop.vo.MyOrdersConfirmationPaymentVO;

public class ShopingCarConfirmAnOrderPayStyleAdapter extends
		CommonAdapter<MyOrdersConfirmationPaymentVO> {

	private LayoutInflater mLayoutInflater;
	private MyAccountConfirmAnOrderActivity acitivty;

	public ShopingCarConfirmAnOrderPayStyleAdapter(Context mContext,
			MyAccountConfirmAnOrderActivity myAccountConfirmAnOrderActivity) {
		super();

		mLayoutInflater = LayoutInflater.from(mContext);
		acitivty = myAccountConfirmAnOrderActivity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mLayoutInflater
					.inflate(
							R.layout.my_account_shoping_car_confirm_payment_items,
							null);
			// The holder attaches its listener and sets itself as the view's tag once, when the
			// view is inflated, and recycled views reuse it.
			HolderModel mHolderModel = new HolderModel(convertView, position);
		}
		HolderModel mHolderModel = (HolderModel) convertView.getTag();
		mHolderModel.setValue(getItem(position), position, acitivty);
		return convertView;

	}

	class HolderModel {

		public TextView paystrylegoodsid;
		public TextView paystrylegoodsname;
		public ToggleButton goodsstyle;

		public HolderModel(View mView, int position) {
			paystrylegoodsid = (TextView) mView
					.findViewById(R.id.confirm_paystryle_goods_id);
			paystrylegoodsname = (TextView) mView
					.findViewById(R.id.confirm_paystryle_goods_name);
			goodsstyle = (ToggleButton) mView
					.findViewById(R.id.confirm_paystryle_goods_xz);
			mView.setTag(this);
			// The listener reads the row's position from the toggle's tag and not from the
			// constructor's position, because the view may have been recycled to show another row.
			goodsstyle.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					ToggleButton toggleBtn = (ToggleButton) v;

					if (toggleBtn.isChecked()) {

						// Example with three methods: tapping row 2 gives tag "2", so the loop
						// sets item 2 to true and items 0 and 1 to false. notifyDataSetChanged
						// then rebinds every row so the other toggles appear unchecked.
						int pos = Integer.parseInt(toggleBtn.getTag()
								.toString());

						int len = getCount();
						for (int i = 0; i < len; i++) {
							MyOrdersConfirmationPaymentVO mMyOrdersConfirmationPaymentVO = getItem(i);
							if (pos == i)
								mMyOrdersConfirmationPaymentVO.check = true;
							else
								mMyOrdersConfirmationPaymentVO.check = false;
						}
						notifyDataSetChanged();
					}

					else {
						// a selected payment cannot be unselected by tapping it again
						int len = getCount();
						for (int i = 0; i < len; i++) {
							// Only the tapped row is touched: its toggle is set back to checked
							// and its flag is set to true, and the other rows stay as they are.
							int pos = Integer.parseInt(toggleBtn.getTag()
									.toString());
							MyOrdersConfirmationPaymentVO mMyOrdersConfirmationPaymentVO = getItem(i);
							if (pos == i) {
								toggleBtn.setChecked(true);
								mMyOrdersConfirmationPaymentVO.check = true;
							}
						}
					}
				}
			});
		}

		public void setValue(
				MyOrdersConfirmationPaymentVO myOrdersConfirmationPaymentVO,
				int position, MyAccountConfirmAnOrderActivity acitivty) {
			paystrylegoodsid.setText(myOrdersConfirmationPaymentVO.id);
			paystrylegoodsname.setText(myOrdersConfirmationPaymentVO.name);

			// The toggle is set from the item's flag on every bind, so a recycled row never keeps
			// the previous item's selection.
			if (myOrdersConfirmationPaymentVO.check) {
				goodsstyle.setChecked(true);
			} else {
				goodsstyle.setChecked(false);
			}
			// The position is stored as a string and read back with Integer.parseInt in the click
			// listener. This bind always runs before the row can be tapped.
			goodsstyle.setTag("" + position);
		}
	}

	public void jisuan() {
		List<MyOrdersConfirmationPaymentVO> lists = this.getAllData();
		for (int i = 0; i < lists.size(); i++) {
			MyOrdersConfirmationPaymentVO mMyOrdersConfirmationPaymentVO = lists
					.get(i);
		}
	}

}
