/*
 * Relays lullaby play-state callbacks to an event channel as JSON. Each state is serialized,
 * wrapped with its notification type in an IoTNotification, serialized again and sent from an IO
 * coroutine. Registering adds the service as a listener on the IoT manager. Unregistering removes
 * it from the callback handler set and ends the stream on the main dispatcher.
 */
package device

import app.bridge.EventChannel
import app.bridge.RouteModule
import app.device4.CallbackHandler
import app.devicesettings.DispatchProvider
import app.iot.aws.AwsIotManager
import app.iot.aws.IotState
import iot.lullaby.LullabyPlayState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json

/**
 * Iot Notification Service
 *
 */
class IotNotificationService : RouteModule, CallbackHandler {
    private val iotChannel = EventChannel("nv_device_iot_notification")

    override fun handle(state: LullabyPlayState) {
        val type = IoTNotificationType.lullabyPlayState
        val dataJson = Json.encodeToString(LullabyPlayState.serializer(), state)
        publishNotification(type, dataJson)
    }

    /**
     * The message is nested JSON: data carries the state already encoded as a string, so receivers
     * decode it twice.
     */
    private fun publishNotification(type: IoTNotificationType, data: String) {
        GlobalScope.launch(Dispatchers.IO) {
            val message = Json.encodeToString(
                serializer = IoTNotification.serializer(),
                value = IoTNotification(type, data)
            )

            iotChannel.send(message)
        }
    }

    override fun registerHandlers() {
        AwsIotManager.addListener(this)
    }

    override fun unregisterHandlers() {
        IotState.callbackHandlers.remove(this)
        GlobalScope.launch(DispatchProvider.main()) {
            iotChannel.endOfStream()
        }
    }
}
