package com.sylalin.app.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.sylalin.app.data.Entry;
import com.sylalin.app.widget.Populatable;
import com.sylalin.app.widget.Selectable;
import com.sylalin.app.widget.SelectionListener;

import utan.android.melleMex.R;

/**
 * Dialog frame that hosts a content view (DialogShare, DialogNewVersion, ...). Data and the
 * selection listener are handed on to the content when it is Populatable or Selectable.
 */
public class CustomDialog extends Dialog {

	private View mContentView;
	private int mEnterAnim;
	private int mExitAnim;
	private int mAnimViewId;
	private boolean mClosing;

	public CustomDialog(Context context, View contentView) {
		this(context, contentView, 0, 0, 0);
	}

	/**
	 * The view animViewId inside the content plays enterAnim on show and exitAnim before the
	 * dialog goes away.
	 */
	public CustomDialog(Context context, View contentView, int enterAnim, int exitAnim, int animViewId) {
		super(context, R.style.dialog);
		mContentView = contentView;
		mEnterAnim = enterAnim;
		mExitAnim = exitAnim;
		mAnimViewId = animViewId;
		setContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public void setSelectionListener(SelectionListener<Entry> listener) {
		if (mContentView instanceof Selectable) {
			((Selectable<?>) mContentView).setSelectionListener(listener);
		}
	}

	@SuppressWarnings("unchecked")
	public void populate(Entry data) {
		if (mContentView instanceof Populatable) {
			((Populatable<Entry>) mContentView).populate(data);
		}
	}

	@Override
	public void show() {
		super.show();
		if (mEnterAnim != 0) {
			getAnimView().startAnimation(AnimationUtils.loadAnimation(getContext(), mEnterAnim));
		}
	}

	@Override
	public void dismiss() {
		if (mExitAnim == 0 || !isShowing()) {
			super.dismiss();
			return;
		}
		if (mClosing) {
			return;
		}
		// The dialog goes away once the exit animation has run.
		mClosing = true;
		Animation out = AnimationUtils.loadAnimation(getContext(), mExitAnim);
		View view = getAnimView();
		view.startAnimation(out);
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				mClosing = false;
				CustomDialog.super.dismiss();
			}
		}, out.getDuration());
	}

	private View getAnimView() {
		View view = mAnimViewId == 0 ? null : mContentView.findViewById(mAnimViewId);
		return view != null ? view : mContentView;
	}
}
