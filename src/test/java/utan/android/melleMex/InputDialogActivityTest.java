/*
 * Tests the comment dialogs of a knowledge item. The first test launches InputDialogActivity with
 * the extras the detail screen passes, checks that an empty comment is refused with a toast, then
 * posts one and checks the result intent and the server's stored rows. The second test checks that
 * the comment menu finishes on cancel.
 */
package utan.android.melleMex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Commenting on a knowledge item (the comment dialog of its detail screen). */
@RunWith(RobolectricTestRunner.class)
public class InputDialogActivityTest extends ServerTest {

	@Test
	public void aCommentIsCountedOnTheItemAndHandedBack() throws Exception {
		// Signing in first lets the server accept the posted comment.
		signUp("comment@example.com", "secret1");
		// as the detail screen opens it for a rating
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), InputDialogActivity.class)
				.putExtra("commenttype", "2").putExtra("skillid", 3002);
		// Final so the anonymous Condition can read it.
		final Activity dialog = Screens.launch(intent);
		Screens.settle(300);
		// 返回 and 确定 are one row over the field
		Screens.laidOut(dialog.findViewById(R.id.input_ok), "确定");
		// Equal tops place the back and OK buttons in one row.
		assertEquals(dialog.findViewById(R.id.input_back).getTop(), dialog.findViewById(R.id.input_ok).getTop());
		// With the field still empty, OK shows a toast instead of posting.
		dialog.findViewById(R.id.input_ok).performClick();
		assertEquals("说点什么吧...", ShadowToast.getTextOfLatestToast());

		((EditText) dialog.findViewById(R.id.input_btnpinglun)).setText("讲得很清楚，谢谢！");
		dialog.findViewById(R.id.input_ok).performClick();
		// Polls for up to 10000 ms of app time, since the post answers on a network thread.
		assertTrue(Screens.until(new Screens.Condition() {
			public boolean holds() {
				return dialog.isFinishing();
			}
		}, 10000));
		assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
		assertEquals("讲得很清楚，谢谢！", shadowOf(dialog).getResultIntent().getStringExtra("content"));
		// After this one comment, the server's row for item 3002 must read 13.
		assertEquals(13, server.Server.store().find("skills", "id", "3002").get("comment_cnt").getAsInt());
		// The commenttype extra "2" comes back as the digg field of the first stored comment.
		assertEquals("2", server.Server.store().table("skillcomments").get(0).getAsJsonObject().get("digg").getAsString());
	}

	@Test
	public void theCommentMenuClosesOnCancel() throws Exception {
		Activity menu = Screens.launch(new Intent(RuntimeEnvironment.getApplication(), CommentDialogActivity.class));
		menu.findViewById(R.id.cancel_btn).performClick();
		assertTrue(menu.isFinishing());
	}
}
