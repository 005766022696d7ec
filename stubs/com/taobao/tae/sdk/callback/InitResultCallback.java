// Stand-in for the Taobao TAE SDK: the answer of the SDK start-up.
package com.taobao.tae.sdk.callback;

public interface InitResultCallback {
    void onSuccess();

    void onFailure(int code, String message);
}
