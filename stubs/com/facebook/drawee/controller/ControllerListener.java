/*
 * Stands in for ControllerListener of Fresco (com.facebook.drawee.controller): Fresco is served
 * only as Android archives that need native code. Told how a SimpleDraweeView's load went.
 */
package com.facebook.drawee.controller;

import android.graphics.drawable.Animatable;

public interface ControllerListener<INFO> {

    void onFinalImageSet(String id, INFO imageInfo, Animatable animatable);

    void onIntermediateImageSet(String id, INFO imageInfo);

    void onFailure(String id, Throwable throwable);
}
