/*
 * Lets the user pick a date and submit it as a preset with the value 2, then leaves the
 * quick-setting flow. It loads the same activity_baby_states layout as the baby screen, and
 * differs from it in the icon and in how the picked date is formatted. onCreate shows today's
 * date, a tap on the text opens a lazily created date picker, and onDateSet writes the zero-padded
 * choice back. The next button sends the text and the btn_right case skips sending; both end in
 * gotoNext, which marks quick setting done and moves to the loft.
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

public class PregnantStatesSettingActivity extends BaseActivity implements
		View.OnClickListener, DatePickerDialog.OnDateSetListener {

	/**
	 * Its displayed text is the exact value the next button submits.
	 */
	private TextView mTxBabyBirthday;
	private ImageView mIvState;
	private DatePickerDialog mDatePickerDialog;
	private LinearLayout mBabyStateLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baby_states);
		initView();
		setData();
	}

	private void initView() {
		this.mBabyStateLayout = (LinearLayout) findViewById(R.id.baby_state_setting_bg);
		this.mBabyStateLayout.setBackgroundResource(R.drawable.bk_quick_setting);
		this.mTxBabyBirthday = (TextView) findViewById(R.id.tx_baby_birthday);
		this.mIvState = (ImageView) findViewById(R.id.iv_state);
		// On screen, only this icon tells this screen apart from the baby screen, which uses the
		// same layout.
		this.mIvState.setImageResource(R.drawable.btn_pregnant);
		this.mTxBabyBirthday.setOnClickListener(this);
		findViewById(mellemex.res.R.id.btn_next).setOnClickListener(this);
		goneLeftButton();
		setTopBarTitle(R.string.title_select_quick_setting);
		setRightText(getString(R.string.btn_skip), this);
	}

	/**
	 * Shows today's date in the tx_date_default pattern until the user picks one.
	 */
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
			// Sends the displayed text with the value 2; the listener only shows a toast, and
			// gotoNext runs without waiting for it.
			UserManager.SetUserPresetRequest(this, mTxBabyBirthday.getText()
					.toString(), 2, new RequestListener() {

				@Override
				public void onResult(int isSuccess, Object data) {
					// Zero is success; otherwise data is cast to String and shown as the message.
					if (isSuccess == 0) {
						SylalinToast.toastShow(
								PregnantStatesSettingActivity.this,
								getResources().getString(
										R.string.setting_success));
					} else {
						SylalinToast.toastShow(
								PregnantStatesSettingActivity.this,
								(String) data);
					}
				}
			});
			gotoNext();
			break;
		case mellemex.res.R.id.btn_right:
			// Skips the request but still marks quick setting done through gotoNext.
			gotoNext();
			break;
		}
	}

	private void gotoLoft() {
		SylalinApplication.getInstance().HomeToLoft();
	}

	private void gotoNext() {
		PsPushUserData.setIsQuickSetting(this, true);
		gotoLoft();
	}

	private void openDatePickerDialog() {
		// Built once from today's date; later taps reopen the same dialog instance.
		if (this.mDatePickerDialog == null) {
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
		// Converts the picker's zero-based month to 1 to 12 and pads month and day to two digits.
		// For example, monthOfYear 2 and day 5 become "03" and "05". These strings, not ints, fill
		// the tx_baby_birthday pattern.
		int myMonth = monthOfYear + 1;
		int myDay = dayOfMonth;
		String monthMe;
		String day;
		if (myMonth <= 9) {
			monthMe = "0" + myMonth;
		} else {
			monthMe = "" + myMonth;
		}
		if (myDay <= 9) {
			day = "0" + myDay;
		} else {
			day = "" + myDay;
		}
		this.mTxBabyBirthday.setText(String.format(
				getString(R.string.tx_baby_birthday), year, monthMe, day));
	}
}
