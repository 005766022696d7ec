/*
 * Lets a user sign up by phone number or by email, or hand off to third-party login screens.
 * Tapping the phone or mailbox tab sets registerMode and swaps the visible inputs. The Next button
 * and the keyboard's Done/Enter both go through nextStep. For phone it requests a verification
 * code in the background and then opens PhoneRegisterNext; for email it validates the form and
 * calls PsAuthenServiceL.registRequest. The redirect intent and share flag read in onCreate are
 * carried to each follow-up screen, and third-party logins come back through onActivityResult.
 */
package utan.android.melleMex.login.activitys;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylalin.app.SylalinApplication;
import com.sylalin.app.controller.RequestListener;
import com.sylalin.app.controller.UserManager;
import com.sylalin.app.data.User;
import com.sylalin.app.model.SylalinToast;
import com.sylalin.app.model.tae.UtanTaeSDK;
import com.sylalin.app.push.PsAuthenServiceL;
import com.sylalin.app.push.PsPushUserData;
import com.sylalin.app.ui.account.LoginByTencentWeiBoActivity;
import com.sylalin.app.ui.mellemex.Loft;
import com.taobao.tae.sdk.callback.CallbackContext;

import utan.android.melleMex.BaseActivity;
import utan.android.melleMex.R;
import utan.android.melleMex.RegisterActivity;
import utan.android.melleMex.login.modules.LoginAction;
import utan.android.melleMex.util.StringUtils;

public class PhoneRegister extends BaseActivity implements View.OnClickListener {

	private EditText edit_mobile_num;// 手机号码
	private TextView txt_mobile_num;

	private Button btn_email_reg;// 邮箱继续登录
	private Button btn_next;// 下一步

	private RadioButton rb_phone;// 电话按钮
	private RadioButton rb_mailbox;// 邮箱按钮

	private ImageView iv_oneline;// 电话下的状态线
	private ImageView iv_twoline;// 邮箱下的状态线
	private TextView mTvunder;

	// 邮箱输入框
	private EditText edit_mobile_email;
	private EditText edit_repassword;
	private EditText m_editregisterpassword;

	// 输入框
	private RelativeLayout relative_email;
	private RelativeLayout relative_password;
	private RelativeLayout relative_re_password;

	private RelativeLayout reg_edit;

	private Intent mRedirectIntent = null;
	/**
	 * Selects the branch nextStep takes: 1 is phone registration, 2 is email registration. It
	 * starts at 1, so Next runs the phone path until the mailbox tab is clicked.
	 */
	private int registerMode = 1;

	private Button phone_reg;
	private Button login;

	// 是否来自发表页面的分享
	private boolean isFromPublishForShare = false;

