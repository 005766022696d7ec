/*
 * Stands in for BitmapUtils of xUtils (com.lidroid.xutils), which no registry serves. Loading,
 * the memory cache and the disk cache are handed on to Universal Image Loader; the callback puts
 * the picture into the view (DefaultBitmapLoadCallBack when none is given).
 */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.imageaware.ViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

public class BitmapUtils {

    private final Context mContext;
    private DisplayImageOptions mOptions;

    /**
     * The cache folder and memory share are those of the app's one image loader configuration
     * (MyApplication.initImageLoader), so the last two arguments are not used.
     */
    public BitmapUtils(Context context, String diskCachePath, float memoryCacheSizePercent) {
        mContext = context.getApplicationContext();
        mOptions = options(Bitmap.Config.ARGB_8888);
    }

    private static DisplayImageOptions options(Bitmap.Config config) {
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(config).build();
    }

    /** The app's image loader; set up with the loader's defaults if the app has not yet. */
    private ImageLoader loader() {
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(mContext));
        }
        return loader;
    }

    public void configDefaultBitmapConfig(Bitmap.Config config) {
        mOptions = options(config);
    }

    public <T extends View> void display(final T container, final String uri,
            final BitmapDisplayConfig displayConfig, BitmapLoadCallBack<T> callBack) {
        if (container == null) {
            return;
        }
        final BitmapLoadCallBack<T> callback = callBack != null ? callBack : new DefaultBitmapLoadCallBack<T>();
        if (TextUtils.isEmpty(uri)) {
            callback.onLoadFailed(container, uri, null);
            return;
        }
        ImageLoader loader = loader();
        final BitmapLoadFrom from;
        if (!MemoryCacheUtils.findCachedBitmapsForImageUri(uri, loader.getMemoryCache()).isEmpty()) {
            from = BitmapLoadFrom.MEMORY_CACHE;
        } else if (DiskCacheUtils.findInCache(uri, loader.getDiskCache()) != null) {
            from = BitmapLoadFrom.DISK_CACHE;
        } else {
            from = BitmapLoadFrom.URI;
        }
        // The loader tracks the view (a newer request for it cancels this one) but sets nothing
        // into it: the callback does.
        ViewAware target = new ViewAware(container) {
            @Override
            protected void setImageDrawableInto(Drawable drawable, View view) {
            }

            @Override
            protected void setImageBitmapInto(Bitmap bitmap, View view) {
            }
        };
        loader.displayImage(uri, target, mOptions, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                if (bitmap == null) {
                    callback.onLoadFailed(container, uri, null);
                } else {
                    callback.onLoadCompleted(container, uri, bitmap, displayConfig, from);
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                callback.onLoadFailed(container, uri, null);
            }
        });
    }

    /** The loader writes each cached file whole as it arrives, so nothing waits to be written. */
    public void flushCache() {
    }

    public void clearMemoryCache() {
        loader().clearMemoryCache();
    }

    public void clearCache() {
        loader().clearMemoryCache();
        loader().clearDiskCache();
    }
}
