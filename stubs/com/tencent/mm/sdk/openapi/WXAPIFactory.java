// Stand-in for the WeChat SDK: no WeChat app is reached; a share is answered as cancelled by the user.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            // Answer to the last request, handed over by the next handleIntent.
            private BaseResp pending;

            public boolean registerApp(String appId) {
                return false;
            }

            public boolean isWXAppInstalled() {
                return false;
            }

            public boolean sendReq(BaseReq req) {
                BaseResp resp = new BaseResp();
                resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
                pending = resp;
                return false;
            }

            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                BaseResp resp = pending;
                if (resp == null || handler == null) {
                    return false;
                }
                pending = null;
                handler.onResp(resp);
                return true;
            }
        };
    }
}
