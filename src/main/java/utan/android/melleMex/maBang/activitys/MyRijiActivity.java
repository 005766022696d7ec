/*
 * Lists the user's own diary posts page by page. onCreate loads page 1. After that, the list
 * footer's load callback increases page and fetches again, but only while isMore is true; the
 * full-screen loading view's reload callback fetches the current page again. Each fetch runs in an
 * AsyncTask, and its rows are added to the adapter. A short page ends paging, and a failed later
 * page rolls page back so it can be retried.
 */
package utan.android.melleMex.maBang.activitys;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.sylalin.app.widget.LoadingView;

import utan.android.melleMex.BaseActivity;
import utan.android.melleMex.R;
import utan.android.melleMex.maBang.adapter.BangbangListAdapter;
import utan.android.melleMex.maBang.service.MyRijiAction;
import utan.android.melleMex.maBang.vo.MyRijiData;
import utan.android.melleMex.widgets.LoadingSmailView;

public class MyRijiActivity extends BaseActivity implements
		View.OnClickListener {

	private LoadingView loading;
	private LoadingSmailView mLoadingSmailView;
	private ListView mMyRijiListView;
	private BangbangListAdapter mBangbangListAdapter;

	private MyRijiAction mMyRijiAction;
	private MyRijiData mMyRijiData;

	/**
	 * Pages count from 1; the first load shows the full loading view, later ones the footer.
	 */
	private int page = 1, page_size = 10;
	/**
	 * Stays false until a full page arrives, so the footer's load callback does nothing before the
	 * first successful fetch.
	 */
	private boolean isMore = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myriji);

		initData();
		intiWidget();

		getMyrijiByData();

	}

	private void initData() {
		mMyRijiAction = new MyRijiAction();
		mMyRijiData = new MyRijiData();

	}

	private void intiWidget() {

		mMyRijiListView = (ListView) findViewById(R.id.list_view);
		mMyRijiListView.setDivider(null);

		loading = (LoadingView) findViewById(R.id.loading);
		loading.setReLoadListener(new LoadingView.OnReLoadCallBack() {

			@Override
			public void reLoad() {
				getMyrijiByData();
			}
		});

		mLoadingSmailView = (LoadingSmailView) this.getLayoutInflater()
				.inflate(R.layout.loading_smail, mMyRijiListView, false);
		// The footer is added as not selectable, so tapping it does not count as a list item
		// click.
		mMyRijiListView.addFooterView(mLoadingSmailView, null, false);
		mBangbangListAdapter = new BangbangListAdapter(this);
		mMyRijiListView.setAdapter(mBangbangListAdapter);

		mLoadingSmailView.setOnLoadListener(new LoadingSmailView.OnLoadCallBack() {
			@Override
			public void onLoad() {
				if (isMore) {
					page++;
					getMyrijiByData();
				}
			}
		});

	}

	private void getMyrijiByData() {

		new AsyncTask<Object, Object, MyRijiData>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				if (page == 1) {
					loading.loadStart();
				} else {
					mLoadingSmailView.loadStart();
				}

			}

			@Override
			protected MyRijiData doInBackground(Object... params) {
				// The page number and page size are sent as strings.
				return mMyRijiAction.getMyriji(MyRijiActivity.this, page + "",
						page_size + "");
			}

			@Override
			protected void onPostExecute(MyRijiData result) {
				super.onPostExecute(result);

				if (result != null) {
					mMyRijiData = result;
					// A page shorter than page_size marks the end. Each result replaces
					// mMyRijiData; its rows are added to the list.
					mBangbangListAdapter.appendData(mMyRijiData.mBangIndexs);
					// With page_size 10, a page of 7 rows ends paging. A page of exactly 10 keeps
					// isMore true, so a last page of exactly 10 rows leads to one more fetch,
					// which comes back short and then ends paging.
					if (mMyRijiData.mBangIndexs.size() < page_size) {
						isMore = false;
						mLoadingSmailView.loadComplete();
					} else {
						isMore = true;
						mLoadingSmailView.loadEnd();
					}
					loading.loadEnd();
				} else if (page == 1) {
					loading.loadFail();
				} else {
					// A failed later page undoes the increment, so the next footer load asks for
					// the same page again.
					page--;
					mLoadingSmailView.loadEnd();
				}

			}
		}.execute();

	}

	@Override
	public void onClick(View v) {

	}

}
