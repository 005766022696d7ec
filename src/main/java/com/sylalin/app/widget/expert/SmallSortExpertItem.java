/*
 * Renders one expert as a list row, filling the avatar, name, job title, intro and organisation
 * label from an ExpertData. Until populate runs, a row click reports the stored expert to the
 * selection listener. populate replaces that handler, so a row click instead requests the expert's
 * full record and opens ExpertCenterActivity with it. When the organisation id is at least 1, the
 * organisation area requests organisation info and opens ORGActivity. Both requests share the
 * isRedirect flag, so taps on either area are ignored while a request is pending.
 */
package com.sylalin.app.widget.expert;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sylalin.app.controller.ExpertManager;
import com.sylalin.app.controller.RequestListener;
import com.sylalin.app.data.Entry;
import com.sylalin.app.data.User;
import com.sylalin.app.data.expert.ExpertData;
import com.sylalin.app.data.expert.ExpertOrginfo;
import com.sylalin.app.model.SylalinToast;
import com.sylalin.app.ui.expert.ExpertCenterActivity;
import com.sylalin.app.ui.expert.ORGActivity;
import com.sylalin.app.widget.CustomAnimation;
import com.sylalin.app.widget.Populatable;
import com.sylalin.app.widget.Selectable;
import com.sylalin.app.widget.SelectionListener;

import utan.android.melleMex.R;

public class SmallSortExpertItem extends LinearLayout implements
		Populatable<ExpertData>, Selectable<Entry>, CustomAnimation<Entry>{
	private SimpleDraweeView ivExpertIcon;
	private TextView tvTitle;// 职称
	private TextView tvIntro;// 专家介绍
	private TextView tvOrgName;// 医院名称
	private TextView tvName;// 专家姓名
	private LinearLayout llayout_org;
	/**
	 * Set before a request starts and cleared in its callback whatever the result, so at most one
	 * request from this row is pending.
	 */
	private boolean isRedirect = false;
	private ExpertData entry;
	private SelectionListener<Entry> mListener;
	public SmallSortExpertItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SmallSortExpertItem(Context context) {
		this(context, null);
	}

	private void init() {
		View contentView = LayoutInflater.from(getContext()).inflate(R.layout.expert_tags_list_item, null);
		addView(contentView);
		ivExpertIcon = (SimpleDraweeView) contentView.findViewById(R.id.img_specialist_head);
		tvTitle  = (TextView) contentView.findViewById(R.id.tv_specialist_degree);
		tvIntro  = (TextView) contentView.findViewById(R.id.tv_specialist_desc);
		tvOrgName = (TextView) contentView.findViewById(R.id.tv_institution);
		tvName = (TextView) contentView.findViewById(R.id.tv_specialist_name);
		llayout_org = (LinearLayout) contentView.findViewById(R.id.llayout_org);
		// In effect only until populate installs its own row click handler.
		setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mListener != null) {
					mListener.onSelectionChanged(entry, true);
				}
			}
		});
	}
	private void setData(ExpertData data) {
		// The avatar string is parsed as a URI for the drawee view to load.
		ivExpertIcon.setImageURI(Uri.parse(data.getAvatar()));
		tvTitle.setText(data.getJobTitle());
		tvIntro.setText(data.getIntro());
		// The institution label is filled from the job field, not from organisation data.
		tvOrgName.setText(data.getJob());
		tvName.setText(data.getRealname());
	}
	@Override
	public void populate(final ExpertData data) {
		if(data != null) {
			this.entry = data;
			setData(data);
			// An id below 1, for example 0, hides the organisation area with INVISIBLE, so it
			// still keeps its space in the row.
			if(data.getOrgId() >= 1) {
				llayout_org.setVisibility(View.VISIBLE);
				llayout_org.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (!isRedirect) {
							isRedirect = true;
							ExpertManager.getExpertOrginfoRequest(getContext(), data,
									new RequestListener() {

										@Override
										public void onResult(int isSuccess, Object data) {
											// Cleared before the result is checked, so after a
											// failed request the user can tap again.
											isRedirect = false;
											// A code of 0 counts as success, and any other code
											// shows the network error toast. A success whose
											// payload is not ExpertOrginfo opens nothing.
											if (isSuccess == 0) {
												if (data instanceof ExpertOrginfo) {
													Intent intent = new Intent(getContext(),
															ORGActivity.class);
													intent.putExtra("com.sylalin.app.intent.extra.Expert.Orginfo",
															(ExpertOrginfo) data);
													getContext().startActivity(intent);
												}
											}else {
												SylalinToast.toastShow(getContext(), R.string.network_error);
											}
										}
									});
						}
						
						
					}
				});
			}else {
				llayout_org.setVisibility(View.INVISIBLE);
			}
			// Replaces the listener set in init, so after populate a row click no longer reaches
			// mListener.
			setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					redirectExpertInfo(data);
				}
			});
		}
		
	}
	
	private void redirectExpertInfo(final ExpertData data) {
		if (!isRedirect) {
			isRedirect = true;
			User user = new User();
			// Only the user id is copied into a fresh User for the request.
			user.setUserId(String.valueOf(data.getUserId()));
			ExpertManager.getExpertInfoRequest(getContext(), user,
					new RequestListener() {

						@Override
						public void onResult(int isSuccess, Object data) {
							isRedirect = false;

							// Handled like the organisation request. A code of 0 with an
							// ExpertData payload opens the expert centre, and any other code shows
							// the network error toast.
							if (isSuccess == 0) {
								if (data instanceof ExpertData) {
									ExpertData expertData = (ExpertData) data;
									Intent intent = new Intent();
									intent.setClass(getContext(),
											ExpertCenterActivity.class);

									intent.putExtra(
											"com.sylalin.app.intent.extra.Expert.Data",
											expertData);
									getContext().startActivity(intent);
								}
							}else {
								SylalinToast.toastShow(getContext(), R.string.network_error);
							}
						}
					});
		}
	}
	@Override
	public void setSelectable(boolean selectable) {

	}

	@Override
	public void setSelectionListener(SelectionListener<Entry> listener) {
		this.mListener = listener;
	}

	@Override
	public void setXSelected(boolean selected) {

	}
	@Override
	public void onAnimationPlay(Entry item) {
		
	}
}
