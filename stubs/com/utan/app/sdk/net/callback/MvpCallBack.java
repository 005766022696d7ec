// Stand-in for the maker's SDK request callback (com.utan.app.sdk.net.callback.MvpCallBack): reads the
// backend's envelope {"status":0,"msg":"","data":...}, turns "data" into T (fastjson) and hands it to
// onSuccess; errors go to the view when it is a BaseView. ApiClient calls it on the UI thread.
package com.utan.app.sdk.net.callback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.utan.app.sdk.utancommon.log.L;
import com.utan.app.sdk.view.BaseView;

public abstract class MvpCallBack<T> {

    private final Class<T> clazz;
    private final Object view;

    public MvpCallBack(Class<T> clazz, Object view) {
        this.clazz = clazz;
        this.view = view;
    }

    public abstract void onSuccess(T response);

    /** Called by ApiClient before the request is sent. */
    public void onStart() {
        if (view instanceof BaseView) {
            ((BaseView) view).showLoading(null);
        }
    }

    /** Called by ApiClient with the response body (HTTP 200). */
    public void onResponse(String body) {
        hideLoading();
        T result;
        try {
            JSONObject envelope = JSON.parseObject(body);
            if (envelope == null) {
                throw new IllegalArgumentException("empty response");
            }
            int status = envelope.getIntValue("status");
            if (status != 0) {
                String msg = envelope.getString("msg");
                L.i("MvpCallBack status " + status + ": " + msg);
                if (view instanceof BaseView) {
                    ((BaseView) view).showError(msg);
                }
                return;
            }
            Object data = envelope.get("data");
            if (data == null) {
                throw new IllegalArgumentException("no data");
            }
            if (clazz == String.class) {
                result = clazz.cast(data instanceof String ? data : JSON.toJSONString(data));
            } else {
                result = JSON.parseObject(JSON.toJSONString(data), clazz);
            }
        } catch (RuntimeException e) {
            L.e("MvpCallBack: unreadable response", e);
            if (view instanceof BaseView) {
                ((BaseView) view).showException(e.getMessage());
            }
            return;
        }
        onSuccess(result);
    }

    /** Called by ApiClient when the request could not be done. */
    public void onNetError(Exception e) {
        hideLoading();
        L.e("MvpCallBack: request failed", e);
        if (view instanceof BaseView) {
            ((BaseView) view).showNetError();
        }
    }

    private void hideLoading() {
        if (view instanceof BaseView) {
            ((BaseView) view).hideLoading();
        }
    }
}
