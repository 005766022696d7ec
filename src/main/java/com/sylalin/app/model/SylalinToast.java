/*
 * Shows short toasts from a string or a resource id, using the given context, or the application
 * object when no context is passed.
 */
package com.sylalin.app.model;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.sylalin.app.SylalinApplication;

public class SylalinToast {

	public static void toastShow(Context context, int id) {
		toastShow(context, context.getResources().getString(id));
	}

	public static void toastShow(Context context, String prompt) {
		// Null or empty text shows nothing. The two overloads without a context skip this check.
		if (!TextUtils.isEmpty(prompt)) {
			Toast.makeText(context, prompt, Toast.LENGTH_SHORT).show();
		}
	}
	
	public static void toastShow(String prompt) {
		Toast.makeText(SylalinApplication.getApplication(), prompt,
				Toast.LENGTH_SHORT).show();
	}
	
	public static void toastShow(int id) {
		Toast.makeText(SylalinApplication.getApplication(), SylalinApplication.getApplication().getString(id),
				Toast.LENGTH_SHORT).show();
	}

}
