/*
 * Stands in for ImagePipeline of Fresco (com.facebook.imagepipeline.core). Fresco is served only
 * as Android archives (no plain jar for the class path) and its pipeline decodes through native
 * libraries that do not load on the host JVM, so loading, decoding and caching are handed on to
 * Universal Image Loader here; Fresco's uri forms (res, asset, file, plain path) are turned into
 * that loader's.
 */
package com.facebook.imagepipeline.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class ImagePipeline {

    private static final DisplayImageOptions OPTIONS = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).build();

    /**
     * Takes no arguments and holds nothing, unlike Fresco's constructor, which is handed its
     * producers and caches.
     */
    public ImagePipeline() {
    }

    /**
     * The app's image loader. The app sets it up (MyApplication.initImageLoader); when a picture
     * is wanted before that, it is set up here with the loader's default configuration.
     */
    public static ImageLoader loader(Context context) {
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited() && context != null) {
            loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
        return loader;
    }

    /** The image loader's form of a Fresco uri. */
    public static String toLoaderUri(Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        String last = uri.getLastPathSegment();
        if ("res".equals(scheme)
                || ("android.resource".equals(scheme) && last != null && TextUtils.isDigitsOnly(last))) {
            return "drawable://" + last;
        }
        if ("asset".equals(scheme)) {
            String path = uri.getPath();
            return "assets://" + (path != null && path.startsWith("/") ? path.substring(1) : path);
        }
        if (scheme == null || "file".equals(scheme)) {
            return "file://" + uri.getPath();
        }
        return uri.toString();
    }

    public DataSource<CloseableReference<CloseableImage>> fetchDecodedImage(ImageRequest imageRequest,
            Object callerContext) {
        final LoadingDataSource source = new LoadingDataSource();
        // Fresco only passes the caller context on to its listeners; here a Context in that slot
        // also lets the loader be set up before the app has done so.
        Context context = callerContext instanceof Context ? (Context) callerContext : null;
        loader(context).loadImage(toLoaderUri(imageRequest.getSourceUri()), OPTIONS, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                source.finish(bitmap);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                source.finish(null);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                // A cancelled load reaches subscribers as a failure here, unlike Fresco, which
                // calls their onCancellation.
                source.finish(null);
            }
        });
        return source;
    }

    /** The result of one fetch; a null bitmap is a failure. */
    private static class LoadingDataSource implements DataSource<CloseableReference<CloseableImage>> {
        private final List<DataSubscriber<CloseableReference<CloseableImage>>> mSubscribers =
                new ArrayList<DataSubscriber<CloseableReference<CloseableImage>>>();
        private final List<Executor> mExecutors = new ArrayList<Executor>();
        private boolean mFinished;
        private CloseableImage mImage;

        @Override
        public synchronized CloseableReference<CloseableImage> getResult() {
            return CloseableReference.of(mImage);
        }

        @Override
        public void subscribe(DataSubscriber<CloseableReference<CloseableImage>> subscriber, Executor executor) {
            synchronized (this) {
                if (!mFinished) {
                    mSubscribers.add(subscriber);
                    mExecutors.add(executor);
                    return;
                }
            }
            tell(subscriber, executor);
        }

        void finish(Bitmap bitmap) {
            List<DataSubscriber<CloseableReference<CloseableImage>>> subscribers;
            List<Executor> executors;
            synchronized (this) {
                if (mFinished) {
                    return;
                }
                mFinished = true;
                mImage = bitmap != null ? new CloseableImage(bitmap) : null;
                subscribers = new ArrayList<DataSubscriber<CloseableReference<CloseableImage>>>(mSubscribers);
                executors = new ArrayList<Executor>(mExecutors);
                mSubscribers.clear();
                mExecutors.clear();
            }
            for (int i = 0; i < subscribers.size(); i++) {
                tell(subscribers.get(i), executors.get(i));
            }
        }

        private void tell(final DataSubscriber<CloseableReference<CloseableImage>> subscriber, Executor executor) {
            final boolean failed;
            synchronized (this) {
                failed = mImage == null;
            }
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    if (failed) {
                        subscriber.onFailure(LoadingDataSource.this);
                    } else {
                        subscriber.onNewResult(LoadingDataSource.this);
                    }
                }
            });
        }
    }
}
