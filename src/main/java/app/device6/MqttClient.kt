package app.device6

import app.iot.aws.ClientId
import iot.packets.IoTMessage

/** Where an MQTT client's connection stands. */
enum class ConnectionState { Unknown, Connecting, Connected, Disconnected, ConnectionError }

/** MQTT delivery levels, by the number the protocol sends. */
enum class QualityOfService(val value: Int) {
    MessageDeliveryAttemptedAtMostOnce(0),
    MessageDeliveryAttemptedAtLeastOnce(1),
}

/** Told each time a client's connection state changes. */
interface StatusListener {
    fun onStateChanged(mqttClient: MqttClient, oldStatus: ConnectionState, newStatus: ConnectionState)
}

/** Told of each message a client receives on its subscriptions. */
interface MessageCallback {
    fun onMessageReceived(clientId: ClientId, message: IoTMessage)
}

/** One MQTT connection to the IoT broker for a user's region and device group. */
interface MqttClient {
    val clientId: ClientId
    val state: ConnectionState

    fun connect(cleanSession: Boolean, listener: StatusListener?): Boolean
    fun setStatusListener(listener: StatusListener)
    fun addCallback(callback: MessageCallback)
    suspend fun subscribe(topic: String, qos: QualityOfService): Boolean
    suspend fun publish(message: IoTMessage, qos: QualityOfService): Boolean
    fun disconnect(): Boolean
}
