/*
 * Checks that the recommended-apps list shows one row per JingpinItem.PRO entry and uses column 0
 * of each entry as its name. A tap on a row opens an ACTION_VIEW intent whose data is column 3 of
 * the same entry.
 */
package utan.android.melleMex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The recommended apps, opened from the toolbox (see GboxActivityTest). */
@RunWith(RobolectricTestRunner.class)
public class JingpinActivityTest extends ServerTest {

	@Test
	public void eachAppIsListedAndATapOpensItsLink() throws Exception {
		JingpinActivity page = (JingpinActivity) Screens.launch(new Intent(RuntimeEnvironment.getApplication(), JingpinActivity.class));
		ListView list = (ListView) page.findViewById(R.id.lv_jingpin);
		assertEquals(JingpinItem.PRO.length, list.getAdapter().getCount());
		assertEquals(JingpinItem.PRO[1][0],
				((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_jingpin_name)).getText().toString());
		// Clicks position 1 with a null view and id 0, which is enough to trigger the list's item
		// click listener.
		list.performItemClick(null, 1, 0);
		Intent link = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals(JingpinItem.PRO[1][3], link.getDataString());
	}
}
