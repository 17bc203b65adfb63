/*
 * Names of the manifest meta-data entries that init reads for the app id, key and log tag.
 */
package com.renvivex.studystation.library.sharedlogin;

/**
 * AndroidManifest 中 meta-data 的配置名称
 */
interface Constants {
    String META_DATA_NAME_APP_ID = "SS_SHARED_LOGIN_APP_ID";
    String META_DATA_NAME_SECRET_KEY = "SS_SHARED_LOGIN_SECRET_KEY";
    String META_DATA_NAME_LOG_TAG = "SS_SHARED_LOGIN_LOG_TAG";
}
