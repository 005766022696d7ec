/*
 * Launches the province picker and checks three things in turn: the list holds every entry of the
 * provinces array, with the expected name first; a touch on the side index shows the touched
 * letter and selects the first province under it; tapping a row finishes the screen with result
 * code 9 and that row's text as the publish-city extra.
 */
package com.sylalin.app.ui.select;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import utan.android.melleMex.R;
import utan.android.melleMex.Screens;
import utan.android.melleMex.ServerTest;

/**
 * Picking the province of a second-hand post: the pinyin order and the side index. Its opener, the
 * second-hand publish page, is run in PublishTest.
 */
@RunWith(RobolectricTestRunner.class)
public class CitySelectActivityTest extends ServerTest {

	@Test
	public void provincesAreInPinyinOrderTheIndexJumpsAndATapReturnsOne() throws Exception {
		CitySelectActivity page = (CitySelectActivity) Screens.launch(new Intent(RuntimeEnvironment.getApplication(), CitySelectActivity.class));
		Screens.settle(200);
		ListView list = (ListView) page.findViewById(R.id.myListView);
		// The adapter count must equal the length of the provinces array, so no province is
		// dropped or added when the list is sorted.
		assertEquals(page.getResources().getStringArray(mellemex.res.R.array.provinces).length, list.getAdapter().getCount());
		assertEquals("安徽", list.getAdapter().getItem(0));

		// touch the letter G (the eighth of # A..Z)
		View bar = page.findViewById(R.id.sideBar);
		// A zero height would put every touch at y = 0, on the first slot, so the bar must be laid
		// out before the touch position is worked out.
		assertTrue(bar.getHeight() > 0);
		// The bar is split into 27 equal slots, # then A to Z. Multiplying the height by 7.5/27
		// gives the middle of the eighth slot, G. On a 540 px bar that is y = 150, clear of the
		// slot borders at 140 and 160.
		float y = bar.getHeight() * 7.5f / 27;
		long now = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, y, 0));
		assertEquals("G", ((TextView) page.findViewById(R.id.current)).getText().toString());
		String first = (String) list.getAdapter().getItem(list.getSelectedItemPosition());
		assertEquals("甘肃", first);

		// Row 3 is clicked with no view. The result extra is compared with the adapter's own item
		// 3, so the picker must return the row's item itself, not an index.
		list.performItemClick(null, 3, 0);
		assertEquals(9, shadowOf(page).getResultCode());
		assertEquals(list.getAdapter().getItem(3), shadowOf(page).getResultIntent().getStringExtra("com.sylalin.app.intent.extra.publishcity"));
		assertTrue(page.isFinishing());
	}
}
