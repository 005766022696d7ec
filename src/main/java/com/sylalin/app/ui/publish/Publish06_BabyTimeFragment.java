/*
 * Builds the moment-post form, a grid of picked images plus one free-text field, and collects the
 * result into the PublishData held in mData. A text watcher on the field calls checkPublishContent
 * on each edit and switches the host PublishActivity's publish state. onActivityResult adds camera
 * or album images to the grid, and getPublishContent fills mData at send time. Pressing Done or
 * Enter in the text field hides the soft keyboard.
 */
package com.sylalin.app.ui.publish;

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
import com.sylalin.app.widget.SelectionListener;
import com.sylalin.app.widget.sns.ItemPublishImage;

import utan.android.melleMex.R;

public class Publish06_BabyTimeFragment extends Publish_Fragment {

	private Context mAppContext;

	private GridView mGvPublishImages;
	private EditText mEtPublishContent;

	private EntryAdapter mEntryAdapter;

	private LayoutInflater inflater;
	
	private PublishData mData;

	public static final int ICON_ID = R.drawable.publish_bottom_bar_btn06;
	public static final int TAG_NAME = R.string.publish_shunjian;

	/**
	 * Passes taps on entries that carry an Intent to the inherited selection helper, with the
	 * adapter and the inherited mImageData.
	 */
	private SelectionListener<Entry> mSelectionListener = new SelectionListener<Entry>() {
		@Override
		public void onSelectionChanged(Entry item, boolean selected) {
			if (item.getIntent() != null) {
				selection(item, mEntryAdapter, mImageData);
			}
		}
	};

	public Publish06_BabyTimeFragment() {
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.publish_tab06_baby_time,
				container, false);

		mAppContext = inflater.getContext().getApplicationContext();

		this.inflater = inflater;
		initView(view);

		return view;
	}

	private void initView(View view) {
		mEtPublishContent = (EditText) view
				.findViewById(R.id.et_publish_content);
		mGvPublishImages = (GridView) view
				.findViewById(R.id.gv_publish_images);

		// The adapter starts with this placeholder entry, which is why checkPublishContent needs a
		// count of at least 2.
		PublishImageData mImageData = new PublishImageData();

		mEntryAdapter = new EntryAdapter(getActivity());
		mEntryAdapter.setSelectionListener(mSelectionListener);

		mImageData.setViewName(ItemPublishImage.class.getName());

		mEntryAdapter.add(mImageData);
		
		// Created before the watcher is attached, since the watcher's check reads mData's status.
		mData = new PublishData();

		mGvPublishImages.setAdapter(mEntryAdapter);
		textChangeListener();
		setEditorActionListener();
	}
	
	private void textChangeListener() {

		TextWatcher watcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Rechecks after each edit; the cast requires the host to be a PublishActivity.
				if (checkPublishContent() == CHECK_SUCCESS) {
					((PublishActivity)getActivity()).canPublish();

				} else {
					((PublishActivity)getActivity()).notCanPublish();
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

		mEtPublishContent.addTextChangedListener(watcher);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Branches on requestCode only; a camera result is shown in the grid, and an album result
		// with null data is skipped.
		switch (requestCode) {

		case PICK_FROM_CAMERA:
			showImage(mEntryAdapter);
			break;

		case PICK_FROM_FILE:
			if (data != null) {
				// Replaces the inherited mImageData with the album selection before showPic
				// renders it.
				mImageData = (ImageData) data.getExtras().getSerializable(
						"com.sylalin.app.intent.extra.multialbum.data");
				showPic(mEntryAdapter);
			}
			break;
		}
	}

	@Override
	public Entry getPublishContent() {
		mData.setType(PUBLISH_TYPE_SHUJIAN);
		// Text is read at send time and may be empty, since checkPublishContent does not test it.
		mData.setContent(mEtPublishContent.getText().toString());
		// The id is reset to 0 on every call.
		mData.setId(0);
		setPublishData(mData, mEntryAdapter);
		return mData;
	}

	// Returns the message resource when no image was added, or 0 when ready to publish
	@Override
	public Integer checkPublishContent() {
		// Pictures still uploading or failed hold the post back, as on the chat tab.
		if (mData.getStatus() == UPLOAD_IMAGE_STATUS_FAILED) {
			return R.string.publish_img_failed;
		} else if (mData.getStatus() == UPLOAD_IMAGE_STATUS_ING) {
			return R.string.publish_img_ing;
		}
		// The result depends only on upload status and image count; counting the placeholder, a
		// count of 2 means one added image.
		if (mEntryAdapter.getCount() < 2) {
			return R.string.publish_img_isnull;
		}
		return CHECK_SUCCESS;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Empties the adapter when the fragment is destroyed.
		mEntryAdapter.clear();
	}
	
	private void setEditorActionListener() {
		mEtPublishContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Fires on the IME Done action or a hardware Enter key; event is null for plain
                // IME actions, hence the null check.
                if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                	InputMethodManager inputManager = (InputMethodManager) mEtPublishContent.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                	// Hides the keyboard using the window token of whichever view has focus, then
                	// returns true so the action is consumed; any other action returns false and
                	// gets default handling.
                	inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                	return true;
                }
                return false;
            }
			
		});
	}
}
