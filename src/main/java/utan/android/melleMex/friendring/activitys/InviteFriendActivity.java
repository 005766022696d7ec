package utan.android.melleMex.friendring.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sylalin.app.model.Setting;

import java.util.Map;

import utan.android.melleMex.BaseActivity;
import utan.android.melleMex.R;
import utan.android.melleMex.login.activitys.QQWeiboLoginActivity;
import utan.android.melleMex.login.modules.LoginAction;

public class InviteFriendActivity extends BaseActivity implements View.OnClickListener {

	private TextView friendQQBtn;
	private TextView friendSinaBtn;
	private TextView friendOtherBtn;
	private SsoHandler mSsoHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invite_friend);

		initView();
	}

	private void initView() {
		friendQQBtn = (TextView) findViewById(R.id.friend_yq_qq_btn);
		friendSinaBtn = (TextView) findViewById(R.id.friend_yq_sina_btn);
		friendOtherBtn = (TextView) findViewById(R.id.friend_yq_other_btn);

		friendQQBtn.setOnClickListener(this);
		friendSinaBtn.setOnClickListener(this);
		friendOtherBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.friend_yq_qq_btn:

			LoginAction action = new LoginAction();

			// A non-null token in the "qqwb_token" preference means a QQ Weibo token is stored.
			// Only then does the friend list open, with "type" naming the platform. Otherwise the
			// QQ Weibo login screen opens.
			String datas = action.getTokenByPreferences(this, "qqwb_token");
			if (datas != null) {
				Intent intent = new Intent(InviteFriendActivity.this, WeiboFriendListActivity.class);
				intent.putExtra("type", "qq");
				startActivity(intent);
			} else {
				Intent intent = new Intent(InviteFriendActivity.this, QQWeiboLoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.friend_yq_sina_btn:
			LoginAction action2 = new LoginAction();

			// The Sina log-in keeps its token in Setting; without one nothing starts.
			String datas2 = action2.getTokenByPreferences(this, "sina_token");
			if (datas2 != null || !TextUtils.isEmpty(Setting.getInstance().getSinaAccessToken())) {
				Intent intent = new Intent(InviteFriendActivity.this, WeiboFriendListActivity.class);
				intent.putExtra("type", "sina");
				startActivity(intent);
			}
			break;
		case R.id.friend_yq_other_btn:

			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/*
		 * SSO 授权回调 重要：发起 SSO 登陆的 Activity 必须重写 onActvityResult
		 */
		if (mSsoHandler != null) {
			// Results are forwarded only while an SSO handler is held. With none set, only the
			// base class sees them.
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}
