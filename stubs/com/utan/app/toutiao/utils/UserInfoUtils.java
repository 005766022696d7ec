// Stand-in for the news module's signed-in user store (com.utan.app.toutiao.utils.UserInfoUtils):
// the Account kept in the preferences file "toutiao_user_info".
package com.utan.app.toutiao.utils;

import android.content.Context;
import android.text.TextUtils;

import com.utan.app.sdk.utancommon.cache.PreferencesUtils;
import com.utan.app.toutiao.model.Account;
import com.utan.app.toutiao.model.User;

public class UserInfoUtils {

    private static final String FILE = "toutiao_user_info";

    public static void saveUserInfo(Account account) {
        PreferencesUtils prefs = new PreferencesUtils(FILE);
        prefs.put("YR_TOKEN", account.getYR_TOKEN());
        User user = account.getUser();
        if (user != null) {
            prefs.put("avatar", user.getAvatar())
                    .put("realname", user.getRealname())
                    .put("sex", String.valueOf(user.getSex()))
                    .put("nameExists", String.valueOf(user.getNameExists()));
        }
        prefs.apply();
    }

    /** The stored Account, or null when nobody is signed in. */
    public static Account getUserInfo() {
        PreferencesUtils prefs = new PreferencesUtils(FILE);
        String token = prefs.getString("YR_TOKEN");
        if (TextUtils.isEmpty(token)) {
            return null;
        }
        User user = new User();
        user.setAvatar(prefs.getString("avatar"));
        user.setRealname(prefs.getString("realname"));
        user.setSex(NumberUtils.transformatInt(prefs.getString("sex")));
        user.setNameExists(NumberUtils.transformatInt(prefs.getString("nameExists")));
        Account account = new Account();
        account.setYR_TOKEN(token);
        account.setUser(user);
        return account;
    }

    /** "0" female, "1" male; null when nothing is stored. */
    public static String getSex() {
        return new PreferencesUtils(FILE).getString("sex");
    }

    public static void clearUserInfo(Context context) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
