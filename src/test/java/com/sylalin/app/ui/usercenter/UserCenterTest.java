package com.sylalin.app.ui.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sylalin.app.SylalinApplication;
import com.sylalin.app.push.PsPushUserData;
import com.sylalin.app.ui.messagebox.MessageListActivity;
import com.sylalin.app.ui.mellemex.Loft;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import utan.android.melleMex.R;
import utan.android.melleMex.Screens;
import utan.android.melleMex.ServerTest;
import utan.android.melleMex.friendring.activitys.ShakeMainActivity;
import utan.android.melleMex.top.TopUserActivity;

/** The user centre, personal pages, follows and favourites, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest extends ServerTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/** The next screen of that class that the app opened (others are passed over). */
	private Intent started(final Class<?> type) throws Exception {
		final Intent[] found = new Intent[1];
		Screens.until(new Screens.Condition() {
			public boolean holds() {
				Intent next;
				while (found[0] == null && (next = shadowOf(app).getNextStartedActivity()) != null) {
					if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
						found[0] = next;
					} else if (Intent.ACTION_CHOOSER.equals(next.getAction()) && type == Intent.class) {
						found[0] = next;
					}
				}
				return found[0] != null;
			}
		}, 10000);
		assertNotNull(type.getSimpleName() + " opened", found[0]);
		return found[0];
	}

	@SuppressWarnings("unchecked")
	private <T extends Activity> T open(Class<T> type) throws Exception {
		return (T) Screens.launch(started(type));
	}

	private static void text(final Activity a, final int id, final String want) throws Exception {
		Screens.until(new Screens.Condition() {
			public boolean holds() {
				return ((TextView) a.findViewById(id)).getText().toString().contains(want);
			}
		}, 10000);
		assertTrue(((TextView) a.findViewById(id)).getText().toString().contains(want));
	}

	private static void toast(final String text) throws Exception {
		Screens.until(new Screens.Condition() {
			public boolean holds() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		}, 10000);
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}

	private static JsonObject user(String id) {
		return server.Server.store().user(id);
	}

	@Test
	public void userCentreShowsTheProfileAndItsRowsOpenTheirScreens() throws Exception {
		String me = signUp("mum@example.com", "secret1");
		user(me).addProperty("realname", "小雨妈妈");
		SylalinApplication.getInstance().gotoUserCenter();
		UserCenterActivity centre = open(UserCenterActivity.class);
		text(centre, R.id.tv_name, "小雨妈妈");
		assertTrue(server.Server.store().calls().contains("User.profile"));

		centre.findViewById(R.id.ll_fav).performClick();
		assertEquals(me, started(FavoritesActivity.class).getStringExtra(Intent.EXTRA_UID));
		centre.findViewById(R.id.ll_shake).performClick();
		started(ShakeMainActivity.class);
		centre.findViewById(R.id.ll_rank).performClick();
		started(TopUserActivity.class);
		centre.findViewById(R.id.ll_share).performClick();
		assertEquals(Intent.ACTION_SEND, ((Intent) started(Intent.class).getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		centre.findViewById(mellemex.res.R.id.btn_right).performClick();
		started(UserCenterEditProfileActivity.class);
		centre.findViewById(R.id.rl_head).performClick();
		assertEquals(me, started(PersonalCenterActivity.class).getStringExtra("userid"));

		centre.findViewById(R.id.ll_customer_service).performClick();
		ShadowDialog.getLatestDialog().findViewById(mellemex.res.R.id.btn_rongrong).performClick();
		assertEquals(10014, started(MessageListActivity.class).getIntExtra("myid", 0));
		centre.findViewById(R.id.ll_clear_catch).performClick();
		toast(app.getString(R.string.clear_catch_success));

		centre.findViewById(R.id.ll_logout).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		started(Loft.class);
		assertFalse(PsPushUserData.isLogin(app));
	}

	@Test
	public void settingsCustomerServiceOpensTheConversationById() throws Exception {
		signUp("mum@example.com", "secret1");
		SettingActivity settings = (SettingActivity) Screens.launch(new Intent(app, SettingActivity.class));
		settings.findViewById(R.id.ll_customer_service).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(mellemex.res.R.id.btn_yuyu).performClick();
		assertEquals(5638900, started(MessageListActivity.class).getIntExtra("myid", 0));
	}
}
