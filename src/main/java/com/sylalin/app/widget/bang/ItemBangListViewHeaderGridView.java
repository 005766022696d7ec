/*
 * One cell of the bang header's member grid. It shows a User's avatar through a Fresco drawee, and
 * after populate it reports taps on that avatar by passing the User itself to the selection
 * listener, without setting any intent on it.
 */
package com.sylalin.app.widget.bang;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sylalin.app.data.Entry;
import com.sylalin.app.data.User;
import com.sylalin.app.widget.Populatable;
import com.sylalin.app.widget.Selectable;
import com.sylalin.app.widget.SelectionListener;

import utan.android.melleMex.R;

public class ItemBangListViewHeaderGridView extends RelativeLayout implements
		Populatable<Entry>, Selectable<Entry>
{
	private SimpleDraweeView mIvExcellentMember;
	private SelectionListener<Entry> mListener;

	/**
	 * Set by populate. The entry must be a User, or the cast there throws ClassCastException.
	 */
	private User mData;

	public ItemBangListViewHeaderGridView(Context context)
	{
		this(context, null);
	}

	public ItemBangListViewHeaderGridView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView();
	}

	private void initView()
	{
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View contentView = inflater.inflate(
				R.layout.bang_bang_listview_header_gridview_item, null);

		mIvExcellentMember = (SimpleDraweeView) contentView
				.findViewById(R.id.iv_excellent_member);

		addView(contentView);
	}

	@Override
	public void populate(Entry data)
	{
		if (data != null)
		{
			mData = (User) data;
			setData(mData);

			// Each populate installs a new click listener that replaces the previous one. The
			// handler reads mData at click time.
			mIvExcellentMember.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					mListener.onSelectionChanged(mData, true);
				}
			});
		}
	}

	private void setData(User data)
	{
		// The avatar string is parsed into a Uri, which the drawee then loads.
		mIvExcellentMember.setImageURI(Uri.parse(data.getAvatar()));
	}

	@Override
	public void setSelectable(boolean mode)
	{

	}

	@Override
	public void setSelectionListener(SelectionListener<Entry> listener)
	{
		mListener = listener;
	}

	@Override
	public void setXSelected(boolean selected)
	{

	}

}
