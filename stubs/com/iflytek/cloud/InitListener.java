// Stand-in for the iFlytek speech SDK: the answer of an engine start-up (never made here).
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
