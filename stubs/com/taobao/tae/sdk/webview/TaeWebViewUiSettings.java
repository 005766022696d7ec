// Stand-in for the Taobao TAE SDK: settings of the SDK's item page.
package com.taobao.tae.sdk.webview;

public class TaeWebViewUiSettings {
    public String title;
}
