// Stand-in for the Taobao TAE SDK: the result of a paid trade (never made here).
package com.taobao.tae.sdk.model;

public class TradeResult {
}
