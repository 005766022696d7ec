package utan.android.melleMex.friendring.activitys;

import utan.android.melleMex.BaseActivity;

/**
 * 亲友圈1，同城2，年龄段3
 * 
 */
public class FriendRingListActivity extends BaseActivity {
}
