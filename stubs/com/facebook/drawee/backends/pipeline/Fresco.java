/*
 * Stands in for Fresco (com.facebook.drawee.backends.pipeline): Fresco is served only as Android
 * archives that need native code, so its pipeline and controllers here hand loading on to
 * Universal Image Loader (see ImagePipeline).
 */
package com.facebook.drawee.backends.pipeline;

import com.facebook.imagepipeline.core.ImagePipeline;

public class Fresco {

    private static final ImagePipeline IMAGE_PIPELINE = new ImagePipeline();

    private Fresco() {
    }

    public static ImagePipeline getImagePipeline() {
        return IMAGE_PIPELINE;
    }

    public static PipelineDraweeControllerBuilder newDraweeControllerBuilder() {
        return new PipelineDraweeControllerBuilder();
    }
}
