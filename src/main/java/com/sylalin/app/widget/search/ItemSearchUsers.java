/*
 * Shows one user search result: avatar, name, optional city, baby status and latest thread
 * content. populate accepts only BangSearchUserData and fills the views through setData. It then
 * attaches a MyOnClickListener to the row and to each of the five child views, so a tap anywhere
 * reports the same user as selected. Each listener reads mData and mListener when clicked, so
 * setSelectionListener may be called before or after populate.
 */
package com.sylalin.app.widget.search;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylalin.app.data.Entry;
import com.sylalin.app.data.bang.BangSearchUserData;
import com.sylalin.app.model.ImageLoader;
import com.sylalin.app.widget.Populatable;
import com.sylalin.app.widget.Selectable;
import com.sylalin.app.widget.SelectionListener;

import utan.android.melleMex.R;

public class ItemSearchUsers extends RelativeLayout implements
		Populatable<Entry>, Selectable<Entry> {

	private TextView mTvName;
	private TextView mTvLocation;
	private TextView mTvBabyInfo;
	private TextView mTvUserAbout;
	private ImageView mIvAvatar;

	private BangSearchUserData mData;
	private SelectionListener<Entry> mListener;

	public ItemSearchUsers(Context context) {
		this(context, null);
	}

	public ItemSearchUsers(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		View contentView = LayoutInflater.from(getContext()).inflate(
				R.layout.item_search_user, null);
		// The name is shown in the view with id tv_title from mellemex.res.R, not from this app's
		// R.
		mTvName = (TextView) contentView.findViewById(mellemex.res.R.id.tv_title);
		mTvLocation = (TextView) contentView.findViewById(R.id.tv_location);
		mTvBabyInfo = (TextView) contentView.findViewById(R.id.tv_babyinfo);
		mTvUserAbout = (TextView) contentView.findViewById(R.id.tv_user_about);
		mIvAvatar = (ImageView) contentView.findViewById(R.id.iv_avatar);
		addView(contentView);
	}

	private void setData(BangSearchUserData data) {
		// The avatar value is handed with the image view to the loader from
		// getInstance(getContext()); the text fields take the getters' values as they are.
		ImageLoader.getInstance(getContext()).display(mIvAvatar,
				data.getAvatar());
		mTvName.setText(data.getRealname());
		// An empty or null city hides the location view. A non-empty city sets its text and
		// shows the view.
		if (TextUtils.isEmpty(data.getCity()))
			mTvLocation.setVisibility(View.GONE);
		else {
			mTvLocation.setText(data.getCity());
			mTvLocation.setVisibility(View.VISIBLE);
		}
		// Baby status and last thread content are set with no empty check, unlike the city, so
		// their views stay visible even when the text is empty.
		mTvBabyInfo.setText(data.getBaby_status());
		mTvUserAbout.setText(data.getLast_thread_content());
	}

	@Override
	public void setSelectable(boolean selectable) {

	}

	@Override
	public void setXSelected(boolean selected) {

	}

	@Override
	public void populate(Entry data) {
		// A null entry or any other type changes nothing, including the listeners.
		if (data != null && (data instanceof BangSearchUserData)) {
			mData = (BangSearchUserData) data;
			setData(mData);
			setOnClickListener(new MyOnClickListener());

			mIvAvatar.setOnClickListener(new MyOnClickListener());
			mTvName.setOnClickListener(new MyOnClickListener());
			// The location view gets a listener even while GONE; a GONE view receives no taps, so
			// the listener only matters once a later non-empty city shows it.
			mTvLocation.setOnClickListener(new MyOnClickListener());
			mTvBabyInfo.setOnClickListener(new MyOnClickListener());
			mTvUserAbout.setOnClickListener(new MyOnClickListener());
		}
	}

	@Override
	public void setSelectionListener(SelectionListener<Entry> listener) {
		mListener = listener;
	}

	/**
	 * Holds no state of its own; each instance reports the outer row's current mData with selected
	 * set to true.
	 */
	class MyOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (mListener != null) {
				mListener.onSelectionChanged(mData, true);
			}
		}

	}

}
