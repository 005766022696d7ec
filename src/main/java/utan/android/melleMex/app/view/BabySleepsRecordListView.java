/*
 * Shows sleep records in a ListView that uses two row layouts. A SleepItem marked isTotal uses the
 * date header layout (month, day, daily total); every other item uses the time row layout (sleep,
 * wake, duration). setData stores the Activity and creates the adapter and click listener on the
 * first call, then gives the adapter any non-null list. Each time row stores its item id as a tag.
 * Tapping the row asks for confirmation, then relaunches BabySleepsRecordActivity with a delete
 * request for that id and finishes the current activity.
 */
package utan.android.melleMex.app.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import utan.android.melleMex.R;
import utan.android.melleMex.app.activitys.BabySleepsRecordActivity;
import utan.android.melleMex.app.vo.SleepItem;
import utan.android.melleMex.common.adapter.CommonAdapter;
import utan.android.melleMex.common.adapter.ViewHolderModel;

public class BabySleepsRecordListView extends ListView {

	private MyOnClickListener mMyOnClickListener;
	private SleepListAdapter mSleepListAdapter;

	private Context mContext;

	private Activity mActivity;

	public BabySleepsRecordListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	/**
	 * Call this before the user can tap a row, because the click dialog and the relaunch both use
	 * the stored mActivity. A null list still updates mActivity.
	 */
	public void setData(List<SleepItem> lists,Activity mActivity) {
		
		this.mActivity=mActivity;
		
		if (getAdapter() == null) {
			mSleepListAdapter = new SleepListAdapter();
			// The listener is created before setAdapter so that it exists when the first time row
			// holders attach it.
			mMyOnClickListener = new MyOnClickListener();
			setAdapter(mSleepListAdapter);
		}
		if (lists != null) {
			mSleepListAdapter.appendData(lists);

		}
		
	}

	class SleepListAdapter extends CommonAdapter<SleepItem> {

		/**
		 * Array order must match getItemViewType: index 0 is the total (date) layout and index 1
		 * is the time layout. Its length of 2 is also the view type count.
		 */
		public int[] itemViewIds = { R.layout.baby_sleeps_list_item_date,
				R.layout.baby_sleeps_list_item_time };

		public ViewHolderModel getViewHolderModel(int itemViewId) {

			if (itemViewId == R.layout.baby_sleeps_list_item_date) {
				return new SleepItemTotalHolderModel();
			}else if (itemViewId == R.layout.baby_sleeps_list_item_time) {
				return new SleepItemNoTotalHolderModel();
			}
			
			// An unknown layout id falls back to the total holder.
			return new SleepItemTotalHolderModel();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolderModel mHolder = null;
			// ListView recycles views per view type, so a reused convertView always carries a
			// holder of the matching kind in its tag.
			if (convertView == null) {
				int itemViewId = itemViewIds[getItemViewType(position)];
				
				convertView = LayoutInflater.from(mContext).inflate(
						itemViewId, parent, false);

				try {
					mHolder = getViewHolderModel(itemViewId);
					mHolder.initViewHoler(convertView);
					convertView.setTag(mHolder);
				} catch (Exception e) {
					// If the holder cannot be built, no tag is set and mHolder stays null. The row
					// is then returned without any values filled in.
					e.printStackTrace();
				}
			} else {
				mHolder = (ViewHolderModel) convertView.getTag();
			}

			if (mHolder != null) {
				SleepItem itemData = getItem(position);
				mHolder.setViewHolerValues(convertView, position, itemData);
			}
			return convertView;
		}

		@Override
		public int getItemViewType(int position) {
			SleepItem mSleepItem = getItem(position);
			if(mSleepItem.isTotal)
			{
				return 0;
			}
			return 1;
		}

		@Override
		public int getViewTypeCount() {
			return itemViewIds.length;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

	}

	class MyOnClickListener implements OnClickListener {

		public void onClick(View v) {

			// Only the layout_sleeptime container of time rows gets this listener. Its tag holds
			// the record id set in drawContent, and a view without a tag is ignored.
			if (v.getId() == R.id.layout_sleeptime) {
				if(v.getTag()!=null)
				{
					final String sleepurl=(String)v.getTag();
					AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
					builder.setTitle("删除该条睡眠记录吗？");
					
					builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							
							
							// The delete is sent as extras to a new BabySleepsRecordActivity:
							// requestMethod "bang.delsleep" and the id as a String. The current
							// activity is then finished so that only the relaunched one remains.
							Intent intent = new Intent();
							intent.setClass(mActivity,BabySleepsRecordActivity.class);
							intent.putExtra("requestMethod", "bang.delsleep");
							intent.putExtra("id", sleepurl);
							mContext.startActivity(intent);
							
							mActivity.finish();
							
						}
						
						
					});
					
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					
					builder.create().show();
				}
			}
		}

	}

	class SleepItemNoTotalHolderModel extends ViewHolderModel {

		private TextView tx_starttime, tx_endtime, tx_longtime;
		private LinearLayout layout_sleeptime;

		public void initViewHoler(View convertView) {
			tx_starttime = (TextView) convertView.findViewById(R.id.tx_starttime);
			tx_endtime = (TextView) convertView.findViewById(R.id.tx_endtime);
			tx_longtime = (TextView) convertView.findViewById(R.id.tx_longtime);
			layout_sleeptime= (LinearLayout)convertView.findViewById(R.id.layout_sleeptime);
			// mMyOnClickListener is already set here, because holders are only built after setData
			// has created it.
			layout_sleeptime.setOnClickListener(mMyOnClickListener);
		}

		public void setViewHolerValues(View convertView, int position,
				Object itemData) {
			SleepItem mSleepItem = (SleepItem) itemData;
			drawContent(mSleepItem, position);
		}

		private void drawContent(SleepItem mSleepItem, int position) {
			if (mSleepItem != null) {
				tx_starttime.setText(mSleepItem.sleep_time);
				tx_endtime.setText(mSleepItem.wake_time);
				tx_longtime.setText(mSleepItem.total_time);
				// The id is stored as a String (for example id 42 becomes "42") because the click
				// handler casts the tag to String.
				layout_sleeptime.setTag(""+mSleepItem.id);
			}
		}

	}
	
	class SleepItemTotalHolderModel extends ViewHolderModel {

		private TextView tx_month, tx_day, tx_sleep_time;

		public void initViewHoler(View convertView) {
			tx_month = (TextView) convertView.findViewById(R.id.tx_month);
			tx_sleep_time = (TextView) convertView.findViewById(R.id.tx_sleep_time);
			tx_day = (TextView) convertView.findViewById(R.id.tx_day);
		}

		public void setViewHolerValues(View convertView, int position,
				Object itemData) {
			SleepItem mSleepItem = (SleepItem) itemData;
			drawContent(mSleepItem, position);
		}

		/**
		 * A total row shows the month and day parts split from the record's date, and the day's
		 * total text.
		 */
		private void drawContent(SleepItem mSleepItem, int position) {
			if (mSleepItem != null) {
				tx_month.setText(mSleepItem.month);
				tx_day.setText(mSleepItem.day);
				tx_sleep_time.setText(mSleepItem.total);
			}
		}

	}
	
}
