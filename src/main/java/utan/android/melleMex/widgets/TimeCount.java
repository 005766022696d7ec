/*
 * Countdown timer with two display modes. With a Button, it shows the remaining seconds on it and
 * disables it until the count ends, then restores it as a retry button. With seven TextViews, it
 * writes one digit of the remaining time into each. Both modes read the hhhmmss string that
 * formatLongToTimeStrCase2 builds from milliseconds.
 */
package utan.android.melleMex.widgets;

import android.os.CountDownTimer;
import android.widget.Button;
import android.widget.TextView;

import utan.android.melleMex.R;

/**
 * 在每一个倒计时间隔调用onTick方法，因而计时过程中显示使用而且有希望修改显示内容，只需要重写此基类里面的该方法； 倒计时结束时会调用onFinish函数。然后在它这函数中根据需要自定制结束的效果。
 */
public class TimeCount extends CountDownTimer {
	private Button timeView;
	private TextView tv1, tv2, tv3, tv4, tv5, tv6, tv7;

	public TimeCount(long millisInFuture, long countDownInterval, Button textView) {
		super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		timeView = textView;
	}

	public TimeCount(long millisInFuture, long countDownInterval, TextView tv1, TextView tv2, TextView tv3,
			TextView tv4, TextView tv5, TextView tv6, TextView tv7) {
		super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		this.tv1 = tv1;
		this.tv2 = tv2;
		this.tv3 = tv3;
		this.tv4 = tv4;
		this.tv5 = tv5;
		this.tv6 = tv6;
		this.tv7 = tv7;

	}

	/**
	 * 传进去的是毫秒级别的时间，输出形如hhhmmss
	 * 
	 * @param msl
	 * @return
	 */
	public static String formatLongToTimeStrCase2(Long msl) {
		String hourStr = "";
		String minuteStr = "";
		String secondStr = "";
		Integer hour = 0;
		Integer minute = 0;
		Integer second = 0;
		// Milliseconds are truncated to whole seconds and then split: 3725000 ms gives 3725 s,
		// which becomes 62 min 5 s, then 1 h 2 min.
		second = msl.intValue() / 1000;
		if (second >= 60) {
			minute = second / 60;
			second = second % 60;
		}
		if (minute >= 60) {
			hour = minute / 60;
			minute = minute % 60;
		}
		// Hours are padded to three digits and minutes and seconds to two, so that example yields
		// "001", "02" and "05", or "0010205".
		if (hour > 0) {
			String hourTotal = hour.toString();
			if (hourTotal.length() == 1) {
				hourStr = "00" + hourTotal;
			} else if (hourTotal.length() == 2) {
				hourStr = "0" + hourTotal;
			} else if (hourTotal.length() == 3) {
				hourStr = hourTotal;
			}
		} else {
			hourStr = "000";
		}

		if (minute > 0) {
			String minuteTotal = minute.toString();
			if (minuteTotal.length() == 1) {
				minuteStr = "0" + minuteTotal;
			} else if (minuteTotal.length() == 2) {
				minuteStr = minuteTotal;
			}
		} else {
			minuteStr = "00";
		}
		if (second > 0) {
			String secondTotal = second.toString();
			if (secondTotal.length() == 1) {
				secondStr = "0" + secondTotal;
			} else if (secondTotal.length() == 2) {
				secondStr = secondTotal;
			}
		} else {
			secondStr = "00";
		}
		return hourStr + minuteStr + secondStr;

	}


	@Override
	public void onFinish() {// 计时完毕时触发
		if (timeView == null) {
			return;
		}
		timeView.setText("重新获取");
		timeView.setEnabled(true);
		timeView.setBackgroundResource(R.drawable.submit);

	}
	

	@Override
	public void onTick(long millisUntilFinished) {// 计时过程显示
		String s = formatLongToTimeStrCase2(millisUntilFinished);
		// Without a Button, all seven TextViews must be set, each taking one character: hours in
		// tv1 to tv3, minutes in tv4 and tv5, seconds in tv6 and tv7.
		if (timeView == null) {
			tv1.setText(String.valueOf(s.charAt(0)));
			tv2.setText(String.valueOf(s.charAt(1)));
			tv3.setText(String.valueOf(s.charAt(2)));
			tv4.setText(String.valueOf(s.charAt(3)));
			tv5.setText(String.valueOf(s.charAt(4)));
			tv6.setText(String.valueOf(s.charAt(5)));
			tv7.setText(String.valueOf(s.charAt(6)));
			return;
		}
		// Only the last two characters, the seconds field, are shown, so "0010205" displays "05".
		String s2 = (String) s.subSequence(s.length() - 2, s.length());
		timeView.setText("重新获取(" + s2 + "S )");
		timeView.setEnabled(false);
		timeView.setBackgroundResource(R.drawable.count_time);
	}
}
