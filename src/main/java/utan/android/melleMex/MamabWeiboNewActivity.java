/*
 * Declares an activity with no code of its own, using only Activity's behaviour.
 */
package utan.android.melleMex;

import android.app.Activity;

public class MamabWeiboNewActivity extends Activity {
}
