/*
 * Renders entries as views built by reflection from each entry's view class name, and adds drag
 * support on top. Callers set a from position, a to position and a hidden position. On the next
 * layout pass getView keeps the view at the to position, slides from the view at the from position
 * toward it, and makes the hidden position's view invisible.
 */
package com.sylalin.app.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.sylalin.app.data.Entry;
import com.sylalin.app.model.SylalinAnimation;
import com.sylalin.app.widget.Populatable;
import com.sylalin.app.widget.Selectable;
import com.sylalin.app.widget.ViewFactory;

import java.lang.reflect.Constructor;
import java.util.List;

public class DragAdapter extends EntryAdapter {

	private View mToView;
	/**
	 * -1 marks each position as unset, since no list position is negative.
	 */
	private int mHidePosition = -1;
	private int mFromViewPosition = -1;
	private int mToViewPosition = -1;

	public DragAdapter(Context context) {
		super(context);
	}

	public DragAdapter(Context context, Entry[] entris) {
		super(context, entris);
	}

	public DragAdapter(Context context, List<Entry> entries) {
		super(context, entries);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object ret = null;
		Entry item = this.getItem(position);
		item.setIndex(position);

		// A new view is built on every call, and convertView is never reused.
		Class<?> clz;
		try {
			clz = Class.forName(item.getViewName());
		} catch (ClassNotFoundException ex) {
			throw new RuntimeException(ex);
		}
		try {
			Constructor<?> con = clz
					.getDeclaredConstructor(new Class<?>[] { Context.class,
							AttributeSet.class });
			con.setAccessible(true);
			// The view class needs a (Context, AttributeSet) constructor, and null is passed for
			// the attributes.
			ret = con.newInstance(new Object[] { this.getContext(), null });
		} catch (Exception e) {
			throw new RuntimeException(item.getViewName()
					+ " Can't find view to show the data.");
		}
		if (!(ret instanceof View)) {
			throw new RuntimeException(
					"Can't find specified view to show the data.");
		}
		if (!(ret instanceof Populatable)) {
			throw new RuntimeException("Can't populate data to specified view.");
		}
		((Populatable) ret).populate(item);

		// Views are selectable only in mode 2, and they are marked selected when their entry is in
		// mSelectedItems.
		if (ret instanceof Selectable<?>) {
			((Selectable<?>) ret).setSelectable(this.mMode == 2);
			((Selectable<?>) ret).setXSelected(this.mSelectedItems
					.contains(item));
			((Selectable) ret).setSelectionListener(mListener);
		}

		// A ViewFactory may return a different view than itself, and the drag checks below act on
		// that returned view.
		if (ret instanceof ViewFactory) {
			ret = ((ViewFactory) ret).getView();
		}

		if (position == mFromViewPosition) {
			slideview((View) ret);
		}
		if (position == mToViewPosition) {
			mToView = (View) ret;
		}
		if (position == mHidePosition) {
			((View) ret).setVisibility(View.INVISIBLE);
		}
		return (View) ret;
	}

	public void setItemHide(int hidePosition) {
		mHidePosition = hidePosition;
		notifyDataSetChanged();
	}

	public void slideview(View mFromView) {
		// Nothing happens unless the to view was built earlier in the pass. Both positions are
		// cleared only when the slide actually runs.
		if (mFromView != null && mToView != null) {
			mFromViewPosition = -1;
			mToViewPosition = -1;
			SylalinAnimation.slideview(mFromView, mToView);
			mToView = null;
		}
	}
	
	public int getFromPosition(){
		return mFromViewPosition;
	}
	
	public void setFromPosition(int fromPosition){
		mFromViewPosition = fromPosition;
	}
	
	public int getToPosition(){
		return mToViewPosition;
	}
	
	public void setToPosition(int toPosition){
		mToViewPosition = toPosition;
	}
}
