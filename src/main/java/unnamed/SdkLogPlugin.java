/*
 * Exposes logging methods over a named bridge channel. registerMethodHandlers binds four method
 * names to handlers. dispose unbinds the same names and then launches a cleanup task on the
 * plugin's dispatcher. Static tables translate between one-letter level names and LogLevel2
 * values, and levelFromCode turns numeric levels into LogLevel2.
 */
package unnamed;

import java.util.Map;
import java.util.Set;

import kotlin.jvm.functions.Function2;

public final class SdkLogPlugin implements BridgeHandlerRegistry {
    /**
     * The channel on which the four method handlers are registered and later unregistered.
     */
    public final BrowserIntentHolder logger = new BrowserIntentHolder("nv_sdk_log", true);
    public final ConnectionEventFlow logEventChannel = new ConnectionEventFlow("nv_sdk_log_event");
    public final Dispatcher scope = LoggerFactory.create(4, "vendor.prilevex.sdklog");
    public final SdkTaskCoroutine latestLogFilePathHandler = new SdkTaskCoroutine(2, null, 23);

    public static final Map NAME_TO_LEVEL;
    public static final Map LEVEL_TO_NAME;

    static {
        // The two maps are inverses over DEBUG, INFO, WARNING, ERROR and ASSERT, with ASSERT
        // written as N. VERBOSE has no letter in either map.
        NAME_TO_LEVEL = MapFactory.of(new BridgeMethod("D", LogLevel2.DEBUG), new BridgeMethod("I", LogLevel2.INFO), new BridgeMethod("W", LogLevel2.WARNING), new BridgeMethod("E", LogLevel2.ERROR), new BridgeMethod("N", LogLevel2.ASSERT));
        LEVEL_TO_NAME = MapFactory.of(new BridgeMethod(LogLevel2.DEBUG, "D"), new BridgeMethod(LogLevel2.INFO, "I"), new BridgeMethod(LogLevel2.WARNING, "W"), new BridgeMethod(LogLevel2.ERROR, "E"), new BridgeMethod(LogLevel2.ASSERT, "N"));

    }

    /**
     * Pairs each method name with its handler and registers every pair on logger; the three
     * SdkLogFunction handlers differ only in their last argument. These names must stay identical
     * to the list that dispose unregisters.
     */
    public final void registerMethodHandlers() {
        BridgeMethod[] methods = new BridgeMethod[4];
        methods[0] = new BridgeMethod("enableConsoleLog", new SdkLogFunction(this, null, 0));
        methods[1] = new BridgeMethod("getLatestLogFilePath", latestLogFilePathHandler);
        methods[2] = new BridgeMethod("configureFileLogger", new SdkLogFunction(this, null, 1));
        methods[3] = new BridgeMethod("flutterLog", new SdkLogFunction(this, null, 2));
        for (Map.Entry entry : (Set<Map.Entry>) MapFactory.of(methods).entrySet()) {
            String method = (String) entry.getKey();
            Function2 handler = (Function2) entry.getValue();
            logger.registerNativeMethod(method, handler);
        }
    }


    public final void dispose() {
        Iterable methods = ListFactory.of("enableConsoleLog", "getLatestLogFilePath", "configureFileLogger", "flutterLog");
        for (Object element : methods) {
            String method = (String) element;
            logger.unregisterMethod(method);
        }
        // Unregistering comes first, so the bridge has stopped routing these names before the
        // cleanup task is launched on scope.
        CoroutineLauncher.launch(EmptyCoroutineScope.INSTANCE, scope, null, new SdkLogDisposer(this, null, 9), 2);
    }

    /**
     * A null level falls back to code 1 (DEBUG). Codes 0 to 5 map from VERBOSE up to ASSERT, and
     * any other code, such as 9 or -1, also gives DEBUG.
     */
    public static LogLevel2 levelFromCode(Integer level) {
        int code = level != null ? level.intValue() : 1;
        switch (code) {
            case 0:
                return LogLevel2.VERBOSE;
            case 1:
                return LogLevel2.DEBUG;
            case 2:
                return LogLevel2.INFO;
            case 3:
                return LogLevel2.WARNING;
            case 4:
                return LogLevel2.ERROR;
            case 5:
                return LogLevel2.ASSERT;
            default:
                return LogLevel2.DEBUG;
        }
    }

}
