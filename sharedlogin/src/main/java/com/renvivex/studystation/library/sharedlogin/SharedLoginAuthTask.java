/*
 * Builds the shared-login authorization request from the configured options, the token currently
 * stored in the provider, the app's signing SHA-1 and its package name, and hands that parameter
 * map to the inherited asynchronous HTTP execution, whose callback receives the outcome.
 */
package com.renvivex.studystation.library.sharedlogin;

import android.annotation.SuppressLint;
import android.content.Context;

import com.renvivex.studystation.library.sharedlogin.common.HttpTask;
import com.renvivex.studystation.library.sharedlogin.common.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * SharedLoginAuthTask  共享授权请求网络层
 */
@SuppressLint("StaticFieldLeak")
public class SharedLoginAuthTask extends HttpTask {

    public SharedLoginAuthTask(HttpTask.Callback callback) {
        super(callback);
    }

    /**
     * Requires init to have run first, since getOptions returns null until then.
     */
    public void requestAuth(Context context) {
        StudyStationSharedLoginOptions options = StudyStationSharedLogin.getOptions();
        String appId = options.getAppId();
        String secretKey = options.getSecretKey();
        String encryptedToken = getEncryptedToken(context, appId, secretKey);
        Map<String, String> params = new HashMap<>();
        params.put("appId", appId);
        params.put("secretKey", secretKey);
        params.put("appSignSha1", Utils.getAppSignSha1(context));
        params.put("packageName", context.getPackageName());
        params.put("encryptedToken", encryptedToken);
        // execute passes the map as the single argument that doInBackground casts back to a string
        // map.
        execute(params);
    }

    private String getEncryptedToken(Context context, String appId, String secretKey) {
        String encryptedToken = Utils.getStringFromContentProvider(
                context,
                StudyStationSharedLogin.URI_USER_ENCRYPTED_TOKEN,
                "token",
                new String[]{appId, secretKey}
        );
        // A missing provider value becomes an empty string, so the request map never holds a null
        // token.
        return encryptedToken == null ? "" : encryptedToken;
    }
}
