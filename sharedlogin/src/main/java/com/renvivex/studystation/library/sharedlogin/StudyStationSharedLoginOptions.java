/*
 * Mutable holder for the app id, key and optional log tag that a configuration fills in during
 * init. Every field starts empty; init treats an empty id or key as an error and an empty tag as
 * keeping the default.
 */
package com.renvivex.studystation.library.sharedlogin;

import org.jetbrains.annotations.NotNull;

/**
 * StudyStationSharedLoginOptions StudyStation 共享登录的选项
 * 需要配置 secret id & secret key 用于请求 StudyStation 的共享登录接口
 * 可选配置 logTag 用于标记日志的 tag，用于标记 logcat 的 tag
 */
public class StudyStationSharedLoginOptions {
    /**
     * 应用 id，用于请求共享登录接口
     */
    @NotNull
    private String appId = "";
    /**
     * 应用密钥，与 appId 一起用于请求共享登录接口
     */
    @NotNull
    private String secretKey = "";

    /**
     * 用于标记应用日志，用于区分应用侧和共享登录sdk侧的日志
     */
    @NotNull
    private String logTag = "";

    @NotNull
    public String getAppId() {
        return appId;
    }

    public void setAppId(@NotNull String appId) {
        this.appId = appId;
    }

    @NotNull
    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(@NotNull String secretKey) {
        this.secretKey = secretKey;
    }

    @NotNull
    public String getLogTag() {
        return logTag;
    }

    public void setLogTag(@NotNull String logTag) {
        this.logTag = logTag;
    }

    /**
     * Formats all three fields; getOptionsString returns this text, or an empty string before
     * init.
     */
    @Override
    public String toString() {
        return "StudyStationSharedLoginOptions{" +
                "appId='" + appId + '\'' +
                ", secretKey='" + secretKey + '\'' +
                ", logTag='" + logTag + '\'' +
                '}';
    }
}
