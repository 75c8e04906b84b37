/*
 * Exposes Bluetooth state over a bridge: three named method handlers delegate to a lazily created
 * AppleReceiptRequest, and state changes reported to its listener are forwarded to the event
 * channel. registerHandlers attaches the handlers, and unregisterHandlers detaches them by the
 * same names. It then ends the event stream on a private two-thread pool and closes that pool once
 * the stream is ended.
 */
package app.ble2

import app.bridge.EventChannel
import app.bridge.MethodChannel
import app.bridge.RouteModule
import bluetooth.AppleReceiptRequest
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.newFixedThreadPoolContext

class BluetoothPlugin : RouteModule {

    private val methodChannel = MethodChannel("nv_ble_bluetooth_manager")
    private val eventChannel = EventChannel("nv_ble_bluetooth_manager_event")
    /**
     * The two-thread pool is used only by the coroutine launched in unregisterHandlers.
     */
    private val scope = newFixedThreadPoolContext(2, "netvue.prilevex.ble.bluetooth.mgr")
    /**
     * The manager is not constructed until a handler first reads bluetoothManager.
     */
    private val bluetoothManagerLazy = lazy { AppleReceiptRequest() }

    private val bluetoothManager: AppleReceiptRequest by bluetoothManagerLazy

    private val startListenHandler: suspend (Any?) -> Any? = {
        bluetoothManager.setListener { enabled ->
            GlobalScope.launch {
                eventChannel.send(enabled)
            }
        }
    }

    private val stopListenHandler: suspend (Any?) -> Any? = { bluetoothManager.stopListening() }

    private val isEnabledHandler: suspend (Any?) -> Any? = { bluetoothManager.isBluetoothEnabled() }

    override fun registerHandlers() {
        for ((name, handler) in mapOf(
            "startListenBluetooth" to startListenHandler,
            "stopListenBluetooth" to stopListenHandler,
            "isBluetoothEnable" to isEnabledHandler
        )) {
            methodChannel.addMethodHandler(name, handler)
        }
    }

    override fun unregisterHandlers() {
        // These names must match the keys registered in registerHandlers, or handlers stay attached.
        for (name in listOf("startListenBluetooth", "stopListenBluetooth", "isBluetoothEnable")) {
            methodChannel.removeMethodHandler(name)
        }
        GlobalScope.launch(scope) {
            try {
                eventChannel.endOfStream()
            } finally {
                // The pool is closed in finally so it is released even if endOfStream throws, and
                // a second unregisterHandlers call would launch onto a closed pool.
                scope.close()
            }
        }
    }

}
