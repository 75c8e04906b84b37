/*
 * Bridges a Flutter method channel named "mmkv" to the MMKV library. Attaching to the engine first
 * tries to load the native library, keeps the application context and registers this object as the
 * channel's handler; detaching removes the handler. While the library is not loaded, every call
 * gets notImplemented. Otherwise getSdkVersion returns the Android SDK level, and initializeMMKV
 * sets up storage under the given root and returns the path MMKV reports.
 */
package app.storage2;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.tencent.mmkv.MMKV;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class MmkvPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {

    /**
     * Static, so once any instance loads the library, later loads return early. It stays false
     * when loading fails, which makes every method call answer notImplemented.
     */
    public static boolean libraryLoaded = false;

    public Context context;
    public MethodChannel channel;

    public static void loadNativeLibrary() {
        if (libraryLoaded) {
            return;
        }
        if (libraryLoaded) return;
        try {
            MMKV.loadLibrary("mmkv");
            libraryLoaded = true;
            Log.i("MMKV", "Native library 'mmkv' is loaded.");
        } catch (UnsatisfiedLinkError e) {
            // A load failure is only logged, not thrown, so attaching still completes.
            Log.e("MMKV", "Failed to load native library 'mmkv', " + e.getMessage());
        }
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if (!libraryLoaded) {
            result.notImplemented();
            return;
        }
        switch (call.method) {
            case "getSdkVersion":
                result.success(Build.VERSION.SDK_INT);
                break;
            case "initializeMMKV":
                String rootDir = call.argument("rootDir");
                Object argumentLogLevel = call.argument("logLevel");
                // Falls back to LevelInfo when no integer log level is passed
                int logLevelInt = argumentLogLevel instanceof Integer ? (int) argumentLogLevel : 1;
                // The integer indexes LogLevel by ordinal, from 0 for LevelDebug to 4 for
                // LevelNone. Any other value throws ArrayIndexOutOfBoundsException here.
                LogLevel logLevel = LogLevel.values()[logLevelInt];
                String rootPath = MMKV.initialize(context, rootDir, logLevel);
                result.success(rootPath);
                break;
            default:
                result.notImplemented();
                break;
        }
    }

    @Override
    public void onAttachedToEngine(FlutterPluginBinding flutterPluginBinding) {
        loadNativeLibrary();
        this.context = flutterPluginBinding.getApplicationContext();
        channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "mmkv");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        if (channel != null) {
            try {
                channel.setMethodCallHandler(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
