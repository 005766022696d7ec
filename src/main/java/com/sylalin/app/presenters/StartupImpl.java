/*
 * Presenter for the startup view's splash images, with two steps in getSplashScreen. First it
 * gives the view the cached entries whose display window does not contain the current time. Then
 * it requests the current splash data from the server. On success it passes the current image dict
 * to the view, replaces the cache with the server's future list, and sends each future image URL
 * to the disk cache. The initialized and startup methods are empty.
 */
package com.sylalin.app.presenters;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.sylalin.app.model.SplashScreen;
import com.sylalin.app.model.StartupImageDict;
import com.sylalin.view.StartupView;
import com.utan.app.sdk.net.callback.MvpCallBack;
import com.utan.app.sdk.presenters.AbsPresenters;
import com.utan.app.sdk.utancommon.cache.PreferencesUtils;
import com.utan.app.sdk.utancommon.log.L;
import com.utan.app.sdk.utannet.ApiClient;
import com.utan.app.toutiao.utils.ImageUtils;

import java.util.Date;
import java.util.List;

public class StartupImpl extends AbsPresenters<StartupView> {

    /**
     * Preference file "startup" holding one JSON array under the key "startupImageDictOfFuture".
     */
    PreferencesUtils preferencesUtils = new PreferencesUtils("startup");

    @Override
    public void initialized(Object... args) {

    }

    public StartupImpl(StartupView view) {
        super(view);
    }

    public void startup() {

    }

    public void getSplashScreen() {
        final StartupView startupView = getView();
        // With no attached view, neither the cache nor the network is touched.
        if (startupView != null) {

            String startupImageDictOfFutureJson = preferencesUtils.getString("startupImageDictOfFuture");
            if (!TextUtils.isEmpty(startupImageDictOfFutureJson)) {
                List<StartupImageDict> startupImageDictOfFuture = JSON.parseArray(startupImageDictOfFutureJson, StartupImageDict.class);
                // Returning here also skips the network request below.
                if (startupImageDictOfFuture == null) return;
                long currTimestamp = new Date().getTime();
                // Drop the entries whose display window contains the current time
                for (int i = 0, len = startupImageDictOfFuture.size(); i < len; i++ ) {
                    StartupImageDict startupImageDict = startupImageDictOfFuture.get(i);
                    // Start and end times must be numeric strings in epoch milliseconds to match
                    // Date.getTime(); otherwise parseLong throws.
                    long startTime = Long.parseLong(startupImageDict.getStartTime());
                    long endTime = Long.parseLong(startupImageDict.getEndTime());
                    if (startTime <= currTimestamp && currTimestamp <= endTime) {
                        startupImageDictOfFuture.remove(startupImageDict);
                        // After remove, the next element moves into index i, so i-- and len-- make
                        // the loop check it and stop at the shorter size. For example, with
                        // [current, current, future], both current entries go and only future is
                        // passed on.
                        i--;
                        len--;
                    }
                }
                startupView.startupImageDictOfFuture(startupImageDictOfFuture);
            }


            // Sends channel id "0" and the method name "adv.getSplashScreen". MvpCallBack receives
            // the view as well as the response type.
            ApiClient.get().
                    url("http://promo.example/").
                    addHeader("NEW_SHOW_CHANNEL_ID", "0").
                    setRequestMethod("adv.getSplashScreen").
                    build().
                    execute(new MvpCallBack<SplashScreen>(SplashScreen.class, startupView) {
                        @Override
                        public void onSuccess(final SplashScreen response) {
                            startupView.getSplashScreenSuccess(response.getStartupImageDict());

                            L.i("onSuccess --> SplashScreen :" + response.toString());
                            // Each success overwrites the whole cache, which the next
                            // getSplashScreen call reads.
                            preferencesUtils.put("startupImageDictOfFuture", JSON.toJSONString(response.getStartupImageDictOfFuture()));
                            preferencesUtils.apply();
                            // Queues every future image ahead of time so it is on disk when its
                            // window starts.
                            for (StartupImageDict startupImageDict : response.getStartupImageDictOfFuture()) {
                                getImage(startupImageDict.getPicurl());

                            }
                        }
                    });
        }
    }

    void getImage(String urlString) {
        // Hands the URL to ImageUtils.frescoToDiskCache and returns nothing.
        ImageUtils.frescoToDiskCache(urlString);
    }
}
