/*
 * Shows a list of entries handed over in the launching Intent's extras. onCreate builds the
 * ListView and its EntryAdapter before initData fills it, so the adapter exists when data arrives;
 * onDestroy empties the adapter again.
 */
package com.sylalin.app.ui.expert;

import android.os.Bundle;
import android.widget.ListView;

import com.sylalin.app.controller.EntryAdapter;
import com.sylalin.app.data.Entry;
import com.sylalin.app.data.ListEntry;
import com.sylalin.app.ui.BaseActivity;
import com.sylalin.app.widget.expert.ConsultationItem;

import utan.android.melleMex.R;

public class ConsultationActivity extends BaseActivity
{

	private ListEntry datas = null;

	private ListView lv;

	private EntryAdapter eAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.expert_consultation_activity);
		initView();
		initData();
	}

	private void initView(){
		lv = (ListView) findViewById(R.id.lv_consultation);
		eAdapter = new EntryAdapter(this);
		// The adapter's state is set to 3 before loading and to 4 once every entry has been added.
		eAdapter.setState(3);
		lv.setAdapter(eAdapter);
	}
	
	private void initData(){
		datas = (ListEntry) getIntent().getExtras().get(
				"com.sylalin.app.intent.extra.Expert.Consultation");
		// Clearing first keeps a repeat call from adding the rows twice; each entry is tagged with
		// ConsultationItem's class name before it is added.
		eAdapter.clear();
		for(Entry data : datas.getEntries()){
			data.setViewName(ConsultationItem.class.getName());
			eAdapter.add(data);
		}
		eAdapter.setState(4);
		eAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		eAdapter.clear();
	};

}
