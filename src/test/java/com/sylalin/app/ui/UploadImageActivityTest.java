/*
 * Walks through the avatar upload on the profile editor. Clicking the avatar must request
 * SelectPhotoActivity in clip mode. The test then writes a real PNG, hands its path back as that
 * request's result, and polls the server's "uploads" table until a row for the signed-up user
 * appears. The native graphics mode lets Bitmap encode actual pixels into the file.
 */
package com.sylalin.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.sylalin.app.ui.album.SelectPhotoActivity;
import com.sylalin.app.ui.usercenter.UserCenterEditProfileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import utan.android.melleMex.R;
import utan.android.melleMex.Screens;
import utan.android.melleMex.ServerTest;

/** Uploading an avatar from the profile screen (UploadImageActivity's album and upload). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UploadImageActivityTest extends ServerTest {

	@Test
	public void aClippedAvatarIsUploaded() throws Exception {
		final String userId = signUp("avatar@example.com", "secret1");
		Activity profile = Screens.launch(new Intent(RuntimeEnvironment.getApplication(), UserCenterEditProfileActivity.class));
		profile.findViewById(R.id.iv_avatar).performClick();
		// getNextStartedActivityForResult returns the request intent as well, and receiveResult
		// needs that same intent to deliver the answer to this request.
		Intent album = shadowOf(profile).getNextStartedActivityForResult().intent;
		assertEquals(SelectPhotoActivity.class.getName(), album.getComponent().getClassName());
		assertEquals("clip", album.getStringExtra("com.sylalin.app.intent.extra.multialbum.selecttype"));

		// the clip screen's answer: the cropped picture's path
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "clip.png");
		// A small solid-colour 60×60 bitmap is enough for a decodable file; its colour does not
		// matter.
		Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.rgb(90, 160, 90));
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		shadowOf(profile).receiveResult(album, Activity.RESULT_OK,
				new Intent().putExtra("com.sylalin.app.intent.extra.multialbum.imagepath", file.getPath()));
		// The upload runs asynchronously, so the test waits up to ten seconds for the first row.
		assertTrue(Screens.until(new Screens.Condition() {
			public boolean holds() {
				return server.Server.store().table("uploads").size() > 0;
			}
		}, 10000));
		// The row's userid must equal the id that signUp returned, which ties the upload to the
		// logged-in account.
		assertEquals(userId, server.Server.store().table("uploads").get(0).getAsJsonObject().get("userid").getAsString());
	}
}
