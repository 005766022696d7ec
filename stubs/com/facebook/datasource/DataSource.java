/*
 * Stands in for DataSource of Fresco (com.facebook.datasource): Fresco is served only as
 * Android archives that need native code. A result on its way, told to subscribers once it is
 * there or has failed.
 */
package com.facebook.datasource;

import java.util.concurrent.Executor;

public interface DataSource<T> {

    /** The result, or null before it is there or after a failure. */
    T getResult();

    /** The subscriber is told on the executor; at once when the result is already there. */
    void subscribe(DataSubscriber<T> subscriber, Executor executor);
}
