/*
 * Tests the share screen, launched with the content, picture address and link extras that its
 * callers pass. Each of four targets is clicked in turn and must raise a toast within three
 * seconds whose text is the cancel string. The QQ Weibo button is checked last: it must start the
 * QQ Weibo login screen with the share login type, not share.
 */
package utan.android.melleMex.activitys.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import utan.android.melleMex.R;
import utan.android.melleMex.Screens;
import utan.android.melleMex.ServerTest;
import utan.android.melleMex.login.activitys.QQWeiboLoginActivity;

/** The share screen of the shop items, with the extras its callers pass. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest extends ServerTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void eachTargetSharesAndTheScreenSaysWhatCameBack() throws Exception {
		Intent intent = new Intent(app, WXEntryActivity.class);
		intent.putExtra("shareContent", "限时特卖：宝宝推车半价，今天截止");
		intent.putExtra("sharePicurl", "http://m.shop.example/images/stroller.png");
		intent.putExtra("shareLink", "http://m.shop.example/item/1");
		Activity share = Screens.launch(intent);
		int[] targets = { R.id.dialog_weixin, R.id.dialog_weixin_friends, R.id.dialog_qq_btn, R.id.dialog_sina_btn };
		for (int target : targets) {
			// Resetting before each click means the wait below can only be met by this target's
			// toast; without it the first target's toast would satisfy every later wait.
			ShadowToast.reset();
			share.findViewById(target).performClick();
			assertTrue(Screens.until(new Screens.Condition() {
				public boolean holds() {
					return ShadowToast.getTextOfLatestToast() != null;
				}
			}, 3000));
			assertEquals(share.getString(R.string.errcode_cancel), ShadowToast.getTextOfLatestToast());
		}
		// QQ Weibo without a stored token signs in first
		assertEquals("腾讯微博", ((TextView) share.findViewById(R.id.dialog_qwb_btn)).getText().toString());
		share.findViewById(R.id.dialog_qwb_btn).performClick();
		// getNextStartedActivity removes the start it returns from the shadow application's queue,
		// so a second read would not see this intent again.
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(QQWeiboLoginActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("login_type_share", next.getStringExtra("login_type"));
	}
}
