/*
 * Shows a list of Daoju rows, each drawn from one of two layouts by its type and holding up to
 * three gift cells with either a use button (gift already owned) or a buy button (price in 优豆).
 * One click listener serves every button and tells them apart by view id, reading the gift and its
 * position from the button's tag. Use opens DjListActivity and finishes the host activity. Buy
 * opens DjBuyDialogActivity for a result, passing row and column as strings, which the host can
 * later feed back to update() to raise the owned count. setData must run before update() or any
 * click, because it creates the adapter and the listener and stores the activity.
 */
package utan.android.melleMex.maBang.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sylalin.app.push.PsPushUserData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import utan.android.melleMex.R;
import utan.android.melleMex.common.adapter.CommonAdapter;
import utan.android.melleMex.common.adapter.ViewHolderModel;
import utan.android.melleMex.common.widgets.NetImageView;
import utan.android.melleMex.maBang.activitys.DjBuyDialogActivity;
import utan.android.melleMex.maBang.activitys.DjListActivity;
import utan.android.melleMex.maBang.vo.Daoju;
import utan.android.melleMex.maBang.vo.Gift;

public class DjShopListView extends ListView {

	/**
	 * Created fresh on every setData call; null until then, which is what update() checks.
	 */
	private DjListAdapter mDjListAdapter;
	/**
	 * Shared by all use and buy buttons of every row; holders attach it when their views are first
	 * inflated.
	 */
	private MyOnClickListener mMyOnClickListener;
	private DisplayImageOptions options;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Host activity: finished after a use click, and receives the buy dialog's result.
	 */
	private Activity mActivity ;
	private Context mContext;

