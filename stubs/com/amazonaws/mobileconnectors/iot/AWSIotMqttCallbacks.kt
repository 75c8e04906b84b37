// Stand-in for the AWS IoT device SDK for Android's MQTT callback and QoS types (AAR-only), the
// members the MQTT client calls.
package com.amazonaws.mobileconnectors.iot

enum class AWSIotMqttQos(val value: Int) { QOS0(0), QOS1(1) }

interface AWSIotMqttClientStatusCallback {
    enum class AWSIotMqttClientStatus { Connecting, Connected, ConnectionLost, Reconnecting }

    fun onStatusChanged(status: AWSIotMqttClientStatus?, throwable: Throwable?)
}

fun interface AWSIotMqttNewMessageCallback {
    fun onMessageArrived(topic: String, data: ByteArray)
}

interface AWSIotMqttSubscriptionStatusCallback {
    fun onSuccess()
    fun onFailure(exception: Throwable)
}

interface AWSIotMqttMessageDeliveryCallback {
    enum class MessageDeliveryStatus { Success, Fail }

    fun statusChanged(status: MessageDeliveryStatus?, userData: Any?)
}
