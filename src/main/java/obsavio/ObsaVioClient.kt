/*
 * Wraps an AWS IoT MQTT manager as an MqttClient, tracking connection state from the manager's
 * status callbacks and reporting each change to one StatusListener. Incoming messages on
 * subscribed topics are decoded from JSON into IoTMessage, dropped when their serial number maps
 * to another group, and otherwise passed to every registered MessageCallback. subscribe and
 * publish only act once onStatusChanged has moved the state to Connected after connect; otherwise
 * they return false. Both suspend until the SDK callback reports the outcome.
 */
package obsavio

import com.amazonaws.auth.AWSCredentialsProvider
import com.amazonaws.mobileconnectors.iot.AWSIotMqttClientStatusCallback
import com.amazonaws.mobileconnectors.iot.AWSIotMqttManager
import com.amazonaws.mobileconnectors.iot.AWSIotMqttMessageDeliveryCallback
import com.amazonaws.mobileconnectors.iot.AWSIotMqttNewMessageCallback
import com.amazonaws.mobileconnectors.iot.AWSIotMqttSubscriptionStatusCallback
import app.device4.ValueParser
import app.iot.aws.ClientId
import iot.packets.IoTMessage
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import logging.Logger
import app.device6.ConnectionState
import app.device6.MessageCallback
import app.device6.MqttClient
import app.device6.QualityOfService
import app.device6.StatusListener
import sdk.SdkCore
import sdk.isReconnectEnabled

/**
 * The client passes itself as the status callback to each manager it connects, so onStatusChanged
 * drives state for both connect and the reconnect in publish.
 */
