/*
 * Exposes MMKV initialization to Flutter through a method channel named mmkv. Attaching to an
 * engine loads the native library if it has not been loaded yet and installs this object as the
 * channel handler. Calls then answer getSdkVersion and initializeMMKV, but every call gets
 * notImplemented while the library is not loaded.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.tencent.mmkv.MMKV;

public class MmkvPlugin implements FlutterPlugin, MethodCallHandler {

    /**
     * Static, so engines attached later skip the load; it stays false after a failed load, so the
     * next attach tries again.
     */
    public static boolean libraryLoaded = false;

    public ChannelHandler channel;
    public Context context;

    @Override
    public final void onAttachedToEngine(FlutterPluginBinding flutterPluginBinding) {
        if (!libraryLoaded) {
            try {
                System.loadLibrary("mmkv");
                libraryLoaded = true;
                Log.i("MMKV", "Native library 'mmkv' is loaded.");
            } catch (UnsatisfiedLinkError e) {
                Log.e("MMKV", "Failed to load native library 'mmkv', " + e.getMessage());
            }
        }

        context = flutterPluginBinding.applicationContext;
        channel = new ChannelHandler(flutterPluginBinding.binaryMessenger, "mmkv");
        channel.setMethodCallHandler(this);
    }

    @Override
    public final void onDetachedFromEngine(FlutterPluginBinding binding) {
        if (channel == null) {
            return;
        }
        try {
            channel.setMethodCallHandler(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onMethodCall(Session call, MethodResult result) {
        if (!libraryLoaded) {
            ((Callback) result).notImplemented();
            return;
        }

        switch (call.method) {
            case "getSdkVersion": {
                ((Callback) result).success(Build.VERSION.SDK_INT);
                break;
            }
            case "initializeMMKV": {
                String rootDir = (String) call.argument("rootDir");
                Object logLevelValue = call.argument("logLevel");
                if (!(logLevelValue instanceof Integer)) {
                    // A missing or non-integer logLevel falls back to index 1; an integer outside
                    // the LogLevel range throws ArrayIndexOutOfBoundsException.
                    logLevelValue = 1;
                }
                LogLevel logLevel = LogLevel.values()[(int) logLevelValue];
                MMKV.initialize(context, rootDir, logLevel);
                ((Callback) result).success(rootDir);
                break;
            }
            default:
                ((Callback) result).notImplemented();
                break;
        }
    }
}
