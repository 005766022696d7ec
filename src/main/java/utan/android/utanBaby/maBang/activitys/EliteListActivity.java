package utan.android.utanBaby.maBang.activitys;

import utan.android.utanBaby.BaseActivity;

/**
 * 精品列表
 */
public class EliteListActivity extends BaseActivity {

}
