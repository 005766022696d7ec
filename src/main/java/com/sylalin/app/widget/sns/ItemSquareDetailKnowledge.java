/*
 * Shows a recommended knowledge article or topic question as a list row. populate picks a setData
 * overload by the entry's runtime type; it colors and labels the header, fills the title and body,
 * and records the matching action string. A click anywhere on the row wraps that action in an
 * Intent on the entry and hands it to the selection listener. Entries of any other type fill no
 * text and leave mAction as it was.
 */
package com.sylalin.app.widget.sns;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylalin.app.data.Entry;
import com.sylalin.app.data.recommend.BangKnowledgeRecommend;
import com.sylalin.app.data.recommend.BangTopicRecommend;
import com.sylalin.app.model.Intent;
import com.sylalin.app.utils.StringUtils;
import com.sylalin.app.widget.Populatable;
import com.sylalin.app.widget.Selectable;
import com.sylalin.app.widget.SelectionListener;

import utan.android.melleMex.R;

public class ItemSquareDetailKnowledge extends LinearLayout implements Populatable<Entry>,Selectable<Entry>{

	private TextView mTvClassTitle;
	private TextView mTvKnowledgeName;
	private TextView mTvKnowledgeContent;
	private ImageView mIvGoto;
	private SelectionListener<Entry> mListener;
	private Entry mData;
	/**
	 * Chosen in populate and read only when the row is clicked.
	 */
	private String mAction;
	
	/**
	 * Does nothing until setSelectionListener has supplied a listener; otherwise it always sends
	 * the entry with the stored action.
	 */
	private OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mListener != null) {
            	Intent intent = new Intent();
            	intent.setAction(mAction);
                mData.setIntent(intent);
                mListener.onSelectionChanged(mData, true);
            }
        }
    };

	public ItemSquareDetailKnowledge(Context context) {
		this(context, null);
	}
	
	public ItemSquareDetailKnowledge(Context context , AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		View contentView = LayoutInflater.from(getContext()).inflate(R.layout.square_details_knowledge_item, null);
		mTvClassTitle = (TextView) contentView.findViewById(R.id.tv_class_title);
		mTvKnowledgeName = (TextView) contentView.findViewById(R.id.tv_knowledge_name);
		mTvKnowledgeContent = (TextView) contentView.findViewById(R.id.tv_knowledge_content);
		mIvGoto = (ImageView) contentView.findViewById(R.id.iv_goto);
		addView(contentView);
	}
	
	/**
	 * Knowledge entries get the knowledge color and label, the title and the intro.
	 */
	private void setData(BangKnowledgeRecommend data) {
		mTvClassTitle.setTextColor(getResources().getColor(mellemex.res.R.color.comment_konwledge));
		mTvClassTitle.setText(getContext().getResources().getString(R.string.detail_knowledge));
		mTvKnowledgeName.setText(data.getTitle());
		mTvKnowledgeContent.setText(data.getIntro());
	}
	
	/**
	 * Topic entries get the answers color and label, with the question as the title.
	 */
	private void setData(BangTopicRecommend data) {
		mTvClassTitle.setTextColor(getResources().getColor(mellemex.res.R.color.comment_answers));
		mTvClassTitle.setText(getContext().getResources().getString(R.string.detail_topic));
		mTvKnowledgeName.setText(data.getQuestion());
		// The answer is prefixed with a fixed token and two spaces, and the combined string goes
		// through StringUtils.emojiToString.
		String content = "_udaws_udaws" + "  " + data.getAnswer();
		mTvKnowledgeContent.setText(StringUtils.emojiToString(getContext() , content));
	}

	@Override
	public void setSelectable(boolean selectable) {
	}

	@Override
	public void setXSelected(boolean selected) {
	}

	@Override
	public void setSelectionListener(SelectionListener<Entry> mListener) {
		this.mListener = mListener;
	}

	@Override
	public void populate(Entry data) {
		// A null entry is ignored, keeping the previous content and action.
		if (data != null) {
            mData = data;
            if(mData instanceof BangKnowledgeRecommend){
            	setData((BangKnowledgeRecommend)mData);
            	mAction = "com.sylalin.app.intent.action.gotoknowledge";
            }else if(mData instanceof BangTopicRecommend){
            	setData((BangTopicRecommend)mData);
            	mAction = "com.sylalin.app.intent.action.gototopic";
            }
            setOnclickListener();
        }
	}
	
	/**
	 * The listener is registered on the whole row, not on a child view.
	 */
	private void setOnclickListener(){
		setOnClickListener(mOnClickListener);
	}

}
