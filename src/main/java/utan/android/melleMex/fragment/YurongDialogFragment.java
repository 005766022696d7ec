/*
 * Builds one of three dialogs, chosen by the int stored under "title" by newInstance: a date
 * picker, an alert with OK and cancel buttons, or a 24-hour time picker. The pickers start at the
 * current date or time. Every callback only writes a log line.
 */
package utan.android.melleMex.fragment;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Calendar;

public class YurongDialogFragment extends DialogFragment {
	
	/**
	 * Use this factory: onCreateDialog reads the "title" argument from the bundle it stores.
	 */
	public static YurongDialogFragment newInstance(int title){
		
		YurongDialogFragment frag = new YurongDialogFragment();
		Bundle args = new Bundle();
		args.putInt("title", title);
		frag.setArguments(args);
		return frag;
	}
	
	public static String TAG = "YurongDialogFragment";
	public static final int DATE_PICKER_DIALOG = 1;
	public static final int ALTER_DIALOG = 2;
	public static final int TIME_PICKER_DiALOG = 3;
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
		int title = getArguments().getInt("title");
		Dialog dialog = null;
		Calendar calendar = Calendar.getInstance();
		// Any other value leaves dialog null, and that null is returned.
		switch (title) {
		case DATE_PICKER_DIALOG:
			
			DatePickerDialog.OnDateSetListener callBack = new DatePickerDialog.OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear,
						int dayOfMonth) {
					
					// monthOfYear counts from 0, so 1 is added to log the calendar month; for
					// example, 0 is logged as 1.
					Log.i(TAG, "year-->"+year+"  month-->"+(monthOfYear+1)+"  day-->"+dayOfMonth);
				}
				
			};
			
			dialog = new DatePickerDialog(getActivity(), callBack,
					calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
			
			break;
		case ALTER_DIALOG:
			
			
			// The alert's message is this fragment's tag string, as given when the fragment is
			// shown.
			dialog = new AlertDialog.Builder(getActivity())
							.setTitle("普通弹出框")
							.setMessage(getTag())
							.setPositiveButton("ok", 
									new DialogInterface.OnClickListener() {
										
										@Override
										public void onClick(DialogInterface dialog, int whichButton) {
											
											Log.i(TAG, "click ok!");
										}
									})
							.setNegativeButton("cancle", 
									new DialogInterface.OnClickListener() {
										
										@Override
										public void onClick(DialogInterface dialog, int whichButton) {
											
											Log.i(TAG, "click cancle");
										}
									}).create();
			
			break;
		case TIME_PICKER_DiALOG:
			
			TimePickerDialog.OnTimeSetListener timeSet = new TimePickerDialog.OnTimeSetListener() {
				
				@Override
				public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
					
					Log.i(TAG, "hour-->" + hourOfDay + "  minute-->"+minute );
				}
			};
			// The last argument, true, selects 24-hour display.
			dialog = new TimePickerDialog(getActivity(), timeSet,
								calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
			
			
			break;

		default:
			break;
		}
		return dialog;
	}

}
