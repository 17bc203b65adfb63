/*
 * Static entry point for the shared login flow. init stores validated options. requestSharedLogin
 * checks device support and that the provider holds an encrypted token, then keeps the callback
 * and opens the login screen. setSharedLoginResult later records the token and delivers the result
 * once. Preferences keep the token seen at the last success, so isSharedLoginInvalid can compare
 * it with the provider's current token, while added listeners share one content observer that
 * clears the stored token and notifies them when the provider's token goes empty.
 */
package com.renvivex.studystation.library.sharedlogin;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.renvivex.studystation.library.sharedlogin.common.Logger;
import com.renvivex.studystation.library.sharedlogin.common.PreferenceUtil;
import com.renvivex.studystation.library.sharedlogin.common.Utils;
import com.renvivex.studystation.library.sharedlogin.ui.LoginActivity;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * StudyStationSharedLogin StudyStation 共享登录的核心类
 */
public class StudyStationSharedLogin {
    /**
     * Holds the callback between requestSharedLogin and setSharedLoginResult; a second request
     * made before the result arrives replaces it.
     */
    private static OnSharedLoginCallback loginCallback = null;
    /**
     * Null until init runs, and every token read goes through it.
     */
    private static StudyStationSharedLoginOptions options = null;
    private static final List<OnSharedLoginInvalidListener> onSharedLoginInvalidListeners = new ArrayList<>();
    /**
     * Set only while at least one invalid listener is registered.
     */
    private static ContentObserver encryptedTokenObserver = null;

    protected static final String URI_USER_ENCRYPTED_TOKEN =
            "content://com.renvivex.studystation.login.UserDataProviderV2.encrypted/user_token";

    /**
     * 是否使用测试沙箱环境
     * 仅供内部调试使用，不可用于生产环境
     */
    public static boolean useSandboxEnv = false;

    /**
     * 初始化 SDK
     * <p>
     * 从 AndroidManifest 中的 meta-data 中读取配置信息
     * </p>
     *
     * @param isDebug 是否开启debug模式
     */
    public static void init(@NotNull Context context, @NotNull Boolean isDebug) {
        // Missing meta-data becomes an empty string, which the other init overload then rejects.
        init(isDebug, options -> {
            Object appId = Utils.getMetaData(context, Constants.META_DATA_NAME_APP_ID);
            Object secretKey = Utils.getMetaData(context, Constants.META_DATA_NAME_SECRET_KEY);
            Object logTag = Utils.getMetaData(context, Constants.META_DATA_NAME_LOG_TAG);
            options.setAppId(appId == null ? "" : appId.toString());
            options.setSecretKey(secretKey == null ? "" : secretKey.toString());
            options.setLogTag(logTag == null ? "" : logTag.toString());
        });
    }

    /**
     * 初始化 SDK
     *
     * @param isDebug      是否开启debug模式
     * @param configuration 配置
     */
    public static void init(@NotNull Boolean isDebug, @NotNull StudyStationSharedLoginConfiguration configuration) {
        StudyStationSharedLoginOptions options = new StudyStationSharedLoginOptions();
        configuration.configure(options);
        // Options are assigned before the checks below, so they stay in place even when the checks
        // throw.
        StudyStationSharedLogin.options = options;
        // Each empty field appends a comma-led fragment; with both empty the exception reads
        // "StudyStation shared login init error, secret id is not set, secret key is not set".
        StringBuilder errorMsgBuilder = new StringBuilder();
        if (TextUtils.isEmpty(options.getAppId())) {
            errorMsgBuilder.append(", secret id is not set");
        }
        if (TextUtils.isEmpty(options.getSecretKey())) {
            errorMsgBuilder.append(", secret key is not set");
        }
        String errorMsg = errorMsgBuilder.toString();
        if (!TextUtils.isEmpty(errorMsg)) {
            throw new IllegalStateException("StudyStation shared login init error" + errorMsg);
        }
        // Logging settings change only after validation passes; an empty log tag leaves the
        // current tag unchanged.
        Logger.isDebug = isDebug;
        String logTag = options.getLogTag();
        if (!TextUtils.isEmpty(logTag)) {
            Logger.tag = logTag;
        }
    }

    /**
     * 判断当前 StudyStation 是否支持共享登录，其他获取内容都基于此
     * @param context context
     * @return 是否支持
     */
    public static @NotNull Boolean isSupported(Context context) {
        return Utils.isLauncherSupportSharedLogin(context);
    }

