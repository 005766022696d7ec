/*
 * Renders one answer row in the expert clinic list and makes taps open the answer's thread. The
 * layout is inflated once at construction. populate fills the name, the emoji-converted title and
 * content, the view and reply counts and the avatar. It then installs the same click action on the
 * title, the content and the whole row, and each of them passes the thread id to redirectWeibo.
 */
package com.sylalin.app.widget.expert.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylalin.app.SylalinApplication;
import com.sylalin.app.data.expert.UserAnswers;
import com.sylalin.app.model.ImageLoader;
import com.sylalin.app.utils.StringUtils;
import com.sylalin.app.widget.Populatable;

import utan.android.melleMex.R;

public class OpinionItem extends LinearLayout implements Populatable<UserAnswers.UserAnswer> {
	public ImageView mPic;
	public TextView mName;
	public TextView mTitle;
	public TextView mDesc;
	public TextView mMsg;
	public TextView mView;
	public TextView mTag;

	public OpinionItem(Context context) {
		this(context, null);
	}

	public OpinionItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		View contentView = LayoutInflater.from(getContext()).inflate(
				R.layout.expert_clinic_list_item, null);
		mPic = (ImageView) contentView.findViewById(mellemex.res.R.id.img_specialist);
		mName = (TextView) contentView.findViewById(mellemex.res.R.id.tv_specialist_name);
		mTitle = (TextView) contentView.findViewById(mellemex.res.R.id.tv_specialist_title);
		mDesc = (TextView) contentView.findViewById(mellemex.res.R.id.tv_specialist_desc);
		mView = (TextView) contentView.findViewById(mellemex.res.R.id.tv_specialist_view);
		mMsg = (TextView) contentView.findViewById(mellemex.res.R.id.tv_specialist_msg);
		addView(contentView);
	}

	private void setData(UserAnswers.UserAnswer data) {
		mName.setText(data.getNickName());
		mTitle.setText(StringUtils.emojiToString(getContext(), data.getQaTitle()));
		mDesc.setText(StringUtils.emojiToString(getContext(), data.getContent()));
		mView.setText(String.valueOf(data.getViews()));
		mMsg.setText(String.valueOf(data.getReplies()));
		ImageLoader.getInstance(getContext()).display(mPic, data.getAvatar());
	}

	@Override
	public void populate(UserAnswers.UserAnswer data) {
		if (data != null) {
		    setData(data);
			// Each listener captures the data given to this call, so repopulating a reused row
			// replaces all three and taps follow the newest entry. A null entry keeps the old
			// listeners. The three handlers are identical.
			mDesc.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					redirectWeibo(String.valueOf(data.getThreadId()),String.valueOf(data.getId()));
				}
			});
			mTitle.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					redirectWeibo(String.valueOf(data.getThreadId()),String.valueOf(data.getId()));
				}
			});
			setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					redirectWeibo(String.valueOf(data.getThreadId()),String.valueOf(data.getId()));
				}
			});
		}
	}
	/**
	 * Callers turn both ids into strings. The detail screen is opened through the application
	 * singleton with the thread id.
	 */
	private void redirectWeibo(String tid,String uid){
		SylalinApplication.getInstance().gotoSnsDetail(tid);
	}

}
