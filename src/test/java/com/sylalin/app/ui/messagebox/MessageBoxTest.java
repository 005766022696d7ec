/*
 * Covers the message box screens, conversations, followers, comments, notices and the services
 * that poll for them, all against the server's store. Users are created with signUp, and logIn
 * switches the current account. Asynchronous work becomes a wait: each request's callback writes
 * into a one-element array that until polls, called polls the store's call log, and rows polls an
 * adapter's count, each for up to 10000 ms. Reflection reaches private members:
 * PullToRefreshBase's pull direction and refresh method, and the NotificationService's count and
 * timer task. A test that starts a polling service cancels or destroys it before its assertions,
 * so a failure does not leave the service running.
 */
package com.sylalin.app.ui.messagebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sylalin.app.controller.EntryAdapter;
import com.sylalin.app.controller.MessageManager;
import com.sylalin.app.controller.RequestListener;
import com.sylalin.app.controller.SnSManager;
import com.sylalin.app.dao.SQLiteUtils;
import com.sylalin.app.data.ListEntry;
import com.sylalin.app.data.MultialbumData;
import com.sylalin.app.data.ThreadDetailCommentData;
import com.sylalin.app.data.message.MessageAttentionData;
import com.sylalin.app.data.message.MessageInboxData;
import com.sylalin.app.push.PsAuthenServiceL;
import com.sylalin.app.push.PsPushUserData;
import com.sylalin.app.ui.mellemex.Loft;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import utan.android.melleMex.ChatActivity;
import utan.android.melleMex.MainActivity;
import utan.android.melleMex.R;
import utan.android.melleMex.Screens;
import utan.android.melleMex.ServerTest;
import utan.android.melleMex.Service.BangBangNoticeService;
import utan.android.melleMex.Service.ClearUtanPicService;
import utan.android.melleMex.cache.MelleMexPreference;
import utan.android.melleMex.Service.ReplyMessageService;
import utan.android.melleMex.constants.Constants;
import utan.android.melleMex.login.modules.LoginAction;
import utan.android.melleMex.login.vo.LoginUser;
import utan.android.melleMex.maBang.vo.MessageDialog;
import utan.android.melleMex.util.UtanServiceListen;

/** The message box, conversations, notices and the services that poll for them. */
@RunWith(RobolectricTestRunner.class)
public class MessageBoxTest extends ServerTest {
	/**
	 * Every account in these tests uses this password.
	 */
	private static final String PASSWORD = "secret1";

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Logs in through the app's request and waits for any reply code. The code itself is not
	 * checked.
	 */
	private static void logIn(String account) throws Exception {
		final Object[] answer = new Object[1];
		PsAuthenServiceL.loginRequest(app(), account, PASSWORD, new RequestListener() {
			public void onResult(int code, Object data) {
				answer[0] = code;
			}
		});
		until(answer);
	}

	/**
	 * The wait ends on any non-null value. A listener that stores null leaves the wait to time
	 * out, and the assertion then fails.
	 */
	private static void until(final Object[] answer) throws Exception {
		assertTrue(Screens.until(new Screens.Condition() {
			public boolean holds() {
				return answer[0] != null;
			}
		}, 10000));
	}

	/**
	 * Returns true once the store's call log contains the method, or false after 10000 ms. Callers
	 * assert on the result.
	 */
	private static boolean called(final String method) throws Exception {
		return Screens.until(new Screens.Condition() {
			public boolean holds() {
				return server.Server.store().calls().contains(method);
			}
		}, 10000);
	}

