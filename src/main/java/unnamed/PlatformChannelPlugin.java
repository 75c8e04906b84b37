/*
 * A Flutter plugin that makes itself the handler for a host method channel and an event channel
 * when attached to an engine, and that hands null to the same helpers when detached. Between those
 * two calls it holds the engine's application context. buildSettings turns a settings message into
 * SettingsData, and addListener registers a wrapped listener.
 */
package unnamed;

import android.content.Context;

public final class PlatformChannelPlugin implements FlutterPlugin, HostMethodApi, EventChannelHandler {
    public boolean attached;
    public Context context;

    /**
     * Null a, e and h become empty strings, while a null b throws NullPointerException at
     * getClass. c, f and d are passed as they are, and every other slot is null.
     */
    public static SettingsData buildSettings(SettingsMessage settingsMessage) {
        String firstValue = settingsMessage.a;
        if(firstValue == null) {
            firstValue = "";
        }
        String secondValue = settingsMessage.b;
        secondValue.getClass();
        String thirdValue = settingsMessage.e;
        if(thirdValue == null) {
            thirdValue = "";
        }
        String fourthValue = settingsMessage.h;
        if(fourthValue == null) {
            fourthValue = "";
        }
        return new SettingsData(firstValue, secondValue, thirdValue, fourthValue, null, settingsMessage.c, settingsMessage.f, null, settingsMessage.d, null, null, null, null, null);
    }

    public static void addListener(ListenerRegistry registry, PluginListener listener) {
        registry.a.b(new PluginListenerAdapter(listener));
    }

    @Override
    public final void onAttachedToEngine(FlutterPluginBinding binding) {
        binding.getClass();
        BinaryMessenger messenger = binding.c;
        messenger.getClass();
        MethodChannelHelper.a(HostMethodApi.n, messenger, this);
        EventChannelHelper.a(EventChannelHandler.l, messenger, this);
        this.context = binding.a;
    }

    @Override
    public final void onDetachedFromEngine(FlutterPluginBinding binding) {
        binding.getClass();
        // context is cleared before the channels get null in place of this.
        this.context = null;
        BinaryMessenger messenger = binding.c;
        messenger.getClass();
        MethodChannelHelper.a(HostMethodApi.n, messenger, null);
        EventChannelHelper.a(EventChannelHandler.l, messenger, null);
    }
}
