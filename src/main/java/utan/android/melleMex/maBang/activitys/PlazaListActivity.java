/*
 * Declares an empty activity that adds nothing to BaseActivity.
 */
package utan.android.melleMex.maBang.activitys;

import utan.android.melleMex.BaseActivity;

public class PlazaListActivity extends BaseActivity {
}
