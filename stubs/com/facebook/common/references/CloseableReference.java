/*
 * Stands in for CloseableReference of Fresco (com.facebook.common.references): Fresco is served
 * only as Android archives that need native code. A handle on a result; closing it lets go of
 * the value (the picture itself stays owned by Universal Image Loader's cache).
 */
package com.facebook.common.references;

import java.io.Closeable;

public final class CloseableReference<T> implements Closeable {

    private T mValue;

    private CloseableReference(T value) {
        mValue = value;
    }

    public static <T> CloseableReference<T> of(T value) {
        return value == null ? null : new CloseableReference<T>(value);
    }

    public synchronized T get() {
        return mValue;
    }

    @Override
    public synchronized void close() {
        mValue = null;
    }
}
