package utan.android.melleMex;

import java.io.File;
import java.io.FileOutputStream;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The start: Robolectric, the host, creates the app through its manifest with the server stand-in
 * running, launches the launcher activity (or the one named by -Dstart.activity), follows the
 * screens it opens until they settle, prints what the screen shows and writes target/start.png.
 * The app gets legacy external storage, as a phone gives an app that targets SDK 19.
 * Run: mvn -B -q test -Dtest=StartApp [-Dstart.activity=CLASS]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = LegacyStorageRequest.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		ShadowEnvironment.setIsExternalStorageLegacy(true);
		server.Server.start(80);
		try {
			String name = System.getProperty("start.activity", "");
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.setClassName(RuntimeEnvironment.getApplication(),
					name.isEmpty() ? MainActivity.class.getName() : name);
			Activity activity = Screens.launch(intent);
			activity = Screens.follow(activity, 8000);
			System.out.println("Screen: " + activity.getClass().getName());
			print(activity, activity.getWindow().getDecorView(), "");
			View root = activity.getWindow().getDecorView();
			Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
					Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			File png = new File("target/start.png");
			FileOutputStream out = new FileOutputStream(png);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("Picture: " + png.getPath());
		} finally {
			server.Server.stop();
		}
	}

	private static void print(Activity activity, View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String id = "";
		if (view.getId() > 0) {
			try {
				id = " #" + activity.getResources().getResourceEntryName(view.getId());
			} catch (Exception e) {
				id = " #" + view.getId();
			}
		}
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		System.out.println(indent + view.getClass().getSimpleName() + id + text);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(activity, group.getChildAt(i), indent + "  ");
			}
		}
	}
}
