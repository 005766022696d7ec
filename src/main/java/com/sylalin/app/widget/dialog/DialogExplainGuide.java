/*
 * Shows a five-page guide whose pages live in a TabGroupView, each page with a picture and a
 * button that all use the same button background. The constructors inflate the group and look up
 * every page and image once. populate keeps the given Entry and only then attaches one shared
 * click listener to the five buttons, so before populate the buttons do nothing. Each button click
 * shows the next page, and the fifth puts an Intent with the guide-cancel action into the stored
 * Entry and reports it to the selection listener, if one is set.
 */
package com.sylalin.app.widget.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sylalin.app.data.Entry;
import com.sylalin.app.model.Intent;
import com.sylalin.app.widget.Populatable;
import com.sylalin.app.widget.Selectable;
import com.sylalin.app.widget.SelectionListener;
import com.sylalin.app.widget.TabGroupView;

import utan.android.melleMex.R;

/**
 * 引导页展示视图
 */
public class DialogExplainGuide extends RelativeLayout implements
		Selectable<Entry>, Populatable<Entry> {

	/**
	 * Holds the five pages; the click handler switches pages through it with showTab, using the
	 * page group ids.
	 */
	private TabGroupView tabView;

	private RelativeLayout mRlFirstGroup;
	private RelativeLayout mRlSecondGroup;
	private RelativeLayout mRlThirdGroup;
	private RelativeLayout mRlForthGroup;
	private RelativeLayout mRlFifthGroup;

	private ImageView mIvFirstPic;
	private ImageView mIvFirstKnow;

	private ImageView mIvSecondPic;
	private ImageView mIvSecondKnow;

	private ImageView mIvThirdPic;
	private ImageView mIvThirdKnow;

	private ImageView mIvForthPic;
	private ImageView mIvForthKnow;

	private ImageView mIvFifthPic;
	private ImageView mIvFifthKnow;

	/**
	 * Set only when the fifth page's button is clicked, just before it is copied into the Intent.
	 */
	protected String mAction;

	/**
	 * The Entry given to populate; the last page's click writes the cancel Intent into this same
	 * object and hands it back to the listener.
	 */
	protected Entry mData;

	private SelectionListener<Entry> mListener;

	public DialogExplainGuide(Context context) {
		this(context, null);
	}

	public DialogExplainGuide(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	/**
	 * 初始化布局
	 */
	private void initView() {
		// Inflated without a parent, then added below as the only child of this layout.
		View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_explain_guide_group, null);
		getTabView(view);
		addView(view);
	}

	/**
	 * 获取子页面
	 */
	private void getTabView(View view) {
		tabView = (TabGroupView) view.findViewById(R.id.tab_tabview);
		// The page layout is handed to the tab group before any page is fetched by its group id
		// below.
		tabView.setTabGroup(R.layout.dialog_guide_explain);
		// Every page follows one pattern: fetch the group, then find its picture and button inside
		// that group, so ids are resolved per page rather than from the whole view.
		mRlFirstGroup = (RelativeLayout) tabView.getTabView(R.id.rl_first_group);
		mIvFirstPic = (ImageView) mRlFirstGroup.findViewById(R.id.iv_dialog_first_explain_pic);
		mIvFirstPic.setBackgroundDrawable(getResources().getDrawable(R.drawable.guide_explain_first_hot));
		mIvFirstKnow = (ImageView) mRlFirstGroup.findViewById(R.id.iv_dialog_first_konw_click);
		mIvFirstKnow.setBackgroundDrawable(getResources().getDrawable(R.drawable.guide_explain_know_button));

		mRlSecondGroup = (RelativeLayout) tabView.getTabView(R.id.rl_second_group);
		mIvSecondPic = (ImageView) mRlSecondGroup.findViewById(R.id.iv_dialog_second_explain_pic);
		mIvSecondPic.setBackgroundDrawable(getResources().getDrawable(R.drawable.guide_explain_second_sliding));
		mIvSecondKnow = (ImageView) mRlSecondGroup.findViewById(R.id.iv_dialog_second_know_click);
		mIvSecondKnow.setBackgroundDrawable(getResources().getDrawable(R.drawable.guide_explain_know_button));

		mRlThirdGroup = (RelativeLayout) tabView.getTabView(R.id.rl_third_group);
		mIvThirdPic = (ImageView) mRlThirdGroup.findViewById(R.id.iv_dialog_third_explain_pic);
		mIvThirdPic.setBackgroundDrawable(getResources().getDrawable(R.drawable.guide_explain_third_expert));
		mIvThirdKnow = (ImageView) mRlThirdGroup.findViewById(R.id.iv_dialog_third_know_click);
		mIvThirdKnow.setBackgroundDrawable(getResources().getDrawable(R.drawable.guide_explain_know_button));

		mRlForthGroup = (RelativeLayout) tabView.getTabView(R.id.rl_forth_group);
		mIvForthPic = (ImageView) mRlForthGroup.findViewById(R.id.iv_dialog_forth_explain_pic);
		mIvForthPic.setBackgroundDrawable(getResources().getDrawable(R.drawable.guide_explain_forth_shop));
		mIvForthKnow = (ImageView) mRlForthGroup.findViewById(R.id.iv_dialog_forth_know_click);
		mIvForthKnow.setBackgroundDrawable(getResources().getDrawable(R.drawable.guide_explain_know_button));
		
		mRlFifthGroup = (RelativeLayout) tabView.getTabView(R.id.rl_fifth_group);
		mIvFifthPic = (ImageView) mRlFifthGroup.findViewById(R.id.iv_dialog_fifth_explain_pic);
		mIvFifthPic.setBackgroundDrawable(getResources().getDrawable(R.drawable.guide_explain_last_rongrong));
		mIvFifthKnow = (ImageView) mRlFifthGroup.findViewById(R.id.iv_dialog_fifth_know_click);
		mIvFifthKnow.setBackgroundDrawable(getResources().getDrawable(R.drawable.guide_explain_know_button));
	}

	@Override
	public void populate(Entry data) {

		mData = data;
		// setData does not read the Entry; it only wires the buttons.
		setData(data);

	}

	/**
	 * 设置数据
	 * 
	 * @param data
	 */
	private void setData(Entry data) {

		// All five buttons share one listener, which tells them apart by view id.
		mIvFirstKnow.setOnClickListener(myClickListener);
		mIvSecondKnow.setOnClickListener(myClickListener);
		mIvThirdKnow.setOnClickListener(myClickListener);
		mIvForthKnow.setOnClickListener(myClickListener);
		mIvFifthKnow.setOnClickListener(myClickListener);

	}

	private OnClickListener myClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			// Example: a click on the second page's button shows the third page; each of the first
			// four buttons advances by one page.
			switch (v.getId()) {
			case R.id.iv_dialog_first_konw_click:
				tabView.showTab(R.id.rl_second_group);
				break;
			case R.id.iv_dialog_second_know_click:
				tabView.showTab(R.id.rl_third_group);
				break;
			case R.id.iv_dialog_third_know_click:
				tabView.showTab(R.id.rl_forth_group);
				break;
			case R.id.iv_dialog_forth_know_click:
				tabView.showTab(R.id.rl_fifth_group);
				break;
			case R.id.iv_dialog_fifth_know_click:
				mAction = "com.sylalin.app.intent.action.operation.explainguide.cancel";
				// With no listener set, the click leaves the guide on its fifth page and only the
				// action field changes.
				if (mListener != null) {
					Intent data = new Intent();
					data.setAction(mAction);
					mData.setIntent(data);
					// The flag is always true, and the Entry is the one passed to populate, now
					// carrying the Intent.
					mListener.onSelectionChanged(mData, true);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void setSelectable(boolean selectable) {

	}

	@Override
	public void setXSelected(boolean selected) {

	}

	/**
	 * The listener is read at click time, so it may be set before or after populate.
	 */
	@Override
	public void setSelectionListener(SelectionListener<Entry> listener) {

		this.mListener = listener;

	}

}
