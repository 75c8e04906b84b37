package com.melsatra.nv_video_editor;

import android.util.Log;

/**
 * Reports an illegal argument to the log; the caller goes on with its fallback.
 */
public final class ErrorReporter {
    private static final String TAG = "NvVideoNativeExport";

    private ErrorReporter() {
    }

    public static void illegalArgument(String message) {
        Log.e(TAG, message);
    }
}
