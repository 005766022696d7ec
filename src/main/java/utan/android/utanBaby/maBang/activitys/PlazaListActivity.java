package utan.android.utanBaby.maBang.activitys;

import utan.android.utanBaby.BaseActivity;

/**
 * Declares no members; all behaviour comes from BaseActivity.
 */
public class PlazaListActivity extends BaseActivity {
}