	/**
	 * Copies the table's rows while holding the store's lock so the copy does not race with server
	 * threads adding rows. Each row must be a JSON object, or getAsJsonObject throws.
	 */
	private static List<JsonObject> table(String name) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		synchronized (server.Server.store()) {
			for (JsonElement e : server.Server.store().table(name)) {
				rows.add(e.getAsJsonObject());
			}
		}
		return rows;
	}

	/**
	 * The id must name a PullToRefreshBase whose refreshable view is a ListView with an
	 * EntryAdapter.
	 */
	private static EntryAdapter adapter(Activity screen, int listId) {
		View list = screen.findViewById(listId);
		return (EntryAdapter) ((ListView) ((PullToRefreshBase<?>) list).getRefreshableView()).getAdapter();
	}

	/**
	 * Waits for an exact count, so a list that holds more rows also fails after 10000 ms.
	 */
	private static boolean rows(final EntryAdapter adapter, final int count) throws Exception {
		return Screens.until(new Screens.Condition() {
			public boolean holds() {
				return adapter.getCount() == count;
			}
		}, 10000);
	}

	/** The row as the list shows it, with its listeners. */
	private static View row(EntryAdapter adapter, int position) {
		// Builds a new row view with the listeners that the adapter binds, instead of relying on
		// an on-screen child that may not be laid out.
		return adapter.getView(position, null, new ListView(app()));
	}

	/** A pull from the top (older or first page) or from the bottom (next page) let go. */
	private static void pull(View list, boolean fromStart) throws Exception {
		// The direction flag must be set before startRefresh runs, because the refresh reads it to
		// choose a top or bottom pull.
		Field from = PullToRefreshBase.class.getDeclaredField("mFromStart");
		from.setAccessible(true);
		from.setBoolean(list, fromStart);
		Method refresh = PullToRefreshBase.class.getDeclaredMethod("startRefresh");
		refresh.setAccessible(true);
		refresh.invoke(list);
	}

	/** Types the text into a conversation and sends it; waits for the answer. */
	private static void send(final MessageListActivity chat, String text) throws Exception {
		((EditText) chat.findViewById(R.id.et_details_buttom_narrow)).setText(text);
		// The test uses the send button's enabled state as its sign that the answer has come back.
		final View button = chat.findViewById(R.id.tv_details_buttom_send);
		button.performClick();
		assertTrue(Screens.until(new Screens.Condition() {
			public boolean holds() {
				return button.isEnabled();
			}
		}, 10000));
	}

	private static MessageListActivity conversation(String key, Object id) throws Exception {
		Intent intent = new Intent(app(), MessageListActivity.class);
		// An Integer id is stored as an int extra and anything else is cast to String, so the
		// screen is exercised with both extra types. Any other kind of object throws
		// ClassCastException.
		if (id instanceof Integer) {
			intent.putExtra(key, (Integer) id);
		} else {
			intent.putExtra(key, (String) id);
		}
		return (MessageListActivity) Screens.launch(intent);
	}

	/**
	 * The current account follows userid. The wait ends on the reply's data, not on its code.
	 */
	private static void follow(String userid) throws Exception {
		final Object[] answer = new Object[1];
		PsAuthenServiceL.addFriendRequest(app(), userid, new RequestListener() {
			public void onResult(int code, Object data) {
				answer[0] = data;
			}
		});
		until(answer);
	}

	private static void comment(int threadId, String text) throws Exception {
		final Object[] answer = new Object[1];
		ThreadDetailCommentData post = new ThreadDetailCommentData();
		post.setThreadId(threadId);
		post.setContent(text);
		// Only the thread id and the text are set. The other arguments are empty strings and
		// zeros.
		SnSManager.publishComment(app(), post, "", 0, 0, "", "", new RequestListener() {
			public void onResult(int code, Object data) {
				answer[0] = code;
			}
		});
		until(answer);
	}

	/** A thread of the user in the server's store, as if published earlier. */
	private static int threadOf(String userid) {
		JsonObject t = new JsonObject();
		// The new id is taken and the row is added under the store's lock, so no other thread can
		// take or use that id in between.
		synchronized (server.Server.store()) {
			t.addProperty("id", server.Server.store().nextId());
			t.addProperty("userid", userid);
			t.addProperty("bang_id", 1);
			t.addProperty("content", "宝宝几个月会翻身？");
			t.addProperty("thread_type", 1);
			t.addProperty("time", System.currentTimeMillis());
			server.Server.store().table("threads").add(t);
		}
		return t.get("id").getAsInt();
	}

	/**
	 * Returns the first row of the given type, or null when no row has it.
	 */
	private static MessageInboxData inboxRow(EntryAdapter adapter, String type) {
		for (int i = 0; i < adapter.getCount(); i++) {
			if (((MessageInboxData) adapter.getItem(i)).getType().equals(type)) {
				return (MessageInboxData) adapter.getItem(i);
			}
		}
		return null;
	}

	/** The text view shows its whole text on one line, inside the screen. */
	private static void whole(View row, int id) {
		TextView text = (TextView) row.findViewById(id);
		assertTrue(Screens.laidOut(text));
		assertTrue(text.getText().length() > 0);
		assertEquals(text.getText().length(), text.getLayout().getLineEnd(0));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void messageBoxListsConversationsAndSystemRowsAndClearsTheBadge() throws Exception {
		String a = signUp("a@example.com", PASSWORD);
		String b = signUp("b@example.com", PASSWORD);
		// B writes to A from A's page (the id put as an int) and follows A
		MessageListActivity chat = conversation("myid", Integer.parseInt(a));
		assertTrue(called("message.checkCreateChatThread"));
		send(chat, "你好 妈妈");
		follow(a);
		logIn("a@example.com");

		// the ping service stores the unread count that the tab avatars show
		ServiceController<com.sylalin.app.server.NotificationService> ping = Robolectric
				.buildService(com.sylalin.app.server.NotificationService.class).create();
		// Sets the service's private count before its timer runs, so the wait below expects one
		// unread message stored.
		Field count = com.sylalin.app.server.NotificationService.class.getDeclaredField("count");
		count.setAccessible(true);
		count.setInt(ping.get(), 30);
		assertTrue(Screens.until(new Screens.Condition() {
			public boolean holds() {
				return PsPushUserData.getMyMessage(app()) == 1;
			}
		}, 10000));
		assertTrue(MessageManager.getAvatarTip(app()));
		// The service's timer task is cancelled so it stops polling for the rest of the test.
		Field task = com.sylalin.app.server.NotificationService.class.getDeclaredField("task");
		task.setAccessible(true);
		((TimerTask) task.get(ping.get())).cancel();

		ActivityController<MessageHomeActivity> home = Robolectric.buildActivity(MessageHomeActivity.class).setup();
		EntryAdapter adapter = adapter(home.get(), R.id.lv_msg_home);
		// The box holds four rows: the conversation, followers, notices and comments.
		assertTrue(rows(adapter, 4));
		MessageInboxData talk = inboxRow(adapter, "other");
		assertEquals("你好 妈妈", talk.getContent());
		assertEquals("妈妈" + b, talk.getUserName());
		assertEquals(1, talk.getUnReadNum());
		assertEquals(1, inboxRow(adapter, "attention").getUnReadNum());
		assertEquals(12, inboxRow(adapter, "notice").getUnReadNum());
		assertEquals(0, inboxRow(adapter, "comment").getUnReadNum());
		// The same four rows are saved in the local database for A.
		assertEquals(4, SQLiteUtils.getInboxMessages(app(), Integer.parseInt(a)).getEntries().size());
		// the conversation's row shows the name, text, time and count whole
		Screens.settle(100);
		ListView shown = (ListView) ((PullToRefreshBase<?>) home.get().findViewById(R.id.lv_msg_home)).getRefreshableView();
		int at = 0;
		// Finds the conversation's position by object identity in the adapter.
		while (adapter.getItem(at) != talk) {
			at++;
		}
		// Maps an adapter position to an on-screen child by adding the header count and
		// subtracting the first visible position. For example, position 2 with one header and the
		// first visible position at 0 gives child 3.
		View talkRow = shown.getChildAt(at + shown.getHeaderViewsCount() - shown.getFirstVisiblePosition());
		for (int id : new int[] { R.id.tv_msg_name, R.id.tv_msg_content, R.id.tv_msg_time, R.id.tv_num }) {
			whole(talkRow, id);
		}

		// the conversation opens with its thread id; reading every row clears the badge on leaving
		for (int i = 0; i < adapter.getCount(); i++) {
			row(adapter, i).performClick();
		}
		List<String> opened = new ArrayList<String>();
		Intent next;
		while ((next = shadowOf(home.get()).getNextStartedActivity()) != null) {
			opened.add(next.getComponent().getShortClassName());
			if (next.getComponent().getClassName().equals(MessageListActivity.class.getName())) {
				assertEquals(talk.getThreadId(), next.getIntExtra("msg_id", 0));
			}
		}
		assertEquals(4, opened.size());
		// Leaving the screen clears both the unread count and the avatar tip.
		home.pause();
		assertEquals(0, PsPushUserData.getMyMessage(app()));
		assertFalse(MessageManager.getAvatarTip(app()));
	}

	@Test
	public void conversationSendsTextAndPicturesPagesOlderMessagesAndIsDeleted() throws Exception {
		final String a = signUp("a@example.com", PASSWORD);
		signUp("b@example.com", PASSWORD);
		// a chat opened with the user id as a String, as the settings' customer service does
		MessageListActivity chat = conversation("myid", a);
		assertTrue(called("message.checkCreateChatThread"));
		send(chat, "早 上 好");
		// With the greeting, this makes 23 messages stored in order.
		for (int i = 1; i <= 22; i++) {
			send(chat, "第 " + i + " 条");
		}
		assertTrue(server.Server.store().calls().contains("message.reply"));
		List<JsonObject> said = table("chat_messages");
		assertEquals(23, said.size());
		assertEquals("早 上 好", said.get(0).get("content").getAsString());
		assertEquals("第 22 条", said.get(22).get("content").getAsString());
		String thread = said.get(0).get("chat").getAsString();

		// A reads it: the newest 20, then the older ones on a pull from the top
		logIn("a@example.com");
		// The chat is reopened by its thread id as a String under msg_id.
		chat = conversation("msg_id", thread);
		EntryAdapter adapter = adapter(chat, mellemex.res.R.id.list_message_content);
		// The first page holds the newest 20 of the 23 messages, oldest first: item 0 is the 3rd
		// message and item 19 is the 22nd. The items are typed other because B wrote them.
		assertTrue(rows(adapter, 20));
		assertEquals("第 22 条", ((MessageDialog) adapter.getItem(19)).getContent());
		assertEquals("other", ((MessageDialog) adapter.getItem(0)).getType());
		pull(chat.findViewById(mellemex.res.R.id.list_message_content), true);
		// The pull from the top loads the 3 older messages, bringing the count to 23 with the
		// greeting first.
		assertTrue(rows(adapter, 23));
		assertEquals("早 上 好", ((MessageDialog) adapter.getItem(0)).getContent());

		// a picture from the album goes up, then into the conversation
		File photo = new File(app().getCacheDir(), "photo.png");
		FileOutputStream out = new FileOutputStream(photo);
		// Writes an 8 by 8 PNG into the cache directory as the picked photo.
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		MultialbumData picked = new MultialbumData();
		picked.setImagePath(photo.getPath());
		Intent result = new Intent();
		result.putExtra("com.sylalin.app.intent.action.album.photo", picked);
		chat.findViewById(R.id.btn_details_buttom_add).performClick();
		Intent album = shadowOf(chat).getNextStartedActivityForResult().intent;
		assertEquals("edit", album.getStringExtra("com.sylalin.app.intent.extra.multialbum.selecttype"));
		// The album result is delivered to the request that the add button started, under the
		// album photo extra key.
		shadowOf(chat).receiveResult(album, Activity.RESULT_OK, result);
		// The picture is added as the 24th row, typed self, and stored with an uploaded http
		// address.
		assertTrue(rows(adapter, 24));
		assertEquals("self", ((MessageDialog) adapter.getItem(23)).getType());
		said = table("chat_messages");
		assertTrue(said.get(23).get("pic").getAsString().startsWith("http"));

		// a long press deletes the conversation from the box
		ActivityController<MessageHomeActivity> home = Robolectric.buildActivity(MessageHomeActivity.class).setup();
		EntryAdapter box = adapter(home.get(), R.id.lv_msg_home);
		assertTrue(rows(box, 4));
		int talk = -1;
		for (int i = 0; i < box.getCount(); i++) {
			// Keeps the index of the last conversation row. It stays -1 if the box has none.
			talk = ((MessageInboxData) box.getItem(i)).getType().equals("other") ? i : talk;
		}
		row(box, talk).performLongClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Screens.settle(200);
		// The adapter drops the row at once, while the local database catches up later, so the
		// test waits for it to hold 3 entries.
		assertEquals(3, box.getCount());
		assertTrue(Screens.until(new Screens.Condition() {
			public boolean holds() {
				return SQLiteUtils.getInboxMessages(app(), Integer.parseInt(a)).getEntries().size() == 3;
			}
		}, 10000));
		// A newly built box also shows 3 rows, so the deletion persists.
		home = Robolectric.buildActivity(MessageHomeActivity.class).setup();
		box = adapter(home.get(), R.id.lv_msg_home);
		assertTrue(rows(box, 3));
	}

	@Test
	public void followersCommentsAndNoticesPageAndOpen() throws Exception {
		String a = signUp("a@example.com", PASSWORD);
		// The thread belongs to A and is created before B signs up and comments on it.
		int thread = threadOf(a);
		String b = signUp("b@example.com", PASSWORD);
		follow(a);
		// Eleven comments make one page of ten plus one more.
		for (int i = 1; i <= 11; i++) {
			comment(thread, "评论" + i);
		}
		logIn("a@example.com");

		// new followers, with follow back
		Activity fans = Screens.launch(new Intent(app(), MessageAttentionActivity.class));
		EntryAdapter adapter = adapter(fans, R.id.lv_msg_attention);
		assertTrue(rows(adapter, 1));
		assertEquals(b, String.valueOf(((MessageAttentionData) adapter.getItem(0)).getUserid()));
		final MessageAttentionData fan = (MessageAttentionData) adapter.getItem(0);
		// The follow-back button updates the same data object the adapter holds, and the wait
		// polls that object.
		row(adapter, 0).findViewById(R.id.btn_msg_attention).performClick();
		assertTrue(Screens.until(new Screens.Condition() {
			public boolean holds() {
				return fan.getIsFriend() == 1;
			}
		}, 10000));
		// Two follows remain in the store: B to A and A to B.
		assertEquals(2, table("follows").size());

		// comments on my thread: a page of ten, the eleventh on a pull from the bottom; a tap opens the thread
		Activity comments = Screens.launch(new Intent(app(), MessageCommentActivity.class));
		adapter = adapter(comments, R.id.lv_msg_comment);
		assertTrue(rows(adapter, 10));
		pull(comments.findViewById(R.id.lv_msg_comment), false);
		assertTrue(rows(adapter, 11));
		row(adapter, 0).performClick();
		Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The thread id reaches the detail screen as a String extra.
		assertEquals(String.valueOf(thread), detail.getStringExtra("id"));
		Screens.launch(detail);
		assertTrue(called("Thread.Detail"));

		// system notices: ten, then the other two
		Activity notices = Screens.launch(new Intent(app(), MessageSystemActivity.class));
		adapter = adapter(notices, R.id.lv_msg_system);
		// The store's 12 notices load as a page of ten, then the other two after a pull from the
		// bottom.
		assertTrue(rows(adapter, 10));
		pull(notices.findViewById(R.id.lv_msg_system), false);
		assertTrue(rows(adapter, 12));
	}

	@Test
	public void replyPopUpAndReplyServiceShowNewComments() throws Exception {
		String a = signUp("a@example.com", PASSWORD);
		int thread = threadOf(a);
		signUp("b@example.com", PASSWORD);
		comment(thread, "恭喜宝宝会翻身");
		logIn("a@example.com");

		// the main screen's pop-up, fed by the ping service
		PsPushUserData.setIsShowGuide(app(), true);
		PsPushUserData.setIsQuickSetting(app(), true);
		closeDailyTask();
		Loft loft = (Loft) Screens.follow(Screens.launch(new Intent(app(), MainActivity.class)), 8000);
		ServiceController<com.sylalin.app.server.NotificationService> ping = Robolectric
				.buildService(com.sylalin.app.server.NotificationService.class).create();
		Field count = com.sylalin.app.server.NotificationService.class.getDeclaredField("count");
		count.setAccessible(true);
		count.setInt(ping.get(), 30);
		final TextView text = (TextView) loft.findViewById(R.id.notification_txt);
		// The result is kept and asserted only after the timer is cancelled, so the service stops
		// polling even when the wait fails.
		boolean shown = Screens.until(new Screens.Condition() {
			public boolean holds() {
				return text.isShown() && "恭喜宝宝会翻身".equals(text.getText().toString());
			}
		}, 10000);
		Field task = com.sylalin.app.server.NotificationService.class.getDeclaredField("task");
		task.setAccessible(true);
		((TimerTask) task.get(ping.get())).cancel();
		assertTrue(shown);
		// the picture, text and close button show in the box; closing hides them with it
		Screens.settle(100);
		assertTrue(Screens.laidOut(loft.findViewById(R.id.notification_pic)));
		assertTrue(Screens.laidOut(text));
		assertTrue(Screens.laidOut(loft.findViewById(R.id.notification_btn)));
		// Closing the box hides its text and, after a while, marks the store's notification as
		// read.
		loft.findViewById(R.id.notification_btn).performClick();
		assertFalse(text.isShown());
		assertTrue(Screens.until(new Screens.Condition() {
			public boolean holds() {
				return table("notifications").get(0).get("read").getAsBoolean();
			}
		}, 10000));

		// the older reply service waits between its looks while logged out
		signUp("c@example.com", PASSWORD);
		comment(thread, "我家也是");
		PsPushUserData.Logout(app());
		ServiceController<ReplyMessageService> service = Robolectric.buildService(ReplyMessageService.class).create();
		Screens.settle(500);
		int looking = 0;
		// Every thread whose stack mentions ReplyMessageService must be in a timed wait, and there
		// must be exactly one such thread.
		for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
			if (Arrays.toString(t.getValue()).contains("ReplyMessageService")) {
				assertEquals(Thread.State.TIMED_WAITING, t.getKey().getState());
				looking++;
			}
		}
		// The service is destroyed before the count is asserted, so it never outlives the check.
		service.destroy();
		assertEquals(1, looking);

		// and logged in, hands the next notice to its listener
		logIn("a@example.com");
		// After logging in again, a new service instance reports through the listener set on its
		// bound instance.
		service = Robolectric.buildService(ReplyMessageService.class).create();
		final Bundle[] got = new Bundle[1];
		((ReplyMessageService.LocalBinder) service.get().onBind(new Intent())).getService()
				.setMaBangServiceCallBack(new UtanServiceListen() {
					public void callBack(int code, Object data) {
						got[0] = (Bundle) data;
					}
				});
		boolean heard = Screens.until(new Screens.Condition() {
			public boolean holds() {
				return got[0] != null;
			}
		}, 10000);
		// The service is destroyed before the assertions. The bundle carries the comment text and
		// the thread id as a String.
		service.destroy();
		assertTrue(heard);
		assertEquals("我家也是", got[0].getString("notificationContent"));
		assertEquals(String.valueOf(thread), got[0].getString("itemId"));
	}

	@Test
	public void oldServicesNotifyTheNewestNoticeAndKeepFiveHundredPictures() throws Exception {
		// the older screens keep their own copy of the login
		LoginUser user = new LoginUser();
		// Fills the older LoginUser from the new account, with an empty avatar and the current
		// token, and saves it where the older screens read it.
		user.userid = signUp("a@example.com", PASSWORD);
		user.avatar = "";
		user.YR_TOKEN = PsPushUserData.getYRToken(app());
		new LoginAction().saveLoginUserInfoToPreferences(app(), user);
		// The older notification service posts exactly one notification, and its title is checked.
		Robolectric.buildService(utan.android.melleMex.Service.NotificationService.class).create();
		final NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(Screens.until(new Screens.Condition() {
			public boolean holds() {
				return shadowOf(nm).getAllNotifications().size() == 1;
			}
		}, 10000));
		assertEquals("广场热帖周榜出炉，快来看看。",
				shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentTitle().toString());

		File dir = new File(Constants.picCatchPath);
		dir.mkdirs();
		// Creates 503 files with modification times one second apart, p0 oldest and p502 newest.
		for (int i = 0; i < 503; i++) {
			File f = new File(dir, "p" + i + ".jpg");
			f.createNewFile();
			f.setLastModified(1000000000000L + i * 1000L);
		}
		final ServiceController<ClearUtanPicService> clear = Robolectric.buildService(ClearUtanPicService.class).create();
		// The cleaner keeps 500 files, so the three oldest go: p0 is removed and p502 stays. The
		// cleaner then stops itself.
		assertTrue(Screens.until(new Screens.Condition() {
			public boolean holds() {
				return new File(Constants.picCatchPath).listFiles().length == 500;
			}
		}, 10000));
		assertFalse(new File(dir, "p0.jpg").exists());
		assertTrue(new File(dir, "p502.jpg").exists());
		assertTrue(Screens.until(new Screens.Condition() {
			public boolean holds() {
				return shadowOf(clear.get()).isStoppedBySelf();
			}
		}, 2000));

		// the red-dot service waits between its looks, shown or not
		MelleMexPreference.getInstance(app()).storeNoticeVisible(true);
		Robolectric.buildService(BangBangNoticeService.class).create();
		Screens.settle(500);
		int looking = 0;
		// Exactly one BangbangNoticeThread must exist, waiting with a timeout.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getClass().getName().endsWith("BangbangNoticeThread")) {
				assertEquals(Thread.State.TIMED_WAITING, t.getState());
				looking++;
			}
		}
		assertEquals(1, looking);
	}

	@Test
	public void oldChatScreenShowsTheThreadAndReplies() throws Exception {
		String a = signUp("a@example.com", PASSWORD);
		String b = signUp("b@example.com", PASSWORD);
		// B writes to A, then A opens the chat with B, which calls message.getListOfDialog, and
		// replies to B.
		send(conversation("myid", a), "在吗");
		logIn("a@example.com");
		MessageListActivity reply = conversation("myid", b);
		assertTrue(called("message.getListOfDialog"));
		send(reply, "在的");
		// The only chat in the store is the thread that both messages belong to.
		String thread = table("chats").get(0).get("id").getAsString();

		Intent intent = new Intent(app(), ChatActivity.class);
		intent.putExtra("threadid", thread);
		final ChatActivity old = (ChatActivity) Screens.launch(intent);
		final ListView list = (ListView) old.findViewById(R.id.List_Chat);
		assertTrue(Screens.until(new Screens.Condition() {
			public boolean holds() {
				return list.getAdapter() != null && list.getAdapter().getCount() == 2;
			}
		}, 10000));
		View theirs = list.getAdapter().getView(0, null, list);
		View mine = list.getAdapter().getView(1, null, list);
		// The own message row shows the name 我 and uses view type 1, while the other user's row
		// uses type 0.
		assertEquals("我", ((TextView) mine.findViewById(R.id.name_chat)).getText().toString());
		assertEquals(1, list.getAdapter().getItemViewType(1));
		assertEquals(0, list.getAdapter().getItemViewType(0));
		assertEquals("在吗", ((TextView) theirs.findViewById(R.id.content_chat)).getText().toString());

		((EditText) old.findViewById(R.id.Message_Chat)).setText("晚上聊");
		// A third message sent from the older screen is stored as the third chat message.
		old.findViewById(R.id.Send_Chat).performClick();
		assertTrue(Screens.until(new Screens.Condition() {
			public boolean holds() {
				return list.getAdapter().getCount() == 3;
			}
		}, 10000));
		assertEquals("晚上聊", table("chat_messages").get(2).get("content").getAsString());

		// the same thread through the AMS request: each record with its time
		final Object[] records = new Object[1];
		// The same thread read through MessageManager gives 3 records. The first has a positive
		// entryCompare value, and the last is typed self.
		MessageManager.getChatRecords(app(), thread, new RequestListener() {
			public void onResult(int code, Object data) {
				records[0] = data;
			}
		});
		until(records);
		ListEntry entries = (ListEntry) records[0];
		assertEquals(3, entries.getEntries().size());
		assertTrue(entries.getEntries().get(0).entryCompare() > 0);
		assertEquals("self", ((MessageDialog) entries.getEntries().get(2)).getType());
	}
}
