// Stand-in for the Taobao TAE SDK: the answer of a trade (always unpaid here).
package com.taobao.tae.sdk.callback;

import com.taobao.tae.sdk.model.TradeResult;

public interface TradeProcessCallback {
    void onPaySuccess(TradeResult result);

    void onFailure(int code, String message);
}
