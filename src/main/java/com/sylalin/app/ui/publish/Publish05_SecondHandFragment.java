/*
 * Builds the second-hand listing form, which has a grid of picked images, a description, original
 * and asking prices, the item's condition, and a city chosen on another screen, and gathers them
 * into the single PublishData held in mData. The radio-group listeners write price and condition
 * into mData as the user changes them, while getPublishContent copies the text fields in at send
 * time. A shared text watcher calls checkPublishContent on each edit and tells the host to enable
 * or disable publishing, so the host must be a PublishActivity. Picked images and the chosen city
 * come back through onActivityResult.
 */
package com.sylalin.app.ui.publish;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sylalin.app.controller.EntryAdapter;
import com.sylalin.app.data.Entry;
import com.sylalin.app.data.ImageData;
import com.sylalin.app.data.PublishData;
import com.sylalin.app.data.PublishImageData;
import com.sylalin.app.ui.select.CitySelectActivity;
import com.sylalin.app.utils.StringUtils;
import com.sylalin.app.widget.SelectionListener;
import com.sylalin.app.widget.sns.ItemPublishImage;

import utan.android.melleMex.R;

public class Publish05_SecondHandFragment extends Publish_Fragment {

	private Context mAppContext;

	private RadioGroup mRgPrice;
	private RadioGroup mRgQuality;
	private EditText mEtOriginalPrice;
	private EditText mEtDescription;
	private EditText mEtOtherPrice;
	private TextView mEtLocation;
	private GridView mGvPublishImages;
	private Button mBtnPublishAddImg;

	private LayoutInflater inflater;

	private EntryAdapter mEntryAdapter;

	private PublishData mData;

	public static final int ICON_ID = R.drawable.publish_bottom_bar_btn05;
	/**
	 * Request code for the city picker; onActivityResult matches it to fill the location field.
	 */
	public static final int SELECT_CITY = 9;
	public static final int TAG_NAME = R.string.publish_xianzhi;

	/**
	 * Forwards taps on image entries that carry an Intent to the inherited selection helper,
	 * passing the adapter and the inherited mImageData field; entries without an Intent are
	 * ignored.
	 */
	private SelectionListener<Entry> mSelectionListener = new SelectionListener<Entry>() {
		@Override
		public void onSelectionChanged(Entry item, boolean selected) {
			if (item.getIntent() != null) {
				selection(item, mEntryAdapter, mImageData);
			}
		}
	};

	public Publish05_SecondHandFragment() {
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.publish_tab05_second_hand,
				container, false);

		mAppContext = inflater.getContext().getApplicationContext();

		this.inflater = inflater;
		initView(view);

