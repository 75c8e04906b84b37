/*
 * Flutter plugin that opens a method channel named io.quickjs_engine when attached to an engine
 * and registers itself as the channel's call handler. Every incoming call is answered as not
 * implemented. Detaching removes the handler.
 */
package unnamed;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import kotlin.jvm.internal.Intrinsics;

public final class QuickJsEnginePlugin implements FlutterPlugin, MethodCallHandler {
    public MethodChannel channel;

    @Override
    public final void onAttachedToEngine(FlutterPluginBinding binding) {
        MethodChannel methodChannel = new MethodChannel(binding.getBinaryMessenger(), "io.quickjs_engine");
        this.channel = methodChannel;
        methodChannel.setMethodCallHandler(this);
    }

    @Override
    public final void onDetachedFromEngine(FlutterPluginBinding binding) {
        MethodChannel methodChannel = this.channel;
        // Detaching without a prior attach finds channel unset and throws Kotlin's
        // uninitialized-property exception.
        if (methodChannel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("channel");
            methodChannel = null;
        }
        methodChannel.setMethodCallHandler(null);
    }

    @Override
    public final void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // The method name and arguments are never read; each call gets the same answer.
        result.notImplemented();
    }
}
