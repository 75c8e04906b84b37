/*
 * A reflective invocation handler whose behaviour depends on mode. In mode 0 it answers Object
 * methods itself and turns a one-argument sessionDeleted(Number) call into a nested event map,
 * posted to the target plugin's event sink through its handler. In any other mode it reacts to
 * billing setup callbacks by setting the shared BillingClientWrapper.serviceConnected flag, and on
 * a successful setup it runs the target as a Runnable. The billing path does nothing while this
 * proxy is in ReleaseTracker.disabledObjects, and it reports any Throwable there instead of
 * letting it propagate.
 */
package unnamed;

import android.os.Handler;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public final class CallbackProxy implements InvocationHandler {
    /**
     * The value 0 selects the session path and any other value the billing path; it also decides
     * how target is cast, to SessionPlugin or to Runnable.
     */
    public final int mode;
    public final Object target;

    public CallbackProxy(Object obj, int i) {
        this.mode = i;
        this.target = obj;
    }

    @Override
    public final Object invoke(final Object proxy, Method method, final Object[] args) {
        Object result = null;
        switch (this.mode) {
            case 0:
                // Object methods are answered here and not forwarded. equals is proxy identity,
                // hashCode is the identity hash, toString is a fixed name, and any other Object
                // method returns null.
                if (method.getDeclaringClass() == Object.class) {
                    String name = method.getName();
                    switch (name) {
                        case "toString":
                            result = "FFmpegKitFlutterSessionDeleteListener";
                            break;
                        case "equals":
                            result = args != null && args.length == 1 && proxy == args[0];
                            break;
                        case "hashCode":
                            result = System.identityHashCode(proxy);
                            break;
                        default:
                            break;
                    }
                } else if ("sessionDeleted".equals(method.getName()) && args != null && args.length == 1) {
                    Object sessionArg = args[0];
                    if (sessionArg instanceof Number) {
                        SessionPlugin plugin = (SessionPlugin) this.target;
                        // Any Number is narrowed to long: an Integer 42 becomes 42L and yields an
                        // outer map with one event-name key whose value is the inner map
                        // {sessionId=42}.
                        final long longValue = ((Number) sessionArg).longValue();
                        final EventSink2 gj = plugin.eventSink;
                        // With no event sink attached, the deletion is silently dropped.
                        if (gj != null) {
                            final HashMap map = new HashMap();
                            map.put("sessionId", Long.valueOf(longValue));
                            final HashMap map2 = new HashMap();
                            map2.put("FFmpegKitSessionDeletedCallbackEvent", map);
                            // The event is delivered on the plugin's handler.
                            ((Handler) plugin.mainThread.handler).post(new PostedAction(gj, map2, 16));
                        }
                    }
                }
                return result;
            default:
                Set disabledObjects = ReleaseTracker.disabledObjects;
                // A proxy listed as disabled ignores every call and returns null.
                if (!disabledObjects.contains(this)) {
                    try {
                        if (Equality.areEqual(method.getName(), "onBillingSetupFinished")) {
                            // The first argument is read without an index check. The result class
                            // and its getResponseCode method are resolved by name at run time, and
                            // if either cannot be found nothing happens.
                            Object billingResult = args != null ? ArrayUtils.getOrNull(0, args) : null;
                            Class resultClass = ReflectionUtils.classForName("com.android.billingclient.api.BillingResult");
                            if (resultClass != null) {
                                Method getResponseCode = ReflectionUtils.findMethod(resultClass, "getResponseCode");
                                // Only a response code of 0 marks the service as connected.
                                if (getResponseCode != null && Equality.areEqual(ReflectionUtils.invokeMethod(resultClass, getResponseCode, billingResult), 0)) {
                                    BillingClientWrapperCompanion companion = BillingClientWrapper.Companion;
                                    AtomicBoolean connected;
                                    // The shared flag is only read while the wrapper class is not
                                    // disabled; an exception while reading it is reported against
                                    // that class.
                                    if (!disabledObjects.contains(BillingClientWrapper.class)) {
                                        try {
                                            connected = BillingClientWrapper.serviceConnected;
                                        } catch (Throwable th) {
                                            ReleaseTracker.report(BillingClientWrapper.class, th);
                                            connected = null;
                                        }
                                    } else {
                                        connected = null;
                                    }
                                    connected.set(true);
                                    ((Runnable) this.target).run();
                                }
                            }
                        } else if (StringMatcher.endsWith(method.getName(), "onBillingServiceDisconnected", false)) {
                            BillingClientWrapperCompanion companion = BillingClientWrapper.Companion;
                            AtomicBoolean connected;
                            if (!disabledObjects.contains(BillingClientWrapper.class)) {
                                try {
                                    connected = BillingClientWrapper.serviceConnected;
                                } catch (Throwable th2) {
                                    ReleaseTracker.report(BillingClientWrapper.class, th2);
                                    connected = null;
                                }
                            } else {
                                connected = null;
                            }
                            connected.set(false);
                        }
                    } catch (Throwable th3) {
                        // Any failure in the billing path is reported against this proxy and
                        // swallowed, so the caller still receives null.
                        ReleaseTracker.report(this, th3);
                    }
                }
                return null;
        }
    }
}
