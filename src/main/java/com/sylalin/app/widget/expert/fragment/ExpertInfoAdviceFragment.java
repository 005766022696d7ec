/*
 * Lists the answers of the expert whose ExpertData arrived in the hosting activity's intent. Once
 * the activity exists, the fragment attaches an EntryAdapter to the list view and then requests
 * the answers. On a successful UserAnswers response, the adapter is refilled with every entry
 * marked for AdviceItem rows.
 */
package com.sylalin.app.widget.expert.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.sylalin.app.controller.EntryAdapter;
import com.sylalin.app.controller.ExpertManager;
import com.sylalin.app.controller.RequestListener;
import com.sylalin.app.data.Entry;
import com.sylalin.app.data.expert.ExpertData;
import com.sylalin.app.data.expert.UserAnswers;
import com.sylalin.app.widget.expert.AdviceItem;

import utan.android.melleMex.R;

public class ExpertInfoAdviceFragment extends Fragment{
	private View view;
	private EntryAdapter eAdapter;
	private ListView lv;
	private UserAnswers userAnswers;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept in a field and returned on later calls, so the same view and
		// list are reused when the fragment's view is created again.
		if(view == null){
			view = inflater.inflate(R.layout.expert_clinic_advice, null);
		}
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter must exist before initData, because the request callback fills it.
		initView();
		initData();
	}
	
	private void initView() {
		eAdapter = new EntryAdapter(getActivity());
		lv = (ListView) view.findViewById(R.id.lv_advice);
		lv.setAdapter(eAdapter);
	}
	
	private void initData() {
		// The expert whose answers are listed is the one the hosting screen was opened with.
		ExpertData answersExpertData = (ExpertData) getActivity().getIntent()
				.getSerializableExtra("com.sylalin.app.intent.extra.Expert.Data");
		ExpertManager.getUserAnswersRequest(getActivity(), null, answersExpertData,
				new RequestListener() {

					@Override
					public void onResult(int isSuccess, Object data) {
						// Only a code of 0 with a UserAnswers payload changes the list; any other
						// result leaves the current rows as they were.
						if (isSuccess == 0) {
							if (data instanceof UserAnswers) {
								userAnswers = (UserAnswers) data;
								userAnswers.print();
								// Clearing first means a repeated response replaces the rows
								// instead of appending to them.
								eAdapter.clear();
								for (Entry entry : userAnswers.getEntries()) {
									entry.setViewName(AdviceItem.class.getName());
									eAdapter.add(entry);
								}
								eAdapter.setState(4);
							}
						}
					}
					
				});
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Relies on onActivityCreated having already created the adapter.
		eAdapter.clear();
	}
	
}
