// Stand-in for the Taobao TAE SDK: the answer of a Taobao sign-out.
package com.taobao.tae.sdk.callback;

public interface LogoutCallback {
    void onSuccess();

    void onFailure(int code, String message);
}
