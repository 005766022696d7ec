/*
 * Shows every group in one list. onCreate builds the list and its adapter, then a background task
 * fetches the groups from the shared MaBangService and appends them to the adapter on the main
 * thread. Tapping a row packs that row's id and name into a BangData and opens BangContentActivity
 * with it.
 */
package utan.android.melleMex.maBang.activitys;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sylalin.app.data.bang.BangData;
import com.sylalin.app.ui.tabutan.BangContentActivity;

import java.util.List;

import utan.android.melleMex.BaseActivity;
import utan.android.melleMex.R;
import utan.android.melleMex.maBang.adapter.AllBangAdapter;
import utan.android.melleMex.maBang.service.MaBangService;
import utan.android.melleMex.maBang.vo.AllBang;

/**
 * 所有的帮帮列表
 * 
 */
public class AllBangListActivity extends BaseActivity {
    private ListView allBangList;

    private AllBangAdapter adapter;

    private MaBangService mMaBangService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_bang_list);

        // The service must be obtained before initData, since the background fetch calls it.
        mMaBangService = MaBangService.getInstance();
        initView();
        initData();
    }

    private void initView() {
        allBangList = (ListView) this.findViewById(R.id.list_all_bang);
        adapter = new AllBangAdapter(this);
        // The adapter starts empty; rows appear only after the fetch in getAllBangList returns.
        allBangList.setAdapter(adapter);
        allBangList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's items are AllBang objects, so the cast holds for any row it
                // supplies.
                AllBang allBang = (AllBang) adapter.getItem(position);
                Intent intent = new Intent();
               
                // The id string must hold a decimal integer or parseInt throws. The group's page
                // takes it as the group id, like the one a message opens.
                BangData bang = new BangData();
                bang.setBangId(Integer.parseInt(allBang.id));
                bang.setName(allBang.name);
                // BangBangIndexListActivity passes a BangData under this same extra key when it
                // opens BangContentActivity.
                intent.putExtra("com.sylalin.app.intent.extra.banglist", bang);
                intent.setClass(AllBangListActivity.this, BangContentActivity.class);
                startActivity(intent);

            }
        });
    }

    private void initData() {
        getAllBangList();
    }

    private void getAllBangList() {
        new AsyncTask<String, String, List<AllBang>>() {

            @Override
            protected void onPostExecute(List<AllBang> result) {
                super.onPostExecute(result);
                // A null or empty result leaves the list as it was, and nothing tells the user
                // that the fetch found nothing.
                if (result != null && result.size() > 0) {
                    // addBangData appends, so each call to getAllBangList adds rows without
                    // removing the earlier ones.
                    adapter.addBangData(result);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            protected List<AllBang> doInBackground(String... params) {
                return mMaBangService.getAllBangBangList();
            }
        }.execute();
    }

    @Override
    public void onResume() {
        super.onResume();

    }
}
