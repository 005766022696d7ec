package utan.android.melleMex.friendring.activitys;

import utan.android.melleMex.BaseActivity;

/**
 * 微博好友列表
 */
public class WeiboFriendListActivity extends BaseActivity {

}
