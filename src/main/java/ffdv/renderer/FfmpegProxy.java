/*
 * Wraps a native video decoder reached by reflection: the static block loads the FFmpeg libraries,
 * finds the decoder class by name and caches three of its methods, and each instance owns one
 * decoder object. FfmpegVideoDecoder calls initDecoder once, decodeVideo per frame and
 * releaseDecoder at the end. Every wrapper logs and swallows failures.
 */
package ffdv.renderer;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class FfmpegProxy {
    public static String ffmpegClassName = "com.melsatra.sdk.ffmpeg.jni.NetvueAndroidFFMpeg";
    public static Class ffmpegClass;

    public static Method initDecoderMethod;
    public static Method decodeVideoMethod;
    public static Method releaseDecoderMethod;

    /**
     * Shared by all instances: FfmpegVideoDecoder passes decoderMode to initDecoder and
     * outputFormat to every decodeVideo call.
     */
    public static int decoderMode = 0;
    public static int outputFormat = 1;

    static {
        System.loadLibrary("avutil");
        System.loadLibrary("avcodec");
        System.loadLibrary("swresample");
        System.loadLibrary("swscale");
        System.loadLibrary("ffmpeg");

        try {
            ffmpegClass = Class.forName(ffmpegClassName);
        } catch (ClassNotFoundException e) {
            Log.e("NetvueFfmpegProxy", "ffmpegClass not found");
        }

        try {
            initDecoderMethod = ffmpegClass.getDeclaredMethod("initDecoder", int.class);
            decodeVideoMethod = ffmpegClass.getDeclaredMethod("decodeVideo", long.class, byte[].class, int.class, int[].class, int[].class);
            releaseDecoderMethod = ffmpegClass.getDeclaredMethod("releaseDecoder");
        } catch (NoSuchMethodException e) {
            Log.e("NetvueFfmpegProxy", "ffmpegClass methods not found");
        }
    }

    public Object proxyInstance;

    /**
     * Reflective failures are rethrown unchecked, so a constructed proxy always holds a decoder
     * object.
     */
    public FfmpegProxy() {
        try {
            proxyInstance = ffmpegClass.getDeclaredConstructor().newInstance();
        } catch (IllegalAccessException | IllegalArgumentException | InstantiationException | InvocationTargetException | NoSuchMethodException | SecurityException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Callers pass one-element arrays and read the decoded size from index 0 afterwards; any
     * exception, including one raised inside the native call, turns into null.
     */
    public byte[] decodeVideo(long pts, byte[] av_frame, int outputFormat, int[] width, int[] height) {
        try {
            return (byte[])decodeVideoMethod.invoke(proxyInstance, pts, av_frame, outputFormat,  width, height);
        } catch (Exception e) {
            Log.e("NetvueFfmpegProxy", "decodeVideo failed");
            return null;
        }
    }

    /**
     * Failure is only logged; the caller gets no signal.
     */
    public void initDecoder(int decode_mode) {
        try {
            initDecoderMethod.invoke(proxyInstance, decode_mode);
        } catch (Exception e) {
            Log.e("NetvueFfmpegProxy", "initDecoder failed");
        }
    }

    public void releaseDecoder() {
        try {
            releaseDecoderMethod.invoke(proxyInstance);
        } catch (Exception e) {
            Log.e("NetvueFfmpegProxy", "releaseDecoder failed");
        }
    }
}
