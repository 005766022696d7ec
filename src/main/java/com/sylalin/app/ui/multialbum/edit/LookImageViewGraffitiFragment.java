/*
 * Lets the user pick one of thirteen stickers, shows it over a photo, and has the view write its
 * picture back to the photo's path. onCreateView reads the MultialbumData argument. initView then
 * decodes the photo as the GraffitiView's background, resizes the view for landscape photos and
 * adds one radio button per sticker. onClick toggles the chosen sticker on the view, getPath asks
 * the view to save, and onDestroy recycles the background.
 */
package com.sylalin.app.ui.multialbum.edit;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.sylalin.app.data.MultialbumData;
import com.sylalin.app.model.ImageLoader;
import com.sylalin.app.model.Setting;
import com.sylalin.app.model.filter.ImageFilterManager;
import com.sylalin.app.utils.ImageUtils;
import com.sylalin.app.utils.StringUtils;
import com.sylalin.app.utils.Utility;
import com.sylalin.app.widget.GraffitiView;

import utan.android.melleMex.R;

public class LookImageViewGraffitiFragment extends ImageEditFragment implements
		View.OnClickListener {
	/**
	 * Screen density from Setting; it scales the 60-unit button size to pixels.
	 */
	private Float density;

	private RadioGroup mRgGraffiti;
	private GraffitiView mGraffitiView;

	/**
	 * Resource id of the sticker now shown, or 0 when none; onClick compares the clicked id
	 * against it to toggle.
	 */
	private int mCheckId;

	private MultialbumData mData;

	/**
	 * Full-size sticker drawables. Each one is also used as its radio button's id, so onClick can
	 * display the clicked button's id directly as a drawable.
	 */
	private final Integer[] GraffitiId = { R.drawable.graffiti_icon01,
			R.drawable.graffiti_icon02, R.drawable.graffiti_icon03,
			R.drawable.graffiti_icon04, R.drawable.graffiti_icon05,
			R.drawable.graffiti_icon06, R.drawable.graffiti_icon07,
			R.drawable.graffiti_icon08, R.drawable.graffiti_icon09,
			R.drawable.graffiti_icon10, R.drawable.graffiti_icon11,
			R.drawable.graffiti_icon12, R.drawable.graffiti_icon13 };

	/**
	 * Button thumbnails, paired with GraffitiId by index; the loop runs over GraffitiId.length, so
	 * this array must be at least as long.
	 */
	private final Integer[] GraffitiThumbnailId = {
			R.drawable.graffiti_thumbnail_icon01,
			R.drawable.graffiti_thumbnail_icon02,
			R.drawable.graffiti_thumbnail_icon03,
			R.drawable.graffiti_thumbnail_icon04,
			R.drawable.graffiti_thumbnail_icon05,
			R.drawable.graffiti_thumbnail_icon06,
			R.drawable.graffiti_thumbnail_icon07,
			R.drawable.graffiti_thumbnail_icon08,
			R.drawable.graffiti_thumbnail_icon09,
			R.drawable.graffiti_thumbnail_icon10,
			R.drawable.graffiti_thumbnail_icon11,
			R.drawable.graffiti_thumbnail_icon12,
			R.drawable.graffiti_thumbnail_icon13 };

	private final Integer GRAFFITI_WIDTH = 60;
	private final Integer GRAFFITI_HEIGHT = 60;
	private final Integer GRAFFITI_MARGIN = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(
				R.layout.widget_fragment_look_image_graffiti, container, false);

		Bundle b = getArguments();
		mData = (MultialbumData) b
				.getSerializable("com.sylalin.app.intent.extra.multialbum.data");

		initView(v);

		return v;
	}

	private void initView(View view) {
		density = Setting.getInstance().getDensity();

		mGraffitiView = (GraffitiView) view.findViewById(R.id.gv_graffiti);

		// Decoded on the UI thread. If the path does not decode, no background is set and the
		// layout's height is kept.
		Bitmap bitmap = ImageUtils.getBitmapWithPath(mData.getImagePath());

		if (bitmap != null && mData.isLight()) {
			bitmap = ImageFilterManager.handleImage(bitmap, 127, 160, 160, 160,
					127);
		}

		int height = bitmap == null ? 0 : bitmap.getHeight();
		int width = bitmap == null ? 0 : bitmap.getWidth();

		// Only a landscape photo resizes the view: its height becomes the bitmap's pixel height
		// plus 45 px, so an 800x600 photo gives 645. A portrait or square photo keeps the layout's
		// height.
		if (width > height) {
			mGraffitiView.setLayoutParams(new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, height + 45));
		}

		if (bitmap != null) {
			mGraffitiView.setBackgroundDrawable(new BitmapDrawable(bitmap));
		}

		mRgGraffiti = (RadioGroup) view.findViewById(R.id.rg_graffiti);

		for (int i = 0; i < GraffitiId.length; i++) {
			RadioButton radioButton = new RadioButton(getActivity());

			// A transparent button drawable hides the radio circle, so only the thumbnail loaded
			// by ImageLoader shows.
			Drawable drawable = getResources().getDrawable(
					android.R.color.transparent);
			radioButton.setButtonDrawable(drawable);
			ImageLoader.getInstance(getActivity()).displayResView(radioButton,
					GraffitiThumbnailId[i]);
			radioButton.setId(GraffitiId[i]);
			// The size is in pixels: with density 1.5, each button is 90x90.
			RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
					(int) (GRAFFITI_WIDTH * density),
					(int) (GRAFFITI_HEIGHT * density));

			mRgGraffiti.addView(radioButton, params);

			radioButton.setOnClickListener(this);
		}

	}

	@Override
	public String getPath() {
		String mPath = "";
		if (!StringUtils.isEmpty(mData.getImagePath())) {
			// Writes the drawn result over the original image path. Returns "" when that path is
			// empty or the file could not be written.
			if (mGraffitiView.saveBitmap(mData.getImagePath())) {
				mPath = mData.getImagePath();
			}
		}

		return mPath;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		// Clicking the sticker that is already shown clears it and resets mCheckId; clicking any
		// other button replaces the sticker.
		if (mCheckId == id) {
			mCheckId = 0;
			mGraffitiView.setImageBitmap(null);
		} else {
			mCheckId = id;
			ImageLoader.getInstance(getActivity()).displayResImageView(
					mGraffitiView, id);
		}
	}

	@Override
	public void onDestroy() {
		// Recycles the background set from the photo decoded in initView; this runs before
		// super.onDestroy.
		Utility.recycleImageViewBackground(mGraffitiView, true);

		super.onDestroy();
	}
}
