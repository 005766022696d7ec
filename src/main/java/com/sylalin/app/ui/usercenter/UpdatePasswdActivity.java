/*
 * Lets the signed-in user change their password. The form's button runs validation in updatePwd,
 * and only input that passes every check reaches setPwd. setPwd sends the old and new passwords
 * through UserManager and closes the screen once the request reports success.
 */
package com.sylalin.app.ui.usercenter;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sylalin.app.controller.RequestListener;
import com.sylalin.app.controller.UserManager;
import com.sylalin.app.model.SylalinToast;
import com.sylalin.app.utils.StringUtils;

import utan.android.melleMex.BaseActivity;
import utan.android.melleMex.R;

public class UpdatePasswdActivity extends BaseActivity {

	private Button btn_back;

	private TextView txt_title;

	private EditText edit_oldpasswd;
	private EditText edit_newpasswd;
	private EditText edit_renewpasswd;

	private Button btn_update_pwd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_pwd);
		initTopBar();
		initInput();
	}

	/**
	 * The title and back button come from the shared top-bar layout ids, and the back button only
	 * finishes this screen.
	 */
	private void initTopBar() {
		txt_title = (TextView)findViewById(mellemex.res.R.id.tv_center);

		txt_title.setText("密码设置");
		btn_back = (Button)findViewById(mellemex.res.R.id.btn_left);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				UpdatePasswdActivity.this.finish();
			}

		});
	}

	private void initInput() {
		edit_oldpasswd = (EditText) findViewById(R.id.edit_oldpasswd);
		edit_newpasswd = (EditText) findViewById(R.id.edit_newpassword);
		edit_renewpasswd = (EditText) findViewById(R.id.edit_renewpasswd);
		btn_update_pwd = (Button) findViewById(R.id.btn_update_passwd);

		btn_update_pwd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				updatePwd();
			}
		});
	}

	/**
	 * Each field is trimmed first, so input made only of spaces counts as empty. The checks run in
	 * order and only the first failure is toasted: old "abc" with new "12345" stops at the length
	 * check, since 5 < 6, before the confirmation field is read.
	 */
	protected void updatePwd() {
		String oldpassword = edit_oldpasswd.getText().toString().trim();
		String newpassword = edit_newpasswd.getText().toString().trim();
		String renewpassword = edit_renewpasswd.getText().toString().trim();

		if (StringUtils.isEmpty(oldpassword)) {
			Toast.makeText(UpdatePasswdActivity.this, "请输入您的原始密码", Toast.LENGTH_SHORT).show();
		} else if (StringUtils.isEmpty(newpassword)) {
			Toast.makeText(UpdatePasswdActivity.this, "新密码不能为空", Toast.LENGTH_SHORT).show();
		} else if (newpassword.length() < 6) {
			Toast.makeText(UpdatePasswdActivity.this, "新密码长度不足6位", Toast.LENGTH_SHORT).show();
		} else if (StringUtils.isEmpty(renewpassword)) {
			Toast.makeText(UpdatePasswdActivity.this, "请再次输入密码", Toast.LENGTH_SHORT).show();
		} else if (!newpassword.equals(renewpassword)) {
			Toast.makeText(UpdatePasswdActivity.this, "两次密码输入不一致", Toast.LENGTH_SHORT).show();
		} else {
			setPwd(oldpassword, newpassword);
		}
	}

	/**
	 * The button stays disabled while the request runs, so repeated taps cannot send it again. A
	 * result code of 0 counts as success, which toasts and finishes the screen. Any other code
	 * re-enables the button and shows data as the message.
	 */
	private void setPwd(String oldPwd, String newPwd) {
		UpdatePasswdActivity.this.showLoading();
		btn_update_pwd.setEnabled(false);
		UserManager.setPwd(UpdatePasswdActivity.this, oldPwd, newPwd, new RequestListener() {
			@Override
			public void onResult(int isSuccess, Object data) {
				UpdatePasswdActivity.this.dismissLoading();
				if (isSuccess == 0) {
					SylalinToast.toastShow(UpdatePasswdActivity.this, "密码修改成功");
					btn_update_pwd.setEnabled(true);
					UpdatePasswdActivity.this.finish();
				} else {
					btn_update_pwd.setEnabled(true);
					SylalinToast.toastShow(UpdatePasswdActivity.this, (String) data);
				}
			}
		});
	}
}
