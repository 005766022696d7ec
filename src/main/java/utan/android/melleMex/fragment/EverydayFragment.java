package utan.android.melleMex.fragment;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.sylalin.app.widget.LoadingView;

import utan.android.melleMex.R;
import utan.android.melleMex.todayAdvise.modules.AdviseAction;
import utan.android.melleMex.todayAdvise.modules.TaskAction;
import utan.android.melleMex.todayAdvise.view.AdviseView;
import utan.android.melleMex.todayAdvise.vo.WeeklyMum;

/**
 * 今日专家 page: loads this week's task and skill categories (Weekly.mum) into an AdviseView
 * and lets the user take the week's task.
 */
public class EverydayFragment extends Fragment {

	private LoadingView loading;
	private AdviseView mAdviseView;
	private AdviseAction mAdviseAction;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.today_advise_main, container, false);
		loading = (LoadingView) view.findViewById(R.id.loading);
		loading.setReLoadListener(new LoadingView.OnReLoadCallBack() {
			@Override
			public void reLoad() {
				getData();
			}
		});
		mAdviseAction = new AdviseAction();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// AdviseView finds the list through the activity, so this page's view must be in it.
		mAdviseView = new AdviseView(this);
		getData();
	}

	private void getData() {
		loading.loadStart();
		new AsyncTask<Object, Object, WeeklyMum>() {
			@Override
			protected WeeklyMum doInBackground(Object... params) {
				return mAdviseAction.getAdviseList();
			}

			@Override
			protected void onPostExecute(WeeklyMum result) {
				if (getActivity() == null) {
					return;
				}
				if (result != null) {
					loading.loadEnd();
					mAdviseView.drawHeaderView(result);
					mAdviseView.drawCategorView(result, result.unfold);
				} else {
					loading.loadFail();
				}
			}
		}.execute();
	}

	/**
	 * Takes the week's task mid; on success the view shows it as taken and opens its detail.
	 */
	public void getTask(final String mid) {
		new AsyncTask<Object, Object, Integer>() {
			private ProgressDialog mProgressDialog;

			@Override
			protected void onPreExecute() {
				mProgressDialog = ProgressDialog.show(getActivity(), null, "请稍候...", true, true);
			}

			@Override
			protected Integer doInBackground(Object... params) {
				return new TaskAction().getTask(getActivity(), mid);
			}

			@Override
			protected void onPostExecute(Integer result) {
				if (mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				if (getActivity() == null) {
					return;
				}
				// 0 means the task could not be taken; otherwise it is the score won.
				if (result == 0) {
					Toast.makeText(getActivity(), "领取失败，请重试", Toast.LENGTH_SHORT).show();
				} else {
					mAdviseView.getTaskComplete(result);
				}
			}
		}.execute();
	}
}
