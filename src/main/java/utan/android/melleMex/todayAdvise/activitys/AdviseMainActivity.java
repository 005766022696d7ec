/*
 * Screen that loads a WeeklyMum from AdviseAction off the UI thread while a LoadingView shows
 * progress. It draws the header and category views through AdviseView and copies the ad list into
 * MamabAdmin's shared addata table. getTask waits two seconds, fetches a task result in the
 * background, then hands it to AdviseView or shows a failure toast on 0. Results for request code
 * 1000 update the stored WeeklyMum's missionState and redraw the task view; they arrive through
 * onActivityResult or through the ActivityResultCallBack method. Back presses go to the parent
 * activity when one exists.
 */
package utan.android.melleMex.todayAdvise.activitys;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.sylalin.app.widget.LoadingView;

import utan.android.melleMex.BaseActivity;
import utan.android.melleMex.MamabAdmin;
import utan.android.melleMex.R;
import utan.android.melleMex.activitys.ActivityResultCallBack;
import utan.android.melleMex.todayAdvise.modules.AdviseAction;
import utan.android.melleMex.todayAdvise.modules.TaskAction;
import utan.android.melleMex.todayAdvise.view.AdviseView;
import utan.android.melleMex.todayAdvise.vo.Ad;
import utan.android.melleMex.todayAdvise.vo.WeeklyMum;

/**
 * 今日专家 主内容界面
 */
public class AdviseMainActivity extends BaseActivity implements ActivityResultCallBack {

	private LoadingView loading;
	private AdviseView mAdviseView;
	private AdviseAction mAdviseAction;

	private WeeklyMum mWeeklyMum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.today_advise_main);

		loading = (LoadingView)findViewById(R.id.loading);

		mAdviseAction = new AdviseAction();
		mAdviseView = new AdviseView(this);

		// initView starts getData, which uses loading, mAdviseAction and mAdviseView, so all three
		// must be set up above first.
		initView();

		initAction();
	}

	private void initView() {
		getData();
	}

	private void initAction() {
		// A reload from the LoadingView reruns getData, starting a fresh background task each
		// time.
		loading.setReLoadListener(new LoadingView.OnReLoadCallBack() {

			@Override
			public void reLoad() {
				getData();
			}
		});
	}

	/**
	 * getAdviseList runs on a background thread; onPostExecute runs on the UI thread, treats a
	 * null result as failure and calls loadFail, and otherwise stores the result and draws it.
	 */
	private void getData() {
		loading.loadStart();
		new AsyncTask<Object, Object, WeeklyMum>() {

			@Override
			protected WeeklyMum doInBackground(Object... params) {
				return mAdviseAction.getAdviseList();
			}

			@Override
			protected void onPostExecute(WeeklyMum result) {
				super.onPostExecute(result);

				if(result != null) {
					loading.loadEnd();
					// Stored before drawing so that adDataTomamabAdmin and activityResultCallBack
					// can read it later.
					mWeeklyMum=result;
					mAdviseView.drawHeaderView(result);
					mAdviseView.drawCategorView(result, mWeeklyMum.unfold);
					adDataTomamabAdmin();
				}else{
					loading.loadFail();
				}


			}

		}.execute();
	}

	/**
	 * Sets MamabAdmin.adlength to the ad count and fills row b of addata with name, picUrl and
	 * link in columns 0 to 2. For example, three ads fill rows 0, 1 and 2.
	 */
	private void adDataTomamabAdmin() {
		if(this.mWeeklyMum!=null&&mWeeklyMum.listAd!=null){
			MamabAdmin.adlength=mWeeklyMum.listAd.size();
			for(int b=0;b<mWeeklyMum.listAd.size();b++)
			{

			MamabAdmin mamabAdmin=	MamabAdmin.getInstance(this);
			Ad  mad= mWeeklyMum.listAd.get(b);
			mamabAdmin.addata[b][0]= mad.name;
			mamabAdmin.addata[b][1]= mad.picUrl;
			mamabAdmin.addata[b][2]= mad.link;

			}
		}
	}

	public void getTask(final String mid) {
		new AsyncTask<Object, Object, Integer>() {
			private ProgressDialog mProgressDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();

				// The dialog and the failure toast attach to the parent activity when this screen
				// is hosted inside one, and otherwise to this activity.
				mProgressDialog = ProgressDialog.show(AdviseMainActivity.this.getParent() != null ? AdviseMainActivity.this.getParent() : AdviseMainActivity.this, null, "请稍候...", true, true);
			}

			@Override
			protected Integer doInBackground(Object... params) {
				try {
					// An interrupt during the two-second wait only prints its stack trace, and the
					// TaskAction request still runs.
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				return new TaskAction().getTask(AdviseMainActivity.this, mid);
			}

			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);

				if(mProgressDialog != null && mProgressDialog.isShowing()){
					mProgressDialog.dismiss();
				}

				// A result of 0 means failure; any other value goes to getTaskComplete.
				if(result == 0) {
					Toast.makeText(AdviseMainActivity.this.getParent() != null ? AdviseMainActivity.this.getParent() : AdviseMainActivity.this, "领取失败，请重试", Toast.LENGTH_SHORT).show();
				}else{
					mAdviseView.getTaskComplete(result);
				}

			}

		}.execute();
	}

	@Override
	public void activityResultCallBack(int requestCode, int resultCode, Intent data) {
		// Acts only on request code 1000 with RESULT_OK, and only after data has loaded;
		// missionState falls back to 0 when the extra is absent.
		if(requestCode == 1000 && resultCode == Activity.RESULT_OK && mWeeklyMum != null) {
			int missionState = data.getIntExtra("missionState", 0);
			mWeeklyMum.missionState = missionState;
			mAdviseView.drawTaskView(mWeeklyMum);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Run alone, with no parent group to hand it on, the detail's result comes here.
		activityResultCallBack(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// When a parent activity hosts this screen, the parent decides what back does.
		if(this.getParent() != null) {
			this.getParent().onBackPressed();
		}else{
			super.onBackPressed();
		}
	}

}
