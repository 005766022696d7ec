/*
 * Builds a chat-type post from one EditText, images held in an EntryAdapter and an optional bang
 * picked from a list requested through BangManager. onCreateView finds the EditText first. Then
 * getPublishIntent reads any shared intent, initView wires the views and adapters, and
 * getBangRequest loads the bang list, which reaches setBangData through handler. Text changes and
 * selections tell the PublishActivity whether publishing is allowed, and getPublishContent fills
 * mData when the post is sent. mData, mEntryAdapter and mImageData are shared by onActivityResult,
 * the selection listener and checkPublishContent.
 */
package com.sylalin.app.ui.publish;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sylalin.app.controller.BangManager;
import com.sylalin.app.controller.EntryAdapter;
import com.sylalin.app.controller.RequestListener;
import com.sylalin.app.data.Entry;
import com.sylalin.app.data.ImageData;
import com.sylalin.app.data.ListEntry;
import com.sylalin.app.data.MultialbumData;
import com.sylalin.app.data.PublishData;
import com.sylalin.app.data.PublishImageData;
import com.sylalin.app.data.PublishTypeData;
import com.sylalin.app.data.bang.BangData;
import com.sylalin.app.model.ImageLoader;
import com.sylalin.app.model.SylalinToast;
import com.sylalin.app.push.PsPushUserData;
import com.sylalin.app.ui.account.LoginActivity;
import com.sylalin.app.ui.multialbum.edit.ImageEditActivity;
import com.sylalin.app.utils.ImageUtils;
import com.sylalin.app.utils.StringUtils;
import com.sylalin.app.utils.Utility;
import com.sylalin.app.widget.CircularImage;
import com.sylalin.app.widget.SelectionListener;
import com.sylalin.app.widget.sns.ItemPublishBang;
import com.sylalin.app.widget.sns.ItemPublishImage;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import utan.android.melleMex.R;

