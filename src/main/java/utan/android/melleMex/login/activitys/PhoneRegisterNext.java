/*
 * Second step of phone registration. It shows the number passed in the "phoneNum" extra and starts
 * a 60-second resend countdown, then lets the user ask for a new code or submit the one received.
 * A submit with non-empty input runs JudeverifyTask, which checks the code with LoginAction off
 * the UI thread. On success it opens PhoneRegisterEnd and closes this screen. A resend restarts
 * the countdown and requests a code in a background task whose result goes into the tip text.
 * phoneNumStr is set in initData and read by both background tasks.
 */
package utan.android.melleMex.login.activitys;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import utan.android.melleMex.BaseActivity;
import utan.android.melleMex.R;
import utan.android.melleMex.login.modules.LoginAction;
import utan.android.melleMex.util.StringUtils;
import utan.android.melleMex.widgets.TimeCount;

public class PhoneRegisterNext extends BaseActivity implements
		View.OnClickListener {
	private static final String TAG = "PhoneRegisterNext";
	// 返回键
	private Button btn_back;
	// 重新获取验证码计时
	private Button btn_count_time;
	// 提交验证码
	private Button btn_submit;
	// 输入验证码
	private EditText register_verification;
	// 提示文字
	private TextView tip;
	// 手机号
	private TextView phoneNum;
	// 手机号字串
	private String phoneNumStr;

	/**
	 * One LoginAction instance is shared by the resend task and JudeverifyTask.
	 */
	private LoginAction loginAction = new LoginAction();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_utan_register_phone_next);
		// initView must run first because initData writes into the phoneNum and tip views it looks
		// up.
		initView();
		initData();
	}

	private void initView() {
		tip = (TextView) findViewById(R.id.txt_tip);
		tip.setText("正在向您的手机发送验证码...");
		phoneNum = (TextView) findViewById(R.id.txt_phone_num);
		register_verification = (EditText) findViewById(R.id.register_verification);
		btn_back = (Button) findViewById(R.id.bt_back);
		btn_count_time = (Button) findViewById(R.id.btn_count_time);
		btn_submit = (Button) findViewById(R.id.btn_submit);

		btn_back.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		btn_count_time.setOnClickListener(this);
	}

	// 初始化数据
	private void initData() {
		phoneNumStr = getIntent().getStringExtra("phoneNum");
		phoneNum.setText(phoneNumStr);
		// Replaces the "sending" text set in initView. No code request is made on entry; only the
		// message and countdown are set.
		tip.setText("已向该手机发送验证码，请注意查收！");
		// 倒计时
		countDown();
	}

	private void getVerifyByPhoneNum() {
		new AsyncTask<String, String, String[]>() {

			@Override
			protected String[] doInBackground(String... params) {
				return loginAction.getVerifyByPhoneNum(phoneNumStr);
			}

			@Override
			protected void onPostExecute(String[] result) {
				super.onPostExecute(result);
				// A null result counts as a send failure. Otherwise "0" in index 0 means success,
				// and index 1 holds the message shown for any other status.
				if (result != null) {
					if (result[0].equals("0")) {
						tip.setText("已向该手机发送验证码，请注意查收！");
					} else {
						tip.setText(result[1]);
					}
				} else {
					tip.setText("发送失败，请重新获取");
				}
			}

		}.execute();
	}

	/**
	 * 验证码计时
	 */
	private void countDown() {
		// Counts down 60000 ms in 1000 ms ticks, which gives 60 ticks, and drives btn_count_time.
		TimeCount time = new TimeCount(60000, 1000, btn_count_time);
		time.start();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_back:
			finish();
			break;
		case R.id.btn_count_time:
			tip.setText("正在向您的手机发送验证码...");
			// The countdown restarts before the new code request is sent.
			countDown();
			getVerifyByPhoneNum();
			break;
		case R.id.btn_submit:
			judeverify();
			break;
		default:
			break;
		}
	}

	/**
	 * 验证手机验证码
	 */
	private void judeverify() {
   
		// The error text is built on every call but only attached when the trimmed input is empty.
		SpannableStringBuilder null_error = StringUtils.setErrorInfo(getResources(), R.color.black, "验证码不能为空");
		String msgcode =register_verification.getText().toString().trim();
		if(StringUtils.isEmpty(msgcode)){
			register_verification.setError(null_error);
		}else{
			new JudeverifyTask().execute(msgcode);
		}	
	}

	class JudeverifyTask extends AsyncTask<String, String, String[]> {
		private ProgressDialog dialog = new ProgressDialog(PhoneRegisterNext.this);
		private String msgCode;
		private String[] result;

		public JudeverifyTask(){
			dialog.setMessage("正在验证...");
		}
		@Override
		protected String[] doInBackground(String... params) {
			msgCode = params[0];
			result=loginAction.verifyPhoneMsgCode(phoneNumStr, msgCode);
			return result;
		}

		@Override
		protected void onPostExecute(String[] rlt) {
			super.onPostExecute(rlt);
			Log.i(TAG, rlt[0]);
			// On status "0", index 1 of the result is passed on as "msgCode".
			if (rlt[0].equals("0")) {
				Toast.makeText(PhoneRegisterNext.this, "验证成功", Toast.LENGTH_LONG).show();
				Intent intent = new Intent();
				intent.setClass(PhoneRegisterNext.this, PhoneRegisterEnd.class);
				intent.putExtra("msgCode", rlt[1]);
				intent.putExtra("phoneNum", phoneNumStr);
				// Copies all incoming extras after the two puts above. Any incoming extra with the
				// same key overwrites the value just set.
				intent.putExtras(getIntent());
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				finish();
			} else {
				Toast.makeText(PhoneRegisterNext.this, "验证失败", Toast.LENGTH_LONG).show();
			}
			if (dialog != null) {
				dialog.cancel();
			}
			
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is shown before doInBackground starts and is cancelled at the end of
			// onPostExecute.
			dialog.show();
		}

	}
}
