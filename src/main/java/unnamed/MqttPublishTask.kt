/*
 * Publishes one message for a device over its MQTT client and can wait for a reply, while
 * RemoteCallTask passes a method call to RemoteInvoker. MqttPublishTask polls the registry until
 * the device's client is Connected, sends the payload through the AWS IoT manager, and suspends
 * until PublishDeliveryCallback resumes it. The client, its last seen state and the publish
 * outcome go into the Ref holders passed in, so the caller can read them after invoke returns or
 * throws.
 */
package unnamed

import com.amazonaws.mobileconnectors.iot.AWSIotMqttManager
import com.amazonaws.mobileconnectors.iot.AWSIotMqttQos
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.json.Json

class MqttPublishTask(
    private val clientRef: Ref.ObjectRef<MqttClient?>,
    private val stateRef: Ref.ObjectRef<MqttConnectionState?>,
    private val publishedRef: Ref.BooleanRef,
    private val message: MqttMessage,
    private val waitForResponse: Boolean,
    private val responseKey: String,
    private val device: DeviceIdentity
) {
    suspend operator fun invoke(scope: CoroutineScope): Any? {
        // Poll the shared client table until the device's client reports Connected.
        while (true) {
            // The lookup runs under clientMutex, so it is serialized with other code holding that
            // lock; the key joins productKey and deviceName with a bar, e.g. p1 and d1 give p1|d1.
            clientRef.element = IotMessageRouter.clientMutex.withLock {
                IotClientRegistry.clientMap[device.productKey + "|" + device.deviceName]
            }
            // A registry entry of another type fails this cast with ClassCastException; a missing
            // entry leaves the state null, and the loop keeps polling every 20 ms.
            stateRef.element = (clientRef.element as AndroidObsaVioClient?)?.state
            if (stateRef.element == MqttConnectionState.Connected) {
                break
            }
            delay(20L)
        }
        val client = clientRef.element as AndroidObsaVioClient?
        publishedRef.element = if (client == null) {
            false
        } else {
            // QoS is fixed at at-most-once, so the mapping below always picks QOS0 and its
            // throwing branch is not reached from here.
            val qos = MqttQos.MessageDeliveryAttemptedAtMostOnce
            val logger = LogHelper.shared
            val config = client.config
            val payload = message.payload
            val messageId = message.messageId
            // Only an empty topic fails; a blank one passes, and the failure comes before anything
            // is logged or sent.
            require(message.topic.isNotEmpty()) { "Topic cannot be empty." }
            LogHelper.logTo(
                logger,
                "[$config] Publish request. topic:${message.topic}, qos:${qos.value}, messageId:$messageId, payload:$payload",
                "AndroidObsaVioClient",
                2
            )
            // After a connection error, restart the reconnect cycle once a network is available again.
            if (client.state == MqttConnectionState.ConnectionError &&
                (NetworkMonitor.instance.networkState as NetworkStateHolder).current() != null
            ) {
                val manager = client.mqttManager
                if (manager != null) {
                    AWSIotMqttManager.B.g("resetting reconnect attempt and retry time")
                    manager.o = 0
                    manager.m = manager.k
                    manager.b(client.connectionCredentials, client)
                }
            }
            // State is read again because it can change after the loop saw Connected; if it is no
            // longer Connected, nothing is sent and the attempt is logged as failed.
            val manager = client.mqttManager
            if (manager != null && client.state == MqttConnectionState.Connected) {
                // The coroutine stays suspended until PublishDeliveryCallback, which holds the
                // continuation, resumes it; that Boolean becomes publishedRef.
                suspendCancellableCoroutine<Boolean> { continuation ->
                    message.clientId = config.clientId
                    val payloadText = message.toPayloadString()
                    try {
                        val topic = message.topic
                        val awsQos = when (qos) {
                            MqttQos.MessageDeliveryAttemptedAtMostOnce -> AWSIotMqttQos.QOS0
                            MqttQos.MessageDeliveredAtLeastOnce -> AWSIotMqttQos.QOS1
                            else -> throw IllegalArgumentException("AWS IoT only supports QoS levels of 0 and 1.")
                        }
                        manager.publishString(
                            payloadText,
                            topic,
                            awsQos,
                            PublishDeliveryCallback(client, message, qos, payloadText, continuation),
                            client
                        )
                    } catch (e: Exception) {
                        logger.write(
                            LogLevel.ERROR,
                            "AndroidObsaVioClient",
                            e,
                            "[$config] Publish result. success:false, topic:${message.topic}, qos:${qos.value}, messageId:$messageId, state:${client.state}, payload:$payloadText, exception:${e.stackTraceToString()}"
                        )
                        // Rethrowing ends invoke with the exception, so publishedRef keeps the
                        // value it held before.
                        throw e
                    }
                }
            } else {
                LogHelper.log(
                    2,
                    null,
                    "[$config] Publish result. success:false, topic:${message.topic}, qos:${qos.value}, messageId:$messageId, state:${client.state}, payload:$payload, reason:client unavailable or not connected",
                    "AndroidObsaVioClient"
                )
                false
            }
        }
        // Once published, wait for the response to arrive when one is expected.
        while (publishedRef.element && waitForResponse &&
            !IotClientRegistry.responses.containsKey(responseKey)
        ) {
            // If nothing was published or no reply is wanted, this loop is skipped and the lookup
            // below may return null.
            delay(2L)
        }
        return IotClientRegistry.responses[responseKey]
    }
}

/**
 * invoke passes its constructor values to RemoteInvoker.call, with responseTopic and mapper
 * wrapped in a ResponseHandler, and returns what Json.d gives for that response with
 * InvocationResult's serializer.
 */
class RemoteCallTask(
    private val requestId: String,
    private val requestContext: RequestContext,
    private val arguments: List<*>,
    private val method: String,
    private val options: RequestOptions,
    private val waitForResponse: Boolean,
    private val listener: ResponseListener,
    private val responseTopic: String,
    private val mapper: ResponseMapper
) {
    suspend operator fun invoke(scope: CoroutineScope): Any? {
        val response = RemoteInvoker.call(
            requestId,
            requestContext,
            arguments,
            method,
            ResponseHandler(responseTopic, mapper, 24),
            options,
            waitForResponse,
            listener
        )
        return Json.d(InvocationResult.serializer(), response)
    }
}
