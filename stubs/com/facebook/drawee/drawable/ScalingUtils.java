/*
 * Stands in for ScalingUtils of Fresco (com.facebook.drawee.drawable): Fresco is served only as
 * Android archives that need native code. Its scale types, as the ImageView scale types they
 * match.
 */
package com.facebook.drawee.drawable;

import android.widget.ImageView;

public class ScalingUtils {

    public static enum ScaleType {
        FIT_XY(ImageView.ScaleType.FIT_XY);

        private final ImageView.ScaleType mImageViewScaleType;

        ScaleType(ImageView.ScaleType imageViewScaleType) {
            mImageViewScaleType = imageViewScaleType;
        }

        public ImageView.ScaleType toImageViewScaleType() {
            return mImageViewScaleType;
        }
    }
}
