package utan.android.utanBaby.friendring.activitys;

import utan.android.utanBaby.BaseActivity;

/**
 * 亲友圈1，同城2，年龄段3
 * 
 */
public class FriendRingListActivity extends BaseActivity {
}
