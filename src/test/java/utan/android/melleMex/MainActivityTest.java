/*
 * Tests the app's start from MainActivity. Which screen the start ends on is decided by the guide
 * and quick-setting flags in PsPushUserData and by the accounts saved in SQLite: the guide, the
 * quick setting or Loft. Each test presets that state, follows the screens the start opens, and
 * checks the screen it ends on, the flags, the login state and what the server stored or was
 * called with.
 */
package utan.android.melleMex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.sylalin.app.dao.SQLiteUtils;
import com.sylalin.app.push.PsPushUserData;
import com.sylalin.app.ui.mellemex.GuideActivity;
import com.sylalin.app.ui.mellemex.Loft;
import com.sylalin.app.ui.quicksetting.BabyStatesSettingActivity;
import com.sylalin.app.ui.quicksetting.PregnantStatesSettingActivity;
import com.sylalin.app.ui.quicksetting.SelectBabyStatesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start, from the launcher, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends ServerTest {

	private final Context context = RuntimeEnvironment.getApplication();



	/**
	 * Launches MainActivity and follows every screen it opens for up to 10000 ms of app time,
	 * returning the last one.
	 */
	private Activity start() throws Exception {
		Intent intent = new Intent(context, MainActivity.class);
		return Screens.follow(Screens.launch(intent), 10000);
	}

	@Test
	public void firstStartGoesThroughGuideAndQuickSettingToLoft() throws Exception {
		Activity screen = start();
		// With no flags set, the first start ends on the guide; the class name serves as the
		// failure message.
		assertTrue(screen.getClass().getName(), screen instanceof GuideActivity);
		// opened on a later page, the guide starts there
		Activity later = Screens.launch(new Intent(context, GuideActivity.class).putExtra("position", 2));
		assertEquals(2, ((ViewPager) later.findViewById(R.id.pager)).getCurrentItem());
		later.finish();

		// The skip button leaves the guide and opens the baby-state choice.
		screen.findViewById(R.id.guide_jump).performClick();
		screen = Screens.follow(screen, 1000);
		assertTrue(screen instanceof SelectBabyStatesActivity);
		Screens.laidOut(screen.findViewById(mellemex.res.R.id.btn_next), "下一步");
		// each choice says what it is
		View choice = screen.findViewById(R.id.iv_pregnant_reday);
		// A choice's label is the second child of the parent that holds its picture.
		Screens.laidOut(((ViewGroup) choice.getParent()).getChildAt(1), "备孕中");

		screen.findViewById(R.id.iv_pregnant_reday).performClick();
		screen.findViewById(mellemex.res.R.id.btn_next).performClick();
		screen = Screens.follow(screen, 2000);
		assertTrue(screen instanceof Loft);
		assertTrue(PsPushUserData.getIsShowGuide(context));
		assertTrue(PsPushUserData.getIsQuickSetting(context));
		JsonObject kept = server.Server.store().table("presets").get(0).getAsJsonObject();
		// Choosing the pregnancy-planning state is stored on the server as preset status "1".
		assertEquals("1", kept.get("status").getAsString());
	}

	/** A later start's quick setting, with the choice of that button: the screen it opens. */
	private Activity quickSetting(int choice) throws Exception {
		PsPushUserData.setIsShowGuide(context, true);
		Activity screen = start();
		screen.findViewById(choice).performClick();
		screen.findViewById(mellemex.res.R.id.btn_next).performClick();
		return Screens.follow(screen, 1000);
	}

	@Test
	public void quickSettingSendsTodayWhenTheBirthdayIsLeftAsIs() throws Exception {
		Activity screen = quickSetting(R.id.iv_baby);
		assertTrue(screen instanceof BabyStatesSettingActivity);
		Screens.laidOut(screen.findViewById(mellemex.res.R.id.btn_next), "下一步");

		screen.findViewById(mellemex.res.R.id.btn_next).performClick();
		Screens.follow(screen, 2000);
		JsonObject kept = server.Server.store().table("presets").get(0).getAsJsonObject();
		// The baby choice is stored as status "3".
		assertEquals("3", kept.get("status").getAsString());
		// A birthday left untouched is sent as today's date in yyyy-MM-dd form.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), kept.get("birthday").getAsString());
	}

	@Test
	public void skippingTheDueDateEndsTheQuickSetting() throws Exception {
		Activity screen = quickSetting(R.id.iv_pregnant);
		assertTrue(screen instanceof PregnantStatesSettingActivity);
		// The right button skips the due date, and the quick setting still counts as done.
		screen.findViewById(mellemex.res.R.id.btn_right).performClick();
		assertTrue(Screens.follow(screen, 2000) instanceof Loft);
		assertTrue(PsPushUserData.getIsQuickSetting(context));
	}

	@Test
	public void laterStartGoesStraightToLoft() throws Exception {
		PsPushUserData.setIsShowGuide(context, true);
		PsPushUserData.setIsQuickSetting(context, true);
		assertTrue(start() instanceof Loft);
	}

	@Test
	public void quickSettingNotDoneOpensIt() throws Exception {
		PsPushUserData.setIsShowGuide(context, true);
		assertTrue(start() instanceof SelectBabyStatesActivity);
	}

	/** A user of the server; the app is left as newly installed, with no saved account. */
	private String newInstallWithUser(String account, String password) throws Exception {
		String userId = signUp(account, password);
		context.getSharedPreferences("preferences", 0).edit().clear().commit();
		Screens.reset();
		SQLiteUtils.delAccount(context, account);
		return userId;
	}

	@Test
	public void autoLoginTakesTheNewestSavedAccount() throws Exception {
		newInstallWithUser("old@example.com", "secret1");
		// Both users exist on the server, and the id of the second is kept for the check.
		String newer = newInstallWithUser("new@example.com", "secret2");
		SQLiteUtils.AddOrUpdateAccount(context, "old@example.com", "secret1", "1000");
		// The accounts are saved with "1000" and "2000" as their last values, and the account
		// saved with "2000" is the one expected to log in.
		SQLiteUtils.AddOrUpdateAccount(context, "new@example.com", "secret2", "2000");
		PsPushUserData.setIsShowGuide(context, true);
		PsPushUserData.setIsQuickSetting(context, true);

		start();
		assertTrue(PsPushUserData.isLogin(context));
		assertEquals(newer, PsPushUserData.getUserId(context));
		// A successful auto login also asks the server for the user's profile.
		assertTrue(server.Server.store().calls().contains("User.profile"));
	}

	@Test
	public void failedAutoLoginLeavesTheUserLoggedOut() throws Exception {
		newInstallWithUser("mama@example.com", "secret1");
		// The saved password differs from the one signed up with, so the login attempt fails.
		SQLiteUtils.AddOrUpdateAccount(context, "mama@example.com", "changed1", "1000");
		PsPushUserData.setIsShowGuide(context, true);
		PsPushUserData.setIsQuickSetting(context, true);

		// A failed login still ends the start on Loft, with the user logged out.
		assertTrue(start() instanceof Loft);
		assertFalse(PsPushUserData.isLogin(context));
	}
}
