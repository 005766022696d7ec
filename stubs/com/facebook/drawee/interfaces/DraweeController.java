/*
 * Stands in for DraweeController of Fresco (com.facebook.drawee.interfaces): Fresco is served
 * only as Android archives that need native code. What a SimpleDraweeView shows and whom it
 * tells; built by Fresco.newDraweeControllerBuilder().
 */
package com.facebook.drawee.interfaces;

public interface DraweeController {
}
