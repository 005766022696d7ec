/*
 * Single callback carrying an activity result's request code, result code and intent.
 */
package utan.android.melleMex.activitys;

import android.content.Intent;

public interface ActivityResultCallBack {
	public void activityResultCallBack(int requestCode, int resultCode, Intent data);
}
