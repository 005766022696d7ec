package utan.android.melleMex.maBang.activitys;

import utan.android.melleMex.BaseActivity;

/**
 * 帮帮主界面
 */
public class BangBangListActivity extends BaseActivity {
}
