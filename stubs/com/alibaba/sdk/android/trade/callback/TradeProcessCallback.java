// Stand-in for the Alibaba (Taobao) trade SDK: the answer of a trade (always unpaid here).
package com.alibaba.sdk.android.trade.callback;

import com.alibaba.sdk.android.trade.model.TradeResult;

public interface TradeProcessCallback {
    void onPaySuccess(TradeResult result);

    void onFailure(int code, String message);
}
