/*
 * Builds the common parameter set that each request in PersonAction starts from: the user id and
 * token from PsPushUserData, the app version, device id, MAC address and fixed platform and app
 * codes. Callers create one per request and then add their own keys, such as requestMethod.
 */
package utan.android.melleMex.net;

import android.content.Context;
import android.os.Build;

import com.sylalin.app.SylalinApplication;
import com.sylalin.app.model.Setting;
import com.sylalin.app.push.PsPushUserData;

import utan.android.melleMex.common.net.RequestParameters;

public class UtanRequestParameters extends RequestParameters {
    public UtanRequestParameters() {
        Context mContext = SylalinApplication.getInstance().getApplicationContext();
        put("userid", PsPushUserData.getUserId(mContext));
        put("YR_TOKEN", PsPushUserData.getYRToken(mContext));
        put("YR_CODE_VERSION", Setting.getInstance().getAppVersion());
        put("source", Setting.getInstance().getAppVersion());
        // The value joins the app code, version, device model and OS release, with labels but no
        // separators between them.
        put("User-Agent", "utan_baby" + Setting.getInstance().getAppVersion()
                + "Phonesystle:" + Build.MODEL + "systemversion:" + Build.VERSION.RELEASE);
        put("device_id", Setting.getInstance().getDeviceId());
        put("DEVICE_MAC", Setting.getInstance().getMAC());
        put("YR_SYSTEM", "android");
        put("YR_CODE", "utan_baby");

    }
}
