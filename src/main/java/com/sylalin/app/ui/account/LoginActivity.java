/*
 * Runs the account login screen, covering password login and several third-party logins. It fills
 * the account and password fields from stored accounts and checks the input, then calls
 * PsAuthenServiceL.loginRequest. Third-party buttons start other activities for a result, and
 * onActivityResult treats a true "bind_utan_result" extra as a successful login. Both success
 * paths close this screen and, 500 ms later, start the intent passed in under "redirectIntentKey".
 * initView must run before onResume, because onResume writes into the fields it finds.
 * mAccountListEntry is reloaded on each resume and read by both the dropdown adapter and its item
 * clicks.
 */
package com.sylalin.app.ui.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylalin.app.SylalinApplication;
import com.sylalin.app.controller.RequestListener;
import com.sylalin.app.controller.UserManager;
import com.sylalin.app.dao.SQLiteUtils;
import com.sylalin.app.data.ComparatorRevereEntry;
import com.sylalin.app.data.ListEntry;
import com.sylalin.app.data.User;
import com.sylalin.app.data.account.AccountData;
import com.sylalin.app.model.SylalinToast;
import com.sylalin.app.model.tae.UtanTaeSDK;
import com.sylalin.app.push.PsAuthenServiceL;
import com.sylalin.app.push.PsPushUserData;
import com.sylalin.app.ui.BaseActivity;
import com.sylalin.app.widget.LoadingProgressDialog;
import com.sylalin.app.widget.messagebox.MySpinnerAdapter;
import com.taobao.tae.sdk.callback.CallbackContext;

import java.util.Collections;

import utan.android.melleMex.login.activitys.FindPwdActivity;
import utan.android.melleMex.login.activitys.OtherLoginActivity;
import utan.android.melleMex.login.activitys.PhoneRegister;

