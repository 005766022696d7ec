/*
 * Shows a category popup over a paged list of nearby shops for the chosen category. The first
 * showPop builds the popup grid from getShopSorts; later calls only toggle it. Choosing a category
 * resets paging, bumps requestGeneration and clears the adapter, then initLolaction resolves
 * latitude and longitude, from the cached fix or a location callback, before getData fetches pages
 * one at a time. The list footer and the reload view both call getData again, for the next page or
 * a retry.
 */
package utan.android.melleMex.nativeShop.view;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.sylalin.app.widget.LoadingView;

import java.util.ArrayList;

import utan.android.melleMex.R;
import utan.android.melleMex.common.util.Tools;
import utan.android.melleMex.nativeShop.NativeShopItemVo;
import utan.android.melleMex.nativeShop.NativeShopSortVo;
import utan.android.melleMex.nativeShop.UdouTAction;
import utan.android.melleMex.nativeShop.adapter.NearAdapter;
import utan.android.melleMex.util.Lbs;
import utan.android.melleMex.widgets.LoadingSmailView;

@SuppressLint("ValidFragment")
public class SortFragment extends Fragment implements View.OnClickListener {

	private View mView;
	private UdouTAction mUdouTAction;
	private ListView mListView;
	private NearAdapter mNearAdapter;
	private RelativeLayout pop_box;
	private LinearLayout pop;
	private ImageView pop_t;
	/**
	 * Horizontal centre of the anchor view in its parent's coordinates, used to place the popup
	 * arrow; stays 0 with the no-argument constructor.
	 */
	private int x1;
	private LoadingView mLoadingView;
	private String typeId;
	private double lat;
	private double lon;
	private LoadingSmailView mLoadingSmailView;
	/**
	 * Number of the last page requested: 0 after a category is chosen, raised before each fetch
	 * and lowered again when a fetch fails.
	 */
	private int page;
	/**
	 * Raised on every category choice; each getData call captures it so that replies for an
	 * earlier category are dropped.
	 */
	private int requestGeneration = 0;
	private LayoutInflater inflater;
	private ArrayList<TextView>  tagTextView = new ArrayList<TextView>();

	public SortFragment() {
	}

