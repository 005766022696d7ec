// Stand-in for the Taobao TAE SDK: the answer of a Taobao sign-in (always a failure here).
package com.taobao.tae.sdk.callback;

import com.taobao.tae.sdk.model.Session;

public interface LoginCallback {
    void onSuccess(Session session);

    void onFailure(int code, String message);
}
