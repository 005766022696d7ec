/*
 * Shows one ranking list page. newInstance stores a type in the arguments; onCreateView reads it
 * and starts GetTopUserTask, which fetches through TopUserAction off the main thread and fills
 * TopUserAdapter with the first three entries and the full list. contentView is kept across
 * onCreateView calls, while the adapter is rebuilt and the data fetched again each time. Tapping
 * any row but the first opens PersonalCenterActivity for that row's user.
 */
package utan.android.melleMex.top;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sylalin.app.ui.usercenter.PersonalCenterActivity;

import java.util.ArrayList;

import utan.android.melleMex.R;
import utan.android.melleMex.top.action.TopUserAction;
import utan.android.melleMex.top.adapter.TopUserAdapter;
import utan.android.melleMex.top.model.Data;

public class TopUserFragment extends Fragment {
	private ListView listView;
	private TopUserAdapter adapter;
	private int type;
	private View contentView = null;

	/**
	 * The type goes into the arguments bundle so it is still there if the framework recreates the
	 * fragment.
	 */
	public static TopUserFragment newInstance(int type) {
		final TopUserFragment mFragment = new TopUserFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		mFragment.setArguments(bundle);
		return mFragment;
	}

	private void parseArgument() {
		type = getArguments().getInt("type");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (contentView == null){
			contentView = inflater.inflate(R.layout.fragment_top_user, null);
		}
		listView = (ListView) contentView.findViewById(R.id.listview);
		adapter = new TopUserAdapter(getActivity());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
		// Must run before initData, since the task is built with the parsed type.
		parseArgument();
		initData();
		return contentView;
	}

	private void initData() {
		new GetTopUserTask(type).execute();
	}

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Row 0 never opens a profile; any other row takes its user id from the adapter item
			// at the same position.
			if (position == 0) {
				return;
			}
			Data data = adapter.getItem(position);
			Intent intent = new Intent();
			intent.putExtra("userid", data.getUser_id());
			intent.setClass(getActivity(), PersonalCenterActivity.class);
			getActivity().startActivity(intent);
		}

	};


	/**
	 * Captures type at construction; doInBackground runs off the UI thread and onPostExecute on
	 * it. A null or empty result leaves the adapter as it was.
	 */
	class GetTopUserTask extends AsyncTask<String, String, ArrayList<Data>> {

		private TopUserAction action;
		private int type;

		public GetTopUserTask(int type) {
			this.type = type;
			action = new TopUserAction();
		}

		@Override
		protected ArrayList<Data> doInBackground(String... params) {
			return action.getTopUser(String.valueOf(type));
		}

		@Override
		protected void onPostExecute(ArrayList<Data> result) {
			super.onPostExecute(result);
			if (result == null || result.size() == 0) {
				return;
			}
			// The top three go in first and then the whole list, so those three entries appear in
			// both calls; one notifyDataSetChanged covers both.
			adapter.addTop3Data(getTop3Data(result));
			adapter.addData(result);
			adapter.notifyDataSetChanged();
		}

	}

	/**
	 * Copies at most the first three entries: 10 results give indices 0 to 2, and 2 results give
	 * both.
	 */
	private ArrayList<Data> getTop3Data(ArrayList<Data> result) {
		ArrayList<Data> top3Data = new ArrayList<Data>();
		for (int i = 0; i < result.size() && i < 3; i++) {
			top3Data.add(result.get(i));
		}
		return top3Data;
	}

}
