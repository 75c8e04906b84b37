/*
 * Exposes device binding operations to a bridge method channel. Each handler switches onto a
 * shared three-thread pool, casts its argument to a map, reads string keys and delegates to
 * BindingManager. Results go back as JSON strings or null. getBindingStep and getNetvuePairKey
 * throw ApiException on missing input, while startBinding and stopBinding return null instead.
 * unregisterHandlers removes all five handlers, ends the event stream and then closes the pool.
 */
package device

import app.bridge.EventChannel
import app.bridge.MethodChannel
import app.bridge.RouteModule
import app.device2.BindingManager
import app.device2.StartBindingResponse
import app.network.ApiException
import app.network.ErrorCode
import devices2.PairKeyResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.newFixedThreadPoolContext
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import logging.Logger

internal class DeviceBindingManager() : RouteModule {
    private val methodChannel = MethodChannel("nv_device_binding_manager");
    private val eventChannel = EventChannel("nv_device_binding_manager_event");
    /**
     * Shared by every handler and closed in unregisterHandlers, so it cannot serve calls after
     * unregistering.
     */
    private val scope = newFixedThreadPoolContext(
        3, "acme.prilevex.device.binding"
    )

    private val pairKeyHandler: (suspend (Any?) -> Any?) = {args ->
        withContext(scope) {
            fetchPairKey(args)
        }
    }

    override fun registerHandlers() {
        methodChannel.addMethodHandler("startBinding", {args ->
            withContext(scope) {
                bindDevice(args)
            }
        });

        methodChannel.addMethodHandler("stopBinding", {args ->
            withContext(scope) {
                unbindDevice(args)
            }
        });

        methodChannel.addMethodHandler("stopAllBindingTasks", {args ->
            withContext(scope) {
                cancelAllBindings(args)
            }
        });

        methodChannel.addMethodHandler("getBindingStep", {args ->
            withContext(scope) {
                requestPair(args)
            }
        });

        methodChannel.addMethodHandler("getNetvuePairKey", pairKeyHandler)
    }

    override fun unregisterHandlers() {
        // Runs asynchronously, so unregisterHandlers returns before the handlers are removed and
        // the pool is closed.
        GlobalScope.launch(Dispatchers.IO) {
            for (handlerName in listOf("startBinding", "stopBinding", "stopAllBindingTasks", "getBindingStep", "getNetvuePairKey")) {
                methodChannel.removeMethodHandler(handlerName);
            }
            eventChannel.endOfStream()
            scope.close()
        }
    }

    private suspend fun requestPair(arg: Any?) : Any? {
        val map = arg as Map<*, *>?;
        val id = map?.get("requestId") as String?;
        val sn = map?.get("serialNumber") as String?
        val source = map?.get("utmSource") as String?

        if (id.isNullOrEmpty()) {
            throw ApiException(
                ErrorCode.InvalidParam.value,
                "request id should not be empty"
            );
        }

        return withContext(scope) {
            val step = BindingManager.bindInBackground(id, sn, source);
            Json.encodeToString(step)
        }
    }

    private suspend fun bindDevice(arg: Any?) : Any? {
        val map = arg as Map<*, *>?;
        val sn = map?.get("serialNumber") as String?;
        // A missing serial number gives null rather than an error.
        if (sn == null) {
            return null;
        }
        val ssid = map?.get("ssid") as String?;
        val password = map?.get("password") as String?;
        val language = map?.get("language") as String?;
        val timezone = map?.get("timezone") as String?;
        // These casts happen before the try, so a value of the wrong type throws to the caller
        // instead of being logged.
        val timeout = map?.get("timeoutInS") as Int?;
        val utmSource = map?.get("utmSource") as String?;
        val pairKey = map?.get("pairKey") as String?
        val allowLan = map?.get("allowMethodLan") as Boolean? ?: true;
        val allowPair = map?.get("allowMethodPair") as Boolean? ?: true;

        return withContext(scope) {
            try {
                // A pair key takes precedence: with pairKey, ssid and password all present, only
                // bindWithSerial runs and the credentials are ignored. Timezone defaults to "GMT"
                // on both paths, and language defaults to "en" only on the credential path.
                val result = if (pairKey != null) {
                    val deserializedKey = Json.decodeFromString<PairKeyResponse>(pairKey);
                    BindingManager.bindWithSerial(sn, deserializedKey, timezone ?: "GMT", timeout, utmSource);
                } else if (ssid != null && password != null) {
                    BindingManager.startDeviceBinding(
                        sn,
                        ssid,
                        password, 
                        timezone ?: "GMT", 
                        language ?: "en", 
                        timeout, 
                        utmSource,
                        allowLan,
                        allowPair
                    )
                }
                else {
                    // With no pair key and incomplete credentials, no binding starts and null is
                    // returned.
                    null
                };
                
                if (result != null) 
                    Json.encodeToString<StartBindingResponse>(result) 
                else
                    null
            } catch (e: Throwable) {
                // Every failure, including pairKey JSON that does not parse, is logged and becomes
                // null, so it looks the same as the no-binding case.
                Logger.error("Start binding failed for $sn" + ", err:" + e);
                null
            }
        }
    }

    private suspend fun unbindDevice(arg: Any?) : Any? {
        val map = arg as Map<*, *>?;
        val sn = map?.get("serialNumber") as String?;
        val utmSource = map?.get("utmSource") as String?;
        // A null or empty serial number returns null without calling stopBinding.
        return if (sn.isNullOrEmpty()) {
            null;
        } else {
            BindingManager.stopBinding(sn, utmSource);
        }
    }

    private suspend fun cancelAllBindings(arg: Any?) {
        // The argument is ignored, and the handler returns Unit.
        BindingManager.stopAllBindingTasks();
    }

    private suspend fun fetchPairKey(arg: Any?): String? {
        val map = arg as Map<*, *>?;
        val serialNumber = map?.get("serialNumber") as String?;
        // Only null is rejected here, so an empty string still reaches getPairKey.
        if (serialNumber == null) {
            throw ApiException(ErrorCode.InvalidParam.value, "param serialNumber miss");
        }

        val pairKey = BindingManager.getPairKey(serialNumber)

        // A null pair key is returned as null; otherwise it is encoded as JSON.
        return pairKey?.let {
            Json.encodeToString(it)
        }
    }
}
