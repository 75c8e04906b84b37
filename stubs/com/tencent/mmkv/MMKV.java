package com.tencent.mmkv;

// Stand-in for MMKV (com.tencent:mmkv, a native key-value store): the same calls over one
// properties file a store under the root directory, written through on every change.

import android.content.Context;

import app.storage2.LogLevel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class MMKV {
    private static String rootDir;
    private static final Map<String, MMKV> stores = new HashMap<>();

    private final File file;
    private final Properties values = new Properties();

    private MMKV(File file) {
        this.file = file;
        if (file.exists()) {
            try (FileInputStream in = new FileInputStream(file)) {
                values.load(in);
            } catch (IOException ignored) {
                // An unreadable file starts empty, as a lost store would.
            }
        }
    }

    /** The store is Java code in this process, so there is no native library to load. */
    public static void loadLibrary(String name) {
    }

    /** Sets up the root directory (filesDir/mmkv when none is given) and returns its path. */
    public static synchronized String initialize(Context context, String dir, LogLevel logLevel) {
        File root = dir != null ? new File(dir) : new File(context.getFilesDir(), "mmkv");
        root.mkdirs();
        rootDir = root.getAbsolutePath();
        stores.clear();
        return rootDir;
    }

    public static synchronized MMKV mmkvWithID(String id) {
        if (rootDir == null) throw new IllegalStateException("You should Call MMKV.initialize() first.");
        return stores.computeIfAbsent(id, it -> new MMKV(new File(rootDir, it)));
    }

    public static MMKV defaultMMKV() {
        return mmkvWithID("mmkv.default");
    }

    public synchronized boolean encode(String key, String value) {
        values.setProperty(key, value);
        return save();
    }

    public synchronized String decodeString(String key, String defaultValue) {
        return values.getProperty(key, defaultValue);
    }

    public synchronized void removeValueForKey(String key) {
        values.remove(key);
        save();
    }

    private boolean save() {
        try (FileOutputStream out = new FileOutputStream(file)) {
            values.store(out, null);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
