/*
 * Loads the elite special column list in the background and shows it in a ListView, with a loading
 * view that covers the wait and offers a retry on failure. A null result from MaBangService marks
 * a failed load. Any other result is placed in a new adapter that replaces the list's current one.
 * Both the back button and system back go to the parent activity when one exists.
 */
package utan.android.melleMex.maBang.activitys;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.sylalin.app.widget.LoadingView;

import java.util.List;

import utan.android.melleMex.BaseActivity;
import utan.android.melleMex.R;
import utan.android.melleMex.maBang.adapter.EliteSpecialColumnAdapter;
import utan.android.melleMex.maBang.service.MaBangService;
import utan.android.melleMex.maBang.vo.EliteSpecialColumn;

public class EliteSpecialColumnListActivity extends BaseActivity {
	private ListView mListView;
	private LoadingView loading;

	private MaBangService mMaBangService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.elite_special_list);
		mListView = (ListView) findViewById(R.id.elite_special_list);
		loading = (LoadingView) findViewById(R.id.loading);
		mMaBangService = MaBangService.getInstance();
		initAction();
		// The indicator is started only here; a retry from the loading view calls getDataByNet
		// directly.
		loading.loadStart();
		getDataByNet();
	}

	private void initAction() {
		loading.setReLoadListener(new LoadingView.OnReLoadCallBack() {
			@Override
			public void reLoad() {
				getDataByNet();
			}
		});
		findViewById(R.id.bt_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	private void getDataByNet() {
		new AsyncTask<Object, Object, List<EliteSpecialColumn>>() {

			@Override
			protected List<EliteSpecialColumn> doInBackground(Object... params) {
				// The service call runs on the AsyncTask's background thread, and its result
				// reaches onPostExecute on the main thread.
				return mMaBangService.getSpecialColumn(EliteSpecialColumnListActivity.this);
			}

			@Override
			protected void onPostExecute(
					List<EliteSpecialColumn> result) {
				super.onPostExecute(result);
				if (result == null) {
					loading.loadFail();
				} else {
					loading.loadEnd();
					// Each successful load builds a new adapter, so rows from an earlier load are
					// not kept.
					EliteSpecialColumnAdapter mEliteSpecialColumnAdapter = new EliteSpecialColumnAdapter(EliteSpecialColumnListActivity.this);
					mEliteSpecialColumnAdapter.appendData(result);
					mListView.setAdapter(mEliteSpecialColumnAdapter);
				}
			}
			
		}.execute();
		
	}

	@Override
    public void onBackPressed() {
	    // Inside a tab host, let the parent activity handle back navigation
	    if(getParent()!=null){
	    	getParent().onBackPressed();
	    }else {
			super.onBackPressed();
		}
    }
}
