/*
 * Robolectric tests that run the sign-up and login calls of PsAuthenServiceL, and one UserAction
 * call, against the server set up by ServerTest. Each request reports through a shared listener
 * that stores the result code and data in answer. await polls until the code appears, so answer[0]
 * is set back to null between the two requests of a test. The tests cover a login after sign-up, a
 * login to an account with an empty babysetting list, a wrong password, an unreachable server, and
 * a call recorded by the server.
 */
package com.sylalin.ams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.JsonArray;
import com.sylalin.app.controller.RequestListener;
import com.sylalin.app.data.User;
import com.sylalin.app.push.PsAuthenServiceL;
import com.sylalin.app.push.PsPushUserData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import utan.android.melleMex.Screens;
import utan.android.melleMex.ServerTest;
import utan.android.melleMex.modules.UserAction;

/** The network layer against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AmsSessionTest extends ServerTest {

	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * answer[0] holds the result code and answer[1] the data; a non-null code is what await waits
	 * for.
	 */
	private final Object[] answer = new Object[2];

	private final RequestListener listener = new RequestListener() {
		@Override
		public void onResult(int resultCode, Object data) {
			answer[0] = resultCode;
			answer[1] = data;
		}
	};



	private void await() throws Exception {
		// The test fails with "no answer" if no result arrives within the limit of 10000 passed to
		// Screens.until.
		assertTrue("no answer", Screens.until(new Screens.Condition() {
			public boolean holds() {
				return answer[0] != null;
			}
		}, 10000));
	}

	@Test
	public void signUpThenLogInWithTheSameAccount() throws Exception {
		PsAuthenServiceL.registRequest(context, "mama@example.com", "secret1", "", listener);
		await();
		assertEquals(0, answer[0]);
		String userId = ((User) answer[1]).getUserId();
		// Logging out makes the login below start from a signed-out state, and clearing the code
		// makes await wait for the login's answer rather than the sign-up's.
		PsPushUserData.Logout(context);
		answer[0] = null;

		PsAuthenServiceL.loginRequest(context, "mama@example.com", "secret1", listener);
		await();
		assertEquals(0, answer[0]);
		assertEquals(userId, ((User) answer[1]).getUserId());
		assertTrue(PsPushUserData.isLogin(context));
	}

	@Test
	public void logInToAnAccountWithoutBabies() throws Exception {
		PsAuthenServiceL.registRequest(context, "mama@example.com", "secret1", "", listener);
		await();
		String userId = ((User) answer[1]).getUserId();
		PsPushUserData.Logout(context);
		// The stored user is given an empty babysetting array before logging in, so the login path
		// runs with no babies.
		server.Server.store().user(userId).add("babysetting", new JsonArray());
		answer[0] = null;

		PsAuthenServiceL.loginRequest(context, "mama@example.com", "secret1", listener);
		await();
		assertEquals(0, answer[0]);
		assertEquals(userId, ((User) answer[1]).getUserId());
		assertTrue(PsPushUserData.isLogin(context));
	}

	@Test
	public void wrongPasswordGivesTheServerMessage() throws Exception {
		PsAuthenServiceL.registRequest(context, "mama@example.com", "secret1", "", listener);
		await();
		PsPushUserData.Logout(context);
		answer[0] = null;

		PsAuthenServiceL.loginRequest(context, "mama@example.com", "wrong12", listener);
		await();
		// Code 1 marks a failed login; the data is then the server's message text, and no login is
		// recorded.
		assertEquals(1, answer[0]);
		assertEquals("密码错误", answer[1]);
		assertFalse(PsPushUserData.isLogin(context));
	}

	@Test
	public void failureWhenTheServerCannotBeReached() throws Exception {
		// With the server stopped, the login reports code 1 with null data instead of a message.
		server.Server.stop();
		PsAuthenServiceL.loginRequest(context, "mama@example.com", "secret1", listener);
		await();
		assertEquals(1, answer[0]);
		assertEquals(null, answer[1]);
	}

	@Test
	public void olderActionReachesTheServer() throws Exception {
		new UserAction().notifyClick("7", "12", "3", "hello");
		// Checked right after the call with no await, so the test expects notifyClick to reach the
		// server before it returns.
		assertTrue(server.Server.store().calls().contains("Notification.click"));
	}
}
