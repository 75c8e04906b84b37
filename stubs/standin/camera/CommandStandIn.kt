// Stand-in for the cameras' answers to the app's IoT commands other than the play request (PlayStandIn's):
// an MQTT client of the broker stand-in that takes each command sent to a camera (dc/{owner}_{serial}/{command},
// dc/{serial}/{command}) or through the cloud (sc/{owner}_{serial}/{command}) for a serial the cloud stand-in
// lists, applies it to that camera's state and answers the sender (the user its MQTT client id or the payload
// names) on cd/{user}/{serial}/{command} (cs/... through the cloud), replyTo = the command's messageId:
// - control: each setting of the payload (ptz moves the head by x/y from where it stands, wifi joins that
//   network, light, sleep, exposure, smartLight, buzzer_ring, motor, unlock, switchOn are kept), answered with
//   the values the camera now holds;
// - reboot (counts the boots), extformat, sysupgrade, rtmp_streaming: answered with ret 0 and the camera's state;
// - wifilist: the networks in the camera's range (the one it is on and those it was told to join);
// - describe: its temperature and humidity readings; music_list/music_add/music_del/music_play/music_status: its
//   lullaby library (music_add downloads the track's url and checks size and md5) and play state, which it also
//   reports on music_status after each music_play.
// Any other command, a malformed one, or a track it does not hold gets an IoTCMDErrorResponse on .../error.
package standin.camera

import java.net.URL
import java.security.MessageDigest
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import org.eclipse.paho.client.mqttv3.MqttClient
import org.eclipse.paho.client.mqttv3.MqttMessage
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence
import standin.cloud.CloudStandIn
import standin.iot.IotBrokerStandIn

object CommandStandIn {
    private var client: MqttClient? = null
    private val cameras = ConcurrentHashMap<String, Camera>()
    private val worker = Executors.newSingleThreadScheduledExecutor { Thread(it, "camera-commands").apply { isDaemon = true } }
    private val settings = setOf("ptz", "light", "sleep", "exposure", "smartLight", "wifi", "buzzer_ring", "motor", "unlock", "switchOn")

    /** What one camera holds: its settings, head position, networks, boots, lullabies and what it plays. */
    private class Camera {
        val state = LinkedHashMap<String, JsonElement>(mapOf("wifi" to buildJsonObject { put("ssid", "HomeNet") }))
        var x = 0
        var y = 0
        var boots = 1
        val networks = linkedSetOf("HomeNet")
        val music = LinkedHashMap<String, String>(mapOf("1" to "Twinkle"))
        var play: JsonObject = buildJsonObject { put("recycle", false); put("volume", 50); put("maxDuration", 0); put("idx", -1); put("musics", JsonArray(emptyList())) }
    }

    @Synchronized
    fun start() {
        if (client != null) return
        client = MqttClient("tcp://127.0.0.1:${IotBrokerStandIn.port}", "camera-commands-${UUID.randomUUID()}", MemoryPersistence()).apply {
            connect()
            // As PlayStandIn: a camera answers after its network's round trip, once the app's reply subscriptions
            // stand; the cameras take their commands one at a time, in the order they come.
            val handler = { topic: String, message: MqttMessage ->
                worker.schedule({ runCatching { answer(topic, message.payload) } }, 300, TimeUnit.MILLISECONDS); Unit }
            subscribe("dc/+/+", handler)
            subscribe("sc/+/+", handler)
        }
    }

    private fun answer(topic: String, bytes: ByteArray) {
        val (direction, target, command) = topic.split('/')
        if (command == "play") return
        val serial = CloudStandIn.listedSerials().firstOrNull { target == it || target.endsWith("_$it") } ?: return
        val request = Json.parseToJsonElement(bytes.decodeToString()).jsonObject
        val body = request["payload"] as? JsonObject ?: JsonObject(emptyMap())
        // The sender: the payload's username, else its MQTT client id (user_userId_region_group_suffix).
        val user = body["username"]?.jsonPrimitive?.content
            ?: request["clientId"]?.jsonPrimitive?.content?.split('_')?.dropLast(4)?.joinToString("_") ?: return
        val back = (if (direction == "dc") "cd" else "cs") + "/$user/$serial/"
        val camera = cameras.getOrPut(serial) { Camera() }
        val reply = synchronized(camera) { runCatching { camera.take(serial, command, body) }.getOrElse { null } }
        if (reply == null) {
            publish(back + "error", request, buildJsonObject { put("serialNumber", serial); put("ret", -1); put("msg", "$command not taken") })
        } else {
            publish(back + command, request, reply)
            if (command == "music_play") publish(back + "music_status", request, synchronized(camera) { camera.playState(serial) })
        }
    }

