package utan.android.melleMex.maBang.activitys;

import utan.android.melleMex.BaseActivity;

/**
 * 精品列表
 */
public class EliteListActivity extends BaseActivity {

}
