/*
 * Drives the account screens end to end. Each test reaches a screen through
 * SylalinApplication.gotoLogin or gotoRegist or through an explicit intent. It types into EditText
 * fields, clicks buttons and then checks field errors, toasts, the PsPushUserData login flag and
 * the server's stored tables. The static helpers wrap these repeated steps; toast and loggedIn
 * poll with Screens.until before asserting, because server answers arrive asynchronously. Web
 * logins are driven by passing a callback address straight to the WebView's client, and one test
 * replaces the server's "User.oauth" handler through reflection so that a third-party token logs
 * in an existing account.
 */
package com.sylalin.app.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sylalin.app.SylalinApplication;
import com.sylalin.app.dao.SQLiteUtils;
import com.sylalin.app.data.account.AccountData;
import com.sylalin.app.push.PsPushUserData;
import com.sylalin.app.ui.mellemex.Loft;
import com.sylalin.app.ui.usercenter.UserCenterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import utan.android.melleMex.BabyBirthdayActivity;
import utan.android.melleMex.BabyPregnancyActivity;
import utan.android.melleMex.BabySettingActivity;
import utan.android.melleMex.MainActivity;
import utan.android.melleMex.R;
import utan.android.melleMex.RegisterActivity;
import utan.android.melleMex.Screens;
import utan.android.melleMex.ServerTest;
import utan.android.melleMex.SinaloginActivity;
import utan.android.melleMex.StartChooseActivity;
import utan.android.melleMex.login.activitys.FindPwdActivity;
import utan.android.melleMex.login.activitys.FindPwdSuccessActivity;
import utan.android.melleMex.login.activitys.OtherLoginActivity;
import utan.android.melleMex.login.activitys.PhoneRegister;
import utan.android.melleMex.login.activitys.PhoneRegisterEnd;
import utan.android.melleMex.login.activitys.PhoneRegisterNext;
import utan.android.melleMex.login.activitys.QQLoginActivity;
import utan.android.melleMex.login.activitys.QQWeiboLoginActivity;
import utan.android.melleMex.login.activitys.UtanRuleActivity;
import utan.android.melleMex.login.modules.LoginAction;

