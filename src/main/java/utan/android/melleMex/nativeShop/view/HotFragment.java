/*
 * Shows the hot offers list. onCreateView inflates the layout, wires the LoadingView retry to
 * refetch, and starts the first fetch. Each fetch runs UdouTAction.getHotServer on a background
 * task. A non-null list is shown through a new HotAdapter. A null result puts the LoadingView into
 * its failure state, and its reload callback fetches again.
 */
package utan.android.melleMex.nativeShop.view;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.sylalin.app.widget.LoadingView;

import java.util.ArrayList;

import utan.android.melleMex.R;
import utan.android.melleMex.nativeShop.NativeFavorableVo;
import utan.android.melleMex.nativeShop.UdouTAction;
import utan.android.melleMex.nativeShop.adapter.HotAdapter;

public class HotFragment extends Fragment {
    private ListView mListView;
    private LoadingView mLoadingView;
    private UdouTAction mUdouTAction;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Created before getData is first called, because doInBackground reads this field.
        mUdouTAction = new UdouTAction();
        View mView = inflater.inflate(R.layout.native_shop_index_hot, container, false);
        mListView = (ListView) mView.findViewById(R.id.listView);
        mLoadingView = (LoadingView) mView.findViewById(R.id.loading);
        initAction();
        getData();
        return mView;
    }

    private void initAction() {
        mLoadingView.setReLoadListener(new LoadingView.OnReLoadCallBack() {

            @Override
            public void reLoad() {
                // The retry runs the same fetch as the first load.
                getData();
            }
        });
    }

    private void getData() {
        new AsyncTask<Object, Object, ArrayList<NativeFavorableVo>>() {

            @Override
            protected ArrayList<NativeFavorableVo> doInBackground(Object... params) {
                return mUdouTAction.getHotServer();
            }

            @Override
            protected void onPreExecute() {
                // Runs on the UI thread before the background call, so the spinner shows while
                // getHotServer is in progress.
                mLoadingView.loadStart();
            }

            @Override
            protected void onPostExecute(ArrayList<NativeFavorableVo> result) {
                if (result != null) {
                    mLoadingView.loadEnd();
                    // A new adapter is built on each success, so a retried fetch shows only its
                    // own list and does not append to an earlier one.
                    HotAdapter mHotAdapter = new HotAdapter(mListView);
                    mListView.setAdapter(mHotAdapter);
                    mHotAdapter.appendData(result);
                } else {
                    // Only null counts as failure; an empty list takes the success path and shows
                    // an empty list.
                    mLoadingView.loadFail();
                }
            }

        }.execute();
    }

}
