/*
 * Stores the token recorded at the last successful shared login in a private preferences file,
 * opening that file on the first get or set and reusing the same instance afterwards.
 */
package com.renvivex.studystation.library.sharedlogin.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * PreferenceUtil  数据的存取类
 */
public class PreferenceUtil {
    private static final String PREFERENCE_NAME = "shared_login";
    private static final String KEY_ENCRYPTED_TOKEN = "encrypted_token";

    private static SharedPreferences preference = null;

    public static String getEncryptedToken(Context context) {
        if (preference == null) {
            preference = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        }
        // Returns an empty string when nothing was saved, the same value written on logout or
        // failure, so isSharedLoginInvalid treats both cases alike.
        return preference.getString(KEY_ENCRYPTED_TOKEN, "");
    }

    public static void setEncryptedToken(Context context, String encryptedToken) {
        if (preference == null) {
            preference = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        }
        // apply persists in the background, but the new value is visible to the next get straight
        // away.
        preference.edit().putString(KEY_ENCRYPTED_TOKEN, encryptedToken).apply();
    }
}
