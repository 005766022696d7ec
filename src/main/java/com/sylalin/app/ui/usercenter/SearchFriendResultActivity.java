/*
 * Shows the results of a user-center friend search by hosting a single UsercenterFragment in
 * fl_content. The fragment's arguments set it to search mode and carry the key passed in by the
 * launching intent.
 */
package com.sylalin.app.ui.usercenter;

import android.os.Bundle;
import android.widget.TextView;

import com.sylalin.app.ui.BaseFragmentActivity;

import utan.android.melleMex.R;

public class SearchFriendResultActivity extends BaseFragmentActivity
{

    private TextView mTvTitle;

    private String mKey;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_friend_result);
        
        // Read before initView, which copies it into the fragment's arguments.
        mKey = this.getIntent().getExtras().getString("com.sylalin.app.intent.extra.usercentersearchkey");

        initView();
    }

    private void initView()
    {
        mTvTitle = (TextView)findViewById(mellemex.res.R.id.tv_center);
        mTvTitle.setText(getResources().getString(R.string.btn_search_result));

        UsercenterFragment fragment = new UsercenterFragment();
        Bundle bundle = new Bundle();
        bundle.putString("com.sylalin.app.intent.action.usercentertype", "search");
        bundle.putString("com.sylalin.app.intent.extra.usercentersearchkey", mKey);
        fragment.setArguments(bundle);
        
        // replace swaps out any fragment already in fl_content instead of stacking a second one.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, fragment).commit();
    }
}
