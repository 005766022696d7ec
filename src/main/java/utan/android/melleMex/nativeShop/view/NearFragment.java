/*
 * Shows shops near the user as a paged list. It finds the user's position first, then loads one
 * page per request. onCreateView attaches a footer and one NearAdapter that lives as long as the
 * fragment, then uses the cached location or starts locating and waits for the callback. Each
 * getData moves page forward and appends the result. The full-screen LoadingView covers the first
 * page only, while the footer drives later pages and retries. A map button passes the adapter's
 * map info to the map screen.
 */
package utan.android.melleMex.nativeShop.view;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.baidu.location.BDLocation;
import com.sylalin.app.widget.LoadingView;

import java.util.ArrayList;

import utan.android.melleMex.R;
import utan.android.melleMex.map.UtanMapLocationActivity;
import utan.android.melleMex.nativeShop.NativeShopItemVo;
import utan.android.melleMex.nativeShop.UdouTAction;
import utan.android.melleMex.nativeShop.adapter.NearAdapter;
import utan.android.melleMex.util.Lbs;
import utan.android.melleMex.widgets.LoadingSmailView;

public class NearFragment extends Fragment {
    private ListView mListView;
    private UdouTAction mUdouTAction;
    private LoadingView mLoadingView;
    private LoadingSmailView mLoadingSmailView;
    /**
     * The page number requested next, minus one: getData increments it before requesting, so the
     * first request asks for page "1".
     */
    private int page = 0;
    private BDLocation mBDLocation;
    private double lat;
    private double lon;
    private NearAdapter mNearAdapter;
    private Button btnMap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mUdouTAction = new UdouTAction();
        View mView = inflater.inflate(R.layout.native_shop_index_near, container, false);
        mListView = (ListView) mView.findViewById(R.id.listView);
        mLoadingSmailView = (LoadingSmailView) inflater.inflate(R.layout.loading_smail, mListView, false);
        // Added before setAdapter, which older Android versions require for footers. Passing false
        // keeps the footer from being selectable.
        mListView.addFooterView(mLoadingSmailView, null, false);
        mLoadingView = (LoadingView) mView.findViewById(R.id.loading);
        btnMap = (Button) mView.findViewById(R.id.bt_map);
        // One adapter serves the whole lifetime; each page is appended to it.
        mNearAdapter = new NearAdapter(mListView);
        mListView.setAdapter(mNearAdapter);
        initAction();
        initLolaction();
        return mView;
    }

    private void initLolaction() {
        // If a location is already cached, data loads at once; otherwise the listener below
        // triggers the first load.
        mBDLocation = Lbs.getInstance().mBDLocation;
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
            // Location is started only when no cached fix exists, and lat and lon stay 0 until the
            // callback arrives.
            Lbs.getInstance().startLocation(getActivity().getApplicationContext(), true);
        }
    }

    private void initAction() {
        mLoadingView.setReLoadListener(new LoadingView.OnReLoadCallBack() {

            @Override
            public void reLoad() {
                getData();
            }
        });

        // The footer's load callback requests the next page.
        mLoadingSmailView.setOnLoadListener(new LoadingSmailView.OnLoadCallBack() {

            @Override
            public void onLoad() {
                getData();
            }
        });

        btnMap.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The map info is read from the adapter at click time, so it covers every page
                // loaded so far.
                startActivity(new Intent(getActivity(), UtanMapLocationActivity.class).putExtra("data",
                        mNearAdapter.getMapInfo()));
            }
        });
    }

    private void getData() {
        // Incremented on the UI thread before the task starts; for example, after two successful
        // pages the next call asks for page "3".
        page++;
        new AsyncTask<Object, Object, ArrayList<NativeShopItemVo>>() {

            @Override
            protected ArrayList<NativeShopItemVo> doInBackground(Object... params) {
                // Coordinates and page go to the action as strings, e.g. a latitude of 31.2
                // becomes "31.2".
                return mUdouTAction.getNearShop(lat + "", lon + "", page + "");
            }

            @Override
            protected void onPreExecute() {
                // Only the first page shows the full-screen loading view; later pages rely on the
                // footer.
                if (page == 1)
                    mLoadingView.loadStart();
            }

            @Override
            protected void onPostExecute(ArrayList<NativeShopItemVo> result) {
                if (result != null) {
                    mNearAdapter.appendData(result);
                    // An empty page marks the footer complete, meaning no further pages; a
                    // non-empty page returns it to its idle state.
                    if (result.size() == 0) {
                        mLoadingSmailView.loadComplete();
                    } else {
                        mLoadingSmailView.loadEnd();
                    }
                    // Guarded because the LoadingView is started only for page 1.
                    if (mLoadingView.isShowing()) {
                        mLoadingView.loadEnd();
                    }
                } else {
                    // roll back the page so the next load retries it
                    page--;
                    if (mLoadingView.isShowing()) {
                        mLoadingView.loadFail();
                    }
                    // The footer returns to idle after a failure, so the user can trigger the same
                    // page again.
                    mLoadingSmailView.loadEnd();
                }
            }

        }.execute();
    }

}
