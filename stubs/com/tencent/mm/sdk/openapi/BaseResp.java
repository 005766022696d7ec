// Stand-in for the WeChat SDK: the answer to a request; this stand-in only ever answers ERR_USER_CANCEL.
package com.tencent.mm.sdk.openapi;

public class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
    }

    public int errCode;
}
