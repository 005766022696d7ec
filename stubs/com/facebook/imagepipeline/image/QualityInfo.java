/*
 * Stands in for QualityInfo of Fresco (com.facebook.imagepipeline.image): Fresco is served only
 * as Android archives that need native code. How much of a picture has been decoded.
 */
package com.facebook.imagepipeline.image;

public interface QualityInfo {

    int getQuality();

    boolean isOfGoodEnoughQuality();

    boolean isOfFullQuality();
}