    /**
     * 尝试进行 StudyStation 共享登录，
     * @param context context
     * @param callback OnSharedLoginCallback
     */
    public static void requestSharedLogin(Context context, OnSharedLoginCallback callback) {
        // The notice is only shown; the flow continues in the sandbox.
        if (useSandboxEnv) {
            Toast.makeText(context, "当前使用测试沙箱环境，仅内部调试使用，外部正式不可使用", Toast.LENGTH_SHORT).show();
        }
        // Both early exits report through the callback without keeping it or starting the
        // activity.
        if (!isSupported(context)) {
            callback.onSharedLogin(null, ErrorCode.DEVICE_NOT_SUPPORTED, "not support shared login");
            return;
        }
        // An empty provider token is reported as NO_LOGGED_ACCOUNT.
        if (getEncryptedToken(context).isEmpty()) {
            callback.onSharedLogin(null, ErrorCode.NO_LOGGED_ACCOUNT, "not login");
            return;
        }
        // The callback is kept statically because the login screen reports back through
        // setSharedLoginResult.
        loginCallback = callback;
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    /**
     * 在 Login Activity 中调用此方法将结果返回给调用方
     */
    public static void setSharedLoginResult(@NotNull Context context, @Nullable StudyStationAccount account, int errorCode, String errorMessage) {
        // Success needs a zero code, a non-null account and isValid all at once; any other result
        // clears the stored token.
        if (errorCode == ErrorCode.NO_ERROR && account != null && account.isValid()) {
            // 成功后记录 token，用于判断共享登录是否失效
            String encryptedToken = getEncryptedToken(context);
            PreferenceUtil.setEncryptedToken(context, encryptedToken);
        } else {
            PreferenceUtil.setEncryptedToken(context, "");
        }
        // Null when no request is pending or the result was already delivered; clearing it
        // afterwards makes delivery one-shot.
        if(loginCallback!=null){
            loginCallback.onSharedLogin(account, errorCode, errorMessage);
        }
        loginCallback = null;
    }

    /**
     * 登出共享账号：让调用方可以再次调用 requestSharedLogin 开启共享登录流程
     */
    public static void logoutSharedAccount(Context context) {
        // 清除 sp 中记录的共享登录的 token
        PreferenceUtil.setEncryptedToken(context, "");
    }

    /**
     * 判断共享登录是否失效,即当前token不同于上次获取的token
     */
    public static @NotNull Boolean isSharedLoginInvalid(Context context) {
        // Example: stored "abc" and provider "abc" gives false; after logout or a failed result
        // the stored value is empty, so any non-empty provider token reports invalid, while an
        // empty provider token gives false.
        String encryptedToken = getEncryptedToken(context);
        return !encryptedToken.equals(PreferenceUtil.getEncryptedToken(context));
    }

    private static String getEncryptedToken(Context context) {
        StudyStationSharedLoginOptions options = getOptions();
        String appId = options.getAppId();
        String secretKey = options.getSecretKey();
        // Passes the app id and key as selection arguments; a null reply is turned into an empty
        // string so callers can compare it and call isEmpty.
        String encryptedToken = Utils.getStringFromContentProvider(
                context,
                URI_USER_ENCRYPTED_TOKEN,
                "token",
                new String[]{appId, secretKey}
        );
        return encryptedToken == null ? "" : encryptedToken;
    }

    /**
     * 添加当前共享失效的监听，建议在调用方的 Application OnCreate 中添加，这样所有地方都能监听到
     * @param listener OnSharedLoginInvalidListener
     */
    public static void addOnSharedLoginInvalidListener(Context context, @NotNull OnSharedLoginInvalidListener listener) {
        // Duplicates are not filtered, so a listener added twice is notified twice and needs two
        // removals.
        onSharedLoginInvalidListeners.add(listener);
        // Registering only on the first add keeps a single observer whatever the listener count;
        // the true flag also watches descendant URIs.
        if(onSharedLoginInvalidListeners.size() == 1){
            // The no-argument Handler binds to the calling thread's looper, so this must run on a
            // thread that has one, such as the main thread.
            encryptedTokenObserver = new EncryptedTokenObserver(context, new Handler());
            context.getContentResolver().registerContentObserver(
                    Uri.parse(URI_USER_ENCRYPTED_TOKEN),
                    true,
                    encryptedTokenObserver
            );
        }
    }

    /**
     * 移除共享失效监听，可能不需要手动调用
     * @param listener OnSharedLoginInvalidListener
     */
    public static void removeOnSharedLoginInvalidListener(Context context, @NotNull OnSharedLoginInvalidListener listener) {
        onSharedLoginInvalidListeners.remove(listener);
        // Removing a listener that was never added can also reach this point, and the null check
        // covers that case.
        if(onSharedLoginInvalidListeners.size() == 0){
            if (encryptedTokenObserver != null) {
                context.getContentResolver().unregisterContentObserver(encryptedTokenObserver);
            }
            encryptedTokenObserver = null;
        }
    }

    /**
     * 获取当前已经配置的 options，调用方无需操作
     * @return StudyStationSharedLoginOptions
     */
    public static StudyStationSharedLoginOptions getOptions() {
        return options;
    }

    /**
     * 获取当前已经配置的 options 的字符串，用于开发者调试
     * @return String
     */
    public static String getOptionsString() {
        return options == null ? "" : options.toString();
    }

    /**
     * 用于监听内容变化，做内容匹配判断共享登录是否失效，调用方无需关心
     */
    public static class EncryptedTokenObserver extends ContentObserver {
        private final Context applicationContext;

        public EncryptedTokenObserver(Context context, Handler handler) {
            super(handler);
            // Keeps only the application context, so the observer does not hold the caller's
            // activity.
            applicationContext = context.getApplicationContext();
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            String token = Utils.getStringFromContentProvider(applicationContext, URI_USER_ENCRYPTED_TOKEN, "token");
            // A non-empty token means the account is still present, so nothing happens; only an
            // empty or missing token counts as invalidation.
            if (token != null && !token.isEmpty()) return;
            // 清除记录的共享登录 token，防止下次登录没有效果
            PreferenceUtil.setEncryptedToken(applicationContext, "");
            // token 为空，表示当前共享账号失效
            for (OnSharedLoginInvalidListener listener : onSharedLoginInvalidListeners) {
                // Listeners run on the thread of the handler created at the first registration.
                listener.onSharedLoginInvalid();
            }
        }
    }
}
