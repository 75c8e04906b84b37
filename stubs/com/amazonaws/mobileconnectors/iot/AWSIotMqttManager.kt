// Stand-in for the AWS IoT device SDK for Android's AWSIotMqttManager (AAR-only): the members the
// MQTT client calls, handed on to the Eclipse Paho MQTT client. An endpoint with a port names the
// broker as host:port (plain MQTT over TCP); a bare host name, the form the cloud hands out
// ("<id>-ats.iot.<region>..."), is reached at the local broker stand-in on this machine (port
// `iot.standin.port`, 18830 unless set). The credentials' access key id is sent as the MQTT user
// name, the secret as its password.
package com.amazonaws.mobileconnectors.iot

import com.amazonaws.auth.AWSCredentialsProvider
import org.eclipse.paho.client.mqttv3.IMqttActionListener
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken
import org.eclipse.paho.client.mqttv3.IMqttToken
import org.eclipse.paho.client.mqttv3.MqttAsyncClient
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended
import org.eclipse.paho.client.mqttv3.MqttConnectOptions
import org.eclipse.paho.client.mqttv3.MqttMessage
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence
import com.amazonaws.mobileconnectors.iot.AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus

class AWSIotMqttManager(private val clientId: String, private val endpoint: String) {
    var maxAutoReconnectAttempts: Int = 10
    var keepAlive: Int = 300
    private var maxReconnectSeconds = 64
    private var cleanSession = true
    private var client: MqttAsyncClient? = null
    private var statusCallback: AWSIotMqttClientStatusCallback? = null

    /** Paho starts its back-off at one second and doubles it up to the maximum given here. */
    fun setReconnectRetryLimits(minTimeout: Int, maxTimeout: Int) {
        maxReconnectSeconds = maxTimeout
    }

    fun setCleanSession(cleanSession: Boolean) {
        this.cleanSession = cleanSession
    }

    /** Paho restarts its back-off on each new connect; nothing else is kept between attempts. */
    fun resetReconnect() {}

    fun connect(credentialsProvider: AWSCredentialsProvider, statusCallback: AWSIotMqttClientStatusCallback) {
        val uri = if (endpoint.contains(":")) "tcp://$endpoint"
        else "tcp://${java.net.InetAddress.getLoopbackAddress().hostAddress}:${Integer.getInteger("iot.standin.port", 18830)}"
        val mqtt = MqttAsyncClient(uri, clientId, MemoryPersistence())
        client = mqtt
        this.statusCallback = statusCallback
        mqtt.setCallback(object : MqttCallbackExtended {
            override fun connectComplete(reconnect: Boolean, serverURI: String?) {
                statusCallback.onStatusChanged(AWSIotMqttClientStatus.Connected, null)
            }

            override fun connectionLost(cause: Throwable?) {
                statusCallback.onStatusChanged(AWSIotMqttClientStatus.ConnectionLost, null)
                if (maxAutoReconnectAttempts != 0) statusCallback.onStatusChanged(AWSIotMqttClientStatus.Reconnecting, null)
            }

            override fun messageArrived(topic: String?, message: MqttMessage?) {}

            override fun deliveryComplete(token: IMqttDeliveryToken?) {}
        })
        statusCallback.onStatusChanged(AWSIotMqttClientStatus.Connecting, null)
        Thread {
            try {
                val credentials = credentialsProvider.getCredentials()
                val options = MqttConnectOptions().apply {
                    isCleanSession = cleanSession
                    keepAliveInterval = keepAlive
                    isAutomaticReconnect = maxAutoReconnectAttempts != 0
                    maxReconnectDelay = maxReconnectSeconds * 1000
                    userName = credentials.getAWSAccessKeyId()
                    password = credentials.getAWSSecretKey().toCharArray()
                }
                mqtt.connect(options)
            } catch (e: Exception) {
                statusCallback.onStatusChanged(AWSIotMqttClientStatus.ConnectionLost, e)
            }
        }.start()
    }

    fun subscribeToTopic(
        topic: String,
        qos: AWSIotMqttQos,
        statusCallback: AWSIotMqttSubscriptionStatusCallback,
        callback: AWSIotMqttNewMessageCallback,
    ) {
        val mqtt = client ?: return statusCallback.onFailure(IllegalStateException("Not connected"))
        try {
            mqtt.subscribe(topic, qos.value, null, object : IMqttActionListener {
                override fun onSuccess(asyncActionToken: IMqttToken?) = statusCallback.onSuccess()
                override fun onFailure(asyncActionToken: IMqttToken?, exception: Throwable) =
                    statusCallback.onFailure(exception)
            }) { t, message -> callback.onMessageArrived(t, message.payload) }
        } catch (e: Exception) {
            statusCallback.onFailure(e)
        }
    }

    fun publishString(
        str: String,
        topic: String,
        qos: AWSIotMqttQos,
        callback: AWSIotMqttMessageDeliveryCallback?,
        userData: Any?,
    ) {
        val mqtt = client ?: return callback?.statusChanged(AWSIotMqttMessageDeliveryCallback.MessageDeliveryStatus.Fail, userData) ?: Unit
        try {
            mqtt.publish(topic, str.toByteArray(Charsets.UTF_8), qos.value, false, null, object : IMqttActionListener {
                override fun onSuccess(asyncActionToken: IMqttToken?) {
                    callback?.statusChanged(AWSIotMqttMessageDeliveryCallback.MessageDeliveryStatus.Success, userData)
                }

                override fun onFailure(asyncActionToken: IMqttToken?, exception: Throwable?) {
                    callback?.statusChanged(AWSIotMqttMessageDeliveryCallback.MessageDeliveryStatus.Fail, userData)
                }
            })
        } catch (e: Exception) {
            callback?.statusChanged(AWSIotMqttMessageDeliveryCallback.MessageDeliveryStatus.Fail, userData)
        }
    }

    /** An explicit disconnect is reported as ConnectionLost once the broker has been left. */
    fun disconnect(): Boolean {
        val mqtt = client ?: return false
        client = null
        return try {
            mqtt.disconnect(null, object : IMqttActionListener {
                override fun onSuccess(asyncActionToken: IMqttToken?) {
                    mqtt.close()
                    statusCallback?.onStatusChanged(AWSIotMqttClientStatus.ConnectionLost, null)
                }

                override fun onFailure(asyncActionToken: IMqttToken?, exception: Throwable?) {}
            })
            true
        } catch (e: Exception) {
            false
        }
    }
}
