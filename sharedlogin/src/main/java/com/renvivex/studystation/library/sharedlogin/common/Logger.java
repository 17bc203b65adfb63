/*
 * Static logging front for the SDK: each method writes to the Android log under the current tag
 * only when isDebug is true, and init overwrites both fields.
 */
package com.renvivex.studystation.library.sharedlogin.common;

import android.util.Log;

import com.renvivex.studystation.library.sharedlogin.BuildConfig;

import org.jetbrains.annotations.NotNull;

/**
 * 共享登录 SDK 的日志输出，仅在 debug 模式下打印
 */
public class Logger {
    private static final String DEFAULT_TAG = "StudyStationSharedLogin";
    /**
     * Replaced by init when a non-empty log tag is configured.
     */
    public static String tag = DEFAULT_TAG;
    public static Boolean isDebug = BuildConfig.DEBUG;

    protected static void logD(@NotNull String msg) {
        if(isDebug){
            Log.d(tag, msg);
        }
    }

    protected static void logI(@NotNull String msg) {
        if(isDebug){
            Log.i(tag, msg);
        }
    }

    protected static void logE(@NotNull String msg) {
        if(isDebug){
            Log.e(tag, msg);
        }
    }
}
