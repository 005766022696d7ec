/*
 * Runs the email sign-up screen: onCreate binds the buttons and keeps an optional redirect Intent
 * from the extras, onClick routes each button, and register validates the three fields before
 * sending the request. On a success reply carrying a user it requests the user profile, stores the
 * user and first-run flags in PsPushUserData, then opens the redirect Intent or the user center
 * and finishes. The phone sign-up button hands the same redirect Intent on to PhoneRegister.
 */
package utan.android.melleMex;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.sylalin.app.controller.RequestListener;
import com.sylalin.app.controller.UserManager;
import com.sylalin.app.data.User;
import com.sylalin.app.model.SylalinToast;
import com.sylalin.app.push.PsAuthenServiceL;
import com.sylalin.app.push.PsPushUserData;
import com.sylalin.app.ui.usercenter.UserCenterActivity;

import utan.android.melleMex.login.activitys.PhoneRegister;
import utan.android.melleMex.login.activitys.UtanRuleActivity;
import utan.android.melleMex.util.StringUtils;

public class RegisterActivity extends BaseActivity implements
		View.OnClickListener{

	private EditText m_editregisteremail;
	private EditText m_editregisterpassword;
	private EditText edit_repassword;
	private Button m_btnregister;
	private Button btn_phone_register;
	private Button bt_back;
	private Button btn_rule;
    MamabAdmin mamabAdmin;
	/**
	 * Null when the caller passed no redirectIntentKey extra; then a successful sign-up falls back
	 * to UserCenterActivity.
	 */
	private Intent redirectIntent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_utan_register_email);
		redirectIntent = (Intent) this.getIntent().getParcelableExtra("redirectIntentKey");
		bt_back = (Button) this.findViewById(R.id.bt_back);
		bt_back.setOnClickListener(this);
		mamabAdmin = MamabAdmin.getInstance(this);
		m_btnregister = (Button) findViewById(R.id.login);
		btn_phone_register = (Button) findViewById(R.id.phone_reg);
		m_editregisteremail = (EditText) findViewById(R.id.register_email);
		m_editregisterpassword = (EditText) findViewById(R.id.register_pass);
        edit_repassword = (EditText) findViewById(R.id.register_re_pass);
		m_btnregister.setOnClickListener(this);
		btn_phone_register.setOnClickListener(this);
		btn_rule = (Button) findViewById(R.id.btn_rule);
		btn_rule.setOnClickListener(this);
		mamabAdmin.liuliang(2, "");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_back:
			finish();
			break;

		case R.id.btn_rule:
			Intent rule = new Intent();
			rule.setClass(RegisterActivity.this, UtanRuleActivity.class);
			this.startActivity(rule);
			break;

		// The register button is bound to the id login; the keyboard is closed through the
		// button's window token before register runs.
		case R.id.login:
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(m_btnregister.getWindowToken(), 0);
			register();
			break;
			
		// Passes the redirect Intent along and finishes, so Back from phone sign-up does not
		// return to this screen.
		case R.id.phone_reg:
			Intent intent = new Intent();
			intent.setClass(RegisterActivity.this, PhoneRegister.class);
			intent.putExtra("redirectIntentKey", redirectIntent);
			startActivity(intent);
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 获取用户个人信息请求
	 */
	private void getUserInfoRequest() {
		UserManager.GetUserProfileRequest(this,
				PsPushUserData.getUserId(this), null);
	}

	private void register() {
		String userName = m_editregisteremail.getText().toString().trim();
		String passWord = m_editregisterpassword.getText().toString().trim();
		String rePassword = edit_repassword.getText().toString().trim();
        // All five messages are built on each call, though at most one is shown.
        SpannableStringBuilder s1 = StringUtils.setErrorInfo(getResources(),
				R.color.black, "邮箱号不能为空");
        SpannableStringBuilder s2 = StringUtils.setErrorInfo(getResources(),
				R.color.black, "请输入正确的邮箱号");
        SpannableStringBuilder s3 = StringUtils.setErrorInfo(getResources(),
			    R.color.black, "密码不能为空");
        SpannableStringBuilder s4 = StringUtils.setErrorInfo(getResources(),
				R.color.black, "密码由6-20为英文字母、数字、符号组成");
        SpannableStringBuilder s5 = StringUtils.setErrorInfo(getResources(),
				R.color.black, "两次密码输入不一致");
		// Checks run in order and only the first failure sets an error; for example, a bad email
		// with an empty password marks just the email field.
		if (StringUtils.isEmpty(userName)) {
			m_editregisteremail.setError(s1);
		} else if (!StringUtils.isEmail(userName)) {
			m_editregisteremail.setError(s2);
		} else if (StringUtils.isEmpty(passWord)) {
			m_editregisterpassword.setError(s3);
		} else if (passWord.length() <=5 || passWord.length() > 20) {
			m_editregisterpassword.setError(s4);
		}else if(!passWord.equals(rePassword)){
            edit_repassword.setError(s5);
		} else {

			// The loading indicator is dismissed first thing in the callback, whatever the result.
			showLoading();
			// rePassword equals passWord here, since the previous check passed.
			PsAuthenServiceL.registRequest(this, userName, rePassword, "",
					new RequestListener() {
						@Override
						public void onResult(int isSuccess, Object data) {
							dismissLoading();
							// Zero is success with data as a User; any other code treats data as
							// the message text.
							if (isSuccess == 0) {
								User user = (User) data;
								// A success with no user shows the failure toast and returns
								// before anything is stored or any screen opens.
								if (user != null) {
									getUserInfoRequest(); // 获取个人信息
									SylalinToast.toastShow(
											RegisterActivity.this,
											R.string.tip_regist_success);
								} else {
									SylalinToast.toastShow(
											RegisterActivity.this,
											R.string.tip_regist_failure);
									return;
								}

								// Runs for every success code that carries a user, after the success toast.
								PsPushUserData
										.register(RegisterActivity.this, user);
								PsPushUserData.setIsQuickSetting(RegisterActivity.this, true);
								PsPushUserData.setLoginType(RegisterActivity.this, "");
								PsPushUserData.setIsShowGuide(RegisterActivity.this, true);
								
								// The redirect Intent is marked as a first startup before launch;
								// the fallback starts UserCenterActivity with
								// FLAG_ACTIVITY_NEW_TASK.
								if(redirectIntent != null) {
									redirectIntent.putExtra("com.sylalin.app.intent.extra.first_startup", true);
						    		startActivity(redirectIntent);
									RegisterActivity.this.finish();
						    	} else {
						    		Intent intent = new Intent(RegisterActivity.this, UserCenterActivity.class);
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						    		startActivity(intent);
						    		RegisterActivity.this.finish();
						    	}
								
							} else {
								SylalinToast.toastShow(RegisterActivity.this,
										(String) data);
							}
						}
					});
		}
	}
}
