/*
 * Sends lullaby and buzzer commands through the nv_device_io sendCommand channel and checks the
 * camera's reply and the MQTT message the camera receives. signInWithCamera signs in and adds the
 * camera, then connects a second MQTT client as the camera. That client subscribes to dc/# and
 * records each message under the last segment of its topic. sent waits for a recorded kind and
 * returns its payload, so each test calls signInWithCamera before sending anything. closeCamera
 * disconnects that client after each test.
 */
package app.cloud.device

import app.live2.cameraNode
import app.live2.signInWithCamera
import com.amazonaws.auth.AWSCredentials
import com.amazonaws.auth.AWSCredentialsProvider
import com.amazonaws.mobileconnectors.iot.AWSIotMqttClientStatusCallback
import com.amazonaws.mobileconnectors.iot.AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus
import com.amazonaws.mobileconnectors.iot.AWSIotMqttManager
import com.amazonaws.mobileconnectors.iot.AWSIotMqttQos
import com.amazonaws.mobileconnectors.iot.AWSIotMqttSubscriptionStatusCallback
import host.Host
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.iot.IotBrokerStandIn
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** A 4th-generation camera's commands go to it over IoT; the camera on the broker answers, the test watches what is sent. */
@RunWith(RobolectricTestRunner::class)
class LullabyDeviceServiceTest {
    private val host = Host { }.also { it.attach() }
    // One account for both tests: the process keeps its IoT client, subscribed under the first user's name.
    companion object {
        private val owner = "l${System.nanoTime()}@example.com"
        private val sn = "AIC0000000000${(System.nanoTime() % 90 + 10)}"
    }
    /**
     * The subscription callback appends here while sent polls it from the test thread, hence the
     * synchronized list.
     */
    private val received = java.util.Collections.synchronizedList(mutableListOf<Pair<String, JsonObject>>())
    private var camera: AWSIotMqttManager? = null

    @After
    fun closeCamera() { camera?.disconnect() }

    /**
     * Escaped quotes in the reply are turned into plain ones so the assertions can match JSON text
     * directly.
     */
    private fun command(command: String, data: String) = host.call("nv_device_io", "sendCommand",
        mapOf("serialNumber" to sn, "command" to command, "data" to data), 20_000).replace("\\\"", "\"")

    /** Signs in, adds the camera to the account and watches the commands sent to it on the broker. */
    private fun signInWithCamera() {
        host.signInWithCamera(sn, lan = false, email = owner, node = cameraNode(sn, 62, owner, "Cam", iot = true))

        val credentials = object : AWSCredentialsProvider {
            override fun getCredentials() = object : AWSCredentials {
                override fun getAWSAccessKeyId() = "key"
                override fun getAWSSecretKey() = "secret"
            }
            override fun refresh() {}
        }
        // Connecting and subscribing both report back through callbacks. Waiting on these latches
        // makes sure the camera is subscribed before any command is sent, so an early message
        // cannot be missed.
        val connected = CountDownLatch(1)
        val subscribed = CountDownLatch(1)
        val cam = AWSIotMqttManager("cam-$sn", "127.0.0.1:${IotBrokerStandIn.port}").also { camera = it }
        cam.connect(credentials, object : AWSIotMqttClientStatusCallback {
            override fun onStatusChanged(status: AWSIotMqttClientStatus?, throwable: Throwable?) {
                // Only Connected counts down; any other status is ignored, so a failed connection
                // shows up as the 5 s await returning false.
                if (status == AWSIotMqttClientStatus.Connected) connected.countDown()
            }
        })
        assertTrue(connected.await(5, TimeUnit.SECONDS))
        cam.subscribeToTopic("dc/#", AWSIotMqttQos.QOS0, object : AWSIotMqttSubscriptionStatusCallback {
            override fun onSuccess() = subscribed.countDown()
            override fun onFailure(exception: Throwable) {}
        }) { topic, data ->
            val message = Json.parseToJsonElement(data.decodeToString()).jsonObject
            // For a topic ending in /music_play, kind is "music_play"; the whole message is
            // stored, and sent reads its payload later.
            val kind = topic.substringAfterLast('/')
            received += kind to message
        }
        assertTrue(subscribed.await(5, TimeUnit.SECONDS))
    }

