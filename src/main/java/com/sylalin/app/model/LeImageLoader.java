/*
 * Fetches images and other resources through the AMS session and caches decoded images in memory,
 * joining callers that ask for the same URL. A single shared instance holds two maps: weak
 * references to drawables keyed by URL, and one listener group per URL that still has a request
 * pending. loadImage first tries the cache, then either adds the caller to an existing pending
 * request or starts a new one; when the reply arrives the group is removed from the map and each
 * listener in it is called. DownloadImage uses the same pending-request map but caches nothing.
 */
package com.sylalin.app.model;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.sylalin.ams.AmsRequest;
import com.sylalin.ams.AmsResult;
import com.sylalin.ams.AmsSession;
import com.sylalin.ams.GetImageRequest;
import com.sylalin.app.controller.RequestListener;
import com.sylalin.net.CacheManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class LeImageLoader {
    /**
     * Values are weak references, so the system may free a drawable at any time; a hit only counts
     * when the referenced drawable is still there.
     */
    private HashMap<String, WeakReference<Drawable>> mImageCache = new HashMap<String, WeakReference<Drawable>>();
    /**
     * When false, loadImage answers from the cache only and never starts a request.
     */
    private boolean mAutoLoadFromServer = true;
    /**
     * Holds one entry per URL from the moment a request starts until its reply arrives; while an
     * entry exists, later callers for that URL join it instead of sending again.
     */
    private HashMap<String, RequestListenable> mRequests = new HashMap<String, LeImageLoader.RequestListenable>();

    private static LeImageLoader mInstance = null;

    /**
     * Lazily creates the shared instance; the method is synchronized, so two threads cannot each
     * create one.
     */
    public synchronized static LeImageLoader getInstance() {
        if (mInstance == null) {
            mInstance = new LeImageLoader();
        }

        return mInstance;
    }

    /**
     * Returns the cached drawable at once, or null while a fetch runs. Example: call 1 for "a"
     * with listener L1 returns null and sends a request; call 2 for "a" with L2 before the reply
     * also returns null and adds L2; the reply caches the drawable and calls L1, then L2; call 3
     * returns the cached drawable if it has not been freed.
     */
    public Drawable loadImage(Context cxt, boolean isSnapshot, final String url,
            final RequestListener listener) {
        Drawable d = null;
        // isSnapshot true skips the cache lookup, but the fetched drawable is still stored at the
        // end.
        if (mImageCache.containsKey(url) && !isSnapshot) {
            if (mImageCache.get(url) != null) {
                d = mImageCache.get(url).get();
                if (d != null) {
                    return d;
                }
            } else {
                // A key mapped to null is dropped; a key whose reference was cleared stays and is
                // overwritten when the new reply is cached.
                mImageCache.remove(url);
            }
        }

        // At this point d is always null, because a live cached drawable has already been
        // returned.
        if (!mAutoLoadFromServer) {
            return d;
        }
        if (mRequests.containsKey(url)) {
            if (listener != null) {
                RequestListenable c = mRequests.get(url);
                if (c != null) {
                    c.add(listener);
                }
            }

            return d;
        } else {
            RequestListenable c = new RequestListenable();
            if (listener != null) {
                c.add(listener);
            }
            mRequests.put(url, c);
        }

        // Every reply is cached, even on error or a null result, in which case the drawable comes
        // from an unparsed response.
        GetImageRequest request = new GetImageRequest();
        request.setData(url);
        AmsSession.execute(cxt, request, new AmsSession.AmsCallback() {

            @Override
            public void onResult(AmsRequest req, int errorCode, AmsResult result) {
                GetImageRequest.GetImageResponse response = new GetImageRequest.GetImageResponse();
                if (result != null) {
                    response.parseFrom(result);
                }
                mImageCache.put(url, new WeakReference<Drawable>(response.getDrawable()));
                // Every listener that joined while the request was pending gets the same result.
                // Removal lets a later call start a fresh request.
                RequestListenable c = mRequests.remove(url);
                c.onResult(errorCode, response.getDrawable());
            }
        });

        return d;
    }

    /**
     * This overload takes isSnapshot as the first one does.
     */
    public Drawable loadImage(Context cxt, final String url, boolean isSnapshot,
            final RequestListener listener) {
        return loadImage(cxt, isSnapshot, url, listener);
    }

    /**
     * Fetches a URL without caching anything; when the reply arrives, listeners receive the
     * request's URL as their data instead of a drawable.
     */
    public void DownloadImage(Context cxt, final String url, final RequestListener listener) {
        if (mRequests.containsKey(url)) {
            if (listener != null) {
                RequestListenable c = mRequests.get(url);
                if (c != null) {
                    c.add(listener);
                }
            }
            // The pending request answers this listener too.
            return;
        } else {
            RequestListenable c = new RequestListenable();
            if (listener != null) {
                c.add(listener);
            }
            mRequests.put(url, c);
        }

        GetImageRequest request = new GetImageRequest();
        request.setData(url);
        AmsSession.execute(cxt, request, new AmsSession.AmsCallback() {

            @Override
            public void onResult(AmsRequest req, int errorCode, AmsResult result) {
                mRequests.remove(url).onResult(errorCode, req.getUrl());
            }
        });
    }

    public void setAutoLoadFromServer(boolean flag) {
        mAutoLoadFromServer = flag;
    }

    /**
     * Drops only the in-memory drawable map; the on-disk cache is cleared through clearCache.
     */
    public void recycle() {
        mImageCache.clear();
    }

    /**
     * Returns the cache file name for the URL if the file exists. If it does not exist, the name
     * is still returned when isObserver is false, and null when it is true.
     */
    public String getCachePath(Context cxt, String url, Boolean isObserver) {
        String cache = null;
        if (CacheManager.isExists(cxt, url)) {
            cache = CacheManager.chageFileName(url);
        } else {
            if (!isObserver) {
                cache = CacheManager.chageFileName(url);
            }
        }

        return cache;
    }

    public boolean clearCache() {
        return CacheManager.clearCache();
    }

    /**
     * A listener list that is itself a listener, so one reply fans out to every caller that joined
     * the pending request, in the order they were added.
     */
    private class RequestListenable extends ArrayList<RequestListener> implements RequestListener {
        private static final long serialVersionUID = 1780909449042443693L;

        @Override
        public synchronized void onResult(int statusCode, Object data) {
            for (RequestListener l : this) {
                l.onResult(statusCode, data);
            }
        }
    }
}
