/*
 * Tests the map screen that lists shop places, and the Lbs singleton that reports the user's
 * location and city. Each place arrives in the "data" extra as latitude~longitude~name~address and
 * is shown as one list item of name, address and "latitude, longitude" lines. Lbs is checked for
 * its callback, its user.updatelbs server call and the city it keeps.
 */
package utan.android.melleMex.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.baidu.location.BDLocation;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import utan.android.melleMex.Screens;
import utan.android.melleMex.ServerTest;
import utan.android.melleMex.util.Lbs;

/** The map screen of the local shops, and the location and city (Lbs) they rest on. */
@RunWith(RobolectricTestRunner.class)
public class UtanMapLocationActivityTest extends ServerTest {

	@Test
	public void theShopsPlacesAreShown() throws Exception {
		ArrayList<String> places = new ArrayList<String>();
		places.add("31.2304~121.4737~宝贝母婴店~南京路1号");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UtanMapLocationActivity.class).putExtra("data", places);
		UtanMapLocationActivity map = (UtanMapLocationActivity) Screens.launch(intent);
		// The list is read as the first child of the content frame.
		ListView list = (ListView) ((ViewGroup) map.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("宝贝母婴店\n南京路1号\n31.2304, 121.4737", list.getAdapter().getItem(0));
	}

	@Test
	public void theReportedLocationAndTheChosenCityReachTheServer() throws Exception {
		signUp("mama@example.com", "secret1");
		Context app = RuntimeEnvironment.getApplication();
		// Latitude and longitude are stored as strings; the fix below reads back 31.2304.
		app.getSharedPreferences("stand_in_location", Context.MODE_PRIVATE).edit()
				.putString("latitude", "31.2304").putString("longitude", "121.4737").commit();
		// A one-element array lets the anonymous listener hand the fix back to the test.
		final BDLocation[] fix = new BDLocation[1];
		Lbs.getInstance().setLocationListener(new Lbs.LocationListener() {
			public void callBack(BDLocation location) {
				fix[0] = location;
			}
		});
		Lbs.getInstance().startLocation(app, true);
		Screens.settle(500);
		assertEquals(31.2304, fix[0].getLatitude(), 1e-6);
		// Starting the location must also report it to the server as user.updatelbs.
		assertTrue(server.Server.store().calls().contains("user.updatelbs"));

		Lbs.getInstance().setUserCity(app, "上海");
		// userSettingInfo is cleared after setUserCity, yet both getters below still return 上海.
		app.getSharedPreferences("userSettingInfo", Context.MODE_PRIVATE).edit().clear().commit();
		assertEquals("上海", Lbs.getInstance().getUserCityByNet(app));
		assertEquals("上海", Lbs.getInstance().getUserCityByPreferences(app));
	}
}
