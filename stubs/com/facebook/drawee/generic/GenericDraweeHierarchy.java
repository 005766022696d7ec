/*
 * Stands in for GenericDraweeHierarchy of Fresco (com.facebook.drawee.generic): Fresco is served
 * only as Android archives that need native code. How a SimpleDraweeView draws: the scale type
 * of the picture and the placeholder shown while it loads.
 */
package com.facebook.drawee.generic;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.facebook.drawee.drawable.ScalingUtils;

public class GenericDraweeHierarchy {

    private final ImageView mView;
    private Drawable mPlaceholder;

    public GenericDraweeHierarchy(ImageView view) {
        mView = view;
    }

    public void setActualImageScaleType(ScalingUtils.ScaleType scaleType) {
        mView.setScaleType(scaleType.toImageViewScaleType());
    }

    public void setPlaceholderImage(int resourceId) {
        mPlaceholder = mView.getResources().getDrawable(resourceId);
        if (mView.getDrawable() == null) {
            mView.setImageDrawable(mPlaceholder);
        }
    }

    public Drawable getPlaceholderImage() {
        return mPlaceholder;
    }
}
