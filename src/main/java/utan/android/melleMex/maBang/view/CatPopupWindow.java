/*
 * Shows a category picker in a PopupWindow whose ListView starts with a single all-categories row;
 * clicking a row reports its title and id to a CatPopupCallBack and closes the popup. The
 * constructor builds the popup view first so mlist exists before the adapter is attached. Showing
 * the window is left to whoever calls getPopupWindow. CatListAdapter supplies a
 * BangItemHolderModel per row, which binds the BangCat title into the row view.
 */
package utan.android.melleMex.maBang.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import utan.android.melleMex.R;
import utan.android.melleMex.common.adapter.CommonAdapter;
import utan.android.melleMex.common.adapter.ViewHolderModel;
import utan.android.melleMex.common.util.Tools;
import utan.android.melleMex.maBang.vo.BangCat;

public class CatPopupWindow {

	private ListView mlist;
	private CatListAdapter mCatListAdapter;
	private PopupWindow mPopupWindow;
	private Activity mActivity;
	private CatPopupCallBack mCatPopupCallBack;

	public interface CatPopupCallBack {
		void callBack(String callBackCommon, int id);
	}

	public CatPopupWindow(Activity mActivity, CatPopupCallBack catPopupCallBack) {
		this.mActivity = mActivity;
		mCatPopupCallBack = catPopupCallBack;
		// mPopupWindow is still null in a new instance, so createPop always runs, and it must come
		// before setAdapter because it assigns mlist.
		if (mPopupWindow == null) {
			createPop();
		}

		mCatListAdapter = new CatListAdapter();
		BangCat mBangCat = new BangCat();
		mBangCat.title = this.mActivity.getString(R.string.all_bang);
		// id -1 marks the all-categories entry and is what the callback receives when that row is
		// clicked.
		mBangCat.id = -1;
		List<BangCat> fList = new ArrayList<BangCat>();
		fList.add(mBangCat);
		mCatListAdapter.appendData(fList);
		mlist.setAdapter(mCatListAdapter);
		getData();
	}

	private void getData() {
	}

	// 初始化界面
	private void createPop() {
		View mView = this.mActivity.getLayoutInflater().inflate(R.layout.bang_cat_popupwindow, null);
		mlist = (ListView) mView.findViewById(R.id.bang_list);
		mPopupWindow = new PopupWindow(mView, Tools.dip2px(mActivity, 200), Tools.dip2px(mActivity, 135));
		// The non-null background, together with outside touch and focus, lets a touch outside the
		// popup or the back key dismiss it.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());// 设置空背景
		// 设置可以点击PopupWindow以外的，关闭PopupWindow
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setFocusable(true);

		mlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mCatListAdapter != null) {
					BangCat mBangCat = mCatListAdapter.getItem(position);
					// The popup is dismissed only when a callback is set; with a null callback a
					// click changes nothing.
					if (mCatPopupCallBack != null) {
						mCatPopupCallBack.callBack(mBangCat.title, mBangCat.id);
						mPopupWindow.dismiss();
					}
				}
			}
		});
	}

	/***
	 * 获取当前的PopupWindow
	 * 
	 * @return
	 */
	public PopupWindow getPopupWindow() {
		return mPopupWindow;
	}

	class CatListAdapter extends CommonAdapter<BangCat> {

		public CatListAdapter() {
			super(CatPopupWindow.this.mActivity, R.layout.bang_cat_popupwindow_item);
		}

		@Override
		public ViewHolderModel getViewHolderModel() {
			return new BangItemHolderModel();
		}
	}

	class BangItemHolderModel extends ViewHolderModel {

		private TextView textv;

		@Override
		public void initViewHoler(View convertView) {
			// The row layout's root view is used directly as the TextView, so
			// bang_cat_popupwindow_item must have a TextView as its root.
			textv = (TextView) convertView;
		}

		@Override
		public void setViewHolerValues(View convertView, int position, Object itemData) {
			BangCat mBangCat = (BangCat) itemData;
			textv.setText(mBangCat.title);
		}

	}
}