    /**
     * Polls every 10 ms for up to 5 s and returns the earliest message of that kind. If none
     * arrives, first throws; if the message has no payload, the !! fails.
     */
    private fun sent(kind: String): JsonObject {
        val end = System.currentTimeMillis() + 5000
        while (received.none { it.first == kind } && System.currentTimeMillis() < end) Thread.sleep(10)
        return received.first { it.first == kind }.second["payload"]!!.jsonObject
    }

    // Each lullaby command goes to the camera as its own message; list, add and delete answer what the
    // camera replied, play and stop need its reply, the play state asks for reports.
    @Test
    fun lullabyCommandsReachTheCamera() {
        signInWithCamera()
        // "rain" nine times is 36 bytes, the size sent in the add request.
        val track = "rain".repeat(9).toByteArray()
        val put = URL("http://127.0.0.1:18080/music/m8.mp3").openConnection() as HttpURLConnection
        put.requestMethod = "PUT"; put.doOutput = true
        put.outputStream.use { it.write(track) }
        assertEquals(200, put.responseCode)
        // Lower-case hex of the MD5 of the same bytes that were uploaded, so the md5 and size in
        // the add request match the file served at musicUrl.
        val md5 = java.security.MessageDigest.getInstance("MD5").digest(track).joinToString("") { "%02x".format(it) }
        val add = """{"musicUrl":"http://127.0.0.1:18080/music/m8.mp3","isDefault":false,"id":"m8","name":"Rain","md5":"$md5","size":${track.size}}"""
        val added = command("AddLullaby", add)
        assertTrue(added, added.contains("\"AddLullaby\":{\"code\":0}"))
        val list = command("ListLullaby", "{}")
        assertTrue(list, list.contains("{\"isDefault\":false,\"name\":\"Rain\",\"id\":\"m8\"}]"))
        val play = """{"recycle":true,"maxDuration":600,"volume":40,"idx":0,"musics":[{"name":"Rain","id":"m8"}]}"""
        assertTrue(command("PlayLullaby", play).contains("\"PlayLullaby\":true"))
        // The volume of 40 from the play request arrives in the camera's music_play payload.
        assertEquals("40", sent("music_play")["volume"]!!.jsonPrimitive.content)
        assertTrue(command("StopLullaby", "{}").contains("\"StopLullaby\":true"))
        assertTrue(command("DeleteLullaby", """{"musicId":"m8"}""").contains("\"DeleteLullaby\":{\"code\":0}"))
        assertEquals("m8", sent("music_del")["music_id"]!!.jsonPrimitive.content)
        assertTrue(command("LullabyGetPlayState", """{"keepSeconds":30}""").contains("\"LullabyGetPlayState\":true"))
        assertEquals("30", sent("music_status")["keepSeconds"]!!.jsonPrimitive.content)
        // With these subscription timings the reply carries an empty object under the command
        // name.
        assertTrue(command("SubscribeProperties", """{"durationMillis":1,"intervalMillis":1,"delayMillis":0,"startIntervalMillis":0}""")
            .contains("\"SubscribeProperties\":{}"))
    }

    // The buzzer command carries its ring settings.
    @Test
    fun buzzerSendsItsRingSettings() {
        signInWithCamera()
        val buzzer = command("SendBuzzerCommand", """{"enable":true,"duration":5}""")
        assertTrue(buzzer, buzzer.contains("\"SendBuzzerCommand\":true"))
        // enable and duration from the command become on and duration under buzzer_ring in the
        // control message; toString prints the compact JSON.
        assertEquals("""{"on":true,"duration":5}""", sent("control")["buzzer_ring"].toString())
    }
}