/** Log-in, registration, password and third-party sign-in screens, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends ServerTest {
	/**
	 * A callback address with access_token, openid and expires_in in its fragment, fed to the web
	 * login screens as if their OAuth page had redirected there.
	 */
	private static final String QQWB_REDIRECT = "http://www.app.example/oauth/qqwb/successcallback/#access_token=t1&openid=o1&expires_in=3600";

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Replaces the field's whole text; the view must be an EditText, or the cast throws.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Returns the validation message the screen set on the field, or null when the field passed;
	 * the tests expect non-null after a rejected click.
	 */
	private static CharSequence error(Activity a, int id) {
		return ((EditText) a.findViewById(id)).getError();
	}

	/**
	 * Waits up to ten seconds for the latest toast to match and then asserts, so a timeout reports
	 * the toast that was actually shown instead of a bare false.
	 */
	private static void toast(final String text) throws Exception {
		Screens.until(new Screens.Condition() {
			public boolean holds() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		}, 10000);
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Uses the same wait-then-assert pattern on the login flag; passing false waits for a logout
	 * to take effect.
	 */
	private void loggedIn(final boolean yes) throws Exception {
		Screens.until(new Screens.Condition() {
			public boolean holds() {
				return PsPushUserData.isLogin(app) == yes;
			}
		}, 10000);
		assertEquals(yes, PsPushUserData.isLogin(app));
	}

	/** The OAuth page of a web login reaching its callback address with a token. */
	private static void redirect(Activity a, int webView, String url) {
		// Only onPageStarted is called, so the screen must react to the callback address as the
		// page starts; no page is ever loaded.
		WebView view = (WebView) a.findViewById(webView);
		shadowOf(view).getWebViewClient().onPageStarted(view, url, null);
	}

	@Test
	public void logInFromTheSquareOpensTheUserCenter() throws Exception {
		// signUp leaves the account logged in, so it is logged out here; the login screen later
		// still shows its name.
		signUp("mum@example.com", "secret1");
		PsPushUserData.Logout(app);
		// Marking the guide and quick setting as already done lets Screens.follow go from
		// MainActivity straight to Loft.
		PsPushUserData.setIsShowGuide(app, true);
		PsPushUserData.setIsQuickSetting(app, true);
		Loft loft = (Loft) Screens.follow(Screens.launch(new Intent(app, MainActivity.class)), 10000);
		// Dismisses the dialog that Loft shows on start, so that the click reaches the left
		// button.
		ShadowDialog.getLatestDialog().dismiss();
		loft.findViewById(R.id.iv_left).performClick();
		LoginActivity login = Screens.open(LoginActivity.class);
		assertEquals("mum@example.com", ((TextView) login.findViewById(R.id.login_name)).getText().toString());

		// With the name emptied, a click flags the name; with the name back, a click flags the
		// password. The fields are checked one at a time, in that order.
		type(login, R.id.login_name, "");
		assertEquals("", ((TextView) login.findViewById(R.id.login_pass)).getText().toString());
		login.findViewById(R.id.btn_login).performClick();
		assertNotNull(error(login, R.id.login_name));
		type(login, R.id.login_name, "mum@example.com");
		login.findViewById(R.id.btn_login).performClick();
		assertNotNull(error(login, R.id.login_pass));
		type(login, R.id.login_pass, "wrong1");
		login.findViewById(R.id.btn_login).performClick();
		// A wrong password is reported by toast and leaves the user logged out.
		toast("密码错误");
		assertFalse(PsPushUserData.isLogin(app));

		type(login, R.id.login_pass, "secret1");
		login.findViewById(R.id.btn_login).performClick();
		loggedIn(true);
		// A successful login moves on to the user centre and finishes the login screen, while Loft
		// stays open beneath it.
		Screens.started(UserCenterActivity.class);
		assertTrue(login.isFinishing());
		assertFalse(loft.isFinishing());
		// Entry 0 of the saved accounts is the account just used.
		assertEquals("mum@example.com", ((AccountData) SQLiteUtils.getAccounts(app).getEntries().get(0)).getAccount());
	}

	@Test
	public void savedAccountsDropDownNewestFirst() throws Exception {
		// Saved straight into the local table before signUp, so it is the older of the two
		// entries.
		SQLiteUtils.AddOrUpdateAccount(app, "old@example.com", "111111", "1000");
		signUp("new@example.com", "secret1");
		PsPushUserData.Logout(app);
		SylalinApplication.getInstance().gotoLogin(null);
		LoginActivity login = Screens.open(LoginActivity.class);
		TextView account = (TextView) login.findViewById(R.id.login_name);
		TextView password = (TextView) login.findViewById(R.id.login_pass);
		// The newest account fills the form together with its saved password.
		assertEquals("new@example.com", account.getText().toString());
		assertEquals("secret1", password.getText().toString());

		login.findViewById(R.id.dropdown_button).performClick();
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		ListView list = (ListView) popup.getContentView().findViewById(R.id.listView);
		// The list has two entries, newest first, so position 1 picks the older account, fills
		// both fields and closes the popup.
		assertEquals(2, list.getAdapter().getCount());
		list.performItemClick(null, 1, 1);
		assertEquals("old@example.com", account.getText().toString());
		assertEquals("111111", password.getText().toString());
		assertFalse(popup.isShowing());
		// clear_password empties only the password field and leaves the account name.
		login.findViewById(R.id.clear_password).performClick();
		assertEquals("", password.getText().toString());

		login.findViewById(R.id.dropdown_button).performClick();
		list = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.listView);
		// Position 0 restores the newest account and its password, so the login needs no typing.
		list.performItemClick(null, 0, 0);
		login.findViewById(R.id.btn_login).performClick();
		loggedIn(true);
	}

	@Test
	public void registerByPhoneKeepsTheRedirect() throws Exception {
		// The intent given to gotoLogin is where the user should land after logging in; this test
		// checks that it survives the three phone registration screens.
		SylalinApplication.getInstance().gotoLogin(new Intent(app, UserCenterActivity.class));
		Screens.open(LoginActivity.class).findViewById(R.id.btn_reg).performClick();
		PhoneRegister reg = Screens.open(PhoneRegister.class);
		// A seven-digit number is rejected; the eleven-digit number typed next passes.
		type(reg, R.id.edit_mobile_num, "1380000");
		reg.findViewById(R.id.btn_next).performClick();
		assertNotNull(error(reg, R.id.edit_mobile_num));
		type(reg, R.id.edit_mobile_num, "13800000000");
		reg.findViewById(R.id.btn_next).performClick();

		PhoneRegisterNext next = Screens.open(PhoneRegisterNext.class);
		TextView timer = (TextView) next.findViewById(R.id.btn_count_time);
		// The resend button starts disabled because a code was just requested and its countdown is
		// running.
		assertFalse(timer.isEnabled());
		type(next, R.id.register_verification, "000000");
		next.findViewById(R.id.btn_submit).performClick();
		toast("验证失败");
		Screens.settle(300);
		// 返回 and the tip are one bar
		Screens.laidOut(next.findViewById(R.id.txt_tip), null);
		// Equal top edges mean that the back button and the tip sit in one bar.
		assertEquals(next.findViewById(R.id.bt_back).getTop(), next.findViewById(R.id.txt_tip).getTop());
		// Advancing the main looper by 61 seconds runs the countdown out and re-enables the
		// button; clicking it requests a new code and disables the button again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertTrue(timer.isEnabled());
		timer.performClick();
		Screens.settle(1000);
		assertFalse(timer.isEnabled());
		// The code the server sent is read from its "mobilecodes" table, since no real phone
		// receives it.
		String code = server.Server.store().find("mobilecodes", "mobile", "13800000000").get("code").getAsString();
		assertEquals("已向该手机发送验证码，请注意查收！", ((TextView) next.findViewById(R.id.txt_tip)).getText().toString());
		type(next, R.id.register_verification, code);
		next.findViewById(R.id.btn_submit).performClick();

		PhoneRegisterEnd end = Screens.open(PhoneRegisterEnd.class);
		type(end, R.id.register_password, "123456");
		// Passwords that differ put the error on the repeat field.
		type(end, R.id.register_repassword, "654321");
		end.findViewById(R.id.btn_register).performClick();
		assertNotNull(error(end, R.id.register_repassword));
		type(end, R.id.register_repassword, "123456");
		end.findViewById(R.id.btn_register).performClick();
		loggedIn(true);
		// The first_startup extra on the redirect target shows that the kept intent was used after
		// registration.
		assertTrue(Screens.started(UserCenterActivity.class).getBooleanExtra("com.sylalin.app.intent.extra.first_startup", false));
		assertNotNull(server.Server.store().userByAccount("13800000000"));
	}

	@Test
	public void registerByEmailOnBothScreens() throws Exception {
		SylalinApplication.getInstance().gotoRegist(null);
		PhoneRegister reg = Screens.open(PhoneRegister.class);
		reg.findViewById(R.id.rb_mailbox).performClick();
		type(reg, R.id.register_email, "tab@example.com");
		// A 21-character password is refused; the 20-character one typed next is the largest
		// length that passes.
		type(reg, R.id.register_pass, "123456789012345678901");
		reg.findViewById(R.id.btn_next).performClick();
		assertNotNull(error(reg, R.id.register_pass));
		// 6-20 characters, as the message and the phone route have it
		type(reg, R.id.register_pass, "12345678901234567890");
		type(reg, R.id.register_re_pass, "12345678901234567890");
		reg.findViewById(R.id.btn_next).performClick();
		loggedIn(true);
		// With no redirect given, registration by email lands on Loft.
		Screens.started(Loft.class);
		// Logs out so the same address can be tried again on the separate email screen, where it
		// must now be refused.
		PsPushUserData.Logout(app);

		SylalinApplication.getInstance().gotoRegist(null);
		Screens.open(PhoneRegister.class).findViewById(R.id.btn_email_reg).performClick();
		RegisterActivity email = Screens.open(RegisterActivity.class);
		// "mum" is rejected as an email address before the password is checked.
		type(email, R.id.register_email, "mum");
		email.findViewById(R.id.login).performClick();
		assertNotNull(error(email, R.id.register_email));
		type(email, R.id.register_email, "tab@example.com");
		// Five characters is below the minimum length.
		type(email, R.id.register_pass, "12345");
		email.findViewById(R.id.login).performClick();
		assertNotNull(error(email, R.id.register_pass));
		type(email, R.id.register_pass, "12345678901234567890");
		type(email, R.id.register_re_pass, "12345678901234567890");
		email.findViewById(R.id.login).performClick();
		toast("该账号已被注册");
		type(email, R.id.register_email, "page@example.com");
		email.findViewById(R.id.login).performClick();
		loggedIn(true);
		Screens.started(UserCenterActivity.class);
		// After this registration the app fetches the profile; the test waits for that
		// "User.profile" call.
		Screens.until(new Screens.Condition() {
			public boolean holds() {
				return server.Server.store().calls().contains("User.profile");
			}
		}, 5000);
		assertTrue(server.Server.store().calls().contains("User.profile"));
	}

	@Test
	public void userAgreementOpensFromRegistration() throws Exception {
		SylalinApplication.getInstance().gotoRegist(null);
		Screens.open(PhoneRegister.class).findViewById(R.id.btn_email_reg).performClick();
		Screens.open(RegisterActivity.class).findViewById(R.id.btn_rule).performClick();
		UtanRuleActivity rule = Screens.open(UtanRuleActivity.class);
		// The agreement screen's WebView must have loaded the agreement address.
		assertEquals("http://m.babyapp.example/user/regpact",
				shadowOf((WebView) rule.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void forgotPasswordByPhoneOrEmail() throws Exception {
		// The account name is a phone number, so recovery by phone can find it.
		String id = signUp("13900000000", "secret1");
		PsPushUserData.Logout(app);
		SylalinApplication.getInstance().gotoLogin(null);
		Screens.open(LoginActivity.class).findViewById(R.id.txt_forget_password).performClick();
		FindPwdActivity find = Screens.open(FindPwdActivity.class);
		// Three digits is rejected on the phone tab, and an email address with no account gets the
		// failure toast.
		type(find, R.id.edit_phone, "139");
		find.findViewById(R.id.btn_find_by_phone).performClick();
		assertNotNull(error(find, R.id.edit_phone));
		find.findViewById(R.id.tab_find_pwd_by_email).performClick();
		type(find, R.id.edit_email, "nobody@example.com");
		find.findViewById(R.id.btn_find_by_email).performClick();
		toast("找回密码失败，请重新执行");

		find.findViewById(R.id.tab_find_pwd_by_phone).performClick();
		type(find, R.id.edit_phone, "13900000000");
		find.findViewById(R.id.btn_find_by_phone).performClick();
		FindPwdSuccessActivity done = Screens.open(FindPwdSuccessActivity.class);
		assertEquals("已将新密码发送到您的手机", ((TextView) done.findViewById(R.id.txt_tip)).getText().toString());
		assertEquals("13900000000", ((TextView) done.findViewById(R.id.txt_phone_email)).getText().toString());
		Screens.settle(300);
		// 返回 and the tip are one bar
		Screens.laidOut(done.findViewById(R.id.txt_tip), null);
		assertEquals(done.findViewById(R.id.bt_back).getTop(), done.findViewById(R.id.txt_tip).getTop());
		// The server records the password it sent, and that password must now be the account's
		// stored one, so recovery replaced the password.
		JsonObject sent = server.Server.store().find("sentpasswords", "account", "13900000000");
		assertEquals(sent.get("password").getAsString(), server.Server.store().password(id));
		// The success screen's login button leads back to LoginActivity.
		done.findViewById(R.id.btn_login).performClick();
		Screens.started(LoginActivity.class);
	}

	@Test
	public void thirdPartySignInsAnswerNotSignedIn() throws Exception {
		SylalinApplication.getInstance().gotoLogin(null);
		LoginActivity login = Screens.open(LoginActivity.class);
		// Both buttons open OtherLoginActivity, which has finished on its own within half a
		// second.
		int[] buttons = { R.id.sina, R.id.qq };
		for (int button : buttons) {
			login.findViewById(button).performClick();
			Activity other = Screens.open(OtherLoginActivity.class);
			Screens.settle(500);
			assertTrue(other.isFinishing());
		}
		// This button is only clicked and given a second; no screen is checked for it.
		login.findViewById(R.id.taobao).performClick();
		Screens.settle(1000);
		login.findViewById(R.id.tencent).performClick();
		LoginByTencentWeiBoActivity tencent = Screens.open(LoginByTencentWeiBoActivity.class);
		// The server's default "User.oauth" answer maps the token to no user, so the not-signed-in
		// toast appears and the login screen stays open.
		redirect(tencent, R.id.webView_tencent, QQWB_REDIRECT);
		toast("第三方账号未登录");
		assertFalse(PsPushUserData.isLogin(app));
		assertFalse(login.isFinishing());
	}

	@SuppressWarnings("unchecked")
	@Test
	public void grantedWebSignInsLogIn() throws Exception {
		final String id = signUp("wb@example.com", "secret1");
		PsPushUserData.Logout(app);
		// This test alone lets the third-party sign-in answer as the signed-up user.
		Field methods = server.Server.class.getDeclaredField("methods");
		methods.setAccessible(true);
		final server.Handler login = ((Map<String, server.Handler>) methods.get(null)).get("User.login");
		// Answers every oauth call as a password login of the account signed up above, by
		// rewriting the call's params before delegating.
		server.Server.add("User.oauth", new server.Handler() {
			public JsonElement answer(server.Call c) {
				c.params.put("email", "wb@example.com");
				c.params.put("passwd", "secret1");
				return login.answer(c);
			}
		});

		SylalinApplication.getInstance().gotoLogin(new Intent(app, UserCenterActivity.class));
		LoginActivity screen = Screens.open(LoginActivity.class);
		screen.findViewById(R.id.tencent).performClick();
		LoginByTencentWeiBoActivity tencent = Screens.open(LoginByTencentWeiBoActivity.class);
		redirect(tencent, R.id.webView_tencent, QQWB_REDIRECT);
		loggedIn(true);
		// the avatar of the answer is fetched, uploaded and set
		assertTrue("avatar set", Screens.until(new Screens.Condition() {
			public boolean holds() {
				return server.Server.store().calls().contains("User.saveavatar");
			}
		}, 10000));
		// Waits for the web login screen to finish, then hands its result code and intent to the
		// login screen by hand, which then continues to the redirect target.
		Screens.until(new Screens.Condition() {
			public boolean holds() {
				return tencent.isFinishing();
			}
		}, 5000);
		shadowOf(screen).receiveResult(new Intent(app, LoginByTencentWeiBoActivity.class),
				shadowOf(tencent).getResultCode(), shadowOf(tencent).getResultIntent());
		Screens.started(UserCenterActivity.class);

		// the older Tencent Weibo web login, through LoginAction.otherLogin
		PsPushUserData.Logout(app);
		Intent old = new Intent(app, QQWeiboLoginActivity.class).putExtra("login_type", "login_type_utan");
		QQWeiboLoginActivity web = (QQWeiboLoginActivity) Screens.launch(old);
		Screens.settle(300);
		// 返回 and the title are one bar over the page
		Screens.laidOut(web.findViewById(R.id.texttitle), null);
		assertEquals(web.findViewById(R.id.sinalogin_btnback).getTop(), web.findViewById(R.id.texttitle).getTop());
		redirect(web, R.id.webView_sina, QQWB_REDIRECT);
		toast("登录成功");
		assertTrue(PsPushUserData.isLogin(app));
		// The push preferences and LoginAction's stored user info must both hold the id of the
		// account that the oauth handler logged in.
		assertEquals(id, PsPushUserData.getUserId(app));
		assertEquals(id, new LoginAction().getLoginUserInfoFromPreferences(app).userid);
	}

	@Test
	public void olderScreensFromTheManifest() throws Exception {
		String id = signUp("old@example.com", "secret1");
		// The group's pages (LocalActivityManager) don't run under Robolectric: each from its own entry.
		Screens.launch(new Intent(app, StartChooseActivity.class)).findViewById(R.id.bt_pregnancy).performClick();
		// The pregnancy button starts BabySettingActivity with id "2".
		assertEquals("2", Screens.started(BabySettingActivity.class).getStringExtra("id"));
		// nor can the group itself start here: its layout alone, 返回 and the title one bar, the
		// pages' tabs another, over the page
		Activity setting = Robolectric.buildActivity(Activity.class).setup().get();
		setting.setContentView(R.layout.babysetting);
		Screens.settle(300);
		assertEquals(setting.findViewById(R.id.bt_back).getTop(), setting.findViewById(R.id.title).getTop());
		assertEquals(setting.findViewById(R.id.find_btnsearch).getTop(), setting.findViewById(R.id.find_btnbaodian).getTop());
		assertTrue(setting.findViewById(R.id.find_listviewbody).getHeight() > setting.getWindow().getDecorView().getHeight() / 2);
		Activity pregnancy = Screens.launch(new Intent(app, BabyPregnancyActivity.class));
		// A due date in the future; the server stores status "2" with this pregnancy date.
		type(pregnancy, R.id.edit_shengri, "2030-09-01");
		pregnancy.findViewById(R.id.bt_finish).performClick();
		toast("设置完成!");
		// The later assertions read this same object again without a new lookup, so the birthday
		// screen must update the stored entry in place.
		JsonObject stored = server.Server.store().user(id).getAsJsonArray("babysetting").get(0).getAsJsonObject();
		assertEquals("2", stored.get("status").getAsString());
		assertEquals("2030-09-01", stored.get("pregnancy").getAsString());

		// Resets the toasts so that the next toast() cannot match the identical message left by
		// the pregnancy screen.
		ShadowToast.reset();
		BabyBirthdayActivity baby = (BabyBirthdayActivity) Screens.launch(new Intent(app, BabyBirthdayActivity.class));
		type(baby, R.id.edit_nicheng, "小宝");
		type(baby, R.id.edit_shengri, "2024-03-05");
		baby.findViewById(R.id.radioMale).performClick();
		baby.findViewById(R.id.bt_finish).performClick();
		toast("设置完成!");
		// Saving the baby's birthday moves the status from "2" to "3".
		assertEquals("3", stored.get("status").getAsString());
		assertEquals("2024-03-05", stored.get("birthday").getAsString());
		assertEquals("小宝", stored.get("realname").getAsString());

		PsPushUserData.Logout(app);
		Activity sina = Screens.launch(new Intent(app, SinaloginActivity.class).putExtra("pageID", "sina"));
		// This login screen shows the network-failure toast as soon as it starts here.
		toast("网络连接失败");
		Screens.settle(300);
		// 返回 and the title are one bar over the page
		Screens.laidOut(sina.findViewById(R.id.texttitle), "新浪微博登陆");
		assertEquals(sina.findViewById(R.id.sinalogin_btnback).getTop(), sina.findViewById(R.id.texttitle).getTop());
		QQLoginActivity qq = (QQLoginActivity) Screens.launch(new Intent(app, QQLoginActivity.class));
		// This callback lacks the openid that QQWB_REDIRECT carries; the screen answers with the
		// authorisation-failed toast and does not log in.
		redirect(qq, R.id.webView_sina, "http://www.baby-app.example/oauth/qqhl/successcallback/#access_token=t1&expires_in=3600");
		toast("授权失败，请重试!");
		assertFalse(PsPushUserData.isLogin(app));
	}
}
