// Stand-in for the Taobao TAE SDK: the affiliate id of an item page.
package com.taobao.tae.sdk.model;

public class TaokeParams {
    public String pid;
}
