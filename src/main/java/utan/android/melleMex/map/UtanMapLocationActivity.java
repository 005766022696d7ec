package utan.android.melleMex.map;

import android.app.Activity;

/**
 * Declares nothing of its own and behaves exactly as a plain Activity.
 */
public class UtanMapLocationActivity extends Activity {
}
