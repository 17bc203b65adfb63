/*
 * Immutable holder of the app id and secret. getSignType always returns
 * Constants.SIGN_METHOD_HMAC, so a signature made with that type uses the HMAC branch of
 * SignUtils.signRequest.
 */
package com.renvivex.open.sdk.auth;

import com.renvivex.open.sdk.Constants;

/**
 * The app's id and secret, with which each call is signed.
 */
public class Account {

    private final String appId;
    private final String appSecret;

    public Account(String appId, String appSecret) {
        this.appId = appId;
        this.appSecret = appSecret;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public String getSignType() {
        return Constants.SIGN_METHOD_HMAC;
    }
}
