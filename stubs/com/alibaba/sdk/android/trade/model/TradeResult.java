// Stand-in for the Alibaba (Taobao) trade SDK: the result of a paid trade (never made here).
package com.alibaba.sdk.android.trade.model;

public class TradeResult {
}
