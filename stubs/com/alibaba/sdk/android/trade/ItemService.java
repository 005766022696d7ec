// Stand-in for the Alibaba (Taobao) trade SDK item pages: no page is shown and nothing is ever paid.
package com.alibaba.sdk.android.trade;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.taobao.tae.sdk.model.TaokeParams;
import com.taobao.tae.sdk.webview.TaeWebViewUiSettings;

import java.util.Map;

public class ItemService {

    public void showItemDetailByOpenItemId(Activity activity, TradeProcessCallback callback,
            TaeWebViewUiSettings settings, String openItemId, int itemType, Map<String, String> exParams) {
        unpaid(callback);
    }

    public void showTaokeItemDetailByOpenItemId(Activity activity, TradeProcessCallback callback,
            TaeWebViewUiSettings settings, String openItemId, int itemType, Map<String, String> exParams,
            TaokeParams taokeParams) {
        unpaid(callback);
    }

    /**
     * Opens no item page, unlike the SDK, which shows the item; it only posts onFailure with code
     * -1.
     */
    private static void unpaid(final TradeProcessCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                callback.onFailure(-1, "未支付");
            }
        });
    }
}
