/*
 * Tests the banner slideshow. Three solid-colour 32x48 PNGs are written into the ad folder under
 * the cache, and only their file names are passed in the bigbanner extra. The screen must reach
 * the third page within 20 seconds and then finish within a further 12.
 */
package utan.android.melleMex.ad.activity;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.view.ViewPager;

import com.sylalin.net.CacheManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import utan.android.melleMex.R;
import utan.android.melleMex.Screens;
import utan.android.melleMex.ServerTest;

/** The full-screen banner slideshow, from its manifest entry (nothing in the app opens it). */
@RunWith(RobolectricTestRunner.class)
public class BigBannerActivityTest extends ServerTest {

	@Test
	public void showsEachBannerInTurnThenCloses() throws Exception {
		// The extra carries bare file names, not paths, so the images are written to this folder
		// before launch.
		File dir = new File(CacheManager.getCacheFolder(), "ad");
		dir.mkdirs();
		ArrayList<String> names = new ArrayList<String>();
		int[] colours = { Color.RED, Color.GREEN, Color.BLUE };
		for (int i = 0; i < colours.length; i++) {
			Bitmap bitmap = Bitmap.createBitmap(32, 48, Bitmap.Config.ARGB_8888);
			bitmap.eraseColor(colours[i]);
			FileOutputStream out = new FileOutputStream(new File(dir, "banner" + i + ".png"));
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			names.add("banner" + i + ".png");
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BigBannerActivity.class);
		intent.putStringArrayListExtra("bigbanner", names);
		final BigBannerActivity show = (BigBannerActivity) Screens.launch(intent);
		final ViewPager pager = (ViewPager) show.findViewById(R.id.vp);

		// Index 2 is the last of the three banners; the adapter check keeps the condition from
		// being met before the pager has pages.
		assertTrue("last banner shown", Screens.until(new Screens.Condition() {
			public boolean holds() {
				return pager.getAdapter() != null && pager.getCurrentItem() == 2;
			}
		}, 20000));
		// The 12-second limit is counted from when the last banner shows, not from launch.
		assertTrue("closed", Screens.until(new Screens.Condition() {
			public boolean holds() {
				return show.isFinishing();
			}
		}, 12000));
	}
}
