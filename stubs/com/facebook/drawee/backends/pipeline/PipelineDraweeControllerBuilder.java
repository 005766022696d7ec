/*
 * Stands in for PipelineDraweeControllerBuilder of Fresco (com.facebook.drawee.backends.pipeline):
 * Fresco is served only as Android archives that need native code. Builds the controller that
 * loads a uri into a SimpleDraweeView and tells a listener.
 */
package com.facebook.drawee.backends.pipeline;

import android.net.Uri;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.image.ImageInfo;

public class PipelineDraweeControllerBuilder {

    private Uri mUri;
    private ControllerListener<? super ImageInfo> mListener;

    PipelineDraweeControllerBuilder() {
    }

    public PipelineDraweeControllerBuilder setControllerListener(ControllerListener<? super ImageInfo> listener) {
        mListener = listener;
        return this;
    }

    public PipelineDraweeControllerBuilder setUri(Uri uri) {
        mUri = uri;
        return this;
    }

    public DraweeController build() {
        return new PipelineDraweeController(mUri, mListener);
    }
}
