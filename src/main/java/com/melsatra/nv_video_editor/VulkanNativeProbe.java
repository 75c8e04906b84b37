package com.melsatra.nv_video_editor;

import kotlin.Result;
import kotlin.Unit;

import unnamed.CaptureSessionUtils;

public abstract class VulkanNativeProbe {
    public static final boolean isNativeLibraryLoaded;

    static {
        // Load the native library once, at class initialisation. Any Throwable, including a link
        // error, is caught, so the class always initialises and the flag is simply false.
        Object loadResult;
        try {
            System.loadLibrary("nv_video_editor_vulkan");
            loadResult = Result.constructor_impl(Unit.INSTANCE);
        } catch (Throwable e) {
            loadResult = CaptureSessionUtils.toFailure(e);
        }
        isNativeLibraryLoaded = Result.isSuccess_impl(loadResult);
    }

    /**
     * Never throws. The native probe runs only when the library loaded, and any probe failure
     * becomes a status string.
     */
    public static String getProbeStatus() {
        if (!isNativeLibraryLoaded) {
            return "status=native_library_unavailable";
        }
        Object probeResult;
        try {
            probeResult = Result.constructor_impl(probeNative());
        } catch (Throwable e) {
            probeResult = CaptureSessionUtils.toFailure(e);
        }
        Throwable failure = Result.exceptionOrNull_impl(probeResult);
        // On failure, only the exception's simple class name is reported.
        return (String) (failure != null ? "status=native_probe_failed;error=".concat(failure.getClass().getSimpleName()) : probeResult);
    }

    private static final native String probeNative();
}