	private RelativeLayout relative_next;
	private RelativeLayout relative_reg_btn;
	/**
	 * Request codes for startActivityForResult. onActivityResult never compares them, so they only
	 * tag the outgoing launches.
	 */
	private int RESULT_SINA_LOGIN = 5;
	private int RESULT_QQ_LOGIN = 4;
	private static final int other_login_request_code = 1000;
	private Boolean isFirstStartUp = false;
	/**
	 * Holds the progress dialog of the running verification-code request. onDestroy dismisses it
	 * and sets it to null, and onPostExecute reads null as a sign that the screen is gone.
	 */
	private ProgressDialog verifyDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_utan_register_phone);

		// Intent to launch once sign-up or login finishes, supplied by the caller. It may be null,
		// and each success path checks for that.
		mRedirectIntent = (Intent) getIntent().getParcelableExtra(
				"redirectIntentKey");
		isFromPublishForShare = getIntent().getBooleanExtra(
				"com.sylalin.app.intent.extra.isfrom_share", false);
		// The first-startup flag is read only when a redirect intent exists; otherwise it stays
		// false.
		if (mRedirectIntent != null) {
			isFirstStartUp = mRedirectIntent.getBooleanExtra(
					"com.sylalin.app.intent.extra.first_startup", false);
		}
		initView();

	}

	/**
	 * 初始化控件数据
	 */
	private void initView() {
		edit_mobile_num = (EditText) findViewById(R.id.edit_mobile_num);
		btn_email_reg = (Button) findViewById(R.id.btn_email_reg);
		btn_next = (Button) findViewById(R.id.btn_next);
		rb_phone = (RadioButton) findViewById(R.id.rb_phone);
		rb_mailbox = (RadioButton) findViewById(R.id.rb_mailbox);

		iv_oneline = (ImageView) findViewById(R.id.iv_oneline);// 电话下的状态线
		iv_twoline = (ImageView) findViewById(R.id.iv_twoline);// 邮箱下的状态线

		edit_mobile_num = (EditText) findViewById(R.id.edit_mobile_num);// 手机号码
		txt_mobile_num = (TextView) findViewById(R.id.txt_mobile_num);

		edit_mobile_email = (EditText) findViewById(R.id.register_email);// 邮箱
		edit_repassword = (EditText) findViewById(R.id.register_re_pass);// 再次输入密码
		m_editregisterpassword = (EditText) findViewById(R.id.register_pass);// 密码

		relative_email = (RelativeLayout) findViewById(R.id.relative_email);
		relative_password = (RelativeLayout) findViewById(R.id.relative_password);
		relative_re_password = (RelativeLayout) findViewById(R.id.relative_re_password);
		reg_edit = (RelativeLayout) findViewById(R.id.reg_edit);

		phone_reg = (Button) findViewById(R.id.phone_reg);
		login = (Button) findViewById(R.id.login);
		
		mTvunder = (TextView) findViewById(R.id.thirdlogintext);
		mTvunder.setText(getResources().getString(R.string.txt_under_register));

		login.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		btn_email_reg.setOnClickListener(this);
		rb_phone.setOnClickListener(this);
		rb_mailbox.setOnClickListener(this);
		// All four third-party login views share this click handler and are dispatched by id in
		// onClick.
		findViewById(R.id.sina).setOnClickListener(this);
		findViewById(R.id.qq).setOnClickListener(this);
		findViewById(R.id.tencent).setOnClickListener(this);
		findViewById(R.id.taobao).setOnClickListener(this);

		setEditorActionListener();
	}

	// 点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:
			nextStep();

			break;
		case R.id.rb_phone:// 手机注册
			registerMode = 1;
			btn_next.setText(R.string.next_step);
			iv_oneline.setVisibility(View.VISIBLE);
			iv_twoline.setVisibility(View.GONE);
			txt_mobile_num.setVisibility(View.VISIBLE);
			edit_mobile_num.setVisibility(View.VISIBLE);
			rb_phone.setTextColor(getResources()
					.getColor(R.color.utan_baby_main));
			rb_mailbox.setTextColor(getResources().getColor(
					R.color.utan_baby_sub));

			// Both tabs clear the phone number, while the email and password fields keep what was
			// typed.
			edit_mobile_num.setText("");
			relative_email.setVisibility(View.GONE);
			relative_password.setVisibility(View.GONE);
			relative_re_password.setVisibility(View.GONE);
			reg_edit.setVisibility(View.VISIBLE);
			break;
		case R.id.rb_mailbox:// 邮箱注册
			registerMode = 2;
			btn_next.setText(R.string.register);
			iv_twoline.setVisibility(View.VISIBLE);
			iv_oneline.setVisibility(View.GONE);
			// INVISIBLE rather than GONE keeps the phone row's space in the layout while the email
			// rows are shown.
			txt_mobile_num.setVisibility(View.INVISIBLE);// 设置不可见
			edit_mobile_num.setVisibility(View.INVISIBLE);// 设置不可见
			rb_mailbox.setTextColor(getResources().getColor(
					R.color.utan_baby_main));
			rb_phone.setTextColor(getResources().getColor(
					R.color.utan_baby_sub));

			edit_mobile_num.setText("");
			relative_email.setVisibility(View.VISIBLE);
			relative_password.setVisibility(View.VISIBLE);
			relative_re_password.setVisibility(View.VISIBLE);
			reg_edit.setVisibility(View.GONE);
			break;
		// Leaves this screen for RegisterActivity and forwards the redirect intent. SINGLE_TOP
		// reuses an instance already on top instead of stacking a new one.
		case R.id.btn_email_reg:
			Intent emailRegIntent = new Intent(PhoneRegister.this,
					RegisterActivity.class);
			emailRegIntent
					.setFlags(android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP);
			emailRegIntent.putExtra("redirectIntentKey",
					mRedirectIntent);
			startActivity(emailRegIntent);
			finish();
			break;
		case R.id.sina:
			loginBySina();
			break;
		case R.id.qq:
			loginByQQ();
			break;
		case R.id.taobao:
			loginByTaoBao();
			break;
		case R.id.tencent:
			loginByTencent();
			break;
		default:
			break;
		}
	};

	/**
	 * 下一步
	 */
	private void nextStep() {
		// Shared by the Next button and the phone field's Done/Enter action, so both follow the
		// current tab. A mode other than 1 or 2 does nothing.
		if (registerMode == 1) {
			next();
		} else if (registerMode == 2) {
			register();
		}
	}

	/**
	 * 手机直接下一步
	 */
	private void next() {
		SpannableStringBuilder s1 = StringUtils.setErrorInfo(getResources(),
				R.color.black,
				getResources().getString(R.string.phone_Empty));
		SpannableStringBuilder s2 = StringUtils
				.setErrorInfo(getResources(), R.color.black, getResources()
						.getString(R.string.phone_input_again));

		final String numStr = edit_mobile_num.getText().toString().trim();
		
		// Only the trimmed length is checked. A 10-character entry gets the re-enter error, while
		// 11 or more characters of any kind go on to the request.
		if (StringUtils.isEmpty(numStr)) {
			edit_mobile_num.setError(s1);
			return;
		} else if (numStr.length() < 11) {
			edit_mobile_num.setError(s2);
			return;
		}else{
			getVerifyByPhoneNum(numStr);
		}
	}

	private void getVerifyByPhoneNum(final String numStr) {
		new AsyncTask<String, String, String[]>() {
			// The dialog is created with the task and published to verifyDialog in onPreExecute,
			// so onDestroy can dismiss it while the request is still running.
			ProgressDialog dialog = new ProgressDialog(PhoneRegister.this);
			LoginAction loginAction = new LoginAction();
			@Override
			protected String[] doInBackground(String... params) {
				// Runs off the main thread. The returned array is read as a status code at index 0
				// and a message at index 1.
				return loginAction.getVerifyByPhoneNum(numStr);
			}
			@Override
			protected void onPostExecute(String[] result) {
				super.onPostExecute(result);
				// If onDestroy already cleared verifyDialog, the result is dropped and no screen
				// is started from a finished activity.
				if (verifyDialog == null)
					return;
				if(result != null){
					// "0" means the code was sent: PhoneRegisterNext gets the number, the redirect
					// intent and the share flag, and this screen finishes. Any other status shows
					// the message from index 1.
					if(result[0].equals("0")){
						Toast.makeText(PhoneRegister.this, R.string.notice_chick, Toast.LENGTH_LONG).show();
						Intent intent = new Intent();
						intent.putExtra("phoneNum", numStr);
						intent.putExtra("redirectIntentKey", mRedirectIntent);
						intent.putExtra("com.sylalin.app.intent.extra.isfrom_share", isFromPublishForShare);
						intent.setClass(PhoneRegister.this, PhoneRegisterNext.class);
						startActivity(intent);
						finish();
					}else{
						Toast.makeText(PhoneRegister.this, result[1], Toast.LENGTH_LONG).show();
					}
				}else{
					// A null result shows a generic failure toast, and the user stays here and can
					// retry.
					Toast.makeText(PhoneRegister.this, R.string.testing_fail, Toast.LENGTH_LONG).show();
				}
				if(dialog != null)
					dialog.cancel();
			}
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				verifyDialog = dialog;
		        dialog.setMessage(getResources().getString(R.string.testing));  
		        dialog.show();  
			}
		}.execute();
	}

	/**
	 * 邮箱注册
	 */
	public void register() {

		String userName = edit_mobile_email.getText().toString().trim();
		String passWord = m_editregisterpassword.getText().toString().trim();
		String rePassword = edit_repassword.getText().toString().trim();

		SpannableStringBuilder s1 = StringUtils.setErrorInfo(getResources(),
				R.color.black,
				getResources().getString(R.string.txt_email_empty));
		SpannableStringBuilder s2 = StringUtils.setErrorInfo(getResources(),
				R.color.black,
				getResources().getString(R.string.input_right_empty));
		SpannableStringBuilder s3 = StringUtils.setErrorInfo(getResources(),
				R.color.black,
				getResources().getString(R.string.password_unable_empty));
		SpannableStringBuilder s4 = StringUtils.setErrorInfo(getResources(),
				R.color.black,
				getResources().getString(R.string.password_format));
		SpannableStringBuilder s5 = StringUtils.setErrorInfo(getResources(),
				R.color.black,
				getResources().getString(R.string.password_inconformity));

		// Checks run in order and stop at the first failure, each error set on the field at fault.
		// The order is empty email, malformed email, empty password, a length outside 6 to 20,
		// then a mismatch with the confirmation. For example, "abc12" (5 characters) fails and 6
		// characters pass.
		if (StringUtils.isEmpty(userName)) {
			edit_mobile_email.setError(s1);
			return;
		} else if (!StringUtils.isEmail(userName)) {
			edit_mobile_email.setError(s2);
			return;
		} else if (StringUtils.isEmpty(passWord)) {
			m_editregisterpassword.setError(s3);
			return;
		} else if (passWord.length() <= 5 || passWord.length() > 20) {
			m_editregisterpassword.setError(s4);
			return;
		} else if (!passWord.equals(rePassword)) {
			edit_repassword.setError(s5);
			return;
		} else {
			// The loading indicator is shown before the request and dismissed first thing in the
			// callback, for both outcomes.
			showLoading();
			PsAuthenServiceL.registRequest(PhoneRegister.this, userName,
					passWord,"", new RequestListener() {
						@Override
						public void onResult(int isSuccess, Object data) {
							dismissLoading();
							// 0 means success, with data as the new User. Any other code casts
							// data to a String and shows it as a toast.
							if (isSuccess == 0) {
								User user = (User) data;
								if (user != null) {
									// The profile fetch starts with the stored user id and no
									// listener, so nothing here waits for it.
									UserManager.GetUserProfileRequest(
											PhoneRegister.this, PsPushUserData
													.getUserId(PhoneRegister.this),
											null);
									SylalinToast.toastShow(PhoneRegister.this,
											R.string.tip_regist_success);
								} else {
									SylalinToast.toastShow(PhoneRegister.this,
											R.string.tip_regist_failure);
									return;
								}
								PsPushUserData.register(PhoneRegister.this,
										user);
								PsPushUserData.setIsQuickSetting(
										PhoneRegister.this, true);
								PsPushUserData
										.setLoginType(PhoneRegister.this, "");
								PsPushUserData.setIsShowGuide(
										PhoneRegister.this, true);
								// SylalinApplication.closeActivity is skipped when the screen was
								// opened from the publish-share flow.
								if (!isFromPublishForShare) {
									SylalinApplication.getInstance()
											.closeActivity();
								}
								if (mRedirectIntent == null) {
									mRedirectIntent = new Intent();
								}
								// setClass overwrites whatever target the redirect intent had.
								// Email sign-up therefore always lands on Loft, keeping only the
								// redirect intent's extras and flags.
								mRedirectIntent.setClass(PhoneRegister.this,
										Loft.class);
								startActivity(mRedirectIntent);
								finish();
							} else {
								SylalinToast.toastShow(PhoneRegister.this,
										(String) data);
							}
						}
					});
		}
	}

	@Override
	protected void onDestroy() {
		// Dismissing here stops the dialog from outliving the window, and the null is what
		// onPostExecute checks.
		if (verifyDialog != null) {
			verifyDialog.dismiss();
			verifyDialog = null;
		}
		super.onDestroy();
	}

	/**
	 * Opens OtherLoginActivity in "weibo" mode using the app's own Intent class. The outcome is
	 * handled in onActivityResult.
	 */
	private void loginBySina() {
		com.sylalin.app.model.Intent sinalIintent = new com.sylalin.app.model.Intent();
		sinalIintent.setClass(this, OtherLoginActivity.class);
		sinalIintent.putExtra("is_use_login_utan", true);
		sinalIintent.putExtra("other_login_type", "weibo");
		startActivityForResult(sinalIintent, RESULT_SINA_LOGIN);
	}

	/**
	 * Uses a standard Intent with pageID and login_type extras and the request code
	 * other_login_request_code.
	 */
	private void loginByTencent() {

		Intent intent = new Intent();
		intent.putExtra("pageID", "tencent");
		intent.setClass(this, LoginByTencentWeiBoActivity.class).putExtra(
				"login_type", "login_type_utan");
		this.startActivityForResult(intent, other_login_request_code);

	}

	/**
	 * This route goes through the SDK wrapper, which is given the redirect intent directly instead
	 * of going through operateLoginSuccess.
	 */
	private void loginByTaoBao() {
		UtanTaeSDK.getInstance().setRedirectIntent(mRedirectIntent);
		UtanTaeSDK.getInstance().loginTaoBao(PhoneRegister.this);
	}

	/**
	 * Same as loginBySina, but with type "qqhl" and request code RESULT_QQ_LOGIN.
	 */
	private void loginByQQ() {
		com.sylalin.app.model.Intent QqIntent = new com.sylalin.app.model.Intent();
		QqIntent.setClass(this, OtherLoginActivity.class);
		QqIntent.putExtra("is_use_login_utan", true);
		QqIntent.putExtra("other_login_type", "qqhl");
		startActivityForResult(QqIntent, RESULT_QQ_LOGIN);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is handed to the SDK's CallbackContext first, whatever the request code.
		CallbackContext.onActivityResult(requestCode, resultCode, data);
		// Success on any route is signalled only by a true bind_utan_result extra. A null intent
		// or a false flag leaves the user on this screen.
		if (data != null) {
			boolean result = data.getBooleanExtra("bind_utan_result", false);
			if (result) {
				operateLoginSuccess();
			}
		}
	}

	private void operateLoginSuccess() {
		// From the share flow only this screen finishes; otherwise
		// SylalinApplication.closeActivity is called instead of finish.
		if (isFromPublishForShare) {
			// 如果是从发表分享进来的，只关闭当前页面
			finish();
		} else {
			SylalinApplication.getInstance().closeActivity();
		}
		// The redirect launch waits 500 ms on the app's UI handler and sets first_startup to
		// false. With no redirect intent, nothing is started.
		SylalinApplication.getInstance().getUIHandler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (mRedirectIntent != null) {
					mRedirectIntent.putExtra("com.sylalin.app.intent.extra.first_startup", false);
					startActivity(mRedirectIntent);
				}
			}
		}, 500); // 延迟500毫秒
	}

	private void setEditorActionListener() {
		edit_mobile_num.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Triggers on the IME Done action or a hardware Enter key. The event is consumed
				// either way, but the keyboard is hidden and nextStep runs only when some view has
				// focus.
				if ((actionId == EditorInfo.IME_ACTION_DONE)
						|| ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
					InputMethodManager inputManager = (InputMethodManager) edit_mobile_num
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					if (PhoneRegister.this.getCurrentFocus() != null) {
						inputManager.hideSoftInputFromWindow(PhoneRegister.this
								.getCurrentFocus().getWindowToken(), 0);
						nextStep();
					}
					return true;
				}
				return false;
			}
		});

		// The confirm-password field submits the email form directly through register, regardless
		// of registerMode.
		edit_repassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if ((actionId == EditorInfo.IME_ACTION_DONE)
						|| ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
					InputMethodManager inputManager = (InputMethodManager) edit_repassword
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					if (PhoneRegister.this.getCurrentFocus() != null) {
						inputManager.hideSoftInputFromWindow(PhoneRegister.this
								.getCurrentFocus().getWindowToken(), 0);
						register();
					}
					return true;
				}
				return false;
			}
		});

	}
}
