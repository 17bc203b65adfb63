package com.renvivex.studystation.library.sharedlogin;

import org.jetbrains.annotations.NotNull;

/**
 * StudyStationSharedLoginConfiguration StudyStation 共享登录的配置项目
 * 配合 StudyStationSharedLogin 对 secret id & secret key 进行初始化
 * 使用 StudyStationSharedLogin 获取共享登录的结果回调
 * 请结合具体使用方式查看 {@link StudyStationSharedLogin ,StudyStationSharedLoginOptions}
 */
public interface StudyStationSharedLoginConfiguration {
    /**
     * 配置的入口,可通过该函数更改options的默认初始化值
     * @param options 配置项目
     */
    void configure(@NotNull StudyStationSharedLoginOptions options);
}
