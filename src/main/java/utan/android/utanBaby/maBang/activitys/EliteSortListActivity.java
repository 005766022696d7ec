package utan.android.utanBaby.maBang.activitys;

import utan.android.utanBaby.BaseActivity;

/**
 * Activity with no behaviour beyond what BaseActivity provides.
 */
public class EliteSortListActivity extends BaseActivity {

}
