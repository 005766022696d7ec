package utan.android.melleMex.maBang.activitys;

import utan.android.melleMex.BaseActivity;

/**
 * @Description 我的关注
 */
public class FollowingActivity extends BaseActivity {
}
