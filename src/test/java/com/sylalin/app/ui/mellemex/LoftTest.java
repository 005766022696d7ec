package com.sylalin.app.ui.mellemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import utan.android.melleMex.R;
import utan.android.melleMex.Screens;

@RunWith(RobolectricTestRunner.class)
public class LoftTest {

	@Before
	public void startServer() throws Exception {
		server.Server.start(80);
	}

	@After
	public void stopServer() throws Exception {
		server.Server.stop();
		Screens.reset();
	}

	@Test
	public void tabButtonsSwitchTheTabFragments() throws Exception {
		Loft loft = (Loft) Screens.launch(new Intent(RuntimeEnvironment.getApplication(), Loft.class));
		Screens.settle(3000);
		int[] tabs = { R.id.rl_tab02, R.id.rl_tab03, R.id.rl_tab04, R.id.rl_tab01 };
		Class<?>[] shown = { Tab02_Mamabang.class, Tab03_TaskEveryDay.class, Tab04_Experts.class, Tab01_UTan.class };
		for (int i = 0; i < tabs.length; i++) {
			loft.findViewById(tabs[i]).performClick();
			Screens.settle(2000);
			Fragment visible = null;
			for (Fragment f : loft.getSupportFragmentManager().getFragments()) {
				if (f != null && f.isVisible() && f.getClass() != TestActivity.class) {
					assertTrue("one tab shown at once", visible == null);
					visible = f;
				}
			}
			assertEquals(shown[i], visible.getClass());
		}
		System.out.println("CALLS " + server.Server.store().calls());
	}
}
