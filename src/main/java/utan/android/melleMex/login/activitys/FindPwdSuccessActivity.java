/*
 * Last step of password recovery. It reads the bundle that FindPwdTask sends, says whether the new
 * password went to a phone or to an email address, and shows that address or number. Its buttons
 * close the screen or open login.
 */
package utan.android.melleMex.login.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sylalin.app.SylalinApplication;

import utan.android.melleMex.BaseActivity;
import utan.android.melleMex.R;
import utan.android.melleMex.util.StringUtils;

/**
 * 找回密码成功页面
 */
public class FindPwdSuccessActivity extends BaseActivity implements
		android.view.View.OnClickListener {

	private TextView tip_Phone_email;
	private TextView txt_phone_email;
	private Button btn_back;
	private Button btn_login;
	private Button btn_other;

	private String from;
	private String phoneOrEmail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_utan_find_success);
		initView();
		initData();

	}

	/**
	 * 初始化组件
	 */
	private void initView() {

		tip_Phone_email = (TextView) findViewById(R.id.txt_tip);
		txt_phone_email = (TextView) findViewById(R.id.txt_phone_email);

		btn_back = (Button) findViewById(R.id.bt_back);
		btn_back.setOnClickListener(this);

		btn_login = (Button) findViewById(R.id.btn_login);
		btn_other = (Button) findViewById(R.id.btn_other);
		btn_login.setOnClickListener(this);
		btn_other.setOnClickListener(this);
	}

	/**
	 * 所有初始数据操作
	 */
	private void initData() {
		// Requires the "bundle" extra built by FindPwdTask, holding "from" and "phoneOrEmail".
		Bundle bundle = getIntent().getBundleExtra("bundle");

		from = bundle.getString("from");
		phoneOrEmail = bundle.getString("phoneOrEmail");

		// Only "phone" picks the phone wording and colour; null, empty or any other value gets the
		// email version.
		if (!StringUtils.isEmpty(from) && from.equals("phone")) {
			tip_Phone_email.setText("已将新密码发送到您的手机");
			txt_phone_email.setTextColor(getResources().getColor(
					R.color.phone_tips));
		} else {
			tip_Phone_email.setText("已将新密码发送到您的邮箱");
			txt_phone_email.setTextColor(getResources().getColor(
					R.color.email_tips));
		}

		txt_phone_email.setText(phoneOrEmail);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.bt_back:
			finish();
			break;
		case R.id.btn_login:
			// Login is opened first, and then this screen finishes so it does not stay behind it.
			SylalinApplication.getInstance().gotoLogin(null);
			finish();
			break;

		case R.id.btn_other:
			// The other button just closes this screen, returning to whatever is below it.
			finish();
			break;
		}
	}
}
