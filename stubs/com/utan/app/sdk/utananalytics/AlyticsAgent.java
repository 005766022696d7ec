// Stand-in for the maker's analytics SDK: events are only written to the debug log, nothing is sent.
package com.utan.app.sdk.utananalytics;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class AlyticsAgent {

    private static final String TAG = "AlyticsAgent";
    private static final AlyticsAgent INSTANCE = new AlyticsAgent();

    private String who = "";

    public static AlyticsAgent getInstance() {
        return INSTANCE;
    }

    public synchronized AlyticsAgent who(String userId, String sex, String a, String b) {
        who = userId + "," + sex + "," + a + "," + b;
        return this;
    }

    public Event where(String page, String pageId, String title) {
        return new Event().put("where", page + "," + pageId + "," + title);
    }

    public Event where(String page, String pageId, String a, String b, String c) {
        return new Event().put("where", page + "," + pageId + "," + a + "," + b + "," + c);
    }

    public class Event {
        private final Map<String, String> fields = new LinkedHashMap<String, String>();

        private Event put(String key, String value) {
            fields.put(key, value);
            return this;
        }

        public Event action(String v) { return put("action", v); }

        public Event setButton_type(String v) { return put("button_type", v); }

        public Event setButton_name(String v) { return put("button_name", v); }

        public Event setArticle_id(String v) { return put("article_id", v); }

        public Event setArticle_url(String v) { return put("article_url", v); }

        public Event setArticle_picurl(String v) { return put("article_picurl", v); }

        public Event setGoods_id(String v) { return put("goods_id", v); }

        public Event setGoods_url(String v) { return put("goods_url", v); }

        public Event build() {
            return this;
        }

        public void submit() {
            String user;
            synchronized (AlyticsAgent.this) {
                user = who;
            }
            Log.d(TAG, "who=" + user + " " + fields);
        }
    }
}
