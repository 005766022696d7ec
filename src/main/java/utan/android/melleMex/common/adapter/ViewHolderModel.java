package utan.android.melleMex.common.adapter;

import android.view.View;

/**
 * Row helper for adapters. initViewHoler binds child views once, and setViewHolerValues fills them
 * for each position.
 */
public abstract class ViewHolderModel {
	/**
	 * 初始化控件信息
	 * 
	 * @param view
	 */
	public abstract void initViewHoler(View view);

	/**
	 * 设置控件数据
	 * 
	 * @param mView
	 * @param position
	 * @param info
	 */
	public abstract void setViewHolerValues(View mView, int position,
			Object info);
}
