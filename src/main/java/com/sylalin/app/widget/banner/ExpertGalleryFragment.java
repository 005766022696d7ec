/*
 * Shows a paging banner of expert items, one page per entry of the ListEntry given to newInstanse.
 * populate only stores that list; the pages are built later in onActivityCreated, after the layout
 * has been inflated and its views looked up. Each page shows a picture and an optional status
 * badge. Tapping a page either opens a browser on the entry's URL or requests the expert's profile
 * and opens ExpertInfoActivity with the result. onDestroy clears both the stored list and the page
 * views.
 */
package com.sylalin.app.widget.banner;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sylalin.app.SylalinApplication;
import com.sylalin.app.controller.ExpertManager;
import com.sylalin.app.controller.RequestListener;
import com.sylalin.app.dao.SharedPreference;
import com.sylalin.app.data.Entry;
import com.sylalin.app.data.ListEntry;
import com.sylalin.app.data.User;
import com.sylalin.app.data.expert.ExpertBanner;
import com.sylalin.app.data.expert.ExpertData;
import com.sylalin.app.model.ImageLoader;
import com.sylalin.app.model.Intent;
import com.sylalin.app.ui.expert.ExpertInfoActivity;
import com.sylalin.app.widget.Populatable;

import java.util.ArrayList;
import java.util.List;

import utan.android.melleMex.R;

public class ExpertGalleryFragment extends Fragment implements Populatable<Entry>{
	
	private MyImgScroll myPager;
	private LinearLayout ovalLayout;
	private ImageView imgLoding;
	private List<View> listViews;
	private ListEntry mData;
	/**
	 * Set while a profile request is in flight and reset in its callback, so repeated taps during
	 * that time send no extra requests.
	 */
	private boolean isRedirect = false;
	
	private View view;
	/**
	 * The fragment is built through this factory so the data is already stored in mData when the
	 * lifecycle callbacks later read it.
	 */
	public static ExpertGalleryFragment newInstanse(ListEntry mData) {
		ExpertGalleryFragment galleryFragment = new ExpertGalleryFragment();
		galleryFragment.populate(mData);
		return galleryFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept in a field and reused, so a second onCreateView call (for
		// example after the fragment is re-attached) returns the same tree instead of inflating a
		// new one.
		if(view == null) {
			view = inflater.inflate(R.layout.fragment_expert_gallery, null);
		}
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		InitViewPager(mData);
		// The scroller starts only when at least one page was built, passing a 3000 interval, the
		// dot container and the dot layout and drawables; the loading image is hidden either way.
		if(listViews != null && listViews.size() != 0) {
			myPager.start(getActivity(),listViews ,3000, ovalLayout,utan.android.melleMex.R.layout.widget_top_dot, R.id.ad_item_v,R.drawable.dot_focused_ad, R.drawable.dot_normal_ad);
		}
		imgLoding.setVisibility(View.GONE);
	}

	private void initView(){
		myPager=(MyImgScroll)view.findViewById(R.id.myvp);
		ovalLayout = (LinearLayout)view.findViewById(R.id.vb);
		imgLoding=(ImageView)view.findViewById(R.id.img_loading);
	}
	
	
	private void InitViewPager(ListEntry datas){
		listViews = new ArrayList<View>();
		// With no data the page list stays empty rather than null, so the size check in
		// onActivityCreated and the clear in onDestroy still have a list to work on.
		if(datas == null) {
			return;
		}
		for(Entry data : datas.getEntries()) {
			View viewItem=LayoutInflater.from(getActivity()).inflate(utan.android.melleMex.R.layout.expert_imageview, null);
			
			// Every entry must be an ExpertBanner; any other Entry subtype makes this cast throw.
			final ExpertBanner eb = (ExpertBanner)data;
			ImageView im=(ImageView)viewItem.findViewById(R.id.img);
			ImageView picType = (ImageView)viewItem.findViewById(R.id.img_type);
			// A status of "pass" shows the finished badge, "ing" shows the in-progress badge, and
			// any other value hides the badge.
			if(eb.getStatus().equals("pass")){
				picType.setVisibility(View.VISIBLE);
				picType.setBackgroundResource(R.drawable.specialist_viewpager_ed);
			}else if(eb.getStatus().equals("ing")){
				picType.setVisibility(View.VISIBLE);
				picType.setBackgroundResource(R.drawable.specialist_viewpager_ing);
			}else{
				picType.setVisibility(View.GONE);
			}
			viewItem.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A type of "url" records a trace with code 3 and the URL, then opens the
					// browser; any other type goes through the profile request instead.
					if(eb.getType().equals("url")){
						SharedPreference.getInstance(getActivity()).recordTrace(3,getClass().getName(),String.valueOf(eb.getUrl()));
						SylalinApplication.getInstance().gotoBroswer(eb.getUrl());
					}else{
						redirectExpertInfo(eb);
					}
				}
			});
			im.setScaleType(ImageView.ScaleType.FIT_XY);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			viewItem.setLayoutParams(params);
			ImageLoader.getInstance(getActivity()).display(im, eb.getPic());
			listViews.add(viewItem);
		}
		
	}
	
	private void redirectExpertInfo(ExpertBanner eb){
		if(!isRedirect) {
			isRedirect = true;
			User user= new User();
			user.setUserId(String.valueOf(eb.getUserId()));
			ExpertManager.getExpertInfoRequest(getActivity(),user,new RequestListener() {
				@Override
				public void onResult(int isSuccess, Object data) {
					isRedirect = false;
					// The response can arrive after the fragment is detached, when getActivity
					// returns null, so the result is dropped.
					if (getActivity() == null) {
						return;
					}
					// A result code of 0 means success; only an ExpertData payload starts the
					// activity, and any other code shows the network error toast.
					if (isSuccess == 0) {
						if(data instanceof ExpertData){
							ExpertData datas =(ExpertData)data;
							Intent intent = new Intent();
							intent.setClass(getActivity(), ExpertInfoActivity.class);
							intent.putExtra("com.sylalin.app.intent.extra.Expert.Data", datas);
							getActivity().startActivity(intent);
						}

					}else {
						Toast.makeText(getActivity(), getResources().getString(R.string.network_error), Toast.LENGTH_LONG).show();
					}
				}
			});
		}
	}
	
	private void setData(ListEntry data) {
	}

	@Override
	public void populate(Entry data) {
		if(data != null) {
			// The Entry must be a ListEntry; a null entry is ignored and leaves any earlier data
			// in place.
			mData = (ListEntry)data;
			setData(mData);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// mData is the same ListEntry object passed to newInstanse, so this calls clear on the
		// caller's object.
		if(mData != null) {
			mData.clear();
		}
		listViews.clear();
	}
}