		return view;
	}

	private void initView(View view) {

		mGvPublishImages = (GridView) view
				.findViewById(R.id.gv_publish_images);

		// The adapter starts with this one placeholder entry, shown with the ItemPublishImage
		// view, so checkPublishContent treats a count below 2 as no image added.
		PublishImageData mImageData = new PublishImageData();

		mEntryAdapter = new EntryAdapter(getActivity());
		mEntryAdapter.setSelectionListener(mSelectionListener);

		mImageData.setViewName(ItemPublishImage.class.getName());

		mEntryAdapter.add(mImageData);
		mGvPublishImages.setAdapter(mEntryAdapter);

		mEtDescription = (EditText) view.findViewById(R.id.et_description);
		mEtOtherPrice = (EditText) view.findViewById(R.id.et_other_price);
		mEtOriginalPrice = (EditText) view
				.findViewById(R.id.et_original_price);
		mEtLocation = (TextView) view.findViewById(R.id.et_location);

		mRgPrice = (RadioGroup) view.findViewById(R.id.rg_price);
		mRgQuality = (RadioGroup) view.findViewById(R.id.rg_quality);

		// Created before any listener is attached, since the radio listeners write to mData and
		// the watcher's check reads its status.
		mData = new PublishData();
		
		setRadioChangeListener();
		
		mEtLocation.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent tostart = new Intent();
				tostart.setClass(getActivity(), CitySelectActivity.class);
				// The chosen city comes back in onActivityResult under SELECT_CITY.
				startActivityForResult(tostart, SELECT_CITY);
			}
		});
		
		// The publish button is recomputed when the original price, description or location text changes.
		textChangeListener();
		
	}
	
	private void textChangeListener() {

		TextWatcher watcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Runs after each edit to a watched field; the cast requires the host activity to
				// be a PublishActivity.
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

		// The original price, description and location fields get this watcher.
		mEtOriginalPrice.addTextChangedListener(watcher);
		mEtDescription.addTextChangedListener(watcher);
		// mEtLocation is a TextView, so this watcher fires when onActivityResult sets the city
		// text as well as on typing; mEtOtherPrice gets no watcher because the check does not read
		// it.
		mEtLocation.addTextChangedListener(watcher);
	}

	private void setRadioChangeListener() {
		mRgPrice.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						
						// A typed price takes precedence over the preset buttons
						if (StringUtils.isEmpty(mEtOtherPrice.getText().toString())) {
							// Preset prices in whole units are free 0, ten 10 and hundred 100; any
							// other id leaves the price unchanged.
							switch (checkedId) {
							case R.id.rb_free:
								mData.setPrice(0);
								break;
							case R.id.rb_ten_yuan:
								mData.setPrice(10);
								break;
							case R.id.rb_hundred_yuan:
								mData.setPrice(100);
								break;
							default:
								break;
							}
						} else {
							// Example: with "35" typed, choosing any preset stores 35; text that
							// is not an int makes parseInt throw NumberFormatException.
							mData.setPrice(Integer.parseInt(mEtOtherPrice.getText().toString()));
						}
						
					}
				});
		mRgQuality.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Condition is stored on a ten-point scale: full is 10, ninety percent 9,
						// eighty percent 8 and seventy percent 7.
						switch (checkedId) {
						
						case R.id.rb_quality_full :
							mData.setNewLevel(10);
							break;
							
						case R.id.rb_quality_ninety_percent :
							mData.setNewLevel(9);
							break;
							
						case R.id.rb_quality_eighty_percent :
							mData.setNewLevel(8);
							break;
						case R.id.rb_quality_seventy_percent :
							mData.setNewLevel(7);
							break;
						default:
							break;
						}
					}
				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Branches on requestCode alone; resultCode is not read, and null data skips the album and
		// city branches.
		switch (requestCode) {

		case PICK_FROM_CAMERA:
			showImage(mEntryAdapter);
			// The camera image is first shown in the grid and then handed to the inherited upload
			// helper.
			uploadingImage(mEntryAdapter);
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
		case SELECT_CITY:
			if (data != null) {
				// Setting the text fires the watcher, so the publish state is rechecked with the
				// new city.
				this.mEtLocation.setText(data.getExtras().getString("com.sylalin.app.intent.extra.publishcity"));
			}
	}
	}

	@Override
	public Entry getPublishContent() {
		// Text fields are read only here, at send time, while price and condition were already
		// written by the radio listeners.
		mData.setType(PUBLISH_TYPE_XIANZHI);
		mData.setContentType(16);
		mData.setContent(mEtDescription.getText().toString());
		mData.setSubmitCity(mEtLocation.getText().toString());
		if (StringUtils.isEmpty(mEtOriginalPrice.getText().toString())) {
			// An empty original price is sent as 0.
			mData.setOriginPrice(0);
		} else {
			mData.setOriginPrice(Integer.parseInt(mEtOriginalPrice.getText().toString()));
		}
		// A typed price counts whenever it is given, not only when a preset is chosen.
		if (!StringUtils.isEmpty(mEtOtherPrice.getText().toString())) {
			mData.setPrice(Integer.parseInt(mEtOtherPrice.getText().toString()));
		}

		// Hands mData and the adapter's entries to the inherited helper, then returns the same
		// object.
		setPublishData(mData, mEntryAdapter);
		return mData;
	}

	// Returns the message resource for the first problem found, or 0 when ready to publish
	@Override
	public Integer checkPublishContent() {
		
		// Checks run in a fixed order and the first failure wins: upload failed, upload in
		// progress, no image, empty description, empty original price, empty location.
		if (mData.getStatus() == UPLOAD_IMAGE_STATUS_FAILED) {
			return R.string.publish_img_failed;
		}
		
		if (mData.getStatus() == UPLOAD_IMAGE_STATUS_ING) {
			return R.string.publish_img_ing;
		}
		
		// The count includes the starting placeholder, so a count of 2 means one image was added.
		if (mEntryAdapter.getCount() < 2) {
			return R.string.publish_shop_img_isnull;
		} else if (StringUtils.isEmpty(mEtDescription.getText().toString())) {
			return R.string.publish_shop_content_isnull;
		} else if (StringUtils.isEmpty(mEtOriginalPrice.getText().toString())) {
			return R.string.publish_shop_origin_price_isnull;
		} else if (StringUtils.isEmpty(mEtLocation.getText().toString())) {
			return R.string.publish_shop_location_isnull;
		}
		
		return CHECK_SUCCESS;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Empties the adapter when the fragment is destroyed.
		mEntryAdapter.clear();
	}

}
