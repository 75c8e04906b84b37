// Stand-in for the Flutter engine's BinaryMessenger: no engine and no codec, the channels meet
// in process by name, and the example host calls them through this object.
package io.flutter.plugin.common;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class BinaryMessenger {
    final Map<String, MethodChannel.MethodCallHandler> methodHandlers = new LinkedHashMap<>();
    final Map<String, EventChannel.StreamHandler> streamHandlers = new LinkedHashMap<>();

    /** Sends a method call to the handler set on that channel; false when there is none. */
    public boolean invokeMethod(String channel, String method, Object arguments, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = methodHandlers.get(channel);
        if (handler == null) return false;
        try {
            handler.onMethodCall(new MethodCall(method, arguments), result);
        } catch (RuntimeException e) {
            // As the engine does: a handler's exception becomes the call's error reply.
            result.error("error", e.getMessage(), null);
        }
        return true;
    }

    /** The names of the event channels whose stream handler is set. */
    public Set<String> eventChannels() {
        return new java.util.LinkedHashSet<>(streamHandlers.keySet());
    }

    /** Starts listening on one event channel, as a Dart listener would. */
    public void listen(String channel, EventChannel.EventSink sink) {
        streamHandlers.get(channel).onListen(null, sink);
    }
}
