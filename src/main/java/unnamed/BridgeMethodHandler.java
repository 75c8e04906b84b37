/*
 * Carries out one bridge call by running the BridgeService operation selected by the id fixed at
 * construction, then answers through the supplied reply holder. Each branch unpacks a positional
 * argument list, with the key or key list first and the options last, and calls one service
 * method. The outcome is wrapped in a list: one element on success (the result, or null for
 * writes), or three strings describing the Throwable on failure. Argument unpacking sits outside
 * the try, so missing, null or wrongly typed arguments throw out of handle and produce no reply.
 */
package unnamed;

import android.util.Log;

import java.util.List;

public final class BridgeMethodHandler implements MethodHandler {
    /**
     * Ids 0 to 13 each select one operation. Any other value, negative ones included, runs
     * setDouble.
     */
    public final int $id;
    public final BridgeService bridgeService;

    public BridgeMethodHandler(BridgeService bridgeService, int i) {
        this.$id = i;
        this.bridgeService = bridgeService;
    }

    /**
     * Calls engineBridge.onValue once for every call that gets past argument unpacking, whether
     * the service call succeeds or throws.
     */
    @Override
    public final void handle(Object obj, TaggedHolder engineBridge) {
        int i = this.$id;
        BridgeService bridgeService = this.bridgeService;
        switch (i) {
            case 0: {
                // getClass() serves only as a null check. A null argument list or element throws
                // NullPointerException here, before the try, so no reply is sent.
                obj.getClass();
                // Write operations expect [key, value, options]. Fewer than three elements throws
                // IndexOutOfBoundsException before the try.
                List args = (List) obj;
                Object keyArg = args.get(0);
                keyArg.getClass();
                String key = (String) keyArg;
                Object valueArg = args.get(1);
                valueArg.getClass();
                String value = (String) valueArg;
                Object optionsArg = args.get(2);
                optionsArg.getClass();
                SharedPreferencesOptions options = (SharedPreferencesOptions) optionsArg;
                List reply;
                try {
                    bridgeService.setString(key, value, options);
                    // A write reports success as a one-element list holding null.
                    reply = ListFactory.singletonList(null);
                } catch (Throwable error) {
                    // A failure reply has three entries: the exception's simple class name, its
                    // toString, and the cause joined with Android's stack trace text. For example,
                    // an IllegalStateException with message x gives IllegalStateException and
                    // java.lang.IllegalStateException: x as the first two entries.
                    reply = ListFactory.listOf(new String[]{error.getClass().getSimpleName(), error.toString(), StringFormat.concat("Cause: ", error.getCause(), ", Stacktrace: ", Log.getStackTraceString(error))});
                }
                engineBridge.onValue(reply);
                return;
            }
            case 1: {
                obj.getClass();
                List args = (List) obj;
                Object keyArg = args.get(0);
                keyArg.getClass();
                String key = (String) keyArg;
                Object valueArg = args.get(1);
                valueArg.getClass();
                // Only the list itself must be non-null. Its elements are passed to the service
                // unchecked.
                List value = (List) valueArg;
                Object optionsArg = args.get(2);
                optionsArg.getClass();
                SharedPreferencesOptions options = (SharedPreferencesOptions) optionsArg;
                List reply;
                try {
                    bridgeService.setStringList(key, value, options);
                    reply = ListFactory.singletonList(null);
                } catch (Throwable error) {
                    reply = ListFactory.listOf(new String[]{error.getClass().getSimpleName(), error.toString(), StringFormat.concat("Cause: ", error.getCause(), ", Stacktrace: ", Log.getStackTraceString(error))});
                }
                engineBridge.onValue(reply);
                return;
            }
            case 2: {
                obj.getClass();
                // Read operations expect [key, options]. The service's return value becomes the
                // single reply element.
                List args = (List) obj;
                Object keyArg = args.get(0);
                keyArg.getClass();
                String key = (String) keyArg;
                Object optionsArg = args.get(1);
                optionsArg.getClass();
                SharedPreferencesOptions options = (SharedPreferencesOptions) optionsArg;
                List reply;
                try {
                    // A null result gives a reply of [null], the same shape as a successful write.
                    reply = ListFactory.singletonList(bridgeService.getString(key, options));
                } catch (Throwable error) {
                    reply = ListFactory.listOf(new String[]{error.getClass().getSimpleName(), error.toString(), StringFormat.concat("Cause: ", error.getCause(), ", Stacktrace: ", Log.getStackTraceString(error))});
                }
                engineBridge.onValue(reply);
                return;
            }
            case 3: {
                obj.getClass();
                List args = (List) obj;
                Object keyArg = args.get(0);
                keyArg.getClass();
                String key = (String) keyArg;
                Object optionsArg = args.get(1);
                optionsArg.getClass();
                SharedPreferencesOptions options = (SharedPreferencesOptions) optionsArg;
                List reply;
                try {
                    // Same read shape as getString, with the boolean boxed into the list.
                    reply = ListFactory.singletonList(bridgeService.getBoolean(key, options));
                } catch (Throwable error) {
                    reply = ListFactory.listOf(new String[]{error.getClass().getSimpleName(), error.toString(), StringFormat.concat("Cause: ", error.getCause(), ", Stacktrace: ", Log.getStackTraceString(error))});
                }
                engineBridge.onValue(reply);
                return;
            }
            case 4: {
                obj.getClass();
                List args = (List) obj;
                Object keyArg = args.get(0);
                keyArg.getClass();
                String key = (String) keyArg;
                Object optionsArg = args.get(1);
                optionsArg.getClass();
                SharedPreferencesOptions options = (SharedPreferencesOptions) optionsArg;
                List reply;
                try {
                    // Same read shape, returning a double.
                    reply = ListFactory.singletonList(bridgeService.getDouble(key, options));
                } catch (Throwable error) {
                    reply = ListFactory.listOf(new String[]{error.getClass().getSimpleName(), error.toString(), StringFormat.concat("Cause: ", error.getCause(), ", Stacktrace: ", Log.getStackTraceString(error))});
                }
                engineBridge.onValue(reply);
                return;
            }
            case 5: {
                obj.getClass();
                List args = (List) obj;
                Object keyArg = args.get(0);
                keyArg.getClass();
                String key = (String) keyArg;
                Object optionsArg = args.get(1);
                optionsArg.getClass();
                SharedPreferencesOptions options = (SharedPreferencesOptions) optionsArg;
                List reply;
                try {
                    // Same read shape, returning a long.
                    reply = ListFactory.singletonList(bridgeService.getLong(key, options));
                } catch (Throwable error) {
                    reply = ListFactory.listOf(new String[]{error.getClass().getSimpleName(), error.toString(), StringFormat.concat("Cause: ", error.getCause(), ", Stacktrace: ", Log.getStackTraceString(error))});
                }
                engineBridge.onValue(reply);
                return;
            }
            case 6: {
                obj.getClass();
                List args = (List) obj;
                Object keyArg = args.get(0);
                keyArg.getClass();
                String key = (String) keyArg;
                Object valueArg = args.get(1);
                valueArg.getClass();
                // The value must arrive as a Boolean object. The cast and unboxing run outside the
                // try, so a wrong type throws ClassCastException to the caller instead of becoming
                // an error reply.
                boolean booleanValue = ((Boolean) valueArg).booleanValue();
                Object optionsArg = args.get(2);
                optionsArg.getClass();
                SharedPreferencesOptions options = (SharedPreferencesOptions) optionsArg;
                List reply;
                try {
                    bridgeService.setBoolean(key, booleanValue, options);
                    reply = ListFactory.singletonList(null);
                } catch (Throwable error) {
                    reply = ListFactory.listOf(new String[]{error.getClass().getSimpleName(), error.toString(), StringFormat.concat("Cause: ", error.getCause(), ", Stacktrace: ", Log.getStackTraceString(error))});
                }
                engineBridge.onValue(reply);
                return;
            }
            case 7: {
                obj.getClass();
                List args = (List) obj;
                Object keyArg = args.get(0);
                keyArg.getClass();
                String key = (String) keyArg;
                Object optionsArg = args.get(1);
                optionsArg.getClass();
                SharedPreferencesOptions options = (SharedPreferencesOptions) optionsArg;
                List reply;
                try {
                    // Same read shape, with the whole list as the single reply element.
                    reply = ListFactory.singletonList(bridgeService.getStringList(key, options));
                } catch (Throwable error) {
                    reply = ListFactory.listOf(new String[]{error.getClass().getSimpleName(), error.toString(), StringFormat.concat("Cause: ", error.getCause(), ", Stacktrace: ", Log.getStackTraceString(error))});
                }
                engineBridge.onValue(reply);
                return;
            }
            case 8: {
                obj.getClass();
                List args = (List) obj;
                Object keyArg = args.get(0);
                keyArg.getClass();
                String key = (String) keyArg;
                Object optionsArg = args.get(1);
                optionsArg.getClass();
                SharedPreferencesOptions options = (SharedPreferencesOptions) optionsArg;
                List reply;
                try {
                    // Same read shape as getString, calling the raw-string variant.
                    reply = ListFactory.singletonList(bridgeService.getRawString(key, options));
                } catch (Throwable error) {
                    reply = ListFactory.listOf(new String[]{error.getClass().getSimpleName(), error.toString(), StringFormat.concat("Cause: ", error.getCause(), ", Stacktrace: ", Log.getStackTraceString(error))});
                }
                engineBridge.onValue(reply);
                return;
            }
            case 9: {
                obj.getClass();
                List args = (List) obj;
                // Unlike the key-based cases, the keys list gets no null check, so a null list
                // reaches the service as is. Its meaning there is decided by BridgeService.
                List keys = (List) args.get(0);
                Object optionsArg = args.get(1);
                optionsArg.getClass();
                SharedPreferencesOptions options = (SharedPreferencesOptions) optionsArg;
                List reply;
                try {
                    // Expects [keys, options] and replies [null] on success, like the other
                    // writes.
                    bridgeService.clear(keys, options);
                    reply = ListFactory.singletonList(null);
                } catch (Throwable error) {
                    reply = ListFactory.listOf(new String[]{error.getClass().getSimpleName(), error.toString(), StringFormat.concat("Cause: ", error.getCause(), ", Stacktrace: ", Log.getStackTraceString(error))});
                }
                engineBridge.onValue(reply);
                return;
            }
            case 10: {
                obj.getClass();
                List args = (List) obj;
                List keys = (List) args.get(0);
                Object optionsArg = args.get(1);
                optionsArg.getClass();
                SharedPreferencesOptions options = (SharedPreferencesOptions) optionsArg;
                List reply;
                try {
                    // Same argument layout as clear. The collected result is returned as the
                    // single reply element.
                    reply = ListFactory.singletonList(bridgeService.getAll(keys, options));
                } catch (Throwable error) {
                    reply = ListFactory.listOf(new String[]{error.getClass().getSimpleName(), error.toString(), StringFormat.concat("Cause: ", error.getCause(), ", Stacktrace: ", Log.getStackTraceString(error))});
                }
                engineBridge.onValue(reply);
                return;
            }
            case 11: {
                obj.getClass();
                List args = (List) obj;
                List keys = (List) args.get(0);
                Object optionsArg = args.get(1);
                optionsArg.getClass();
                SharedPreferencesOptions options = (SharedPreferencesOptions) optionsArg;
                List reply;
                try {
                    // Same layout as getAll, replying with the service's key result.
                    reply = ListFactory.singletonList(bridgeService.getKeys(keys, options));
                } catch (Throwable error) {
                    reply = ListFactory.listOf(new String[]{error.getClass().getSimpleName(), error.toString(), StringFormat.concat("Cause: ", error.getCause(), ", Stacktrace: ", Log.getStackTraceString(error))});
                }
                engineBridge.onValue(reply);
                return;
            }
            case 12: {
                obj.getClass();
                List args = (List) obj;
                Object keyArg = args.get(0);
                keyArg.getClass();
                String key = (String) keyArg;
                Object valueArg = args.get(1);
                valueArg.getClass();
                String value = (String) valueArg;
                Object optionsArg = args.get(2);
                optionsArg.getClass();
                SharedPreferencesOptions options = (SharedPreferencesOptions) optionsArg;
                List reply;
                try {
                    // Same [key, value, options] layout as setString, calling the raw-string
                    // variant.
                    bridgeService.setRawString(key, value, options);
                    reply = ListFactory.singletonList(null);
                } catch (Throwable error) {
                    reply = ListFactory.listOf(new String[]{error.getClass().getSimpleName(), error.toString(), StringFormat.concat("Cause: ", error.getCause(), ", Stacktrace: ", Log.getStackTraceString(error))});
                }
                engineBridge.onValue(reply);
                return;
            }
            case 13: {
                obj.getClass();
                List args = (List) obj;
                Object keyArg = args.get(0);
                keyArg.getClass();
                String key = (String) keyArg;
                Object valueArg = args.get(1);
                valueArg.getClass();
                // Requires a Long box. An Integer fails this cast even for a small number such as
                // 5, and the exception is thrown before the try.
                long longValue = ((Long) valueArg).longValue();
                Object optionsArg = args.get(2);
                optionsArg.getClass();
                SharedPreferencesOptions options = (SharedPreferencesOptions) optionsArg;
                List reply;
                try {
                    bridgeService.setLong(key, longValue, options);
                    reply = ListFactory.singletonList(null);
                } catch (Throwable error) {
                    reply = ListFactory.listOf(new String[]{error.getClass().getSimpleName(), error.toString(), StringFormat.concat("Cause: ", error.getCause(), ", Stacktrace: ", Log.getStackTraceString(error))});
                }
                engineBridge.onValue(reply);
                return;
            }
            // Reached for every id outside 0 to 13.
            default: {
                obj.getClass();
                List args = (List) obj;
                Object keyArg = args.get(0);
                keyArg.getClass();
                String key = (String) keyArg;
                Object valueArg = args.get(1);
                valueArg.getClass();
                // Requires a Double box. An Integer or Long value throws ClassCastException here,
                // outside the try.
                double doubleValue = ((Double) valueArg).doubleValue();
                Object optionsArg = args.get(2);
                optionsArg.getClass();
                SharedPreferencesOptions options = (SharedPreferencesOptions) optionsArg;
                List reply;
                try {
                    bridgeService.setDouble(key, doubleValue, options);
                    reply = ListFactory.singletonList(null);
                } catch (Throwable error) {
                    reply = ListFactory.listOf(new String[]{error.getClass().getSimpleName(), error.toString(), StringFormat.concat("Cause: ", error.getCause(), ", Stacktrace: ", Log.getStackTraceString(error))});
                }
                engineBridge.onValue(reply);
                return;
            }
        }
    }
}
