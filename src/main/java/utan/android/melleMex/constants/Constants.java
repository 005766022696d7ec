package utan.android.melleMex.constants;

import com.nostra13.universalimageloader.utils.StorageUtils;
import com.sylalin.app.SylalinApplication;
import com.sylalin.net.CacheManager;

import java.util.List;

import utan.android.melleMex.movie.entity.photoEntity;

/**
 * Shared values of the older screens.
 */
public class Constants {
	/** The app's cache folder, with a trailing slash. */
	public static final String catchPath = CacheManager.getCacheFolder() + "/";
	/** The image loader's disc cache folder. */
	public static final String picCatchPath = StorageUtils.getIndividualCacheDirectory(
			SylalinApplication.getApplication()).getAbsolutePath();
	/** Picture info address for uploads. */
	public static final String imgUpUrl = "http://upload.app.example/api/img_up.php";
	/** Seconds between notification checks, as the server last set it. */
	public static int loopTime = 0;
	/** Set when the joined bangs changed, so the bang list reloads. */
	public static boolean refresh = false;
	/** Photos picked for a movie. */
	public static List<photoEntity> sel_photo;
	/** Music picked for a movie. */
	public static String music_id = "";
}