	@SuppressLint("ValidFragment")
	public SortFragment(View view) {
		x1 = (view.getWidth() / 2 + view.getLeft());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		mUdouTAction = new UdouTAction();
		// The inflated view is kept across onCreateView calls, so setup runs once; showPop still
		// runs every time, building or toggling the popup.
		if (mView == null) {
			mView = inflater.inflate(R.layout.native_shop_index_cate,
					container, false);
			mListView = (ListView) mView.findViewById(R.id.listView);
			mLoadingSmailView = (LoadingSmailView) inflater.inflate(
					R.layout.loading_smail, mListView, false);
			// The footer is added before setAdapter, which older ListView versions require for
			// footers to appear.
			mListView.addFooterView(mLoadingSmailView, null, false);
			mLoadingView = (LoadingView) mView.findViewById(R.id.loading);
			mLoadingView.loadEnd();
			pop_t = (ImageView) mView.findViewById(R.id.pop_t);
			pop = (LinearLayout) mView.findViewById(R.id.pop);
			pop_box = (RelativeLayout) mView.findViewById(R.id.pop_box);
			// Any touch on the backdrop hides the popup and consumes the event, so it doesn't
			// reach the views beneath.
			pop_box.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					pop_box.setVisibility(View.INVISIBLE);
					return true;
				}
			});
			mNearAdapter = new NearAdapter(mListView);
			mListView.setAdapter(mNearAdapter);
			initPop();
			initAction();
		}
		showPop();
		return mView;
	}

	/**
	 * Both branches end in getData with lat and lon set: at once from a cached fix, or later when
	 * the location callback delivers one.
	 */
	private void initLolaction() {
		BDLocation mBDLocation = Lbs.getInstance().mBDLocation;
		if (mBDLocation != null) {
			lat = mBDLocation.getLatitude();
			lon = mBDLocation.getLongitude();
			getData();
		} else {
			Lbs.getInstance().setLocationListener(new Lbs.LocationListener() {
				@Override
				public void callBack(BDLocation mBDLocation) {
					lat = mBDLocation.getLatitude();
					lon = mBDLocation.getLongitude();
					getData();
				}
			});
			Lbs.getInstance().startLocation(
					getActivity().getApplicationContext(), true);
		}
	}

	private void initAction() {
		mLoadingView.setReLoadListener(new LoadingView.OnReLoadCallBack() {

			@Override
			public void reLoad() {
				getData();
			}
		});
		mLoadingSmailView.setOnLoadListener(new LoadingSmailView.OnLoadCallBack() {

			@Override
			public void onLoad() {
				getData();
			}
		});
	}

	private void initPop() {
		// Centres the arrow under the anchor: if x1 is 200 and dip2px returns 62 for 31.34dp, the
		// left margin becomes 200 - 31 = 169.
		int x = x1 - Tools.dip2px(getActivity(), 31.34f) / 2;
		RelativeLayout.LayoutParams mLayoutParams = (RelativeLayout.LayoutParams) pop_t.getLayoutParams();
		mLayoutParams.setMargins(x, mLayoutParams.topMargin,
				mLayoutParams.rightMargin, mLayoutParams.bottomMargin);
		pop_t.setLayoutParams(mLayoutParams);
	}

	public void showPop() {
		if (pop != null) {
			// An empty popup means the categories haven't loaded yet, so they are fetched; after
			// that each call flips the popup between visible and invisible.
			if (pop.getChildCount() == 0) {
				getSort();
			} else {
				pop_box.setVisibility(pop_box.getVisibility() == View.VISIBLE ? View.INVISIBLE
						: View.VISIBLE);
			}
		}
	}

	private void getSort() {
		new AsyncTask<Object, Object, ArrayList<NativeShopSortVo>>() {
			private ProgressDialog mProgressDialog;

			@Override
			protected ArrayList<NativeShopSortVo> doInBackground(
					Object... params) {
				return mUdouTAction.getShopSorts();
			}

			@Override
			protected void onPreExecute() {
				if (mProgressDialog == null) {
					mProgressDialog = new ProgressDialog(getActivity());
					mProgressDialog.setMessage("请守候...");
				}
				mProgressDialog.show();
			}
			
			@Override
			protected void onPostExecute(ArrayList<NativeShopSortVo> result) {
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				
				// On a null result no rows are added, so the popup stays empty and the next
				// showPop fetches again.
				if (result != null) {
					int size = result.size();
					int rows;
					// Rows are the ceiling of size / 4: 10 categories give 2 + 1 = 3 rows, and in
					// the last row cells 8 and 9 are filled before the index check breaks out.
					if (size % 4 == 0) {
						rows = size / 4;
					} else {
						rows = size / 4 + 1;
					}
					for (int i = 0; i < rows; i++) {
						LinearLayout itemView = (LinearLayout) inflater
								.inflate(R.layout.native_cate_item, pop_box,
										false);
						for (int j = 0; j < itemView.getChildCount(); j++) {
							int currentIndex = i * 4 + j;
							if (currentIndex > size - 1) {
								break;
							}
							NativeShopSortVo mNativeShopSortVo = result
									.get(currentIndex);
							TextView colTxt = (TextView) itemView
									.getChildAt(j);
							colTxt.setText(mNativeShopSortVo.title);
							colTxt.setTag(mNativeShopSortVo.typeid);
							// Every category cell shares this id so onClick can recognise it; the
							// cell's tag carries the typeid.
							colTxt.setId(100001);
							colTxt.setOnClickListener(SortFragment.this);
							tagTextView.add(colTxt);
						}

						pop.addView(itemView);
					}
					// The popup now has children, so this call toggles it visible instead of
					// fetching again.
					showPop();
				}

			}
		}.execute();
	}

	private void getData() {
		// Raised before the request, so the first call after a category choice asks for page 1.
		page++;
		final int generation = requestGeneration;
		new AsyncTask<Object, Object, ArrayList<NativeShopItemVo>>() {
			@Override
			protected ArrayList<NativeShopItemVo> doInBackground(
					Object... params) {
				return mUdouTAction.getShopByTypeId(typeId, lat + "", lon
						+ "", page + "");
			}

			protected void onPreExecute() {
				// Only the first page shows the full-screen loader; later pages show progress in
				// the footer.
				if (page == 1) {
					mLoadingView.loadStart();
				}
			}

			@Override
			protected void onPostExecute(ArrayList<NativeShopItemVo> result) {
				// A reply from before the latest category choice is ignored, so it can't mix into
				// the new list.
				if (generation != requestGeneration) {
					return;
				}
				if (result != null) {
					mNearAdapter.appendData(result);
					
					// An empty page marks the footer as finished; a non-empty one leaves it ready
					// to load the next page.
					if (result.size() == 0) {
						mLoadingSmailView.loadComplete();
					} else {
						mLoadingSmailView.loadEnd();
					}
					
					if (mLoadingView.isShowing()) {
						mLoadingView.loadEnd();
					}
				} else {
					// Rolls the page number back so a retry asks for the same page again.
					page--;
					if (mLoadingView.isShowing()) {
						mLoadingView.loadFail();
					}
					mLoadingSmailView.loadEnd();
				}
			}
		}.execute();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == 100001) {
			for (TextView textv : tagTextView) {
				// Only the tapped cell stays selected, clearing the highlight on the others.
				textv.setSelected(v == textv);
			}
			
			typeId = (String) v.getTag();
			pop_box.setVisibility(View.INVISIBLE);
			// Paging and generation are reset before clearing and fetching, so the new fetch
			// starts at page 1 and replies still in flight are discarded.
			page = 0;
			requestGeneration++;
			mNearAdapter.clearData();
			initLolaction();
		}
	}
}
