/*
 * Tries to load the nv_video_editor_vulkan native library once during class initialization;
 * getProbeStatus then reports the native probe's string, or a status= string when the library is
 * missing or the probe throws.
 */
package com.melsatra.nv_video_editor;

public abstract class VulkanNativeProbe {
    public static final boolean isNativeLibraryLoaded;

    static {
        boolean loadResult;
        try {
            System.loadLibrary("nv_video_editor_vulkan");
            loadResult = true;
        } catch (Throwable e) {
            loadResult = false;
        }
        isNativeLibraryLoaded = loadResult;
    }

    public static String getProbeStatus() {
        if (!isNativeLibraryLoaded) {
            return "status=native_library_unavailable";
        }
        try {
            return probeNative();
        } catch (Throwable failure) {
            return "status=native_probe_failed;error=".concat(failure.getClass().getSimpleName());
        }
    }

    private static final native String probeNative();
}
