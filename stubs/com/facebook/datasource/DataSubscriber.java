/*
 * Stands in for DataSubscriber of Fresco (com.facebook.datasource): Fresco is served only as
 * Android archives that need native code. Told when a DataSource has its result or failed.
 */
package com.facebook.datasource;

public interface DataSubscriber<T> {

    void onNewResult(DataSource<T> dataSource);

    void onFailure(DataSource<T> dataSource);
}
