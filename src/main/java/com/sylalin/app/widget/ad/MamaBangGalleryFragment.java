/*
 * A fragment that shows a list of ad entries as image pages in a MyImgScroll pager, with a dot
 * layout and a close button. populate, usually called through newInstanse, stores the list before
 * the view exists. onActivityCreated then looks up the views, builds one image view per entry and
 * starts the pager with an interval of 3000. AdvPositionData images open their link in a browser,
 * while AdEntry images are dispatched by jump type in adClick. The selection listener receives
 * (null, false) when the close button is tapped or when there is nothing to show.
 */
package com.sylalin.app.widget.ad;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sylalin.ams.ad.AdvPositionRequest;
import com.sylalin.ams.mall.index.GetListOfAdRequest;
import com.sylalin.app.SylalinApplication;
import com.sylalin.app.dao.SharedPreference;
import com.sylalin.app.data.Entry;
import com.sylalin.app.data.ListEntry;
import com.sylalin.app.ui.mall.MallSpecialActivity;
import com.sylalin.app.ui.tabutan.InvitationDetailActivity;
import com.sylalin.app.widget.Populatable;
import com.sylalin.app.widget.SelectionListener;
import com.sylalin.app.widget.banner.MyImgScroll;

import java.util.ArrayList;
import java.util.List;

import utan.android.melleMex.R;

public class MamaBangGalleryFragment extends Fragment implements Populatable<Entry> {

	/**
	 * Holds one image view per entry. It is rebuilt in InitViewPager each time onActivityCreated
	 * runs and is cleared in onDestroy.
	 */
	private List<View> listViews;
	private MyImgScroll myPager;
	private LinearLayout ovalLayout;
	private ImageView sdclose;
	/**
	 * Kept across view recreation: onCreateView inflates only once and returns this same view on
	 * every later call.
	 */
	private View view;
	private ListEntry mData;
	private SelectionListener<Entry> mListener;
	
	/**
	 * Stores the data before the fragment is attached. A null list leaves mData unset, which later
	 * yields no pages and a (null, false) notification.
	 */
	public static MamaBangGalleryFragment newInstanse(ListEntry data) {
		MamaBangGalleryFragment galleryFragment = new MamaBangGalleryFragment();
		galleryFragment.populate(data);
		return galleryFragment;
	}

	/** Told (null, false) when the close button is tapped or there are no ads. */
	public void setSelectionListener(SelectionListener<Entry> listener) {
		mListener = listener;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (view == null){
			view = inflater.inflate(R.layout.fragment_gallery, null);
		}
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView must run before the pager is started, because it looks up the pager and dot
		// layout that start uses.
		initView();
		InitViewPager(mData);
		if (listViews != null
				&& listViews.size() != 0) {
			myPager.start(getActivity(), listViews, 3000, ovalLayout,
					R.layout.widget_top_dot, mellemex.res.R.id.ad_item_v,
					mellemex.res.R.drawable.dot_focused_ad,
					mellemex.res.R.drawable.dot_normal_ad);
		} else {
			if (mListener != null) {
				mListener.onSelectionChanged(null, false);
			}
		}
	}
	