import utan.android.melleMex.R;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText mEtAccount;
    private EditText mEtPassWord;
    private RelativeLayout mLoginEditLayout;
    private TextView mTvunder;
    private LoadingProgressDialog mProgressDialog;
    /**
     * Activity to open after a successful login; may be null. It is also forwarded to the register
     * screen and the TAE SDK, and its first_startup extra is overwritten along the way.
     */
    private Intent mRedirectIntent;
    private ListEntry mAccountListEntry;
    private MySpinnerAdapter mAdapter;
    private PopupWindow popupWindow;
    private ListView mLvlist;
    private LinearLayout layout;
    private boolean isFristStartUp = false;
    /**
     * When true, a successful login only finishes this activity instead of calling
     * SylalinApplication.closeActivity().
     */
    private boolean isFromPublishForShare = false;
    /**
     * Request codes for startActivityForResult; onActivityResult never compares request codes, so
     * results are recognised by their extra alone.
     */
    private int RESULT_QQ_LOGIN = 4;
    private int RESULT_SINA_LOGIN = 5;
    private static final int other_login_request_code = 1000;//其他方式登陆（如微博）的请求码

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_utan_login);
        // If no redirect intent was passed, login still works but nothing is started afterwards.
        mRedirectIntent = (Intent) getIntent().getParcelableExtra("redirectIntentKey");
        if (mRedirectIntent != null) {
            isFristStartUp = mRedirectIntent
                    .getBooleanExtra("com.sylalin.app.intent.extra.first_startup", false);
        }
        isFromPublishForShare = getIntent().getBooleanExtra("com.sylalin.app.intent.extra.isfrom_share",false);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        //获取上次登陆成功账号
        mAccountListEntry = SQLiteUtils.getAccounts(this);
        // Sorted with ComparatorRevereEntry so that index 0 is the account pre-filled below; the
        // dropdown later indexes this same list, so its order must match the adapter's.
        Collections.sort(mAccountListEntry.getEntries(), new ComparatorRevereEntry());
        if(mAccountListEntry != null && mAccountListEntry.getEntries() != null && mAccountListEntry.getEntries().size() > 0){
            // The adapter is rebuilt only when accounts exist; otherwise mAdapter keeps its
            // previous value, or null on a first resume, and the dropdown shows that.
            mAdapter = new MySpinnerAdapter(this, mAccountListEntry.getEntries());
            AccountData lastLoginData = (AccountData) mAccountListEntry.getEntries().get(0);
            mEtAccount.setText(lastLoginData.getAccount());
            mEtPassWord.setText(lastLoginData.getPassWord());
        }
        super.onResume();
    }

    private void initView() {
        mEtAccount = (EditText) findViewById(R.id.login_name);
        mEtPassWord = (EditText) findViewById(R.id.login_pass);
        // Clicking the password field goes to onClick's login_pass case, which forces focus and
        // opens the soft keyboard.
        mEtPassWord.setOnClickListener(this);
        mLoginEditLayout = (RelativeLayout) findViewById(R.id.login_edit);
        findViewById(R.id.bt_back).setOnClickListener(this);
        findViewById(R.id.btn_login).setOnClickListener(this);

        findViewById(R.id.sina).setOnClickListener(this);
        findViewById(R.id.qq).setOnClickListener(this);
        findViewById(R.id.tencent).setOnClickListener(this);
        findViewById(R.id.taobao).setOnClickListener(this);
        findViewById(R.id.txt_forget_password).setOnClickListener(this);
        findViewById(R.id.btn_reg).setOnClickListener(this);
        findViewById(R.id.clear_password).setOnClickListener(this);
        findViewById(R.id.dropdown_button).setOnClickListener(this);
        //设置下划线
        mTvunder = (TextView) findViewById(R.id.thirdlogintext);
        mTvunder.setText(this.getResources().getString(utan.android.melleMex.R.string.txt_under_login));
        //账号监听事件
        mEtAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Once the account is erased (whitespace-only counts as empty), the password
                // filled in from a stored account is cleared too.
                if (LoginActivity.this.mEtAccount.getText().toString().trim().length() == 0){
                    LoginActivity.this.mEtPassWord.setText("");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        setEditorActionListener();
    }

    @Override
    public void showLoading() {
        // The dialog is created once and reused; its layout is replaced with loading_transparent
        // after every show().
        if (mProgressDialog == null) {
            mProgressDialog = new LoadingProgressDialog(this);
            mProgressDialog.setCancelable(true);
        }
        mProgressDialog.show();
        mProgressDialog.setContentView(R.layout.loading_transparent);
    }

    @Override
    public void dismissLoading() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Reads the raw field text without trimming, so a value made only of spaces passes the empty
     * checks.
     */
    private void loginRequest() {
        String userName = mEtAccount.getText().toString();
        String passWord = mEtPassWord.getText().toString();

        // The account is checked first, so at most one field shows an error per attempt.
        if (TextUtils.isEmpty(userName)) {
            mEtAccount.setError(getString(utan.android.melleMex.R.string.username_unable_empty));
        } else if (TextUtils.isEmpty(passWord)) {
            mEtPassWord.setError(getString(utan.android.melleMex.R.string.password_unable_empty));
        } else {
            showLoading();
            // The callback passes 0 with a User as data on success; any other code carries an
            // error message string as data.
            PsAuthenServiceL.loginRequest(this, userName, passWord, new RequestListener() {

                @Override
                public void onResult(int isSuccess, Object data) {
                    dismissLoading();
                    if (isSuccess == 0) {
                        User user = (User) data;
                        // Even when data is null, the code after this block still runs:
                        // registration, closing the screen and the redirect.
                        if (user != null) {
                            getUserInfoRequest();
                            SylalinToast.toastShow(LoginActivity.this, utan.android.melleMex.R.string.tip_login_success);
                        } else {
                            SylalinToast.toastShow(LoginActivity.this, utan.android.melleMex.R.string.tip_login_failure);

                        }
                        // Stores the user for push and marks the quick-setting and guide flags, so
                        // the pages opened next see this session.
                        PsPushUserData.register(LoginActivity.this, user);
                        PsPushUserData.setIsQuickSetting(LoginActivity.this, true);
                        PsPushUserData.setIsShowGuide(LoginActivity.this, true);
                        if(isFromPublishForShare){
                            finish();
                        }else {
                            SylalinApplication.getInstance().closeActivity();
                        }
                        // The redirect is posted on the application's UI handler, so it still
                        // fires 500 ms after this screen has closed; first_startup is forced to
                        // false on the shared intent first.
                        SylalinApplication.getInstance().getUIHandler()
                                .postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mRedirectIntent != null) {
                                            mRedirectIntent.putExtra(
                                                    "com.sylalin.app.intent.extra.first_startup",
                                                    false);
                                            startActivity(mRedirectIntent);
                                        }

                                    }
                                }, 500);
                    } else {
                        // On failure the error string from the callback is shown and the screen
                        // stays open for another try.
                        SylalinToast.toastShow(LoginActivity.this, (String) data);
                    }
                }
            });
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish uses a fade; the back button's case overrides this again with its own
        // animation.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private void getUserInfoRequest() {
        // Fetches the profile for the user id that PsPushUserData currently holds, passing no
        // listener, so the result is not handled here.
        UserManager.GetUserProfileRequest(this, PsPushUserData.getUserId(this), null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to CallbackContext so the SDK flow started by loginByTaoBao
        // receives its answer.
        CallbackContext.onActivityResult(requestCode, resultCode, data);
        //第三方登陆
        if(data != null){
            boolean result = data.getBooleanExtra("bind_utan_result",false);
            if(result){
                //登录成功
                operateLoginSuccess();
            }
        }

    }

    /**
     * @业务：登录成功
     */
    private void operateLoginSuccess() {
        // Closes and redirects in the same way as the password path, but does not register the
        // user or show a toast; LoginByTencentWeiBoActivity does both before returning its result.
        if(isFromPublishForShare){
            finish();
        }else {
            SylalinApplication.getInstance().closeActivity();
        }
        SylalinApplication.getInstance().getUIHandler()
                .postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mRedirectIntent != null) {
                            mRedirectIntent.putExtra(
                                    "com.sylalin.app.intent.extra.first_startup",
                                    false);
                            startActivity(mRedirectIntent);
                        }

                    }
                }, 500);
    }


    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; each button listener is set in initView.
        switch (v.getId()) {
            case R.id.bt_back:
                // 返回
                finish();
                // Runs after finish(), so this animation replaces the fade set inside finish().
                overridePendingTransition(utan.android.melleMex.R.anim.anim_back_enter, utan.android.melleMex.R.anim.anim_back_exit);
                break;
            case R.id.btn_login:
                // 登录
                loginRequest();
                break;
            case R.id.dropdown_button:
                // The popup is anchored under the whole edit layout, not under the account field.
                showWindow(mLoginEditLayout, mEtAccount);
                break;
            case R.id.clear_password:
                mEtPassWord.setText("");
                break;
            case R.id.login_pass:
                // Focus is set explicitly before showSoftInput, because the keyboard only opens
                // for a view that holds focus.
                mEtPassWord.setFocusable(true);
                mEtPassWord.setFocusableInTouchMode(true);
                mEtPassWord.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) mEtPassWord.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(mEtPassWord, 0);
                break;
            case R.id.btn_reg:
                // 注册
                if (mRedirectIntent != null) {
                    mRedirectIntent.putExtra("com.sylalin.app.intent.extra.first_startup", true);
                }
                Intent regIntent = new Intent(this, PhoneRegister.class);
                regIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                regIntent.putExtra("redirectIntentKey", mRedirectIntent);
                startActivity(regIntent);
                finish();
                break;
            case R.id.txt_forget_password:
                // 找回密码
                Intent findPwdIntent = new Intent(this, FindPwdActivity.class);
                startActivity(findPwdIntent);
                break;
            case R.id.sina:
                // 新浪微博
                loginBySina();
                break;
            case R.id.qq:
                // QQ联合登录
                loginByQQ();
                break;
            case R.id.taobao:
                // 淘宝登录
               loginByTaoBao();
                break;
            case R.id.tencent:
                // 腾讯登录
                loginByTencent();
                break;
            default:
                break;
        }
    }


    /**
     * @Description: 淘宝登录
     */
    private void loginByTaoBao() {
        // The redirect is stored in the SDK singleton before login starts; the SDK's result comes
        // back through onActivityResult via CallbackContext.
        UtanTaeSDK.getInstance().setRedirectIntent(mRedirectIntent);
        UtanTaeSDK.getInstance().loginTaoBao(this);
    }

    /**
     * @Description: 新浪微博登录
     */
    private void loginBySina() {
        // Uses the app's own Intent type; the two extras are read by OtherLoginActivity, and a
        // success reply must carry bind_utan_result.
        com.sylalin.app.model.Intent sinalIintent = new com.sylalin.app.model.Intent();
        sinalIintent.setClass(this, OtherLoginActivity.class);
        sinalIintent.putExtra("is_use_login_utan",true);
        sinalIintent.putExtra("other_login_type","weibo");
        // The result returns to onActivityResult, where RESULT_SINA_LOGIN is not checked.
        startActivityForResult(sinalIintent,RESULT_SINA_LOGIN);
    }

    public void onPause() {

        super.onPause();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    /**
     * @Description: QQ联合登录
     */
    private void loginByQQ() {

        // Same as loginBySina except for the type value "qqhl" and the request code.
        com.sylalin.app.model.Intent QqIntent = new com.sylalin.app.model.Intent();
        QqIntent.setClass(this, OtherLoginActivity.class);
        QqIntent.putExtra("is_use_login_utan",true);
        QqIntent.putExtra("other_login_type","qqhl");
        startActivityForResult(QqIntent,RESULT_QQ_LOGIN);

    }

    /**
     * Passes login_type "login_type_utan" so LoginByTencentWeiBoActivity logs into the app itself
     * and replies with bind_utan_result. No redirect intent is passed, so that activity returns
     * here with onBackPressed.
     */
    private void loginByTencent() {
        Intent intent = new Intent();
        intent.putExtra("pageID","tencent");
        intent.setClass(LoginActivity.this,LoginByTencentWeiBoActivity.class).putExtra("login_type","login_type_utan");
        startActivityForResult(intent,other_login_request_code);

    }

    /**
     * showWindow(显示全部历史记录)
     *
     * @param position 放置的位置
     */
    public void showWindow(View position, TextView txt) {
        // A new layout and popup are built on every click; the old popupWindow reference is simply
        // replaced.
        layout = (LinearLayout) LayoutInflater.from(this)
                .inflate(utan.android.melleMex.R.layout.myspinner_dropdown, null);
        mLvlist = (ListView) layout.findViewById(R.id.listView);
        mLvlist.setAdapter(mAdapter);
        popupWindow = new PopupWindow(position);
        // Matches the width of the edit layout it drops below.
        popupWindow.setWidth(mLoginEditLayout.getWidth());
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // An outside-touchable popup needs a background drawable, or outside taps don't dismiss
        // it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setContentView(layout);
        popupWindow.showAsDropDown(position, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {

            }
        });
        mLvlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position indexes mAccountListEntry, the same list that backed
                // mAdapter at the last resume that found accounts.
                AccountData data = (AccountData) mAccountListEntry.getEntries().get(position);
                mEtAccount.setText(data.getAccount());
                mEtPassWord.setText(data.getPassWord());
                popupWindow.dismiss();
                // Cleared after dismissal so the next dropdown click builds a fresh popup.
                popupWindow = null;
            }
        });
    }
    /**
     * 监听完成按钮
     */
    private void setEditorActionListener() {
        mEtPassWord.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Covers both the keyboard's Done action and a hardware Enter key; event is null
                // for Done, hence the null check.
                if (actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    InputMethodManager inputManager = (InputMethodManager) mEtPassWord.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hides the keyboard using the currently focused view's window before starting
                    // the login.
                    inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    loginRequest();
                    handled = true;
                }
                // Returns false for other actions so the editor handles them as usual.
                return handled;
            }
        });
    }

}
