/*
 * Hosts the photo-picking fragment and passes it the pick mode read from the launching intent's
 * extras. When a child screen returns result code 3, 4 or 5, the same code and data go back to
 * this screen's caller and the screen closes.
 */
package com.sylalin.app.ui.album;

import android.content.Intent;
import android.os.Bundle;

import com.sylalin.app.ui.BaseFragmentActivity;
import utan.android.melleMex.R;

public class SelectPhotoActivity extends BaseFragmentActivity {

	private static final int FROM_EDIT = 0x3;
	private static final int FROM_CLIP = 0x4;
	private static final int FROM_CLIP_BG = 0x5;
	private String mType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_photo);
		Bundle b = getIntent().getExtras();
		mType = b.getString("com.sylalin.app.intent.extra.multialbum.selecttype");
		initView();
	}

	private void initView() {
		SelectPhotoFragment multialbumFragment = (SelectPhotoFragment) getSupportFragmentManager()
				.findFragmentById(utan.android.melleMex.R.id.fl_replace);
		if (multialbumFragment != null) {
			// A recreated screen keeps its restored fragment, which holds the pending camera file.
			multialbumFragment.setType(mType);
			return;
		}
		// A new fragment is placed in the container only when none was restored.
		multialbumFragment = new SelectPhotoFragment();
		multialbumFragment.setType(mType);
		getSupportFragmentManager().beginTransaction()
				.replace(utan.android.melleMex.R.id.fl_replace, multialbumFragment).commit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The switch is on the result code, not the request code, so any child screen that returns
		// one of these codes ends this screen.
		switch (resultCode) {
		case FROM_EDIT:
			setResult(FROM_EDIT, data);
			finish();
			break;
		case FROM_CLIP:
			setResult(FROM_CLIP, data);
			finish();
			break;
		case FROM_CLIP_BG:
			setResult(FROM_CLIP_BG, data);
			finish();
			break;
		default:
			break;
		}
		// The super call runs for every result so that it still reaches the fragment that made the
		// request, such as a camera capture.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
