package com.tencent.mmkv;

// Stand-in for MMKV (com.tencent:mmkv, a native key-value store): only its set-up, which the
// plug-in calls; the stores themselves are reached from Dart through FFI, not from this code.

import android.content.Context;

import app.storage2.LogLevel;

import java.io.File;

public class MMKV {
    private static String rootDir;

    /** The store is Java code in this process, so there is no native library to load. */
    public static void loadLibrary(String name) {
    }

    /** Sets up the root directory (filesDir/mmkv when none is given) and returns its path. */
    public static synchronized String initialize(Context context, String dir, LogLevel logLevel) {
        File root = dir != null ? new File(dir) : new File(context.getFilesDir(), "mmkv");
        root.mkdirs();
        rootDir = root.getAbsolutePath();
        return rootDir;
    }
}
