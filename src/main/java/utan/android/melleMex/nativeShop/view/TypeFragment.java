/*
 * Shows a popup of five fixed type tabs above a list of offers for the tapped tab. The view is
 * built once: the popup arrow is placed under the anchor, the tabs are wired to this click
 * handler, and initPop ends by toggling the popup. A tab tap marks that tab selected, reads its
 * tag as typeId, hides the popup and runs getData. On success getData installs a new HotAdapter
 * with the results, and on failure it shows the reload view, whose callback repeats the fetch for
 * the current typeId.
 */
package utan.android.melleMex.nativeShop.view;

import android.annotation.SuppressLint;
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

import com.sylalin.app.widget.LoadingView;

import java.util.ArrayList;

import utan.android.melleMex.R;
import utan.android.melleMex.common.util.Tools;
import utan.android.melleMex.nativeShop.NativeFavorableVo;
import utan.android.melleMex.nativeShop.UdouTAction;
import utan.android.melleMex.nativeShop.adapter.HotAdapter;

@SuppressLint("ValidFragment")
public class TypeFragment extends Fragment implements View.OnClickListener {

	private View mView;
	private UdouTAction mUdouTAction;
	private ListView mListView;
	private RelativeLayout pop_box;
	private LinearLayout pop;
	private ImageView pop_t;
	/**
	 * Horizontal centre of the anchor view, taken at construction; stays 0 with the no-argument
	 * constructor.
	 */
	private int x1;
	private LoadingView mLoadingView;
	private String typeId;
	/**
	 * The five tabs in order, kept so that selecting one can clear the others.
	 */
	private ArrayList<ImageView> typeTab = new ArrayList<ImageView>();

	public  TypeFragment() {
	}

	public  TypeFragment(View view) {
		x1=view.getWidth()/2+view.getLeft(); 
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mUdouTAction = new UdouTAction();
		
		// Setup runs only on the first onCreateView; later calls return the same view.
		if (mView == null) {
			mView = inflater.inflate(R.layout.native_shop_index_service_type,container, false);
			mListView = (ListView) mView.findViewById(R.id.listView);
			mLoadingView = (LoadingView) mView.findViewById(R.id.loading);
			mLoadingView.loadEnd();
			pop_t = (ImageView) mView.findViewById(R.id.pop_t);
			pop = (LinearLayout) mView.findViewById(R.id.pop);
			pop_box = (RelativeLayout) mView.findViewById(R.id.pop_box);
			pop_box.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					pop_box.setVisibility(View.INVISIBLE);
					return true;
				}
			});
			initPop();
			initAction();
		}
		return mView;
	}

	private void initAction() {
		mLoadingView.setReLoadListener(new LoadingView.OnReLoadCallBack() {
			@Override
			public void reLoad() {
				getData();
			}
		});
	}
	
	private void initPop() {
		// Same arrow placement as the category popup: the arrow's left margin is x1 minus half of
		// 31.34dp in pixels.
		int x = x1 - Tools.dip2px(getActivity(), 31.34f) / 2;
		RelativeLayout.LayoutParams mLayoutParams = (RelativeLayout.LayoutParams) pop_t.getLayoutParams();
		mLayoutParams.setMargins(x, mLayoutParams.topMargin,mLayoutParams.rightMargin, mLayoutParams.bottomMargin);
		pop_t.setLayoutParams(mLayoutParams);
		ImageView tab1 = (ImageView) pop.findViewById(R.id.tab1);
		ImageView tab2 = (ImageView) pop.findViewById(R.id.tab2);
		ImageView tab3 = (ImageView) pop.findViewById(R.id.tab3);
		ImageView tab4 = (ImageView) pop.findViewById(R.id.tab4);
		ImageView tab5 = (ImageView) pop.findViewById(R.id.tab5);
		tab1.setOnClickListener(this);
		tab2.setOnClickListener(this);
		tab3.setOnClickListener(this);
		tab4.setOnClickListener(this);
		tab5.setOnClickListener(this);
		typeTab.add(tab1);
		typeTab.add(tab2);
		typeTab.add(tab3);
		typeTab.add(tab4);
		typeTab.add(tab5);
		// Runs only during the first build, flipping the popup once from its layout visibility.
		showPop();
	}
	

	/**
	 * Does nothing before the view is built, since pop is still null then.
	 */
	public void showPop() {
		if (pop != null) {
			pop_box.setVisibility(pop_box.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
		}
	}
	
	private void getData() {
		new AsyncTask<Object, Object, ArrayList<NativeFavorableVo>>() {
			@Override
			protected ArrayList<NativeFavorableVo> doInBackground(Object... params) {
				return mUdouTAction.getFavorableByTypeId(typeId);
			}
			protected void onPreExecute() {
				mLoadingView.loadStart();
			}
			@Override
			protected void onPostExecute(ArrayList<NativeFavorableVo> result) {
				// Each successful fetch installs a fresh adapter, so results for different types
				// never pile up in one list.
				if (result != null) {
					mLoadingView.loadEnd();
					HotAdapter mHotAdapter = new HotAdapter(mListView);
					mListView.setAdapter(mHotAdapter);
					mHotAdapter.appendData(result);
				} else {
					// A null result shows the failure state, whose reload callback runs getData
					// again with the same typeId.
					mLoadingView.loadFail();
				}
			}
		}.execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab1:
		case R.id.tab2:
		case R.id.tab3:
		case R.id.tab4:
		case R.id.tab5:
			for(ImageView tab : typeTab){
				tab.setSelected(tab == v);
			}
			// The tab's tag, read as a String, is the type id sent to getFavorableByTypeId.
			typeId = (String) v.getTag();
			pop_box.setVisibility(View.INVISIBLE);
			getData();
			break;
		}
	}
}
