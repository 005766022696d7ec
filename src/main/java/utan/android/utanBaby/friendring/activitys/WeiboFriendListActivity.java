package utan.android.utanBaby.friendring.activitys;

import utan.android.utanBaby.BaseActivity;

/**
 * 微博好友列表
 */
public class WeiboFriendListActivity extends BaseActivity {

}
