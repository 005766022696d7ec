/*
 * Stands in for ImageRequestBuilder of Fresco (com.facebook.imagepipeline.request): Fresco is
 * served only as Android archives that need native code. Builds an ImageRequest.
 */
package com.facebook.imagepipeline.request;

import android.net.Uri;

public class ImageRequestBuilder {

    private final Uri mSourceUri;

    private ImageRequestBuilder(Uri sourceUri) {
        mSourceUri = sourceUri;
    }

    public static ImageRequestBuilder newBuilderWithSource(Uri uri) {
        return new ImageRequestBuilder(uri);
    }

    /** Universal Image Loader decodes pictures whole, so there is no progressive rendering to set. */
    public ImageRequestBuilder setProgressiveRenderingEnabled(boolean enabled) {
        return this;
    }

    public ImageRequest build() {
        return new ImageRequest(mSourceUri);
    }
}
