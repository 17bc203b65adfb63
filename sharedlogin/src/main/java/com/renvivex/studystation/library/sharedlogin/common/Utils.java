/*
 * Static Android helpers for the shared-login library. They read manifest meta-data, check for and
 * query content providers, hash the app's signing certificate, load the app's icon and label, and
 * do small size, string and bitmap conversions. Failed lookups end as null or "" rather than
 * exceptions, so callers must test for those values.
 */
package com.renvivex.studystation.library.sharedlogin.common;

import android.content.ContentProviderClient;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;

import java.security.MessageDigest;

/**
 * Utils  共享登录 SDK 的工具方法
 */
public class Utils {
    private static final String AUTHORITY_USER_ENCRYPTED_TOKEN =
            "com.renvivex.studystation.login.UserDataProviderV2.encrypted";

    /**
     * 读取应用 AndroidManifest 中的 meta-data，没有时返回 null
     */
    public static Object getMetaData(Context context, String name) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // metaData is null when the app declares no meta-data, so a null result covers both
            // that case and an unknown name.
            return metaData == null ? null : metaData.get(name);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * StudyStation 的 token 提供者是否可以访问
     */
    public static boolean isLauncherSupportSharedLogin(Context context) {
        ContentProviderClient client = context.getContentResolver()
                .acquireContentProviderClient(AUTHORITY_USER_ENCRYPTED_TOKEN);
        // A null client means no provider is registered for that authority.
        if (client == null) {
            return false;
        }
        // The client is closed at once, since only the provider's presence matters.
        client.close();
        return true;
    }

    public static String getStringFromContentProvider(Context context, String uri, String column) {
        return getStringFromContentProvider(context, uri, column, null);
    }

    /**
     * 查询 uri 第一行的 column 列，没有提供者或没有数据时返回 null
     */
    public static String getStringFromContentProvider(Context context, String uri, String column, String[] selectionArgs) {
        // try-with-resources skips close on a null cursor, so the null check inside is enough.
        try (Cursor cursor = context.getContentResolver().query(Uri.parse(uri), null, null, selectionArgs, null)) {
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            // Only the first row is read; an unknown column makes getColumnIndexOrThrow throw, and
            // the catch turns that into null.
            return cursor.getString(cursor.getColumnIndexOrThrow(column));
        } catch (Exception e) {
            Logger.logE("getStringFromContentProvider Exception：" + e.getMessage());
            return null;
        }
    }

    /**
     * 应用第一个签名证书的 SHA-1（十六进制），没有签名时返回 ""
     */
    @SuppressWarnings("deprecation")
    public static String getAppSignSha1(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Only the first certificate is hashed.
            if (packageInfo.signatures == null || packageInfo.signatures.length == 0) {
                return "";
            }
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(packageInfo.signatures[0].toByteArray());
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Two upper-case hex digits per byte, so the 20-byte SHA-1 gives 40 characters.
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // Any lookup or digest failure yields the same "" as an unsigned package.
            return "";
        }
    }

    public static Drawable getAppIcon(Context context) {
        return context.getPackageManager().getApplicationIcon(context.getApplicationInfo());
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static float dp2px(Context context, float dp) {
        // For example, 48 dp at density 2.0 gives 96.0 px.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * 截断或在右侧补 '0' 到指定长度
     */
    public static String toLength(String s, int length) {
        // toLength("abc", 5) gives "abc00", and toLength("abcdef", 4) gives "abcd".
        StringBuilder builder = new StringBuilder(s.length() > length ? s.substring(0, length) : s);
        while (builder.length() < length) {
            builder.append('0');
        }
        return builder.toString();
    }

    public static Bitmap drawableToBitmap(Drawable drawable, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The bounds are set on the drawable itself, so it is stretched to width by height and
        // keeps those bounds afterwards.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
