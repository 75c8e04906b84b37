// Stand-in for the cameras' answer to a client's IoT play request: an MQTT client of the broker
// stand-in that takes each `sc/{user}/play` request and, for a serial the cloud stand-in lists
// (the devices added under v1/devices), issues a fresh relay ticket on a CameraStandIn (the relay end) and answers on
// `cs/{user}/play` (replyTo = the request's messageId, the request's version, serial, call type and
// sensor) with one NetvueRelay param: the relay's address, port, TLS port and the ticket. A doorbell's
// call (ring) gets a ticket for each of its two channels on the same relay end. A request for the
// AGORA_RTC provider gets one AgoraRtsa param instead: a channel the camera publishes its lens into
// on the Agora engine stand-in, and the token that admits the client. The TLS
// port answers each handshake with a fatal alert, so the client falls back to the plain port.
package standin.camera

import java.net.InetAddress
import java.net.ServerSocket
import java.util.UUID
import kotlin.concurrent.thread
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject
import org.eclipse.paho.client.mqttv3.MqttClient
import org.eclipse.paho.client.mqttv3.MqttMessage
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence
import standin.cloud.CloudStandIn
import standin.iot.IotBrokerStandIn

object PlayStandIn {
    private var client: MqttClient? = null
    private val relay by lazy { CameraStandIn(UUID.randomUUID().toString()) }
    private val tlsEnd by lazy {
        ServerSocket(0, 8, InetAddress.getLoopbackAddress()).also { server ->
            thread(isDaemon = true, name = "relay-tls-standin") {
                while (!server.isClosed) {
                    val s = runCatching { server.accept() }.getOrNull() ?: break
                    runCatching { s.getOutputStream().write(byteArrayOf(0x15, 3, 3, 0, 2, 2, 40)); s.close() }
                }
            }
        }
    }

    /** Connects to the broker stand-in once and answers play requests from then on. */
    @Synchronized
    fun start() {
        if (client != null) return
        client = MqttClient("tcp://127.0.0.1:${IotBrokerStandIn.port}", "camera-standin-${UUID.randomUUID()}", MemoryPersistence()).apply {
            connect()
            // A camera answers after its network's round trip (300 ms here): the app subscribes to its reply
            // topics only once its client is connected, and may publish the request before that.
            subscribe("sc/+/play") { topic, message -> thread { Thread.sleep(300); runCatching { answer(topic, message.payload) } } }
        }
    }

    private fun answer(topic: String, bytes: ByteArray) {
        val request = Json.parseToJsonElement(bytes.decodeToString()).jsonObject
        val body = request.getValue("payload").jsonObject
        val serial = body.getValue("serialNumber").jsonPrimitive.content
        if (!listed(serial)) return
        if (body["provider"]?.jsonPrimitive?.content == "AGORA_RTC") return answerAgora(topic, request, serial)
        val ticket = UUID.randomUUID().toString().also { relay.tickets += it }
        reply(topic, request) {
            put("ticket", ticket)
            put("address", relay.address)
            put("port", relay.port)
            put("sslPort", tlsEnd.localPort)
            put("type", 0)
        }
    }

    // The camera's lens (sensor) publishes 1920x1080 into a channel of its own, as uid 1000 + sensor.
    private fun answerAgora(topic: String, request: JsonObject, serial: String) {
        val body = request.getValue("payload").jsonObject
        val sensor = body["sensorId"]?.jsonPrimitive?.content?.toIntOrNull() ?: 0
        val channel = "${serial}_${sensor}_AGORA_RTC_LIVING"
        val token = UUID.randomUUID().toString()
        io.agora.rtc2.RtcEngine.host(channel, token, 1000 + sensor, 1920, 1080)
        reply(topic, request) { put("channel", channel); put("token", token); put("type", 0) }
    }

    /** The play reply to [request] on its reply topic, with one [param]. */
    private fun reply(topic: String, request: JsonObject, param: JsonObjectBuilder.() -> Unit) {
        val body = request.getValue("payload").jsonObject
        val reply = buildJsonObject {
            put("version", request.getValue("version"))
            put("messageId", UUID.randomUUID().toString())
            put("replyTo", request.getValue("messageId"))
            putJsonObject("payload") {
                put("serialNumber", body.getValue("serialNumber").jsonPrimitive.content)
                put("callType", body.getValue("callType"))
                body["sensorId"]?.let { put("sensorId", it) }
                putJsonArray("param") { addJsonObject(param) }
            }
        }
        client?.publish("cs/" + topic.removePrefix("sc/"), MqttMessage(reply.toString().encodeToByteArray()).apply { qos = 0 })
    }

    /** A doorbell's call: the relay end and a fresh ticket for each of its video and audio channels. */
    fun ring() = buildJsonObject {
        put("address", relay.address)
        put("port", relay.port)
        put("sslPort", tlsEnd.localPort)
        put("videoTicket", UUID.randomUUID().toString().also { relay.tickets += it })
        put("audioTicket", UUID.randomUUID().toString().also { relay.tickets += it; relay.audioTickets += it })
    }

    // Whether the cloud stand-in's device lists hold the serial.
    private fun listed(serial: String): Boolean = CloudStandIn.listsDevice(serial)
}
