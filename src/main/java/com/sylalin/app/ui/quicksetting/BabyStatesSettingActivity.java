/*
 * Lets the user pick a baby's birthday and submit it as a preset, then leaves the quick-setting
 * flow. onCreate builds the views and fills the birthday text with today's date. Tapping that text
 * opens a date picker, and its onDateSet rewrites the text. The next button sends the displayed
 * text through UserManager.SetUserPresetRequest with the value 3, then calls gotoNext, which
 * records quick setting as done and moves to the loft screen; the btn_right case leaves without
 * sending anything.
 */
package com.sylalin.app.ui.quicksetting;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylalin.app.SylalinApplication;
import com.sylalin.app.controller.RequestListener;
import com.sylalin.app.controller.UserManager;
import com.sylalin.app.model.SylalinToast;
import com.sylalin.app.push.PsPushUserData;
import com.sylalin.app.ui.BaseActivity;

import java.sql.Date;
import java.text.SimpleDateFormat;

import utan.android.melleMex.R;

public class BabyStatesSettingActivity extends BaseActivity implements
		View.OnClickListener, DatePickerDialog.OnDateSetListener {
	/**
	 * Its displayed text is the value the next button submits, so whatever setData or onDateSet
	 * writes here is what gets sent.
	 */
	private TextView mTxBabyBirthday;
	private ImageView mIvState;
	/**
	 * Created on the first tap and reused afterwards, so its starting date is the day it was first
	 * opened.
	 */
	private DatePickerDialog mDatePickerDialog;
	private LinearLayout mBabyStatesSettingLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baby_states);
		initView();
		// Must follow initView because it writes into mTxBabyBirthday, which initView looks up.
		setData();
	}

	private void initView() {
		this.mBabyStatesSettingLayout = (LinearLayout) findViewById(R.id.baby_state_setting_bg);
		this.mBabyStatesSettingLayout
				.setBackgroundResource(R.drawable.bk_quick_setting);
		this.mTxBabyBirthday = (TextView) findViewById(R.id.tx_baby_birthday);
		this.mIvState = (ImageView) findViewById(R.id.iv_state);
		this.mIvState.setImageResource(R.drawable.btn_baby);
		this.mTxBabyBirthday.setOnClickListener(this);
		findViewById(mellemex.res.R.id.btn_next).setOnClickListener(this);
		goneLeftButton();
		setTopBarTitle(R.string.title_select_quick_setting);
		setRightText(getString(R.string.btn_skip), this);
	}

	private void setData() {
		SimpleDateFormat formatter = new SimpleDateFormat(
				getString(R.string.tx_date_default));
		Date curDate = new Date(System.currentTimeMillis());
		String str = formatter.format(curDate);
		this.mTxBabyBirthday.setText(str);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tx_baby_birthday:
			openDatePickerDialog();
			break;
		case mellemex.res.R.id.btn_next:
			UserManager.SetUserPresetRequest(BabyStatesSettingActivity.this,
					mTxBabyBirthday.getText().toString(), 3,
					new RequestListener() {

						@Override
						public void onResult(int isSuccess, Object data) {
							// Zero counts as success; any other code treats data as the message
							// string to show.
							if (isSuccess == 0) {
								SylalinToast.toastShow(
										BabyStatesSettingActivity.this,
										getResources().getString(
												R.string.setting_success));
							} else {
								SylalinToast.toastShow(
										BabyStatesSettingActivity.this,
										(String) data);
							}
						}
					});
			// gotoNext runs straight after the request is issued, not from inside onResult, so
			// navigation does not wait for the result.
			gotoNext();
			break;
		case mellemex.res.R.id.btn_right:
			PsPushUserData.setIsQuickSetting(BabyStatesSettingActivity.this,
					true);
			gotoNext();
			break;
		}
	}

	private void gotoNext() {
		PsPushUserData.setIsQuickSetting(this, true);
		gotoLoft();
	}

	private void gotoLoft() {
		SylalinApplication.getInstance().HomeToLoft();
	}

	private void openDatePickerDialog() {
		if (this.mDatePickerDialog == null) {
			// Splits today into year, month and day by formatting each with its own pattern and
			// parsing it back to an int; for example a month of "03" becomes 3, then 2 for the
			// dialog.
			SimpleDateFormat sYearDateFormat = new SimpleDateFormat("yyyy");
			String year = sYearDateFormat.format(new java.util.Date());
			SimpleDateFormat sMonthDateFormat = new SimpleDateFormat("MM");
			String month = sMonthDateFormat.format(new java.util.Date());
			SimpleDateFormat sDayDateFormat = new SimpleDateFormat("dd");
			String day = sDayDateFormat.format(new java.util.Date());
			// DatePickerDialog months are zero-based, days are not
			this.mDatePickerDialog = new DatePickerDialog(this, this,
					Integer.parseInt(year), Integer.parseInt(month) - 1,
					Integer.parseInt(day));
		}
		this.mDatePickerDialog.show();
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		// Adds 1 back to the zero-based month before filling the tx_baby_birthday pattern, so
		// monthOfYear 2 is written as month 3; month and day go in as ints.
		this.mTxBabyBirthday.setText(String.format(
				getString(R.string.tx_baby_birthday), year, monthOfYear + 1,
				dayOfMonth));
	}
}
