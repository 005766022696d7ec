/*
 * Stands in for ImageRequest of Fresco (com.facebook.imagepipeline.request): Fresco is served
 * only as Android archives that need native code. Which picture to load.
 */
package com.facebook.imagepipeline.request;

import android.net.Uri;

public class ImageRequest {

    private final Uri mSourceUri;

    ImageRequest(Uri sourceUri) {
        mSourceUri = sourceUri;
    }

    public Uri getSourceUri() {
        return mSourceUri;
    }
}
