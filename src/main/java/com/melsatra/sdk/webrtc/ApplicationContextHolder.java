/*
 * A content provider used only to capture a Context when Android creates it; its data operations
 * answer nothing, returning null or -1.
 */
package com.melsatra.sdk.webrtc;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import unnamed.ErrorReporter;

public final class ApplicationContextHolder extends ContentProvider {
    /**
     * Set in onCreate and null before it runs; Android creates providers before it calls
     * Application.onCreate.
     */
    public static Context appContext;

    @Override
    public final int delete(Uri uri, String s, String[] values1) {
        return -1;
    }

    @Override
    public final String getType(Uri uri) {
        return null;
    }

    @Override
    public final Uri insert(Uri uri, ContentValues contentValues1) {
        return null;
    }

    @Override
    public final boolean onCreate() {
        Context context = this.getContext();
        if (context != null) {
            ApplicationContextHolder.appContext = context;
            return true;
        }

        // Without a context the failure is reported and onCreate returns false, leaving appContext
        // unset.
        ErrorReporter.fail("Required value was null.");
        return false;
    }

    @Override
    public final Cursor query(Uri uri, String[] values1, String s, String[] values2, String s1) {
        return null;
    }

    @Override
    public final int update(Uri uri, ContentValues contentValues1, String s, String[] values) {
        return -1;
    }
}
