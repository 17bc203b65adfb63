/*
 * A single-method interface, so callers may pass a lambda.
 */
package com.renvivex.studystation.library.sharedlogin;

/**
 * OnSharedLoginInvalidListener StudyStation 清除登录 token 时的共享登录失效回调
 */
public interface OnSharedLoginInvalidListener {
    void onSharedLoginInvalid();
}
