package utan.android.melleMex.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a list of items. With a row layout, each row is inflated once and bound
 * through the ViewHolderModel that getViewHolderModel gives; subclasses may build rows themselves
 * by overriding getView.
 */
public class CommonAdapter<T> extends BaseAdapter {

	private LayoutInflater mLayoutInflater;
	private int mLayoutId;
	protected List<T> mListData = new ArrayList<T>();

	public CommonAdapter() {
	}

	public CommonAdapter(Context context, int layoutId) {
		mLayoutInflater = LayoutInflater.from(context);
		mLayoutId = layoutId;
	}

	/**
	 * The row binder used with the row layout.
	 */
	public ViewHolderModel getViewHolderModel() {
		return null;
	}

	public void appendData(List<? extends T> data) {
		if (data != null) {
			mListData.addAll(data);
		}
		notifyDataSetChanged();
	}

	public void removeData(int position) {
		mListData.remove(position);
		notifyDataSetChanged();
	}

	public void clearData() {
		mListData.clear();
		notifyDataSetChanged();
	}

	public List<T> getAllData() {
		return mListData;
	}

	@Override
	public int getCount() {
		return mListData.size();
	}

	@Override
	public T getItem(int position) {
		return mListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderModel holder;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(mLayoutId, parent, false);
			holder = getViewHolderModel();
			holder.initViewHoler(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolderModel) convertView.getTag();
		}
		holder.setViewHolerValues(convertView, position, getItem(position));
		return convertView;
	}
}
