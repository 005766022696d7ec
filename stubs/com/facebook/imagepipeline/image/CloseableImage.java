/*
 * Stands in for CloseableImage of Fresco (com.facebook.imagepipeline.image): Fresco is served
 * only as Android archives that need native code. A picture decoded by Universal Image Loader.
 * That loader decodes each picture whole (no progressive passes), so every one is of full
 * quality.
 */
package com.facebook.imagepipeline.image;

import android.graphics.Bitmap;

public class CloseableImage implements ImageInfo, QualityInfo {

    private final Bitmap mBitmap;

    public CloseableImage(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public Bitmap getUnderlyingBitmap() {
        return mBitmap;
    }

    @Override
    public int getWidth() {
        return mBitmap.getWidth();
    }

    @Override
    public int getHeight() {
        return mBitmap.getHeight();
    }

    @Override
    public QualityInfo getQualityInfo() {
        return this;
    }

    /** The highest level: the whole picture. */
    @Override
    public int getQuality() {
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isOfGoodEnoughQuality() {
        return true;
    }

    @Override
    public boolean isOfFullQuality() {
        return true;
    }
}
