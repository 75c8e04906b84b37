// Stand-in for the Flutter embedding's MethodCall: a method name and its decoded arguments.
package io.flutter.plugin.common;

public final class MethodCall {
    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    /** The value under key when the arguments are a map, else null. */
    @SuppressWarnings("unchecked")
    public <T> T argument(String key) {
        return arguments instanceof java.util.Map ? (T) ((java.util.Map<?, ?>) arguments).get(key) : null;
    }
}
