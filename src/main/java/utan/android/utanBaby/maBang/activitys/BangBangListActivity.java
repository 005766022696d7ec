package utan.android.utanBaby.maBang.activitys;

import utan.android.utanBaby.BaseActivity;

/**
 * 帮帮主界面
 */
public class BangBangListActivity extends BaseActivity {
}
