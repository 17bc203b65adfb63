// Stand-in for the StudyStation launcher's token provider, which can't be had here: it holds the
// launcher's current token, which setToken sets or clears as the launcher's sign-in and sign-out do.
package com.renvivex.stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

public class LauncherTokenProvider extends ContentProvider {

    public static final String AUTHORITY = "com.renvivex.studystation.login.UserDataProviderV2.encrypted";
    public static final Uri URI_USER_TOKEN = Uri.parse("content://" + AUTHORITY + "/user_token");

    private static String token;

    /** Sets the launcher's token, or clears it with null, and tells the URI's observers. */
    public static void setToken(Context context, String token) {
        LauncherTokenProvider.token = token;
        context.getContentResolver().notifyChange(URI_USER_TOKEN, null);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"token"});
        if (token != null && URI_USER_TOKEN.getPath().equals(uri.getPath())) {
            cursor.addRow(new Object[]{token});
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
