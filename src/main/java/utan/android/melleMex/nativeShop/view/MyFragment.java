/*
 * Shows the user's own offers grouped in an ExpandableListView. onCreateView inflates the layout,
 * hooks the LoadingView retry to refetch, and starts the first fetch. Each fetch calls
 * UdouTAction.getMyServer off the UI thread. A non-null result is handed to a new MysAdapter
 * through setData. A null result shows the LoadingView failure state, from which the user can
 * reload.
 */
package utan.android.melleMex.nativeShop.view;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.sylalin.app.widget.LoadingView;

import java.util.ArrayList;

import utan.android.melleMex.R;
import utan.android.melleMex.nativeShop.NativeMyFavorableVo;
import utan.android.melleMex.nativeShop.UdouTAction;
import utan.android.melleMex.nativeShop.adapter.MysAdapter;

public class MyFragment extends Fragment {
    private ExpandableListView mListView;
    private LoadingView mLoadingView;
    private UdouTAction mUdouTAction;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must exist before getData, because the background task uses it.
        mUdouTAction = new UdouTAction();
        View mView = inflater.inflate(R.layout.native_shop_index_my, container, false);
        mListView = (ExpandableListView) mView.findViewById(R.id.expandableListView);
        mLoadingView = (LoadingView) mView.findViewById(R.id.loading);
        initAction();
        getData();
        return mView;
    }

    private void initAction() {
        mLoadingView.setReLoadListener(new LoadingView.OnReLoadCallBack() {

            @Override
            public void reLoad() {
                // Reload repeats the full fetch from scratch.
                getData();
            }
        });
    }

    private void getData() {
        new AsyncTask<Object, Object, ArrayList<NativeMyFavorableVo>>() {

            @Override
            protected ArrayList<NativeMyFavorableVo> doInBackground(Object... params) {
                return mUdouTAction.getMyServer();
            }

            @Override
            protected void onPreExecute() {
                // Starts the loading state on the UI thread before getMyServer runs.
                mLoadingView.loadStart();
            }

            @Override
            protected void onPostExecute(ArrayList<NativeMyFavorableVo> result) {
                if (result != null) {
                    mLoadingView.loadEnd();
                    // The adapter is attached before setData is called and is rebuilt on every
                    // success, so old groups never mix with a new result.
                    MysAdapter mMysAdapter = new MysAdapter(mListView);
                    mListView.setAdapter(mMysAdapter);
                    mMysAdapter.setData(result);
                } else {
                    // Reached only for null; an empty list still installs an adapter with no
                    // groups.
                    mLoadingView.loadFail();
                }
            }

        }.execute();
    }
}
