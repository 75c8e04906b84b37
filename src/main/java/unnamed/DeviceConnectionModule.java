/*
 * Bridge module whose shared static state is a connection map, a message flow, a logger tagged
 * nv.conn, a native-method registry named nv_device_connection and a connection event flow.
 * registerHandlers binds the createConnection and destroyConnection names to functions on this
 * instance in that registry. launchListener starts a background task on an empty coroutine scope,
 * using the logger.
 */
package unnamed;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.functions.Function2;

public final class DeviceConnectionModule implements BridgeHandlerRegistry {
	public static final LinkedHashMap connections;
	public static final dk8 messageFlow;
	public static final Dispatcher logger;
	public static final BrowserIntentHolder connectionRegistry;
	public static final ConnectionEventFlow connectionEvents;
	
	static {
		connections = new LinkedHashMap();
		messageFlow = new dk8();
		logger = LoggerFactory.c(4, "nv.conn");
		connectionRegistry = new BrowserIntentHolder("nv_device_connection", true);
		connectionEvents = new ConnectionEventFlow("nv_device_connection_event");
	}
	
	@Override
	public void registerHandlers() {
		// Each name from the BridgeMethod array becomes a map key, and its value is the callable
		// passed to registerNativeMethod.
		for (Iterator it = MapFactory.e(new BridgeMethod[] {
			new BridgeMethod("createConnection", new iu0(2, this, DeviceConnectionModule.class, "createConnection",
				"createConnection(Ljava/lang/Object;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", 0, 2)),
			new BridgeMethod("destroyConnection", new iu0(2, this, DeviceConnectionModule.class, "destroyConnection",
				"destroyConnection(Ljava/lang/Object;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", 0, 3))}).entrySet().iterator(); it.hasNext(); ) {
			Map.Entry entry = (Map.Entry) it.next();
			connectionRegistry.registerNativeMethod((String) entry.getKey(), (Function2) entry.getValue());
		}
	}
	
	@Override
	public void launchListener() {
		SuspendTaskRunner2 listenerTask = new SuspendTaskRunner2(2, null, 8);
		CoroutineLauncher.d(EmptyCoroutineScope.INSTANCE, logger, null, listenerTask, 2);
	}
}
