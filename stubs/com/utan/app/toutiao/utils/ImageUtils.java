// Stand-in for the news module's image helper (com.utan.app.toutiao.utils.ImageUtils). Fresco's
// pipeline is not on the class path, so the disk-cache prefetch hands on to universal-image-loader.
package com.utan.app.toutiao.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageUtils {

    /** Fresco's uri of a bundled resource: res:///id (the package part is not read). */
    public static Uri getResurseUri(int resId) {
        return Uri.parse("res:///" + resId);
    }

    /** Downloads the image into the disk cache, so that it shows at once later. */
    public static void frescoToDiskCache(String url) {
        if (TextUtils.isEmpty(url) || !ImageLoader.getInstance().isInited()) {
            return;
        }
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheOnDisk(true).cacheInMemory(false).build();
        ImageLoader.getInstance().loadImage(url, options, null);
    }
}