	public DjShopListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}
	/**
	 * The listener is created before the adapter is attached, so holders built in getView always
	 * receive a non-null listener. Each call replaces the adapter and its data rather than
	 * appending to the old list; a null list leaves the new adapter empty.
	 */
	public void setData(List<Daoju> lists,Activity mActiActivity) {
		mActivity = mActiActivity;
		mDjListAdapter = new DjListAdapter();
		mMyOnClickListener = new MyOnClickListener();
		this.setAdapter(mDjListAdapter);
		if (lists != null)
			mDjListAdapter.appendData(lists);
	}
	/**
	 * rowIndex is the adapter position and colIndex the index into that row's mGiftList, matching
	 * the strings stored on buy buttons. Example: has_count 0 plus count 2 gives 2, so on redraw
	 * that cell swaps its buy button for a use button showing "2个". An out-of-range colIndex
	 * changes nothing but still refreshes the list.
	 */
	public void update(int rowIndex, int colIndex,int count) {
		if (mDjListAdapter != null) {
			Daoju mDaoju = mDjListAdapter.getItem(rowIndex);
			List<Gift> mGiftList = mDaoju.mGiftList;
			if (mGiftList != null&& mGiftList.size() > colIndex) {
				Gift mGift = mGiftList.get(colIndex);
				mGift.has_count = mGift.has_count + count;
			}
			mDjListAdapter.notifyDataSetChanged();
		}
	}

	class MyOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {

			int id = v.getId();
			// Use buttons carry {gift}; buy buttons carry {gift, row, column}, with row and column
			// as strings.
			Object[] mObject = (Object[]) v.getTag();
			if (id == R.id.bt_use) {
				if (mObject != null && mObject.length > 0) {
					// The gift id goes out as a string here, while the buy branch puts it
					// unconverted.
					String giftid = "" + ((Gift) mObject[0]).id;
					Intent intent = new Intent();
					intent.setClass(mContext, DjListActivity.class);
					intent.putExtra("userid",
							PsPushUserData.getUserId(getContext()));
					// Type 3 and the gift id select what DjListActivity shows.
					intent.putExtra("type", 3);
					intent.putExtra("pid", giftid);
					mContext.startActivity(intent);
					mActivity.finish();
				}
			} else if (id == R.id.bt_buy) {
				Gift mGift = (Gift) mObject[0];
				Intent intent = new Intent();
				intent.putExtra("pid", mGift.id);
				intent.putExtra("name", mGift.name);
				intent.putExtra("picurl", mGift.picurl);
				intent.putExtra("udou", mGift.udou);
				intent.putExtra("myscore", mGift.myscore);
				intent.putExtra("remark", mGift.remark);
				intent.setClass(mContext, DjBuyDialogActivity.class);

				// These casts rely on drawContent storing position and index as strings.
				String rowIndex = (String) mObject[1];
				String colIndex = (String) mObject[2];
				intent.putExtra("rowIndex", rowIndex);
				intent.putExtra("colIndex", colIndex);
				// Request code 1 identifies this dialog's result in the host activity.
				mActivity.startActivityForResult(intent,1);

			}
		}
	}

	class DjListAdapter extends CommonAdapter<Daoju> {
		/**
		 * The index into this array equals the view type from getItemViewType: 0 for the up
		 * layout, 1 for the down layout.
		 */
		public int[] itemViewIds = { R.layout.dj_list_item_up,
				R.layout.dj_list_item_down };

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public int getViewTypeCount() {
			// Two view types let ListView recycle a row only into a row of the same layout, so a
			// recycled view's tag always holds the matching holder class.
			return itemViewIds.length;
		}

		@Override
		public int getItemViewType(int position) {
			Daoju mDaoju = getItem(position);
			// Type 0 selects the up layout; any other type, including negatives, selects the down
			// layout.
			return mDaoju.type == 0 ? 0 : 1;
		}

		public ViewHolderModel getViewHolderModel(int itemViewId) {

			// Any id other than the two layouts falls back to the down holder.
			return itemViewId == R.layout.dj_list_item_up ? new DjShopItemUpHolderModel()
					: (itemViewId == R.layout.dj_list_item_down ? new DjShopItemDownHolderModel()
							: new DjShopItemDownHolderModel());
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolderModel mHolder = null;

			if (convertView == null) {
				int itemViewId = itemViewIds[getItemViewType(position)];
				convertView = LayoutInflater.from(mContext).inflate(
						itemViewId, parent, false);
				// If holder creation throws, the stack trace is printed, mHolder stays null and
				// the row is returned unbound.
				try {
					mHolder = getViewHolderModel(itemViewId);
					mHolder.initViewHoler(convertView);
					convertView.setTag(mHolder);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				mHolder = (ViewHolderModel) convertView.getTag();
			}

			if (mHolder != null) {
				Daoju itemData = getItem(position);
				mHolder.setViewHolerValues(convertView, position, itemData);
			}
			return convertView;
		}

	}

	/**
	 * Holder for the up layout: a title plus three gift cells, whose background depends on how
	 * many gifts the Daoju has.
	 */
	class DjShopItemUpHolderModel extends ViewHolderModel {

		private TextView title_gift;
		private LinearLayout dj_mode1;
		private NetImageView[] gift_pic = new NetImageView[3];
		private TextView[] dj_gift_name = new TextView[3];
		private Button[] bt_buy = new Button[3];
		private Button[] bt_use = new Button[3];
		private LinearLayout[] dj_item = new LinearLayout[3];

		@Override
		public void initViewHoler(View convertView) {

			title_gift = (TextView) convertView.findViewById(R.id.title_gift);
			dj_mode1 = (LinearLayout) convertView.findViewById(R.id.dj_mode1);

			dj_item[0] = (LinearLayout) convertView.findViewById(R.id.dj_item1);
			dj_item[1] = (LinearLayout) convertView.findViewById(R.id.dj_item2);
			dj_item[2] = (LinearLayout) convertView.findViewById(R.id.dj_item3);

			gift_pic[0] = (NetImageView) dj_item[0].findViewById(R.id.gift_pic);
			gift_pic[1] = (NetImageView) dj_item[1].findViewById(R.id.gift_pic);
			gift_pic[2] = (NetImageView) dj_item[2].findViewById(R.id.gift_pic);

			dj_gift_name[0] = (TextView) dj_item[0]
					.findViewById(R.id.dj_gift_name);
			dj_gift_name[1] = (TextView) dj_item[1]
					.findViewById(R.id.dj_gift_name);
			dj_gift_name[2] = (TextView) dj_item[2]
					.findViewById(R.id.dj_gift_name);

			bt_buy[0] = (Button) dj_item[0].findViewById(R.id.bt_buy);
			bt_buy[1] = (Button) dj_item[1].findViewById(R.id.bt_buy);
			bt_buy[2] = (Button) dj_item[2].findViewById(R.id.bt_buy);

			bt_use[0] = (Button) dj_item[0].findViewById(R.id.bt_use);
			bt_use[1] = (Button) dj_item[1].findViewById(R.id.bt_use);
			bt_use[2] = (Button) dj_item[2].findViewById(R.id.bt_use);

			bt_use[0].setOnClickListener(mMyOnClickListener);
			bt_use[1].setOnClickListener(mMyOnClickListener);
			bt_use[2].setOnClickListener(mMyOnClickListener);

			bt_buy[0].setOnClickListener(mMyOnClickListener);
			bt_buy[1].setOnClickListener(mMyOnClickListener);
			bt_buy[2].setOnClickListener(mMyOnClickListener);

		}

		@Override
		public void setViewHolerValues(View convertView, int position,
				Object itemData) {
			Daoju mDaoju = (Daoju) itemData;
			drawContent(mDaoju, position);
		}

		private void drawContent(Daoju mDaoju, int position) {
			if (mDaoju != null) {
				title_gift.setText(mDaoju.name);
				int dj_num = mDaoju.dj_num;
				int type = mDaoju.type;
				List<Gift> mGiftList = mDaoju.mGiftList;
				// More than three gifts selects dj_bg1, otherwise dj_bg.
				if (dj_num > 3 ) {
					dj_mode1.setBackgroundResource(R.drawable.dj_bg1);
				} else {
					dj_mode1.setBackgroundResource(R.drawable.dj_bg);
				}
				for (int i = 0; i < 3; i++) {
					// Cells shown = dj_num - type*3, capped by the three-cell loop. Up rows have
					// type 0, so dj_num 5 shows all three cells and dj_num 2 shows two. Gifts are
					// taken from index i of this row's own mGiftList.
					if(i < (dj_num - type*3)){
						Gift mGift = mGiftList.get(i);
						dj_item[i].setVisibility(View.VISIBLE);
						imageLoader.displayImage(mGift.picurl, gift_pic[i],
								options);
						dj_gift_name[i].setText(mGift.name);
						if (mGift.has_count > 0) {
							bt_buy[i].setVisibility(View.GONE);
							bt_use[i].setVisibility(View.VISIBLE);
							bt_use[i].setText(mGift.has_count + "个");

							// A use tag carries only the gift; no position is needed to open
							// DjListActivity.
							bt_use[i].setTag(new Object[] { mGift });
						} else {
							bt_use[i].setVisibility(View.GONE);
							bt_buy[i].setVisibility(View.VISIBLE);
							bt_buy[i].setText(mGift.udou + "优豆");
							bt_buy[i].setTag(new Object[] { mGift,
									"" + position, "" + i });
						}
					}else{
						// INVISIBLE rather than GONE keeps the empty cell's space, so the
						// remaining cells stay in the same columns.
						dj_item[i].setVisibility(View.INVISIBLE);
					}
				}
			}

		}

	}

	/**
	 * Holder for the down layout, which has no title and picks its background from the row's type
	 * and listnum.
	 */
	class DjShopItemDownHolderModel extends ViewHolderModel {

		private LinearLayout dj_mode1;
		private NetImageView[] gift_pic = new NetImageView[3];
		private TextView[] dj_gift_name = new TextView[3];
		private Button[] bt_buy = new Button[3];
		private Button[] bt_use = new Button[3];
		private LinearLayout[] dj_item = new LinearLayout[3];

		@Override
		public void initViewHoler(View convertView) {

			dj_mode1 = (LinearLayout) convertView.findViewById(R.id.dj_mode2);

			dj_item[0] = (LinearLayout) convertView.findViewById(R.id.dj_item1);
			dj_item[1] = (LinearLayout) convertView.findViewById(R.id.dj_item2);
			dj_item[2] = (LinearLayout) convertView.findViewById(R.id.dj_item3);

			gift_pic[0] = (NetImageView) dj_item[0].findViewById(R.id.gift_pic);
			gift_pic[1] = (NetImageView) dj_item[1].findViewById(R.id.gift_pic);
			gift_pic[2] = (NetImageView) dj_item[2].findViewById(R.id.gift_pic);

			dj_gift_name[0] = (TextView) dj_item[0]
					.findViewById(R.id.dj_gift_name);
			dj_gift_name[1] = (TextView) dj_item[1]
					.findViewById(R.id.dj_gift_name);
			dj_gift_name[2] = (TextView) dj_item[2]
					.findViewById(R.id.dj_gift_name);

			bt_buy[0] = (Button) dj_item[0].findViewById(R.id.bt_buy);
			bt_buy[1] = (Button) dj_item[1].findViewById(R.id.bt_buy);
			bt_buy[2] = (Button) dj_item[2].findViewById(R.id.bt_buy);

			bt_use[0] = (Button) dj_item[0].findViewById(R.id.bt_use);
			bt_use[1] = (Button) dj_item[1].findViewById(R.id.bt_use);
			bt_use[2] = (Button) dj_item[2].findViewById(R.id.bt_use);

			bt_use[0].setOnClickListener(mMyOnClickListener);
			bt_use[1].setOnClickListener(mMyOnClickListener);
			bt_use[2].setOnClickListener(mMyOnClickListener);

			bt_buy[0].setOnClickListener(mMyOnClickListener);
			bt_buy[1].setOnClickListener(mMyOnClickListener);
			bt_buy[2].setOnClickListener(mMyOnClickListener);

		}

		@Override
		public void setViewHolerValues(View convertView, int position,
				Object itemData) {
			Daoju mDaoju = (Daoju) itemData;
			drawContent(mDaoju, position);
		}

		private void drawContent(Daoju mDaoju, int position) {
			if (mDaoju != null) {
				int dj_num = mDaoju.dj_num;
				int type = mDaoju.type;
				List<Gift> mGiftList = mDaoju.mGiftList;
				// Example: listnum 3 with type 1 gives 2 < 3, so dj_bg2; type 2 gives 3, not below
				// 3, so dj_bg3.
				if (type + 1 < mDaoju.listnum) {
					dj_mode1.setBackgroundResource(R.drawable.dj_bg2);
				} else {
					dj_mode1.setBackgroundResource(R.drawable.dj_bg3);
				}
				for (int i = 0; i < 3; i++) {
					// For type 1 and dj_num 5: 5 - 3 = 2, so cells 0 and 1 show and cell 2 is
					// hidden.
					if(i < (dj_num - type*3)){
						Gift mGift = mGiftList.get(i);
						dj_item[i].setVisibility(View.VISIBLE);
						imageLoader.displayImage(mGift.picurl, gift_pic[i],
								options);
						dj_gift_name[i].setText(mGift.name);
						if (mGift.has_count > 0) {
							bt_buy[i].setVisibility(View.GONE);
							bt_use[i].setVisibility(View.VISIBLE);
							bt_use[i].setText(mGift.has_count + "个");

							bt_use[i].setTag(new Object[] { mGift });
						} else {
							bt_use[i].setVisibility(View.GONE);
							bt_buy[i].setVisibility(View.VISIBLE);
							bt_buy[i].setText(mGift.udou + "优豆");
							bt_buy[i].setTag(new Object[] { mGift,
									"" + position, "" + i });
						}
					}else{
						dj_item[i].setVisibility(View.INVISIBLE);
					}
				}
			}

		}
	}

}
