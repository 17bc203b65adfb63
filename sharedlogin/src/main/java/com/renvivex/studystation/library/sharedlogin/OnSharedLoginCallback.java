package com.renvivex.studystation.library.sharedlogin;

import org.jetbrains.annotations.Nullable;

/**
 * OnSharedLoginCallback StudyStation 共享登录结果回调
 */
public interface OnSharedLoginCallback {
    /**
     * 共享登录结果回调
     * @param account 登录成功的账户信息
     * @param errorCode 错误码：0表示成功，其他表示失败
     * @param errorMessage 错误信息
     */
    void onSharedLogin(@Nullable StudyStationAccount account, int errorCode, String errorMessage);
}
