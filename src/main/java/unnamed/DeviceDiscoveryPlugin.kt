/*
 * Exposes LAN device discovery to the browser bridge. Three native method names map onto handlers
 * that call LanDeviceScanner: a search for one serial number with a timeout, a general search, and
 * a listing of all found devices. When the single-device search finds a device, it is turned into
 * a Device record and passed to DeviceManager in a detached coroutine. Dispose stops the scanner
 * and closes the thread pool.
 */
package unnamed

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.newFixedThreadPoolContext
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.Json

class DeviceDiscoveryPlugin : BridgePlugin {
    val bridge = BrowserIntentHolder("nv_device_discovery_manager", true)
    val eventFlow = ConnectionEventFlow("nv_device_discovery_manager_event")
    val dispatcher = newFixedThreadPoolContext(3, "netvue.prilevex.device-discovery-mgr")

    override fun register() {
        mapOf(
            "searchLANDevice" to ::searchLanDevice,
            "searchLanDevices" to ::searchLanDevices,
            "getAllLanDevices" to ::getAllLanDevices
        ).forEach { (name, handler) ->
            bridge.registerNativeMethod(name, handler)
        }
    }

    /**
     * Looks for one device on the LAN. Returns 0 when it was found, -1 for a missing
     * serial number and -2 when it could not be found within the timeout.
     */
    private suspend fun searchLanDevice(args: Any?): Any? {
        val map = args as Map<*, *>?
        val serialNumber = map?.get("serialNumber") as String?
        val timeoutInS = map?.get("timeoutInS") as Int? ?: 60

        if (serialNumber.isNullOrEmpty()) {
            BridgeLogger.error { "serialNumber should not be empty" }
            return -1
        }

        // Converts seconds to milliseconds: the default of 60 gives 60000 ms. The same value is
        // both the coroutine timeout and the scanner's own limit.
        val timeoutMillis = 1000L * timeoutInS
        // Any exception from the scan is caught here, including the cancellation thrown when
        // withTimeout expires. It is logged and becomes -2 through the final elvis.
        return runCatching {
            withTimeout(timeoutMillis) {
                LanDeviceScanner.find(serialNumber, timeoutMillis)
            }
        }.onFailure {
            Log2.v(
                this@DeviceDiscoveryPlugin::class.java,
                "Device $serialNumber cannot be found on the LAN. cause: ${it.message}"
            )
        }.getOrNull()?.let { result ->
            GlobalScope.launch {
                ProductManager.getProgramList().find { it.productId == result.productId }?.let { product ->
                    DeviceManager.setDevice(Json.encodeToString(Device.serializer(), Device().also {
                        it.deviceID = result.deviceId
                        it.boundUid = result.boundUid
                        it.name = result.name
                        it.productID = result.productId
                        it.serialNumber = result.serialNumber
                        // Only the address kind named by identifier is kept: "mac" fills
                        // macAddress, "ip" fills addressIP, and any other value leaves both null.
                        it.macAddress = if (result.identifier == "mac") result.macAddress else null
                        it.addressIP = if (result.identifier == "ip") result.address else null
                        it.product = product
                        it.shareCount = if (result.shareEnable) 1 else 0
                        it.sku = product.sku
                        it.ssid = result.ssid
                    }))
                }
            }
            0
        } ?: -2
    }

    private suspend fun searchLanDevices(args: Any?): Any? {
        LanDeviceScanner.search()
        return null
    }

    private suspend fun getAllLanDevices(args: Any?): Any? {
        return LanDeviceScanner.getAll()
    }

    override fun dispose() {
        // The scanner stop is launched without waiting, so the pool is closed right away while the
        // stop may still be running.
        GlobalScope.launch(Dispatchers.Default) {
            LanDeviceScanner.stop()
        }
        dispatcher.close()
    }
}
