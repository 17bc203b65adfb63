/*
 * Runs one shared-login user-info request off the main thread. onPreExecute signals loading,
 * doInBackground waits a second and then builds and sends the request through the SDK client, and
 * onPostExecute turns the ResponseModel into a code and message for the callback. Failures inside
 * the request become an UNKNOWN_ERROR model rather than exceptions, so the callback receives them
 * as codes. On success the message argument carries the raw response body instead of an error
 * text.
 */
package com.renvivex.studystation.library.sharedlogin.common;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import com.renvivex.open.sdk.DefaultRenvivexClient;
import com.renvivex.open.sdk.RenvivexClient;
import com.renvivex.open.sdk.auth.Account;
import com.renvivex.studystation.library.sharedlogin.ErrorCode;
import com.renvivex.studystation.library.sharedlogin.StudyStationSharedLogin;
import com.renvivex.studystation.library.sharedlogin.model.ExternalAppLoginGetUserInfoParam;
import com.renvivex.studystation.library.sharedlogin.model.ExternalAppLoginGetUserInfoRequest;
import com.renvivex.studystation.library.sharedlogin.model.ExternalAppLoginGetUserInfoResult;
import com.renvivex.studystation.library.sharedlogin.model.ResponseModel;

import java.util.Map;

/**
 * HttpTask  共享登录请求的网络层
 */
@SuppressLint("StaticFieldLeak")
public class HttpTask extends AsyncTask<Object, Void, ResponseModel> {
    /**
     * Invoked on the main thread, both when the task starts and when it ends.
     */
    private final Callback callback;

    public interface Callback {
        void onLoading();

        void onFinished(int code, String errorMessage);
    }

    public HttpTask(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        callback.onLoading();
    }

    /**
     * Expects args[0] to be the parameter map given to execute; any other argument type fails the
     * cast.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected ResponseModel doInBackground(Object... args) {
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        return postRequest((Map<String, String>) args[0]);
    }

    @Override
    protected void onPostExecute(ResponseModel result) {
        if (result == null) {
            callback.onFinished(ErrorCode.UNKNOWN_ERROR, "result is null");
            return;
        }
        // An empty body is treated as failure before the status is checked; for example, a caught
        // exception arrives here as code 1 with the exception message.
        if (result.getResponse().isEmpty()) {
            callback.onFinished(ErrorCode.UNKNOWN_ERROR, result.getErrorMessage());
        } else {
            // Example: status 200 with body B yields NO_ERROR with B as the message, while status
            // 401 yields 401 as the error code.
            if (result.getCode() == 200) {
                try {
                    String response = result.getResponse();
                    if (response.isEmpty()) {
                        callback.onFinished(ErrorCode.UNKNOWN_ERROR, "response is empty");
                    } else {
                        callback.onFinished(ErrorCode.NO_ERROR, response);
                    }
                } catch (Exception e) {
                    callback.onFinished(ErrorCode.UNKNOWN_ERROR, result.getErrorMessage());
                }
            } else {
                // Non-200 statuses are forwarded unchanged as the error code, so callers can
                // receive values that are not in ErrorCode.
                callback.onFinished(result.getCode(), result.getErrorMessage());
            }
        }
    }

    private ResponseModel postRequest(Map<String, String> params) {
        try {
            String appId = params.get("appId");
            String secretKey = params.get("secretKey");
            String appSignSha1 = params.get("appSignSha1");
            String packageName = params.get("packageName");
            String encryptedToken = params.get("encryptedToken");
            // The client authenticates with the app id and key taken from the map.
            RenvivexClient renvivexClient = new DefaultRenvivexClient(new Account(appId, secretKey));
            ExternalAppLoginGetUserInfoParam externalAppLoginGetUserInfoParam = new ExternalAppLoginGetUserInfoParam();
            ExternalAppLoginGetUserInfoParam.RequestBody requestBody = ExternalAppLoginGetUserInfoParam.RequestBody.builder()
                    .build();
            externalAppLoginGetUserInfoParam.setRequestBody(requestBody);
            // The encrypted token and app id go in the body object, while the signature and
            // package name go as headers.
            ExternalAppLoginGetUserInfoParam.ExternalLoginParamDto externalLoginParamDto = ExternalAppLoginGetUserInfoParam.ExternalLoginParamDto.builder()
                    .token(encryptedToken)
                    .appId(appId)
                    .build();
            requestBody.setExternalLoginParamDto(externalLoginParamDto);
            ExternalAppLoginGetUserInfoRequest request = new ExternalAppLoginGetUserInfoRequest(externalAppLoginGetUserInfoParam);
            request.addHeader("x-sw-apk-sign", appSignSha1);
            request.addHeader("x-sw-apk-package", packageName);
            // The sandbox flag is read when the request is built, so changing it only affects
            // tasks that reach this point later.
            if (StudyStationSharedLogin.useSandboxEnv) {
                request.setServerUrl("https://openapi.test.renvivex.com");
            }
            // Logging goes through Logger, so request and result text appears only in debug mode.
            Logger.logI("HttpTask 入参：" + request);
            ExternalAppLoginGetUserInfoResult result = renvivexClient.invoke(request);
            Logger.logI("HttpTask 出参：" + result);
            // The error message is empty on success, and the status code and body come from the
            // result.
            return new ResponseModel(result.getStatusCode(), "", result.getBody());
        } catch (Exception e) {
            Logger.logE("HttpTask postRequest Exception：" + e.getMessage());
            // Any exception maps to UNKNOWN_ERROR with an empty body, which onPostExecute routes
            // to its empty-response branch.
            return new ResponseModel(ErrorCode.UNKNOWN_ERROR, e.getMessage(), "");
        }
    }
}
