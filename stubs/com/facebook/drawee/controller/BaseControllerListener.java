/*
 * Stands in for BaseControllerListener of Fresco (com.facebook.drawee.controller): Fresco is
 * served only as Android archives that need native code. A ControllerListener that ignores
 * every event its subclass does not override.
 */
package com.facebook.drawee.controller;

import android.graphics.drawable.Animatable;

public class BaseControllerListener<INFO> implements ControllerListener<INFO> {

    @Override
    public void onFinalImageSet(String id, INFO imageInfo, Animatable animatable) {
    }

    @Override
    public void onIntermediateImageSet(String id, INFO imageInfo) {
    }

    @Override
    public void onFailure(String id, Throwable throwable) {
    }
}
