/*
 * Stands in for BitmapDisplayConfig of xUtils (com.lidroid.xutils), which no registry serves.
 * The app only passes it through BitmapUtils.display to the callback; none of its settings is
 * used here.
 */
package com.lidroid.xutils.bitmap;

public class BitmapDisplayConfig {
}
