/*
 * Hosts BangDetailFragment for one circle and lets three tabs (all, new, hot) switch what it
 * shows. Three BangData entries share the circle's bang and magazine ids and differ only in index
 * 0, 1 or 2. The fragment starts with entry 0. The publish button stays hidden until the fragment
 * first calls onPublishType, which also stores the publish settings that the button later passes
 * to gotoRelease.
 */
package com.sylalin.app.ui.tabutan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.sylalin.app.SylalinApplication;
import com.sylalin.app.data.Entry;
import com.sylalin.app.data.ListEntry;
import com.sylalin.app.data.PublishTypeData;
import com.sylalin.app.data.bang.BangData;
import com.sylalin.app.data.bang.BangThreadHeadData;
import com.sylalin.app.ui.BaseFragmentActivity;
import com.sylalin.app.utils.StringUtils;

import utan.android.melleMex.R;

public class BangDetailActivity extends BaseFragmentActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener, BangDetailFragment.OnPublishTypeListener {
	private BangDetailFragment mBangDetailFragment;
	private Button mBtnBack, mBtnPublish;
	private RadioGroup mRadioGroup;
	private ListEntry mListEntry;
	private BangData mData;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bang_list_detail);
		// The circle must be in the intent extras under this key; it is the source for all three
		// tab entries.
		mData = (BangData) getIntent().getExtras().getSerializable("com.sylalin.app.intent.extra.banglist");
		initView();
	}
	private void initView() {
		// 生成listEntry
		mListEntry = bulidListEntry();
		mBangDetailFragment = new BangDetailFragment();
		mBangDetailFragment.setPublishTypeListener(this);
		Bundle bundle = new Bundle();
		// The fragment starts on index 0, matching the "all" tab.
		bundle.putSerializable("com.sylalin.app.intent.extra.banglist", mListEntry.getEntries().get(0));
		mBangDetailFragment.setArguments(bundle);
		mBtnBack = (Button) findViewById(mellemex.res.R.id.btn_back);
		mBtnPublish = (Button) findViewById(mellemex.res.R.id.btn_publish);
		mBtnPublish.setVisibility(View.GONE);
		mRadioGroup = (RadioGroup) findViewById(R.id.rg_top);
		getSupportFragmentManager().beginTransaction()
				.add(R.id.fl_pager, mBangDetailFragment).commit();
		setListener();
	}

	private void setListener() {
		mBtnBack.setOnClickListener(this);
		mBtnPublish.setOnClickListener(this);
		mRadioGroup.setOnCheckedChangeListener(this);
	}
	// 生成Listentry
	private ListEntry bulidListEntry() {
		ListEntry listEntry = new ListEntry();
		// Builds exactly three entries; onCheckedChanged reads them by position 0 to 2, so the
		// count and the tab mapping must match.
		for (int i = 0; i < 3; i++) {
			BangData date = new BangData();
			date.setBangId(mData.getBangId());
			date.setMagazineId(mData.getMagazineId());
			date.setIndex(i);
			listEntry.add(date);
		}
		return listEntry;
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results that carry a non-empty action are sent on as broadcasts before normal handling.
		if (data != null) {
			if (!StringUtils.isEmpty(data.getAction())) {
				sendBroadcast(data);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case mellemex.res.R.id.btn_back:
			finish();
			break;
		case mellemex.res.R.id.btn_publish:
			// Uses the publish type set in onPublishType; the button is only visible after that
			// has run.
			SylalinApplication.getInstance().gotoRelease(mData.getSendType());
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_all:
			mBangDetailFragment.populate(mListEntry.getEntries().get(0));
			break;
		case R.id.rb_new:
			mBangDetailFragment.populate(mListEntry.getEntries().get(1));
			break;
		case R.id.rb_hot:
			mBangDetailFragment.populate(mListEntry.getEntries().get(2));
			break;
		default:
			break;
		}

	}
	
	
	@Override
	public void onPublishType(Entry data) {
		if(data != null && data instanceof BangThreadHeadData)
		{
			BangThreadHeadData headerData = (BangThreadHeadData)data;
			if(headerData.getPublishType() != null)
			{
				PublishTypeData publishData = headerData.getPublishType(); 
				//更换圈子数据格式
				publishData.setBangId(mData.getMagazineId());
				publishData.setBangName(mData.getBangName());
				mData.setSendType(publishData);
			}
		}
		// Shown after any report from the fragment, even one with no header or publish type.
		mBtnPublish.setVisibility(View.VISIBLE);
	}
}
