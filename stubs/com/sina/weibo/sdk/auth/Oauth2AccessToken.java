// Stand-in for the Sina Weibo SDK: a token holder; no token is ever granted by this stand-in.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

public class Oauth2AccessToken {
    private final String token;
    private final String expiresIn;

    public Oauth2AccessToken(String token, String expiresIn) {
        this.token = token;
        this.expiresIn = expiresIn;
    }

    public static Oauth2AccessToken parseAccessToken(Bundle values) {
        if (values == null) {
            return null;
        }
        return new Oauth2AccessToken(values.getString("access_token"), values.getString("expires_in"));
    }
}
