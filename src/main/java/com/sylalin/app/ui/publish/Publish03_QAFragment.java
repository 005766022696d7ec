/*
 * Builds the question tab, which has a text box and an image grid but no mood choice. Each
 * keystroke reruns checkPublishContent and tells the host PublishActivity whether publishing is
 * allowed. getPublishContent fills the shared PublishData with the question type, the text, id 0
 * and the adapter's images. Unlike the diary tab, text is always required, and a returned image is
 * only shown, with no upload call.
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
 * @info 育儿问答
 */
public class Publish03_QAFragment extends Publish_Fragment {
	public static final int ICON_ID = R.drawable.publish_bottom_bar_btn03;
	public static final int TAG_NAME = R.string.publish_question;
	private LayoutInflater inflater;
	private Context mAppContext;
	private EditText mEtPublishContent;
	private GridView mGvPublishImages;
	private EntryAdapter mEntryAdapter;
	private PublishData mData;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.publish_tab03_questions_and_answers, container, false);
		mAppContext = inflater.getContext().getApplicationContext();
		this.inflater = inflater;
		initView(view);
		return view;
	}


	private void initView(View view) {
		mEtPublishContent = (EditText) view.findViewById(R.id.et_publish_content);
		mGvPublishImages = (GridView) view.findViewById(R.id.gv_publish_images);
		// The placeholder entry is added first, so a count below 2 in checkPublishContent means no
		// picture has been picked.
		PublishImageData mImageData = new PublishImageData();
		mEntryAdapter = new EntryAdapter(getActivity());;
		mEntryAdapter.setSelectionListener(mSelectionListener);
		mImageData.setViewName(ItemPublishImage.class.getName());
		mEntryAdapter.add(mImageData);
		// Created before the watcher is attached, since checkPublishContent reads its status on
		// the first keystroke.
		mData = new PublishData();
		mGvPublishImages.setAdapter(mEntryAdapter);
		textChangeListener();
		setEditorActionListener();
	}

	private void textChangeListener()
	{
		TextWatcher watcher = new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// The cast assumes the host activity is a PublishActivity and throws otherwise.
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
			// Only entries that carry an intent reach the inherited selection helper.
			if (item.getIntent() != null) {
				selection(item, mEntryAdapter, mImageData);
			}
		}
	};


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Branches on resultCode. RESULT_FIRST_USER shows the image, and 2 replaces mImageData
		// with the album ImageData extra before showPic. Any other code is ignored.
		switch (resultCode) {
			case Activity.RESULT_FIRST_USER:
				showImage(mEntryAdapter);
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
		mData.setType(PUBLISH_TYPE_QUESTION);
		mData.setContent(mEtPublishContent.getText().toString());
		// The id is forced to 0 on every call because this post type carries no mood.
		mData.setId(0);
		setPublishData(mData, mEntryAdapter);
		return mData;
	}


	@Override
	public Integer checkPublishContent() {
		// The first match wins: failed upload, upload in progress, empty text, then short text.
		// The length rule applies only without pictures. With one picture (count 2) a 3-character
		// question passes, while without one it gets publish_content_num. Empty text is refused
		// either way.
		return mData.getStatus() == UPLOAD_IMAGE_STATUS_FAILED
			? R.string.publish_img_failed
			: mData.getStatus() == UPLOAD_IMAGE_STATUS_ING
				? R.string.publish_img_ing
				: StringUtils.isEmpty(mEtPublishContent.getText().toString())
					? R.string.publish_content_isnull
					: mEntryAdapter.getCount() < 2 && (mEtPublishContent.getText().toString().length() < 12)
						? R.string.publish_content_num
						: CHECK_SUCCESS;
	}


	public void onDestroy() {
		super.onDestroy();
		// Clears the adapter's entries when the fragment is destroyed.
		mEntryAdapter.clear();
	}


	private void setEditorActionListener() {
		mEtPublishContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Done or Enter hides the soft keyboard and consumes the event; anything else
				// returns false.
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
