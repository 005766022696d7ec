/*
 * Stands in for ImageInfo of Fresco (com.facebook.imagepipeline.image): Fresco is served only as
 * Android archives that need native code. Size and quality of a loaded picture.
 */
package com.facebook.imagepipeline.image;

public interface ImageInfo {

    int getWidth();

    int getHeight();

    QualityInfo getQualityInfo();
}