internal class ObsaVioClient(
    override val clientId: ClientId,
    private val groupIdProvider: ValueParser,
    private val credentialProvider: AWSCredentialsProvider,
    private val atsEndpoint: String,
) : MqttClient, AWSIotMqttClientStatusCallback {
    /**
     * Written only through setState, so listeners see every transition.
     */
    override var state: ConnectionState = ConnectionState.Unknown
        private set
    /**
     * Null until the first connect. It is replaced on each connect that gets past the
     * already-connected check.
     */
    private var manager: AWSIotMqttManager? = null
    private var statusListener: StatusListener? = null
    /**
     * Set by disconnect and cleared by connect, so onStatusChanged can tell a requested
     * ConnectionLost from an unexpected one.
     */
    private var disconnecting: Boolean = false

    /**
     * A set, so adding the same callback twice delivers each message to it once.
     */
    private val callbacks = mutableSetOf<MessageCallback>()

    /**
     * One instance is shared by every subscription, so all topics route through onMessageReceived.
     */
    private val messageCallback = AWSIotMqttNewMessageCallback { topic, data -> onMessageReceived(topic, data) }

    init {
        // An endpoint without the substring "ats" makes construction throw
        // IllegalArgumentException.
        require(atsEndpoint.contains("ats")) { "Symantec certificates have been deprecated, Please use 'ats' endpoint." }
    }

    private fun onMessageReceived(
        topic: String,
        data: ByteArray,
    ) {
        try {
            val text = data.decodeToString()
            val message = Json.decodeFromString(IoTMessage.serializer(), text).apply {
                this.topic = topic
            }
            // Shadow-update topics take the first "/" segment, so "SN1/x/shadow_update_document"
            // yields "SN1". Other topics read the payload's "serialNumber" field. A non-object
            // payload or a missing key throws, and getOrNull turns that into null, so the message
            // is not filtered.
            val serialNumber = runCatching {
                if (message.topic.contains("shadow_update_document")) {
                    message.topic.split("/").first()
                } else {
                    message.payload
                        .jsonObject
                        .getValue("serialNumber")
                        .jsonPrimitive
                        .contentOrNull
                }
            }.getOrNull()

            // Drop messages of devices that belong to another group
            if (serialNumber != null) {
                val groupId = groupIdProvider.parse(serialNumber)
                // A null groupId from the parser also lets the message through. Only a known,
                // different group drops it.
                if (groupId != null && groupId != clientId.groupId) {
                    Logger.debug(
                        "Ignore message for other group: device(sn=$serialNumber, groupId=${groupId}), mqttClient.id=${clientId.id}",
                    )
                    return
                }
            }
            callbacks.forEach { callback ->
                callback.onMessageReceived(clientId, message)
            }
        } catch (ex: Exception) {
            // Exceptions thrown by a MessageCallback land here too and are logged as decode
            // errors. The remaining callbacks for that message are then skipped.
            Logger.error(
                "Received Mqtt message from topic $topic. Decode error: ${ex.message}, from: ${data.decodeToString()}",
                tag = this::class.simpleName,
            )
            // The message is dropped after logging, so a decode failure stays within this
            // callback.
        }
    }

    /**
     * The listener is replaced before the guard, even when the call returns false. True means a
     * connection attempt started; the result arrives later through onStatusChanged.
     */
    override fun connect(cleanSession: Boolean, listener: StatusListener?): Boolean {
        val oldManager = this.manager
        if (statusListener != listener) {
            statusListener = listener
            Logger.debugLazy { "statusCallback changed." }
        }
        if (oldManager != null && (state == ConnectionState.Connected || state == ConnectionState.Connecting)) {
            Logger.infoLazy { "client ${clientId} was $state already." }
            return false
        }
        // Reached after Disconnected, ConnectionError or Unknown. The old manager is shut down
        // before a new one is made.
        oldManager?.disconnect()
        // Reset so a ConnectionLost from the new manager counts as ConnectionError.
        this.disconnecting = false
        // Each successful call builds a fresh manager. The previous one is disconnected first.
        val manager = AWSIotMqttManager(clientId.id, atsEndpoint)
        // Connecting is set before the SDK connect call, so the listener sees it before any status
        // the new manager reports.
        setState(ConnectionState.Connecting)
        manager.apply {
            maxAutoReconnectAttempts = -1 // Set to a negative number for infinity
            setReconnectRetryLimits(1, 8) // Automatic reconnect with exponential backoff
            keepAlive = 20
            setCleanSession(cleanSession)
        }.connect(credentialProvider, this)
        // The client stores the manager only after starting its connection, so subscribe and
        // publish keep seeing the old manager until then.
        this.manager = manager
        return true
    }

    override fun setStatusListener(listener: StatusListener) {
        statusListener = listener
    }

    override fun addCallback(callback: MessageCallback) {
        callbacks.add(callback)
    }

    /**
     * Returns false at once without a manager or in any state other than Connected. Otherwise it
     * suspends until the subscription callback resumes with true or false.
     */
    override suspend fun subscribe(
        topic: String,
        qos: QualityOfService,
    ): Boolean {
        val client = manager
        if (client != null && state == ConnectionState.Connected) {
            return suspendCancellableCoroutine<Boolean> { continuation ->
                val callback = object : AWSIotMqttSubscriptionStatusCallback {
                    override fun onFailure(exception: Throwable) {
                        Logger.error("Failed to subscribe the topic $topic with QoS level ${qos.value}.")
                        continuation.resume(false)
                    }

                    override fun onSuccess() {
                        Logger.verbose(
                            "Subscribe to topic $topic with QoS level ${qos.value}.",
                            tag = this::class.simpleName,
                        )
                        continuation.resume(true)
                    }
                }
                client.subscribeToTopic(topic, ChannelConfig(qos), callback, messageCallback)
            }
        }
        return false
    }

    /**
     * With a manager in Connected, Connecting or ConnectionError, the client keeps its listener
     * and callbacks and returns the manager's result. Any other case clears both and returns
     * false.
     */
    override fun disconnect(): Boolean {
        val client = manager
        if (client != null && (state == ConnectionState.Connected || state == ConnectionState.Connecting || state == ConnectionState.ConnectionError)) {
            disconnecting = true
            return client.disconnect()
        }
        statusListener = null
        callbacks.clear()
        return false
    }

    override suspend fun publish(
        message: IoTMessage,
        qos: QualityOfService,
    ): Boolean {
        // An empty topic throws before any reconnect or network work.
        require(message.topic.isNotEmpty()) { "Topic cannot be empty." }

        // Reconnect after a connection error when the SDK configuration allows it
        if (state == ConnectionState.ConnectionError && SdkCore.configuration.isReconnectEnabled) {
            manager?.apply {
                resetReconnect()
                setCleanSession(true)
                connect(credentialProvider, this@ObsaVioClient)
            }
        }
        val client = manager
        // State is checked right after the reconnect request. Unless onStatusChanged has already
        // set Connected, publish returns false.
        if (client != null && state == ConnectionState.Connected) {
            return suspendCancellableCoroutine { continuation ->
                message.clientId = clientId.id ?: ""
                val payload = message.toJson()
                val callback = object : AWSIotMqttMessageDeliveryCallback {
                    override fun statusChanged(
                        status: AWSIotMqttMessageDeliveryCallback.MessageDeliveryStatus?,
                        userData: Any?,
                    ) {
                        if (status == AWSIotMqttMessageDeliveryCallback.MessageDeliveryStatus.Success) {
                            Logger.verbose(
                                "Successful publish message to topic ${message.topic} with QoS level ${qos.value}. message: $payload",
                                tag = this@ObsaVioClient::class.simpleName,
                            )
                        } else {
                            Logger.error(
                                "Publish message to topic ${message.topic} with QoS level ${qos.value} failed. message: $payload",
                                tag = this@ObsaVioClient::class.simpleName,
                            )
                        }
                        // Any status other than Success, including null, resumes with false.
                        continuation.resume(status == AWSIotMqttMessageDeliveryCallback.MessageDeliveryStatus.Success)
                    }
                }

                val topic = message.topic
                client.publishString(payload, topic, ChannelConfig(qos), callback, this@ObsaVioClient)
            }
        }
        return false
    }

    /**
     * A non-null throwable wins over the status and always yields ConnectionError.
     */
    override fun onStatusChanged(
        status: AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus?,
        throwable: Throwable?,
    ) {
        if (throwable != null) {
            Logger.error(
                "Failed to connect to AWS Mqtt server. reason: ${throwable.message}",
                tag = this::class.simpleName,
            )
            setState(ConnectionState.ConnectionError)
            return
        }
        // A null or unlisted status maps to Unknown. Reconnecting counts as Connecting.
        val newState: ConnectionState = when (status) {
            AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus.Connected -> ConnectionState.Connected
            AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus.Connecting -> ConnectionState.Connecting
            AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus.ConnectionLost ->
                if (disconnecting) ConnectionState.Disconnected else ConnectionState.ConnectionError
            AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus.Reconnecting -> ConnectionState.Connecting
            else -> ConnectionState.Unknown
        }
        setState(newState)
    }

    /**
     * The listener fires only on a real change. For example, Reconnecting reported while already
     * Connecting produces no callback.
     */
    private fun setState(newState: ConnectionState) {
        val oldState = state
        val stateChanged = oldState != newState
        state = newState
        if (stateChanged) {
            statusListener?.onStateChanged(this, oldState, newState)
        }
    }
}