	private void initView(){
		myPager = (MyImgScroll) view.findViewById(mellemex.res.R.id.myvp);
		ovalLayout = (LinearLayout) view.findViewById(mellemex.res.R.id.vb);
		sdclose = (ImageView) view.findViewById(mellemex.res.R.id.bt_close);
		sdclose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onSelectionChanged(null, false);
				}
			}
		});
	}

	private void InitViewPager(ListEntry datas) {
		listViews = new ArrayList<View>();

		if (datas != null) {
			// The entry's type decides the image URL. An entry of neither type still adds a page
			// showing only the placeholder color, and tapping it does nothing.
			for (final Entry entry : datas
					.getEntries()) {
				SimpleDraweeView imageView = new SimpleDraweeView(
						getActivity());
				imageView
						.getHierarchy()
						.setActualImageScaleType(
								ScalingUtils.ScaleType.FIT_XY);
				imageView
						.getHierarchy()
						.setPlaceholderImage(
								mellemex.res.R.color.light_gray);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				imageView.setLayoutParams(params);
				if (entry instanceof AdvPositionRequest.AdvPositionData) {
					AdvPositionRequest.AdvPositionData data = (AdvPositionRequest.AdvPositionData) entry;
					imageView
							.setImageURI(Uri
									.parse(data.getAdvImage()));
				} else if (entry instanceof GetListOfAdRequest.AdEntry) {
					GetListOfAdRequest.AdEntry data = (GetListOfAdRequest.AdEntry) entry;
					imageView.setImageURI(Uri.parse(data
							.getPicUrl()));
				}
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (entry instanceof AdvPositionRequest.AdvPositionData) {
							AdvPositionRequest.AdvPositionData data = (AdvPositionRequest.AdvPositionData) entry;
							String link = data.getGotoUrl();
							// Records trace type 3 before opening the link. Here this is the
							// anonymous click listener, so its class name is recorded.
							// String.valueOf turns a null link into the text "null".
							SharedPreference
									.getInstance(getActivity())
									.recordTrace(
											3,
											this.getClass().getName(),
											String.valueOf(link));
							SylalinApplication.getInstance().gotoBroswer(link);
						} else if (entry instanceof GetListOfAdRequest.AdEntry) {
							GetListOfAdRequest.AdEntry data = (GetListOfAdRequest.AdEntry) entry;
							adClick(data);
						}
					}
				});
				listViews.add(imageView);
			}
		}
	}

	private void adClick(GetListOfAdRequest.AdEntry data) {
		// Jump type 1 opens a URL in a browser, 2 opens a mall special page, and 4 opens a thread
		// detail page. Any other type does nothing.
		switch (data.getJumpType()) {
		case 1:
			// 1. 外跳H5
			String link = data.getJumpUrl();
			// Unlike the click listener, this is the fragment itself, so the fragment's class name
			// is recorded with trace type 3.
			SharedPreference
					.getInstance(getActivity())
					.recordTrace(3, this.getClass().getName(), String.valueOf(link));
			SylalinApplication.getInstance().gotoBroswer(link);
			break;
		case 2:
			// 2.跳转商城专场
			Intent brandIntent = new Intent();
			if (data.getJumpParams() != null
					&& data.getJumpParams().getEntries().size() > 0) {
				for (Entry entry : data.getJumpParams().getEntries()) {
					GetListOfAdRequest.JumpParamEntry paramEntry = (GetListOfAdRequest.JumpParamEntry) entry;
					// Every parameter is cast to JumpParamEntry. The zcId value must be decimal
					// integer text for Integer.valueOf. If several zcId parameters appear, the
					// last one wins.
					if (paramEntry.getParamName().equals("zcId")) {
						brandIntent.putExtra(
								"com.sylalin.app.intent.extra.special.product.zcid",
								Integer.valueOf(paramEntry.getParamValue()));
					}
				}
			}
			brandIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			brandIntent.setClass(getActivity(), MallSpecialActivity.class);
			startActivity(brandIntent);
			break;
		case 4:
			// 帖子的详细页面
			Intent threadIntent = new Intent();
			if (data.getJumpParams() != null
					&& data.getJumpParams().getEntries().size() > 0) {
				for (Entry entry : data.getJumpParams().getEntries()) {
					GetListOfAdRequest.JumpParamEntry paramEntry = (GetListOfAdRequest.JumpParamEntry) entry;
					if (paramEntry.getParamName().equals("tId")) {
						// The thread id is passed as a String under the key "id", unlike the
						// integer zcId extra. If no tId parameter is present, the activity is
						// started without an id.
						threadIntent.putExtra("id", paramEntry.getParamValue());
					}
				}
			}
			threadIntent.setClass(getActivity(), InvitationDetailActivity.class);
			startActivity(threadIntent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void populate(Entry data) {
		// A null argument keeps any list stored earlier. Any non-null argument must be a
		// ListEntry, or the cast throws.
		if (data != null) {
			mData = (ListEntry) data;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mData != null) {
			// mData is the same object that was given to populate, so this clear acts on the
			// caller's instance too.
			mData.clear();
		}
		// listViews is only assigned in onActivityCreated, so that method must have run before
		// onDestroy reaches this line.
		listViews.clear();
	}
}
