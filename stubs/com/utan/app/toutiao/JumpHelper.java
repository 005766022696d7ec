// Stand-in for the news module's jump helper (com.utan.app.toutiao.JumpHelper).
package com.utan.app.toutiao;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.utan.app.sdk.utancommon.log.L;

public class JumpHelper {

    /** Opens the url with the system's handler of its scheme (browser, dialer, market ...). */
    public static void openSysBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            L.e("no app opens " + url, e);
        }
    }
}
