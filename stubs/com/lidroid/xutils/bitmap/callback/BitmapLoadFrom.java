/*
 * Stands in for BitmapLoadFrom of xUtils (com.lidroid.xutils), which no registry serves: where
 * a loaded picture came from.
 */
package com.lidroid.xutils.bitmap.callback;

public enum BitmapLoadFrom {
    MEMORY_CACHE, DISK_CACHE, URI
}
