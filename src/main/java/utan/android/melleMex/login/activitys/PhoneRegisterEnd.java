/*
 * Final step of phone sign-up: collects a password and its confirmation, then registers the phone
 * number with the msgCode taken from the launching intent. onCreate reads the share flag and
 * redirect intent, initView wires the back, rule and register buttons, and initData stores
 * phoneNum and msgCode for registPhone. On success the user data is stored, and the screen
 * finishes or moves on to the redirect intent or Loft.
 */
package utan.android.melleMex.login.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.sylalin.app.controller.RequestListener;
import com.sylalin.app.controller.UserManager;
import com.sylalin.app.data.User;
import com.sylalin.app.model.SylalinToast;
import com.sylalin.app.push.PsAuthenServiceL;
import com.sylalin.app.push.PsPushUserData;
import com.sylalin.app.ui.mellemex.Loft;

import utan.android.melleMex.BaseActivity;
import utan.android.melleMex.R;
import utan.android.melleMex.util.StringUtils;

public class PhoneRegisterEnd extends BaseActivity implements View.OnClickListener {

	private EditText register_password;
	private EditText register_repassword;

	private Button btn_register;
	private Button btn_rule;
	private Button btn_back;

	private boolean isFromPublishForShare;
	private Intent redirectIntent;

	private String phoneNum;
	private String msgCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_utan_register_phone_end);
		isFromPublishForShare = getIntent().getBooleanExtra(
				"com.sylalin.app.intent.extra.isfrom_share", false);
		redirectIntent = (Intent) getIntent().getParcelableExtra(
				"redirectIntentKey");
		initView();
		initData();
	}

	/**
	 * 初始化控件数据
	 */
	private void initView() {
		register_password = (EditText) findViewById(R.id.register_password);
		register_repassword = (EditText) findViewById(R.id.register_repassword);

		btn_register = (Button) findViewById(R.id.btn_register);
		btn_rule = (Button) findViewById(R.id.btn_rule);
		btn_back = (Button) findViewById(R.id.bt_back);

		btn_register.setOnClickListener(this);
		btn_rule.setOnClickListener(this);
		btn_back.setOnClickListener(this);
	}

	private void initData() {
		// Either value may be null if the launcher did not supply it. Both are passed to
		// registPhone without a check.
		phoneNum = getIntent().getStringExtra("phoneNum");
		msgCode = getIntent().getStringExtra("msgCode");
	}

	// 监听
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_back:
			finish();
			break;
		case R.id.btn_rule:
			Intent rule = new Intent();
			rule.setClass(PhoneRegisterEnd.this, UtanRuleActivity.class);
			startActivity(rule);
			break;
		case R.id.btn_register:
			register();
			break;
		default:
			break;
		}
	}

	/**
	 * 校验密码并用手机号注册
	 */
	private void register() {
		String password = register_password.getText().toString().trim();
		String rePassword = register_repassword.getText().toString().trim();

		SpannableStringBuilder s1 = StringUtils.setErrorInfo(getResources(),
				R.color.black, "密码不能为空");
		SpannableStringBuilder s2 = StringUtils.setErrorInfo(getResources(),
				R.color.black, "密码为6-20位英文字母、数字、符合组合");
		SpannableStringBuilder s3 = StringUtils.setErrorInfo(getResources(),
				R.color.black, "确认密码不能为空");
		SpannableStringBuilder s4 = StringUtils.setErrorInfo(getResources(),
				R.color.black, "两次密码输入不一致");

		// Checks stop at the first failure: empty password, a length outside 6 to 20 (5 fails, 20
		// passes, 21 fails), empty confirmation, then a mismatch. Only after all pass is
		// registPhone called.
		if (StringUtils.isEmpty(password)) {
			register_password.setError(s1);
			return;
		} else if ((password.length() < 6) || (password.length() > 20)) {
			register_password.setError(s2);
			return;
		} else if (StringUtils.isEmpty(rePassword)) {
			register_repassword.setError(s3);
			return;
		} else if (!password.equals(rePassword)) {
			register_repassword.setError(s4);
			return;
		} else {
			registPhone(phoneNum, password, msgCode);
		}

	}

	/**
	 * 获取用户信息
	 */
	private void getUserInfoRequest() {
		UserManager.GetUserProfileRequest(this,
				PsPushUserData.getUserId(PhoneRegisterEnd.this), null);
	}

	/**
	 * The second parameter receives the validated password, which also equals the confirmation.
	 */
	private void registPhone(String userName, String rePassword, String msgCode) {
		showLoading();
		PsAuthenServiceL.registRequest(PhoneRegisterEnd.this, userName, rePassword,msgCode,
				new RequestListener() {
					@Override
					public void onResult(int isSuccess, Object data) {
						dismissLoading();
						// 0 is success, with data as the User. Any other code casts data to a
						// String and shows it as a toast.
						if (isSuccess == 0) {
							User user = (User) data;
							if (user != null) {
								getUserInfoRequest();
								SylalinToast.toastShow(PhoneRegisterEnd.this,
										R.string.tip_regist_success);
							} else {
								SylalinToast.toastShow(PhoneRegisterEnd.this,
										R.string.tip_regist_failure);
								return;
							}
							// Push user data and flags are written only when a user was returned.
							PsPushUserData.register(PhoneRegisterEnd.this, user);
							PsPushUserData.setIsQuickSetting(
									PhoneRegisterEnd.this, true);
							PsPushUserData.setIsShowGuide(
									PhoneRegisterEnd.this, true);
							PsPushUserData
									.setLoginType(PhoneRegisterEnd.this, "");
							// The share flow just finishes back to the caller. Otherwise the
							// redirect intent starts with first_startup set to true, or Loft opens
							// in a new task when no redirect intent was given.
							if (isFromPublishForShare) {
								finish();
							} else {
								if (redirectIntent != null) {
									redirectIntent.putExtra(
											"com.sylalin.app.intent.extra.first_startup", true);
									startActivity(redirectIntent);
									finish();
								} else {
									Intent intent = new Intent(
											PhoneRegisterEnd.this, Loft.class);
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(intent);
									finish();
								}
							}
						} else {
							SylalinToast.toastShow(PhoneRegisterEnd.this,
									(String) data);
						}
					}
				});
	}

}