    /** Applies [command] with [body] to the camera; its answer, or null for a command it does not take. */
    private fun Camera.take(serial: String, command: String, body: JsonObject): JsonObject? {
        fun answer(vararg fields: Pair<String, JsonElement>) = JsonObject(mapOf("serialNumber" to JsonPrimitive(serial)) + fields)
        fun ok() = answer("ret" to JsonPrimitive(0), "boots" to JsonPrimitive(boots), "state" to JsonObject(state))
        return when (command) {
            "control" -> {
                val applied = body.filterKeys { it in settings }.ifEmpty { return null }.mapValues { (key, value) ->
                    when (key) {
                        "ptz" -> { x += value.jsonObject.getValue("x").jsonPrimitive.int; y += value.jsonObject.getValue("y").jsonPrimitive.int
                            buildJsonObject { put("x", x); put("y", y) } }
                        "wifi" -> { val ssid = value.jsonObject.getValue("ssid").jsonPrimitive.content; networks += ssid
                            buildJsonObject { put("ssid", ssid) } }
                        else -> value
                    }
                }
                state.putAll(applied)
                answer(*applied.toList().toTypedArray())
            }
            "reboot" -> { boots++; ok() }
            "extformat", "sysupgrade", "rtmp_streaming" -> { state[command] = body; ok() }
            "wifilist" -> answer("wifilist" to JsonArray(networks.map { ssid ->
                buildJsonObject { put("ssid", ssid); put("cryptType", 3); put("hidden", false); put("signalLevel", if (ssid == current()) 4 else 2) }
            }))
            "describe" -> answer("temperature" to JsonPrimitive(22.5), "humidity" to JsonPrimitive(45.0))
            "music_list" -> answer("musics" to JsonArray(music.map { (id, name) ->
                buildJsonObject { put("name", name); put("id", id); put("isDefault", id == "1") } }))
            "music_add" -> {
                val item = body.getValue("music").jsonObject
                val id = item.getValue("id").jsonPrimitive.content
                val data = runCatching { URL(item.getValue("url").jsonPrimitive.content).readBytes() }.getOrNull()
                val md5 = data?.let { MessageDigest.getInstance("MD5").digest(it).joinToString("") { b -> "%02x".format(b) } }
                val code = when {
                    data == null -> -1
                    data.size != item.getValue("size").jsonPrimitive.int || !md5.equals(item.getValue("md5").jsonPrimitive.content, true) -> -2
                    else -> { music[id] = item.getValue("name").jsonPrimitive.content; 0 }
                }
                answer("code" to JsonPrimitive(code), "music_id" to JsonPrimitive(id))
            }
            "music_del" -> {
                val id = body.getValue("music_id").jsonPrimitive.content
                answer("code" to JsonPrimitive(if (music.remove(id) != null) 0 else -1), "music_id" to JsonPrimitive(id))
            }
            "music_play" -> {
                val musics = body.getValue("musics").jsonArray
                if (musics.any { it.jsonObject.getValue("id").jsonPrimitive.content !in music }) return null
                play = buildJsonObject {
                    for (key in listOf("recycle", "volume", "maxDuration", "idx")) put(key, body.getValue(key))
                    put("musics", musics)
                }
                answer(*play.toList().toTypedArray())
            }
            "music_status" -> playState(serial)
            else -> null
        }
    }

    private fun Camera.current() = state["wifi"]?.jsonObject?.get("ssid")?.jsonPrimitive?.content

    private fun Camera.playState(serial: String) = JsonObject(mapOf("serialNumber" to JsonPrimitive(serial)) + play)

    private fun publish(topic: String, request: JsonObject, payload: JsonObject) {
        val message = buildJsonObject {
            put("version", request["version"] ?: JsonPrimitive("1"))
            put("messageId", UUID.randomUUID().toString())
            put("replyTo", request.getValue("messageId"))
            put("payload", payload)
        }
        client?.publish(topic, MqttMessage(message.toString().encodeToByteArray()).apply { qos = 0 })
    }
}
