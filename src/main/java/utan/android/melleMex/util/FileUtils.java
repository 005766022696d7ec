package utan.android.melleMex.util;

import android.os.Environment;

import java.io.File;

/**
 * File helpers of the older screens.
 */
public class FileUtils {

	/**
	 * True when the external storage can be written.
	 */
	public static boolean checkSaveLocationExists() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean deleteFile(String path) {
		return path != null && new File(path).delete();
	}
}
