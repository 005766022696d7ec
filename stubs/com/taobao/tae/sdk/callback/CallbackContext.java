// Stand-in for the Taobao TAE SDK: hands sign-in and payment screen results to the SDK; none is ever started here.
package com.taobao.tae.sdk.callback;

import android.content.Intent;

public class CallbackContext {

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
