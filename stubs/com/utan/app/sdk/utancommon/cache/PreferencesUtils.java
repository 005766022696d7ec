// Stand-in for the maker's SDK preferences (com.utan.app.sdk.utancommon.cache.PreferencesUtils):
// a named SharedPreferences file of the running application; put() collects, apply() writes.
package com.utan.app.sdk.utancommon.cache;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesUtils {

    private final String name;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    public PreferencesUtils(String name) {
        this.name = name;
    }

    public String getString(String key) {
        return prefs().getString(key, null);
    }

    public PreferencesUtils put(String key, String value) {
        if (editor == null) {
            editor = prefs().edit();
        }
        editor.putString(key, value);
        return this;
    }

    public void apply() {
        if (editor != null) {
            editor.apply();
            editor = null;
        }
    }

    private SharedPreferences prefs() {
        if (preferences == null) {
            preferences = application().getSharedPreferences(name, Context.MODE_PRIVATE);
        }
        return preferences;
    }

    // The callers hand no context: the running application is taken from the framework.
    private static Context application() {
        try {
            Object app = Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            if (app != null) {
                return (Context) app;
            }
        } catch (Exception e) {
            // falls through
        }
        throw new IllegalStateException("no application is running");
    }
}
