/*
 * Stands in for PipelineDraweeController of Fresco (com.facebook.drawee.backends.pipeline):
 * Fresco is served only as Android archives that need native code. Loads its uri into an
 * ImageView through Universal Image Loader (the placeholder while loading and on failure) and
 * tells its listener the final picture or the failure.
 */
package com.facebook.drawee.backends.pipeline;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.IOException;

public class PipelineDraweeController implements DraweeController {

    private final Uri mUri;
    private final ControllerListener<? super ImageInfo> mListener;
    private final String mId = "controller_" + Integer.toHexString(System.identityHashCode(this));

    PipelineDraweeController(Uri uri, ControllerListener<? super ImageInfo> listener) {
        mUri = uri;
        mListener = listener;
    }

    /**
     * Fresco's controller has no load method and draws through a DraweeView; here the caller
     * passes a plain ImageView, and Universal Image Loader fills it.
     */
    public void load(ImageView view, Drawable placeholder) {
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).resetViewBeforeLoading(true).showImageOnLoading(placeholder)
                .showImageForEmptyUri(placeholder).showImageOnFail(placeholder).build();
        ImageLoadingListener listener = null;
        if (mListener != null) {
            listener = new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View v, Bitmap bitmap) {
                    // The animatable is always null here, where Fresco passes one for animated
                    // images.
                    mListener.onFinalImageSet(mId, bitmap != null ? new CloseableImage(bitmap) : null, null);
                }

                @Override
                public void onLoadingFailed(String imageUri, View v, FailReason failReason) {
                    Throwable cause = failReason.getCause();
                    mListener.onFailure(mId, cause != null ? cause : new IOException(failReason.getType().name()));
                }
            };
        }
        ImagePipeline.loader(view.getContext()).displayImage(ImagePipeline.toLoaderUri(mUri), view, options, listener);
    }
}