public class Publish01_ChatFragment extends Publish_Fragment implements
		View.OnClickListener {

	public static final int ICON_ID = R.drawable.publish_bottom_bar_btn01;
	public static final int TAG_NAME = R.string.publish_xianliao;

	/**
	 * Used both as the request code for the log-in screen and as the result code that
	 * onActivityResult's share branch handles.
	 */
	public static final int DATA_SHARE = 5;

	/**
	 * The message code that the bang-list callback posts to handler.
	 */
	public static final int GET_BANG = 9;

	private EditText mEtPublishContent;

	private GridView mGvPublishImages;

	private LinearLayout mLlSelectBang;

	private ImageView mIvArrows;

	private LinearLayout mLlPublishContent;

	private TextView mTvPublishBang;

	private EntryAdapter mEntryAdapter;

	private EntryAdapter mBangAdapter;

	private ListView mLvPublishBang;

	/**
	 * True while the bang list is hidden and the post content is shown; onClick flips it and
	 * setBangText sets it back to true.
	 */
	private Boolean isSelectBang;

	private CircularImage mIvPublishUser;

	/**
	 * Created in initView. It carries the chosen bang id and the upload status that
	 * checkPublishContent reads, and getPublishContent returns it.
	 */
	private PublishData mData;

	private Intent shareIntent;

	/**
	 * Read only from a shared intent that is not ACTION_SEND; when it names a bang, initView
	 * preselects that bang.
	 */
	private PublishTypeData mPublishData;
	
	private ImageView mIvMic;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.publish_tab01_chat, container,
				false);

		// Looked up before getPublishIntent, because a logged-in share calls onActivityResult at
		// once, and that call may set this field's text.
		mEtPublishContent = (EditText) view
				.findViewById(R.id.et_publish_content);

		getPublishIntent();

		initView(view);
		getBangRequest();

		return view;
	}

	/**
	 * Opens LoginActivity, flagged as coming from a share, with caseID as the request code.
	 */
	private void setLoginMenu(int caseID) {
		com.sylalin.app.model.Intent intent = new com.sylalin.app.model.Intent();
		intent.setClass(getActivity(), LoginActivity.class);
		intent.putExtra("com.sylalin.app.intent.extra.isfrom_share",
				true);
		startActivityForResult(intent, caseID);
	}

	/**
	 * Text from a shared text intent; the share branch of onActivityResult puts it into the
	 * editor.
	 */
	private String content;

	@SuppressWarnings("deprecation")
	private void getPublishIntent() {
		Bundle b = getArguments();

		if (b != null) {
			shareIntent = (Intent) b
					.getParcelable("com.sylalin.app.intent.extra.intent.share.toutanbaby");
		}

		if (shareIntent != null) {
			if (!TextUtils.isEmpty(shareIntent.getAction())
					&& shareIntent.getAction().equals(Intent.ACTION_SEND)
					&& shareIntent.getType() != null) {
				if (shareIntent.getType().startsWith("text/")) {
					content = shareIntent.getStringExtra(Intent.EXTRA_TEXT);
					// A readable stream URI replaces the EXTRA_TEXT value with the stream's text;
					// if reading throws, the EXTRA_TEXT value stays.
					Uri textUri = (Uri) shareIntent
							.getParcelableExtra(Intent.EXTRA_STREAM);

					if (textUri != null) {
						try {
							InputStream in = getActivity()
									.getContentResolver()
									.openInputStream(textUri);
							content = Utility.convertCodeAndGetText(in);
						} catch (Exception e) {
						}
					}
				}

				// If the user is logged in, this calls onActivityResult directly with request code
				// -1 and result code DATA_SHARE. Otherwise the log-in screen opens, and its return
				// reaches the same branch through the request-code check there.
				if (PsPushUserData.isLogin(getActivity())) {
					onActivityResult(-1, DATA_SHARE, null);
				} else {
					setLoginMenu(DATA_SHARE);
				}
			} else {
				mPublishData = (PublishTypeData) shareIntent
						.getExtras()
						.getSerializable(
								"com.sylalin.app.intent.extra.publishsendtype");
			}
		}
	}

	private void initView(View view) {
		isSelectBang = true;

		mGvPublishImages = (GridView) view
				.findViewById(R.id.gv_publish_images);

		mLlSelectBang = (LinearLayout) view.findViewById(R.id.ll_select_bang);
		mTvPublishBang = (TextView) view.findViewById(R.id.tv_publish_bang);
		mIvPublishUser = (CircularImage) view
				.findViewById(R.id.iv_publish_user);
		mLlPublishContent = (LinearLayout) view
				.findViewById(R.id.ll_publish_content);
		mLvPublishBang = (ListView) view.findViewById(R.id.lv_publish_bang);
		mIvArrows = (ImageView) view.findViewById(R.id.iv_arrows);
		mIvMic = (ImageView) view.findViewById(R.id.iv_mic);
		
		mIvMic.setOnClickListener(this);

		mLlSelectBang.setOnClickListener(this);

		// Entry added before any image, so an adapter count below 2 means nothing has been added
		// after it.
		PublishImageData mImageData = new PublishImageData();

		mEntryAdapter = new EntryAdapter(getActivity());
		mEntryAdapter.setSelectionListener(mSelectionListener);
		mImageData.setViewName(ItemPublishImage.class.getName());
		mEntryAdapter.add(mImageData);

		mBangAdapter = new EntryAdapter(getActivity());
		mBangAdapter.setSelectionListener(mSelectionListener);
		mLvPublishBang.setAdapter(mBangAdapter);

		mData = new PublishData();

		// Preselects a bang only when the shared type data carries a non-empty bang name.
		if (mPublishData != null
				&& !TextUtils.isEmpty(mPublishData.getBangName())) {
			mData.setId(mPublishData.getBangId());

			setBangText(mPublishData.getBangName());
		}

		mGvPublishImages.setAdapter(mEntryAdapter);
		
		initBaseIflytek(getActivity(),mEtPublishContent);

		setData();

		textChangeListener();

		setEditorActionListener();
	}

	private void textChangeListener() {
		TextWatcher change = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Saves the trimmed draft under STORE_CHAT_CONTENT_KEY on every change, then
				// enables or disables publishing from checkPublishContent.
				PsPushUserData.setData(getActivity(), STORE_CHAT_CONTENT_KEY,
						mEtPublishContent.getText().toString().trim());

				if (checkPublishContent() == CHECK_SUCCESS) {
					((PublishActivity) getActivity()).canPublish();
				} else {
					((PublishActivity) getActivity()).notCanPublish();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		};

		mEtPublishContent.addTextChangedListener(change);
	}

	private void setBangData(ListEntry mListEntry) {
		// New entries are appended after any already in the adapter, each set to use the
		// ItemPublishBang view.
		List<Entry> list = mListEntry.getEntries();

		for (Entry entry : list) {
			entry.setViewName(ItemPublishBang.class.getName());
			mBangAdapter.add(entry);
		}

		mBangAdapter.notifyDataSetChanged();
	}

	private void getBangRequest() {
		BangManager.getBangList(getActivity(), new RequestListener() {
			@Override
			public void onResult(int isSuccess, Object data) {

				// 0 means success; any other code treats data as a String message and shows it as
				// a toast.
				if (isSuccess == 0) {
					Message msg = new Message();
					msg.what = GET_BANG;
					msg.obj = data;

					// Goes through handler so that setBangData runs on the looper the handler was
					// created on, not on the callback's thread.
					handler.sendMessage(msg);
				} else {
					SylalinToast.toastShow(getActivity(), (String) data);
				}
			}

		});
	}

	/**
	 * Only GET_BANG is acted on; other message codes are ignored.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case GET_BANG:
				setBangData((ListEntry) msg.obj);
				break;
			default:
				break;
			}
		}
	};

	private void setData() {
		ImageLoader.getInstance(getActivity()).display(mIvPublishUser,
				PsPushUserData.getAvatar(getActivity()));
	}
	
	private String STORE_CHAT_CONTENT_KEY = "store_publish_chat_content_key";

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Switches on resultCode, not requestCode. Case 3 wraps the single returned image path in
		// a new ImageData. The log-in screen sets no result: a share goes on once it logged in.
		if (requestCode == DATA_SHARE && PsPushUserData.isLogin(getActivity())) {
			resultCode = DATA_SHARE;
		}
		switch (resultCode) {
		case 1:
			showImage(mEntryAdapter);
			uploadingImage(mEntryAdapter);
			break;
		case 2:
			if (data != null) {
				mImageData = (ImageData) data
						.getExtras()
						.getSerializable(
								"com.sylalin.app.intent.extra.multialbum.data");

				showImage(mEntryAdapter);
				uploadingImage(mEntryAdapter, 0);
			}

			break;
		case 3:
			if (data != null) {
				// The edit screen answers a MultialbumData under its own key.
				MultialbumData photo = (MultialbumData) data.getExtras()
						.getSerializable("com.sylalin.app.intent.action.album.photo");
				String path = photo == null ? null : photo.getImagePath();

				// A missing photo still yields a one-element list, which holds a null path.
				mImageData = new ImageData();
				List<String> list = new ArrayList<String>();
				list.add(path);

				mImageData.setImages(list);

				showImage(mEntryAdapter);
				uploadingImage(mEntryAdapter, 0);
			}
			break;
		case DATA_SHARE:
			// For an image share with a stream, the content URI is resolved to a file path and the
			// editor opens with request code 3; shared text, if any, is applied afterwards.
			Uri uri = (Uri) shareIntent
					.getParcelableExtra(Intent.EXTRA_STREAM);

			if (uri != null) {
				if (shareIntent.getType().startsWith("image/")) {
					String path = ImageUtils.getPathFromContentUri(
							getActivity().getContentResolver(), uri);
					startImageEdit(path);
				}
			}

			if (!TextUtils.isEmpty(content)) {
				mEtPublishContent.setText(content);
			}
			break;
		}
	}

	private void setBangText(String name) {
		mTvPublishBang.setTextColor(getResources().getColor(
				mellemex.res.R.color.utan_baby_main));
		mTvPublishBang.setText(name);

		Drawable drawable = getResources().getDrawable(
				R.drawable.icon_select_bang_yes);
		// setCompoundDrawables draws with the drawable's bounds, so they are set to its minimum
		// size first.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());

		mTvPublishBang.setCompoundDrawables(drawable, null, null, null);

		mIvArrows.setImageResource(R.drawable.icon_arrows_middle);

		mLlPublishContent.setVisibility(View.VISIBLE);
		mLvPublishBang.setVisibility(View.GONE);
		isSelectBang = true;
	}

	@Override
	public Entry getPublishContent() {
		mData.setType(PUBLISH_TYPE_XIANLIAO);
		// Takes the raw, untrimmed text, unlike the trimmed draft that the text watcher stores.
		mData.setContent(mEtPublishContent.getText().toString());

		setPublishData(mData, mEntryAdapter);

		return mData;
	}

	private void startYY() {
		startSpeak();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_select_bang:

			// When the list is hidden, a click shows it in place of the content; when it is shown,
			// the click reverses this.
			if (isSelectBang) {
				mIvArrows.setImageResource(R.drawable.icon_arrows_down);
				mLlPublishContent.setVisibility(View.GONE);
				mLvPublishBang.setVisibility(View.VISIBLE);
				isSelectBang = false;
			} else {
				mIvArrows.setImageResource(R.drawable.icon_arrows_middle);
				mLlPublishContent.setVisibility(View.VISIBLE);
				mLvPublishBang.setVisibility(View.GONE);
				isSelectBang = true;
			}

			break;
		case R.id.iv_mic:
			 startYY();
			 break;
		}
	}

	@Override
	public Integer checkPublishContent() {
		// Upload state is checked first, so a failed or still-running image upload blocks
		// publishing whatever the text.
		if (mData.getStatus() == UPLOAD_IMAGE_STATUS_FAILED) {
			return R.string.publish_img_failed;
		} else if (mData.getStatus() == UPLOAD_IMAGE_STATUS_ING) {
			return R.string.publish_img_ing;
		}

		// Text rules apply only when no entry follows the first one. "hello" (5 chars) gives
		// publish_content_num and 12 or more chars pass; once an image is added, even empty text
		// passes.
		if (mEntryAdapter.getCount() < 2) {
			if (StringUtils.isEmpty(mEtPublishContent.getText().toString())) {
				return R.string.publish_content_isnull;
			} else if (mEtPublishContent.getText().toString().length() < 12) {
				return R.string.publish_content_num;
			}
		}

		return CHECK_SUCCESS;
	}

	private SelectionListener<Entry> mSelectionListener = new SelectionListener<Entry>() {

		@Override
		public void onSelectionChanged(Entry item, boolean selected) {
			// Entries without an intent are ignored.
			if (item.getIntent() == null) {
				return;
			}

			// Bang rows carry this action. The magazine id becomes the post id, and setBangText
			// collapses the list.
			if (item.getIntent().getAction()
					.equals("com.sylalin.app.intent.action.publish.bang")) {
				BangData data = (BangData) item;
				mData.setId(data.getMagazineId());
				setBangText(data.getBangName());
			} else {
				selection(item, mEntryAdapter, mImageData);

				// After an image change, publishing is enabled by the entry count alone, without
				// the text checks.
				if (mEntryAdapter.getCount() < 2) {
					((PublishActivity) getActivity()).notCanPublish();
				} else {
					((PublishActivity) getActivity()).canPublish();
				}
			}
		}

	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Both adapters are emptied after super.onDestroy.
		mEntryAdapter.clear();
		mBangAdapter.clear();
	}

	private void startImageEdit(String filePath) {
		// This local shadows the PublishData field, which stays untouched.
		MultialbumData mData = new MultialbumData();
		mData.setImagePath(filePath);

		Intent intent = new Intent(getActivity(), ImageEditActivity.class);
		intent.putExtra(
				"com.sylalin.app.intent.extra.multialbum.data", mData);
		// Request code 3; onActivityResult switches on the result code, so the returned photo is
		// taken in case 3 only when the editor answers with result code 3.
		startActivityForResult(intent, 3);
	}

	/**
	 *  提交事件
	 */
	private void setEditorActionListener() {
		mEtPublishContent
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						boolean isread = false;
						// 6 is EditorInfo.IME_ACTION_DONE and 66 is KeyEvent.KEYCODE_ENTER. Either
						// one hides the keyboard and returns true to consume the action; other
						// actions return false so the default handling runs.
						if ((actionId == 6)
								|| ((event != null) && (event.getKeyCode() == 66))) {
							InputMethodManager inputManager = (InputMethodManager) mEtPublishContent
									.getContext().getSystemService(
											"input_method");
							inputManager.hideSoftInputFromWindow(
									getActivity().getCurrentFocus()
											.getWindowToken(), 0);
							isread = true;
						}
						return isread;
					}
				});
	}

}
