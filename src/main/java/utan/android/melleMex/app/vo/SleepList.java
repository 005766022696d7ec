/*
 * Wraps a list of SleepItem records in one public field.
 */
package utan.android.melleMex.app.vo;

import java.util.List;

public class SleepList {

	public List<SleepItem> mSleepItem;

}
