/*
 * Shows one private message thread and lets the user send text or a picture into it. The launch
 * extras give either a thread id, which loads the thread, or another user's id, for which the
 * server is first asked for an existing thread. Loading goes through loadingMessage into setData,
 * which tags each row as left or right and fills the shared adapter. offsetId and thread_id carry
 * paging and thread state between callbacks. Sends go through fabu or the picture upload to
 * rePlyMessage or sendMessage, whose success echoes the message locally through newMessage instead
 * of reloading.
 */
package com.sylalin.app.ui.messagebox;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sylalin.ams.account.UploadingImageRequest;
import com.sylalin.app.SylalinApplication;
import com.sylalin.app.controller.EntryAdapter;
import com.sylalin.app.controller.MessageManager;
import com.sylalin.app.controller.RequestListener;
import com.sylalin.app.controller.SnSManager;
import com.sylalin.app.data.ComparatorRevereEntry;
import com.sylalin.app.data.Entry;
import com.sylalin.app.data.ImageData;
import com.sylalin.app.data.ListEntry;
import com.sylalin.app.data.MultialbumData;
import com.sylalin.app.model.SylalinToast;
import com.sylalin.app.push.PsPushUserData;
import com.sylalin.app.ui.BaseActivity;
import com.sylalin.app.ui.album.SelectPhotoActivity;
import com.sylalin.app.ui.detailphotoview.DetailPhotoViewActvitiy;
import com.sylalin.app.utils.ImageUtils;
import com.sylalin.app.widget.SelectionListener;
import com.sylalin.app.widget.messagebox.ItemMessageListLeft;
import com.sylalin.app.widget.messagebox.ItemMessageListRight;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import utan.android.melleMex.R;
import utan.android.melleMex.maBang.vo.MessageDialog;
import utan.android.melleMex.util.StringUtils;

