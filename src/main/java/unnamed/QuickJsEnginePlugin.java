package unnamed;

public final class QuickJsEnginePlugin implements FlutterPlugin, MethodCallHandler {
    public MethodChannel channel;

    @Override
    public final void onAttachedToEngine(FlutterPluginBinding binding) {
        MethodChannel methodChannel = new MethodChannel(binding.binaryMessenger, "io.quickjs_engine");
        this.channel = methodChannel;
        methodChannel.setMethodCallHandler(this);
    }

    @Override
    public final void onDetachedFromEngine(FlutterPluginBinding binding) {
        MethodChannel methodChannel = this.channel;
        if (methodChannel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("channel");
            methodChannel = null;
        }
        methodChannel.setMethodCallHandler(null);
    }

    @Override
    public final void onMethodCall(MethodCall call, MethodResult result) {
        ((MethodCallReply) result).notImplemented();
    }
}
