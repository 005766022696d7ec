/*
 * First step of password recovery, where the user recovers by phone or by email. The two tab
 * buttons swap their highlight and show the matching input panel. A find button checks its input
 * locally and, if it passes, starts FindPwdTask. The task shows a progress dialog, asks the server
 * off the main thread and, when the reply is "0", opens FindPwdSuccessActivity with the method and
 * the value; any other reply shows a toast.
 */
package utan.android.melleMex.login.activitys;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import utan.android.melleMex.BaseActivity;
import utan.android.melleMex.R;
import utan.android.melleMex.login.modules.LoginAction;
import utan.android.melleMex.util.StringUtils;

/**
 * 找回密码第一页
 */
public class FindPwdActivity extends BaseActivity implements View.OnClickListener {

	private Button btn_back;
	private RelativeLayout tabAboutPhone, tabAboutEmail;
	private EditText edit_email, edit_phone;
	private Button btn_phone, btn_email, btn_find_by_phone, btn_find_by_email;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_pwd);
		initView();
	}

	/**
	 * 初始化组件
	 */
	private void initView() {
		btn_back = (Button) findViewById(R.id.bt_back);
		btn_back.setOnClickListener(this);

		tabAboutPhone = (RelativeLayout) findViewById(R.id.relative_find_pwd_by_phone);
		tabAboutEmail = (RelativeLayout) findViewById(R.id.relative_find_pwd_by_email);

		edit_phone = (EditText) findViewById(R.id.edit_phone);
		edit_email = (EditText) findViewById(R.id.edit_email);

		btn_phone = (Button) findViewById(R.id.tab_find_pwd_by_phone);
		btn_email = (Button) findViewById(R.id.tab_find_pwd_by_email);

		btn_phone.setOnClickListener(this);
		btn_email.setOnClickListener(this);

		btn_find_by_phone = (Button) findViewById(R.id.btn_find_by_phone);
		btn_find_by_email = (Button) findViewById(R.id.btn_find_by_email);

		btn_find_by_phone.setOnClickListener(this);
		btn_find_by_email.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.bt_back:
			finish();
			break;

		case R.id.tab_find_pwd_by_phone:
			// The selected tab gets the tab drawable and black text; the other loses its
			// background and takes the muted colour.
			btn_phone.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.tab_find_pwd));
			btn_email.setBackgroundDrawable(null);
			btn_phone.setTextColor(getResources().getColor(R.color.black));
			btn_email.setTextColor(getResources().getColor(
					R.color.tab_about_find_pwd));
			tabAboutPhone.setVisibility(View.VISIBLE);
			tabAboutEmail.setVisibility(View.GONE);
			break;

		case R.id.tab_find_pwd_by_email:
			btn_email.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.tab_find_pwd));
			btn_phone.setBackgroundDrawable(null);
			btn_email.setTextColor(getResources().getColor(R.color.black));
			btn_phone.setTextColor(getResources().getColor(
					R.color.tab_about_find_pwd));
			tabAboutEmail.setVisibility(View.VISIBLE);
			tabAboutPhone.setVisibility(View.GONE);
			break;

		case R.id.btn_find_by_phone:

			SpannableStringBuilder phoneError = StringUtils.setErrorInfo(
					getResources(), R.color.black, "请输入正确的手机号码");
			String phoneNumStr = edit_phone.getText().toString().trim();

			// Only the length is checked: fewer than 11 trimmed characters is an error, so
			// "1380013800" (10) is rejected, while any longer text, digits or not, is sent.
			if (phoneNumStr.length() < 11) {
				edit_phone.setError(phoneError);
			} else {
				findPwdByPhoneOrEmail("phone", phoneNumStr);
			}
			break;

		case R.id.btn_find_by_email:

			SpannableStringBuilder emailError = StringUtils.setErrorInfo(
					getResources(), R.color.black, "请输入正确的邮箱号");
			String emailNumStr = edit_email.getText().toString().trim();

			// Email format is judged entirely by StringUtils.isEmail.
			if (!StringUtils.isEmail(emailNumStr))
				edit_email.setError(emailError);
			else {
				findPwdByPhoneOrEmail("email", emailNumStr);
			}
			break;

		}
	}

	public void findPwdByPhoneOrEmail(String from, String phoneOrEmail) {
		// Each click builds a new task, since an AsyncTask runs only once. The argument order,
		// method then value, matches params[0] and params[1] in doInBackground.
		new FindPwdTask().execute(from, phoneOrEmail);
	}

	class FindPwdTask extends AsyncTask<String, String, String> {

		private LoginAction loginAction = new LoginAction();
		/**
		 * The dialog is built when the task is constructed on the UI thread, so it belongs to this
		 * activity.
		 */
		private ProgressDialog dialog = new ProgressDialog(FindPwdActivity.this);

		/** 手机号 或 邮箱 */
		private String phoneOrEmail;

		/** phone 表示通过手机找回，email 表示通过邮箱找回 */
		private String from;

		public FindPwdTask() {
			dialog.setMessage("正在帮您查找密码...");
		}

		@Override
		protected String doInBackground(String... params) {
			// from is not used in the server call; it is kept only to pass on to the success
			// screen.
			from = params[0];
			phoneOrEmail = params[1];

			// Phone and email both go through the same server call; only the value is sent.
			return loginAction.findPwdByUserName(phoneOrEmail);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// Only the exact string "0" counts as success.
			if (result.equals("0")) {
				Bundle bundle = new Bundle();
				bundle.putString("from", from);
				bundle.putString("phoneOrEmail", phoneOrEmail);

				Intent intent = new Intent();
				intent.setClass(FindPwdActivity.this,
						FindPwdSuccessActivity.class);
				// SINGLE_TOP means that if the success screen is already at the top of the task,
				// it is reused instead of stacked again.
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("bundle", bundle);
				startActivity(intent);
			} else {
				Toast.makeText(FindPwdActivity.this, "找回密码失败，请重新执行",
						Toast.LENGTH_LONG).show();
			}

			// The dialog is cancelled after either branch, once navigation or the toast has been
			// started.
			if (dialog != null)
				dialog.cancel();

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Shown on the UI thread before doInBackground starts.
			dialog.show();
		}
	}

}