public class MessageListActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String TAG = "MessageListActivity";
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private EntryAdapter mEntryAdapter;
	private PullToRefreshListView mPullToRefreshListView;
	private ImageView share_pic;
	private EditText mEditText;
	private TextView bt_fabu;
	ArrayList<HashMap<String, Object>> listitem;
	/**
	 * Id of the open thread. 0 means none is known yet, so sends go to told_id through
	 * sendMessage, which sets this id from the server reply.
	 */
	private int thread_id;
	/**
	 * Id of the other user, used only while thread_id is 0.
	 */
	private int told_id;
	private String userId = "";
	private String content = "";
	private String picurl = "";
	/**
	 * Id of the row at the top of the list, passed as the paging offset. 0 asks for the first
	 * page, and that page's arrival clears the adapter.
	 */
	private int offsetId = 0;
	private ListView m_listView;
	/**
	 * While true, setData appends rows at the end and scrolls there instead of inserting them at
	 * the top. It is set only around the newMessage calls.
	 */
	private boolean isPublishComment = false;
	private Handler mHandler = new Handler();
	/**
	 * Request code for the picture picker, matched in onActivityResult.
	 */
	private static final int FROM_EDIT = 3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_list);
		initView();
		initData();
		SylalinApplication.getInstance().recordForNotification(getIntent());

	}

	private void initView() {
		bt_fabu = (TextView) findViewById(R.id.tv_details_buttom_send);
		bt_fabu.setOnClickListener(this);
		share_pic = (ImageView) findViewById(R.id.btn_details_buttom_add);
		share_pic.setOnClickListener(this);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(mellemex.res.R.id.list_message_content);
		m_listView = mPullToRefreshListView.getRefreshableView();
		mPullToRefreshListView.setOnRefreshListener(mOnRefreshListener);
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mEntryAdapter = new EntryAdapter(this);
		mEntryAdapter.setSelectionListener(mSelectionListener);
		m_listView.setAdapter(mEntryAdapter);

		mEditText = (EditText) findViewById(R.id.et_details_buttom_narrow);
		findViewById(mellemex.res.R.id.btn_left).setOnClickListener(this);
		findViewById(R.id.btn_details_buttom_mike).setOnClickListener(this);

		initBaseIflytek(this, mEditText); // 讯飞听音

		hideSoftKeyboard();// 隐藏键盘
	}

	/**
	 * The launching intent must carry extras. If both ids are 0, nothing is loaded, and a send
	 * goes to user 0. Callers put the ids as ints or as Strings.
	 */
	private void initData() {
		userId = PsPushUserData.getUserId(this);
		Intent intent = getIntent();
		thread_id = extraInt(intent.getExtras().get("msg_id")); // 消息id
		told_id = extraInt(intent.getExtras().get("myid"));

		// A known thread is loaded directly. Otherwise the server is asked for the thread with
		// told_id, and that callback loads it if one exists.
		if (thread_id != 0) {

			loadingMessage();
		} else {

			if (told_id != 0) {
				checkCreateChatThread(told_id);
			}
		}

	}

	/**
	 * Reads an extra as an int. An Integer is returned as is and anything else is parsed from its
	 * String form, so "42" gives 42, while a missing extra becomes "null" and gives 0, as does any
	 * non-numeric text.
	 */
	private static int extraInt(Object value) {
		if (value instanceof Integer) {
			return (Integer) value;
		}
		try {
			return Integer.parseInt(String.valueOf(value));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	// 获得数据
	private void loadingMessage() {

		showLoading();
		// Fetches the page at offsetId for thread_id. The callback closes the pull-to-refresh
		// header on both success and failure, and on failure the data is the error text shown as a
		// toast.
		MessageManager.getListOfDialog(this, thread_id, offsetId,
				new RequestListener() {

					@Override
					public void onResult(int isSuccess, Object data) {
						dismissLoading();

						if (isSuccess == 0) {
							if (data != null && data instanceof ListEntry) {
								// The newest page (offset 0) also holds the messages echoed
								// locally in a thread started here, so it replaces them.
								if (offsetId == 0) {
									mEntryAdapter.clear();
								}
								setData((ListEntry) data);
							}
						} else {
							SylalinToast.toastShow(MessageListActivity.this,
									(String) data);
						}
						mPullToRefreshListView.onRefreshComplete();
					}

				});

	}

	private void setData(ListEntry mListEntry) {
		if (mListEntry.getEntries() != null && mListEntry.getEntries().size() > 0) {
			// Sorts with ComparatorRevereEntry first. Each row is then inserted at position 0 in
			// the normal case, so the list ends up in the reverse of the sorted order, while
			// appended echoes keep the sorted order.
			Collections.sort(mListEntry.getEntries(), new ComparatorRevereEntry());

			for (Entry entry : mListEntry.getEntries()) {
				if (entry instanceof MessageDialog) {
					MessageDialog messageDialog = (MessageDialog) entry;

					// Rows whose type is "other" get the left-side view, and all others the
					// right-side view.
					switch (getItemViewType(messageDialog)) {
					case 0:
						entry.setViewName(ItemMessageListLeft.class.getName()); // 左
						break;
					case 1:
						entry.setViewName(ItemMessageListRight.class.getName()); // 右
						break;
					default:
						break;
					}
					if(isPublishComment){
						mEntryAdapter.add(entry);
					}else{
						mEntryAdapter.insert(entry, 0);
					}
				}
			}

			if(mEntryAdapter.getCount()>0){
				// The top row's id becomes the next paging offset. For example, after a page whose
				// top row has id 57, the next load sends offset 57 and no longer clears the
				// adapter.
				offsetId = ((MessageDialog) mEntryAdapter.getItem(0)).getId();
			}

			if(isPublishComment){
				m_listView.setSelection(m_listView.getBottom());
			}
			
			mEntryAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * Only a pull on the header reloads. The mode is only ever set to PULL_FROM_START or DISABLED,
	 * so no footer pull arrives here.
	 */
	private PullToRefreshBase.OnRefreshListener<ListView> mOnRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {

		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			if (refreshView.isHeaderShown()) {
				loadingMessage();
			}

		}
	};

	/**
	 * Routes taps on message rows by the action of the row's intent: one action opens the sender's
	 * home page with the row's user id, and the other opens its picture full screen. Rows with no
	 * intent or any other action do nothing.
	 */
	private SelectionListener<Entry> mSelectionListener = new SelectionListener<Entry>() {

		@Override
		public void onSelectionChanged(Entry item, boolean selected) {
			if (item.getIntent() != null) {
				String action = item.getIntent().getAction();
				if (item instanceof MessageDialog) {
					MessageDialog dialog = (MessageDialog) item;

					if (action
							.equals("com.sylalin.app.intent.action.gotouserinfo")) {

						SylalinApplication.getInstance().gotoUserHomePage(
								MessageListActivity.this,
								dialog.getShowUserId());

					} else if (action
							.equals("com.sylalin.app.intent.action.bangsquaredetatilpic")) {

						gotoDetailPic(dialog.getContentPic(), dialog);

					}
				}

			}
		}
	};

	/**
	 * Wraps the single picture url in a one-item ListEntry as its big picture for the photo
	 * viewer, and copies the row intent's rect extra when the row has an intent.
	 */
	private void gotoDetailPic(String picurl, MessageDialog dialog) {
		Intent intent = new Intent(this, DetailPhotoViewActvitiy.class);
		ListEntry listEntry = new ListEntry();
		ImageData pic = new ImageData();
		pic.setBigPic(picurl);
		listEntry.add(pic);
		intent.putExtra("com.sylalin.app.intent.bangimages", listEntry);
		if (dialog.getIntent() != null) {
			intent.putExtra("com.sylalin.app.intent.photos.rect",
					(Parcelable) dialog.getIntent().getParcelableExtra(
							"com.sylalin.app.intent.photos.rect"));
		}
		startActivity(intent);
	}

	/**
	 * Maps the message type to a view kind: "other" gives 0 and anything else gives 1, so the
	 * "self" type set on local echoes in newMessage yields 1 and a right-side row.
	 */
	public int getItemViewType(MessageDialog messageDialog) {

		return messageDialog.getType().equals("other") ? 0
				: 1;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case mellemex.res.R.id.btn_left:
			finish();
			break;

		case R.id.btn_details_buttom_add:
			// 选择本地图片
			GetAlbum();
			break;
		case R.id.btn_details_buttom_mike:
			// 点击语音输入
			startSpeak();
			break;
		case R.id.tv_details_buttom_send:
			// 点击发送
			fabu();
			break;
		}

	}

	private void fabu() {
		content = mEditText.getText().toString();
		// Spaces are stripped only to test for emptiness, so a spaces-only message is rejected.
		// The text is sent as typed.
		String t_content = content.replace(" ", "");

		if (t_content == null || t_content.equals("")) {
			SylalinToast.toastShow(this, R.string.tip_check_content);
			bt_fabu.setEnabled(true);
		} else {

			// Disables the send button until the request callback turns it back on, so further
			// taps do nothing while a send is in flight.
			hideSoftKeyboard();
			bt_fabu.setEnabled(false);
			// A typed send never carries a picture; pictures go out through uploadListener
			// instead.
			picurl = "";
			if (thread_id != 0) {
				rePlyMessage(thread_id, content, picurl);
			} else {
				sendMessage(told_id, content, picurl);
			}

		}
	}

	private void rePlyMessage(int thread_id, String content, String picId) {
		showLoading();
		// Sends into the existing thread. On success the message is echoed through newMessage with
		// isPublishComment set, so it is appended, and then the input is cleared; on failure data
		// is the error text.
		MessageManager.repleyMessage(this, thread_id, content, picId,
				new RequestListener() {

					@Override
					public void onResult(int isSuccess, Object data) {
						dismissLoading();
						if (isSuccess == 0) {
							isPublishComment = true;
							newMessage(picurl);
							isPublishComment = false;
							clearvalue();
							SylalinToast.toastShow(MessageListActivity.this,
									getResources().getString(R.string.send_success));
						} else {
							SylalinToast.toastShow(MessageListActivity.this,
									(String) data);
						}
						bt_fabu.setEnabled(true);
					}

				});
	}

	private void sendMessage(int toId, String content, String picId) {
		showLoading();
		MessageManager.sendMessage(this, toId, content, picId,
				new RequestListener() {

					@Override
					public void onResult(int isSuccess, Object data) {
						dismissLoading();
						if (isSuccess == 0) {
							// An Integer result is the id of the new thread, so later sends take
							// the reply path and pulls can load it. The pull mode is restored in
							// case checkCreateChatThread disabled it.
							if (data != null && data instanceof Integer) {

								thread_id = (Integer) data;
								mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							}
							isPublishComment = true;
                            newMessage(picurl);
                            isPublishComment = false;
							clearvalue();
							SylalinToast.toastShow(MessageListActivity.this,
									getResources().getString(R.string.send_success));
						} else {
							SylalinToast.toastShow(MessageListActivity.this,
									(String) data);
						}
						
						bt_fabu.setEnabled(true);
					}

				});

	}

	/**
	 * Builds a local MessageDialog for the current user from the stored profile, marked "self" and
	 * holding the current content field, then feeds it through setData in append mode and scrolls
	 * to the end. A failure while filling it is only logged, and the entry is then not added.
	 */
	private void newMessage(String picTemp) {
		ListEntry temps = new ListEntry();
		MessageDialog messageDialog = new MessageDialog();
		try {
			messageDialog.setUserAvatar(PsPushUserData.getAvatar(this));
			messageDialog.setUserName(PsPushUserData.getRealName(this));
			messageDialog.setCreated("刚刚");
			messageDialog.setShowUserId(userId);
			messageDialog.setType("self");
			if (!StringUtils.isEmpty(picTemp)) {
				messageDialog.setContentPic(picTemp);
			} else {
				messageDialog.setContentPic("");
			}
			messageDialog.setContent(content);
			temps.add(messageDialog);

		} catch (Exception e) {
			e.printStackTrace();
		}

		setData(temps);
		mEntryAdapter.notifyDataSetChanged();
		m_listView.setSelection(mEntryAdapter.getCount());

	}

	// 获取会话
	private void checkCreateChatThread(int userid) {

		showLoading();

		// On success an Integer result is the thread id. 0 means no thread exists yet, so pulls
		// are disabled until sendMessage creates one, and any other value is loaded. A failure
		// shows nothing.
		MessageManager.checkCreateChatThread(this, userid, new RequestListener() {

			@Override
			public void onResult(int isSuccess, Object data) {
				dismissLoading();

				if (isSuccess == 0) {
					if (data != null && data instanceof Integer) {

						thread_id = (Integer) data;

						if (thread_id == 0) {
							mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
						} else {
							loadingMessage();

						}
					}
				}
			}

		});

	}

	/**
	 * Resets the input and picture state after a successful send and puts the add icon back on the
	 * picture button.
	 */
	private void clearvalue() {

		mEditText.setText("");
		content = "";
		picurl = "";
		share_pic.setImageBitmap(null);
		share_pic.setBackgroundResource(R.drawable.icon_square_detail_add);

	}

	private void GetAlbum() {
		Intent intent = new Intent(MessageListActivity.this,
				SelectPhotoActivity.class);

		intent.putExtra(
				"com.sylalin.app.intent.extra.multialbum.selecttype",
				"edit");
		startActivityForResult(intent, FROM_EDIT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case FROM_EDIT:
			// Acts only when data came back, whatever the result code. The chosen photo is
			// re-saved by ImageUtils under the name after its last slash, so /a/b/p.jpg is saved
			// as p.jpg, and the saved file is uploaded.
			if (data != null) {
				MultialbumData image = (MultialbumData) data
						.getExtras()
						.getSerializable("com.sylalin.app.intent.action.album.photo");
				String path = image.getImagePath();
				String userid = PsPushUserData.getUserId(this);
				String filePath = ImageUtils.saveBitmap(
						ImageUtils.getBitmapWithPath(path),
						path.substring(path.lastIndexOf("/") + 1));
			 	uploadingImage(userid, filePath);
			}
			break;

		default:
			break;
		}
	}

	private void uploadingImage(String userid, String filePath) {
		showLoading();
		SnSManager.getUploadingImage(this, userid, filePath, uploadListener);
	}

	/**
	 * Runs its UI work through mHandler, which was created on the main thread when the activity
	 * was constructed. On success picurl keeps the image's show value for the local echo, while
	 * show1 goes to the server as the picture of an empty-text message, through the same reply or
	 * send path as typed text.
	 */
	private RequestListener uploadListener = new RequestListener() {

		@Override
		public void onResult(final int isSuccess, final Object data) {
			dismissLoading();
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					if (isSuccess == 0) {
						SylalinToast.toastShow(MessageListActivity.this,
								R.string.detail_comment_pic_upload);

						UploadingImageRequest.UploadingImageContents image = (UploadingImageRequest.UploadingImageContents) data;

						picurl = image.getShow();

						if(thread_id != 0){
							rePlyMessage(thread_id, "", image.getShow1());
						}else{
							sendMessage(told_id, "", image.getShow1());
						}
						
					} else {
						SylalinToast.toastShow(MessageListActivity.this,
								R.string.detail_comment_pic_upload_fail);
					}
				}
			});

		}
	};

	private void hideSoftKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the edit field's window token, so mEditText must be bound before this is called.
		imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
	}

}
