// Stand-in for the maker's SDK presenter base (com.utan.app.sdk.presenters.AbsPresenters): holds
// its view weakly, so a closed screen is not kept alive by a running request.
package com.utan.app.sdk.presenters;

import java.lang.ref.WeakReference;

public abstract class AbsPresenters<V> {

    private final WeakReference<V> viewRef;

    public AbsPresenters(V view) {
        viewRef = new WeakReference<V>(view);
    }

    public abstract void initialized(Object... args);

    public V getView() {
        return viewRef.get();
    }
}
