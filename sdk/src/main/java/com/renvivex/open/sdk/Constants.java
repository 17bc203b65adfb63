/*
 * Names the two signing-method strings and the UTF-8 charset name.
 */
package com.renvivex.open.sdk;

public abstract class Constants {
    public static final String SIGN_METHOD_HMAC = "hmac";
    public static final String SIGN_METHOD_MD5 = "md5";
    public static final String CHARSET_UTF8 = "utf-8";
}
