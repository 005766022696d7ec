package com.sylalin.app.widget.messagebox;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylalin.app.dao.SQLiteUtils;
import com.sylalin.app.data.Entry;
import com.sylalin.app.data.account.AccountData;

import java.util.List;

import utan.android.melleMex.R;

/**
 * Drop-down of the accounts saved on this device. The close icon of a row forgets that account:
 * it leaves the given list (so positions stay those of the caller's list) and the account table.
 */
public class MySpinnerAdapter extends BaseAdapter {
	private final Context mContext;
	private final List<Entry> mAccounts;

	public MySpinnerAdapter(Context context, List<Entry> accounts) {
		mContext = context;
		mAccounts = accounts;
	}

	@Override
	public int getCount() {
		return mAccounts.size();
	}

	@Override
	public Object getItem(int position) {
		return mAccounts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.myspinner_dropdown_item, parent, false);
		}
		final AccountData data = (AccountData) mAccounts.get(position);
		((TextView) convertView.findViewById(R.id.myspinner_dropdown_txt)).setText(data.getAccount());
		convertView.findViewById(R.id.myspinner_dropdown_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mAccounts.remove(data);
				SQLiteUtils.delAccount(mContext, data.getAccount());
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
}
