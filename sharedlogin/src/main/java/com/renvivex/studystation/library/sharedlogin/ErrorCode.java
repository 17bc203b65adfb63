package com.renvivex.studystation.library.sharedlogin;

/**
 * StudyStation 共享的错误码
 */
public interface ErrorCode {
    // 无错误
    int NO_ERROR = 0;
    // 未识别的错误
    int UNKNOWN_ERROR = 1;
    // 当前设备不支持共享，操作没有继续，没有发起授权请求
    int DEVICE_NOT_SUPPORTED = 1000;
    // 当前还未登录，操作没有继续，没有发起授权请求
    int NO_LOGGED_ACCOUNT = 1001;
    // 用户取消了授权
    int USER_DECLINED = 1003;
}
