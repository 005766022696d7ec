/*
 * First quick-setting step: the user chooses one of three states, and the next button routes by
 * that choice. Tapping a state image calls selectStates, which resets all six images to their
 * unselected drawables, highlights the chosen pair and stores a STATE_ constant; onCreate
 * preselects the baby option. gotoNext opens BabyStatesSettingActivity or
 * PregnantStatesSettingActivity and finishes this screen. For STATE_PREGNANT_REDAY it instead
 * sends a preset with an empty string and the value 1, marks quick setting done and goes straight
 * to the loft. The btn_right case marks quick setting done and goes to the loft without sending
 * anything.
 */
package com.sylalin.app.ui.quicksetting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sylalin.app.SylalinApplication;
import com.sylalin.app.controller.RequestListener;
import com.sylalin.app.controller.UserManager;
import com.sylalin.app.model.SylalinToast;
import com.sylalin.app.push.PsPushUserData;
import com.sylalin.app.ui.BaseActivity;

import utan.android.melleMex.R;

/**
 * Silences warnings for setBackgroundDrawable and Resources.getDrawable(int), which set every
 * image here.
 */
@SuppressWarnings("deprecation")
public class SelectBabyStatesActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Values stored in selectStates and switched on in gotoNext; they are local to this screen and
	 * are not the numbers passed to SetUserPresetRequest.
	 */
	public static final int STATE_BABY = 0x000;
	public static final int STATE_PREGNANT = 0x001;
	public static final int STATE_PREGNANT_REDAY = 0x002;
	private int selectStates;
	private RelativeLayout mSelectBabyLayout;
	/**
	 * Each state has a picture and a text image, and selectStates swaps both between their _a and
	 * _b drawables.
	 */
	private ImageView mTvBaby, mTvPregnant, mTvPregnantReday;
	private ImageView mIvBaby, mIvPregnant, mIvPregnantReday;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quick_setting);
		initView();
		// Preselects the baby option so a highlight and a matching selectStates value exist before
		// any tap.
		selectStates(R.id.iv_baby);
	}

	private void initView() {
		this.mSelectBabyLayout = (RelativeLayout) findViewById(R.id.quick_setting_bg);
		this.mSelectBabyLayout.setBackgroundDrawable(getResources()
				.getDrawable(R.drawable.bk_quick_setting));
		this.mIvBaby = (ImageView) findViewById(R.id.iv_baby);
		this.mIvPregnant = (ImageView) findViewById(R.id.iv_pregnant);
		this.mIvPregnantReday = (ImageView) findViewById(R.id.iv_pregnant_reday);
		this.mTvBaby = (ImageView) findViewById(R.id.tv_baby);
		this.mTvPregnant = (ImageView) findViewById(R.id.tv_pregnant);
		this.mTvPregnantReday = (ImageView) findViewById(R.id.tv_pregnant_reday);
		ImageView ivHi = (ImageView) findViewById(R.id.iv_hi);
		ivHi.setImageDrawable(getResources().getDrawable(R.drawable.icon_hi));
		this.mIvBaby.setOnClickListener(this);
		this.mIvPregnant.setOnClickListener(this);
		this.mIvPregnantReday.setOnClickListener(this);
		findViewById(mellemex.res.R.id.btn_next).setOnClickListener(this);
		goneLeftButton();
		setRightText(getString(R.string.btn_skip), this);
		setTopBarTitle(R.string.title_select_quick_setting_status);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Routes by whichever state selectStates last recorded.
		case mellemex.res.R.id.btn_next:
			gotoNext();
			break;
		case mellemex.res.R.id.btn_right:
			PsPushUserData
					.setIsQuickSetting(SelectBabyStatesActivity.this, true);
			gotoLoft();
			break;
		case R.id.iv_baby:
			selectStates(R.id.iv_baby);
			break;
		case R.id.iv_pregnant:
			selectStates(R.id.iv_pregnant);
			break;
		case R.id.iv_pregnant_reday:
			selectStates(R.id.iv_pregnant_reday);
			break;
		}

	}

	private void gotoNext() {
		// Only the first two states lead to a second screen; the third sends its preset here, with
		// an empty string, because this path collects no date.
		switch (this.selectStates) {
		case STATE_BABY:
			gotoBabyStatesSetting();
			break;
		case STATE_PREGNANT:
			gotoPregnantStatesSetting();
			break;
		case STATE_PREGNANT_REDAY:
			// The listener only shows a toast; the lines after it run without waiting for the
			// result.
			UserManager.SetUserPresetRequest(this, "", 1,
					new RequestListener() {

						@Override
						public void onResult(int isSuccess, Object data) {
							if (isSuccess == 0) {
								SylalinToast.toastShow(
										SelectBabyStatesActivity.this,
										getResources().getString(
												R.string.setting_success));
							} else {
								SylalinToast.toastShow(
										SelectBabyStatesActivity.this,
										(String) data);
							}
						}
					});
			PsPushUserData
					.setIsQuickSetting(SelectBabyStatesActivity.this, true);
			gotoLoft();
			break;
		}
	}

	private void gotoBabyStatesSetting() {
		Intent intent = new Intent(this, BabyStatesSettingActivity.class);
		startActivity(intent);
		// Finishing removes this screen, so pressing back on the next screen does not return here.
		finish();
	}

	private void gotoPregnantStatesSetting() {
		Intent intent = new Intent(this, PregnantStatesSettingActivity.class);
		startActivity(intent);
		finish();
	}

	private void gotoLoft() {
		SylalinApplication.getInstance().HomeToLoft();
	}

	private void selectStates(int id) {
		// Resetting every image first leaves exactly one pair highlighted, whatever was selected
		// before. An id not in the switch would leave all six unselected and selectStates
		// unchanged.
		this.mIvBaby.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.btn_baby_a));
		this.mIvPregnant.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.btn_pregnant_a));
		this.mIvPregnantReday.setBackgroundDrawable(getResources()
				.getDrawable(R.drawable.btn_pregnant_reday_a));
		this.mTvBaby.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.btn_baby_text_a));
		this.mTvPregnant.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.btn_pregnant_text_a));
		this.mTvPregnantReday.setBackgroundDrawable(getResources()
				.getDrawable(R.drawable.btn_pregnant_reday_text_a));
		switch (id) {
		case R.id.iv_baby:
			this.mIvBaby.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btn_baby_b));
			this.mTvBaby.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btn_baby_text_b));
			this.selectStates = STATE_BABY;
			break;
		case R.id.iv_pregnant:
			this.mIvPregnant.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.btn_pregnant_b));
			this.mTvPregnant.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.btn_pregnant_text_b));
			this.selectStates = STATE_PREGNANT;
			break;
		case R.id.iv_pregnant_reday:
			this.mIvPregnantReday.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.btn_pregnant_reday_b));
			this.mTvPregnantReday.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.btn_pregnant_reday_text_b));
			this.selectStates = STATE_PREGNANT_REDAY;
			break;
		}
	}
}
