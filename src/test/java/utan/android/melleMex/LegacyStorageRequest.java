package utan.android.melleMex;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.DownloadManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * A download request as a phone handles it: Robolectric's own shadow refuses any directory but
 * the standard ones, while the platform accepts any directory for an app that has legacy external
 * storage (ShadowEnvironment.setIsExternalStorageLegacy) and targets an SDK below 29.
 */
@Implements(DownloadManager.Request.class)
public class LegacyStorageRequest extends ShadowDownloadManager.ShadowRequest {

	@RealObject
	private DownloadManager.Request request;

	@Implementation
	protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
		return reflector(Platform.class, request).setDestinationInExternalPublicDir(dirType, subPath);
	}

	@ForType(DownloadManager.Request.class)
	interface Platform {
		@Direct
		DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath);
	}
}
