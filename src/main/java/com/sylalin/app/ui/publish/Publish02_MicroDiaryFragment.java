/*
 * Builds the mood-diary compose tab, which has a text box, a grid of picked images and twelve mood
 * radio buttons. Every text change and every mood click reruns checkPublishContent and tells the
 * host, which must be a PublishActivity, to enable or disable publishing. onClick stores the
 * chosen mood as a numeric id in the shared PublishData. getPublishContent later adds the text,
 * the type and, through setPublishData, the adapter's images to that same object. Picked images
 * come back through onActivityResult and pass through the inherited showImage, uploadingImage and
 * showPic helpers.
 */
package com.sylalin.app.ui.publish;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sylalin.app.controller.EntryAdapter;
import com.sylalin.app.data.Entry;
import com.sylalin.app.data.ImageData;
import com.sylalin.app.data.PublishData;
import com.sylalin.app.data.PublishImageData;
import com.sylalin.app.utils.StringUtils;
import com.sylalin.app.widget.SelectionListener;
import com.sylalin.app.widget.sns.ItemPublishImage;

import utan.android.melleMex.R;

/**
 * Acts as its own click listener so that every mood button goes through the one onClick method.
 */
public class Publish02_MicroDiaryFragment extends Publish_Fragment implements View.OnClickListener {
	public static final int				TAG_NAME				= R.string.publish_weiriji;
	public static final int				ICON_ID					= R.drawable.publish_bottom_bar_btn02;
	private LayoutInflater				inflater;
	private Context						mAppContext;
	private RadioGroup					mRgPublish;
	private RadioButton					mNu;
	private RadioButton					mYu;
	private RadioButton					mLei;
	private RadioButton					mJiong;
	private RadioButton					mXi;
	private RadioButton					mLe;
	private RadioButton					mBei;
	private RadioButton					mMen;
	private RadioButton					mJin;
	private RadioButton					mAi;
	private RadioButton					mDai;
	private RadioButton					mShuang;
	private GridView					mGvPublishImages;
	private EditText					mEtPublishContent;
	/**
	 * Mood button from the last click, or null before any click. onClick unchecks it by hand when
	 * a different button is clicked, so the previous choice is cleared.
	 */
	private RadioButton					mMainBtn;
	private EntryAdapter				mEntryAdapter;
	/**
	 * One object shared by the watcher, onClick, the checks and getPublishContent. Its id is the
	 * mood code, and checkPublishContent reads id 0 as no mood chosen.
	 */
	private PublishData					mData;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.publish_tab02_micro_diary, container, false);
		mAppContext = inflater.getContext().getApplicationContext();
		this.inflater = inflater;
		initView(view);
		return view;
	}


	private void initView(View view) {
		// mData is created before any listener is attached because checkPublishContent, run from
		// the watcher and from onClick, reads its status and id.
		mData = new PublishData();
		mGvPublishImages = (GridView) view.findViewById(R.id.gv_publish_images);
		// A placeholder image entry goes in first, so the adapter holds one item while no pictures
		// are picked. This is why checkPublishContent treats a count below 2 as no pictures.
		PublishImageData mImageData = new PublishImageData();
		mEntryAdapter = new EntryAdapter(getActivity());;
		// The listener ignores entries without an intent and passes the rest to the inherited
		// selection helper.
		mEntryAdapter.setSelectionListener(mSelectionListener);
		mImageData.setViewName(ItemPublishImage.class.getName());
		mEntryAdapter.add(mImageData);
		mGvPublishImages.setAdapter(mEntryAdapter);
		mEtPublishContent = (EditText) view.findViewById(R.id.et_publish_content);
		initRadioButton(view);
		setEditorActionListener();
	}


	private void initRadioButton(View view) {
		mNu = (RadioButton) view.findViewById(R.id.rb_publish_nu);
		mYu = (RadioButton) view.findViewById(R.id.rb_publish_yu);
		mLei = (RadioButton) view.findViewById(R.id.rb_publish_lei);
		mJiong = (RadioButton) view.findViewById(R.id.rb_publish_jiong);
		mXi = (RadioButton) view.findViewById(R.id.rb_publish_xi);
		mLe = (RadioButton) view.findViewById(R.id.rb_publish_le);
		mBei = (RadioButton) view.findViewById(R.id.rb_publish_bei);
		mMen = (RadioButton) view.findViewById(R.id.rb_publish_men);
		mJin = (RadioButton) view.findViewById(R.id.rb_publish_jin);
		mAi = (RadioButton) view.findViewById(R.id.rb_publish_ai);
		mDai = (RadioButton) view.findViewById(R.id.rb_publish_dai);
		mShuang = (RadioButton) view.findViewById(R.id.rb_publish_shuang);
		mNu.setOnClickListener(this);
		mYu.setOnClickListener(this);
		mLei.setOnClickListener(this);
		mJiong.setOnClickListener(this);
		mXi.setOnClickListener(this);
		mLe.setOnClickListener(this);
		mBei.setOnClickListener(this);
		mMen.setOnClickListener(this);
		mJin.setOnClickListener(this);
		mAi.setOnClickListener(this);
		mDai.setOnClickListener(this);
		mShuang.setOnClickListener(this);
		// The text watcher is attached here, after the buttons are wired.
		setData();
		
	}


	private void setData() {
		TextWatcher watcher = new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// Reruns the full check on each keystroke. The cast throws ClassCastException if
				// the host activity is not a PublishActivity.
				if (checkPublishContent() == CHECK_SUCCESS)
				{
					((PublishActivity) getActivity()).canPublish();
				}
				else
				{
					((PublishActivity) getActivity()).notCanPublish();
				}
			}


			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}


			@Override
			public void afterTextChanged(Editable s)
			{

			}
		};
		mEtPublishContent.addTextChangedListener(watcher);
	}

	private SelectionListener<Entry> mSelectionListener = new SelectionListener<Entry>() {
		public void onSelectionChanged(Entry item, boolean isSelected) {
			if (item.getIntent() != null) {
				selection(item, mEntryAdapter, mImageData);
			}
		}
	};


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Branches on resultCode, not requestCode. RESULT_FIRST_USER (1) shows the new image and
		// starts its upload. Code 2 carries serialized ImageData under the album extra, which
		// replaces mImageData before showPic is called. Other codes, including RESULT_CANCELED,
		// are ignored.
		switch (resultCode) {
			case Activity.RESULT_FIRST_USER:
				showImage(mEntryAdapter);
				uploadingImage(mEntryAdapter);
				break;
			case 2:
				if (data != null) {
					mImageData = (ImageData) data.getExtras().getSerializable("com.sylalin.app.intent.extra.multialbum.data");
					showPic(mEntryAdapter);
				}
				break;
			default:
				break;
		}
	}


	@Override
	public Entry getPublishContent() {
		// Overwrites content and type on each call but leaves the id alone, so the mood set by
		// onClick goes out with the post. The same mData instance is returned every time.
		mData.setContent(mEtPublishContent.getText().toString());
		mData.setType(PUBLISH_TYPE_WEIRIJI);
		setPublishData(mData, mEntryAdapter);
		return mData;
	}


	public void onClick(View v) {
		// Clicking the button that is already chosen keeps it checked. Only a switch to another
		// button clears the old one.
		if (mMainBtn != null && mMainBtn.getId() != v.getId()) {
			mMainBtn.setChecked(false);
		}
		// Mood codes do not follow button order. For example, a click on rb_publish_bei stores 5
		// and makes mBei the button to clear on the next switch, while rb_publish_xi stores 9.
		switch (v.getId()) {
			case R.id.rb_publish_nu:
				mMainBtn = mNu;
				mData.setId(1);
				break;
			case R.id.rb_publish_yu:
				mMainBtn = mYu;
				mData.setId(2);
				break;
			case R.id.rb_publish_lei:
				mMainBtn = mLei;
				mData.setId(3);
				break;
			case R.id.rb_publish_jiong:
				mMainBtn = mJiong;
				mData.setId(4);
				break;
			case R.id.rb_publish_xi:
				mMainBtn = mXi;
				mData.setId(9);
				break;
			case R.id.rb_publish_le:
				mMainBtn = mLe;
				mData.setId(10);
				break;
			case R.id.rb_publish_bei:
				mMainBtn = mBei;
				mData.setId(5);
				break;
			case R.id.rb_publish_men:
				mMainBtn = mMen;
				mData.setId(6);
				break;
			case R.id.rb_publish_jin:
				mMainBtn = mJin;
				mData.setId(7);
				break;
			case R.id.rb_publish_ai:
				mMainBtn = mAi;
				mData.setId(8);
				break;
			case R.id.rb_publish_dai:
				mMainBtn = mDai;
				mData.setId(11);
				break;
			case R.id.rb_publish_shuang:
				mMainBtn = mShuang;
				mData.setId(12);
				break;
			default:
				break;
		}
		// Choosing a mood can turn a failing check into success, so the publish state is refreshed
		// here too.
		if (checkPublishContent() == CHECK_SUCCESS) {
			((PublishActivity) getActivity()).canPublish();
		} else {
			((PublishActivity) getActivity()).notCanPublish();
		}
	}


	@Override
	public Integer checkPublishContent() {
		// Checks run in a fixed order and the first match wins: failed upload, upload in progress,
		// no mood, then the text rules. The result is a string resource id naming the problem, or
		// CHECK_SUCCESS.
		Integer code = CHECK_SUCCESS;
		// Pictures still uploading or failed hold the post back, as on the chat tab.
		if (mData.getStatus() == UPLOAD_IMAGE_STATUS_FAILED) {
			code = R.string.publish_img_failed;
		} else if (mData.getStatus() == UPLOAD_IMAGE_STATUS_ING) {
			code = R.string.publish_img_ing;
		} else if (mData.getId() == 0) {
			code = R.string.publish_mood_isnull;
		} else {
			// Text is only required when no picture was added. With one picture the count is 2 and
			// empty text passes. With none, a 5-character text gets publish_content_num and a
			// 12-character text passes, since length() counts chars.
			if (mEntryAdapter.getCount() < 2) {
				if (StringUtils.isEmpty(mEtPublishContent.getText().toString())) {
					code = R.string.publish_content_isnull;
				} else if (mEtPublishContent.getText().toString().length() < 12) {
					code = R.string.publish_content_num;
				}
			}
		}
		return code;
	}


	public void onDestroy() {
		super.onDestroy();
		// Drops the adapter's entries when the fragment is destroyed.
		mEntryAdapter.clear();
	}


	private void setEditorActionListener() {
		mEtPublishContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Fires for the IME Done action or for any key event carrying Enter. It hides the
				// soft keyboard from the focused view's window and returns true to mark the action
				// handled; other actions fall through to the default handling.
				if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					InputMethodManager inputManager = (InputMethodManager) mEtPublishContent.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
					return true;
				}
				return false;
			}
		});
	}


}
