package app.cloud.device

import app.crypto.PasswordHash
import com.amazonaws.auth.AWSCredentials
import com.amazonaws.auth.AWSCredentialsProvider
import com.amazonaws.mobileconnectors.iot.AWSIotMqttClientStatusCallback
import com.amazonaws.mobileconnectors.iot.AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus
import com.amazonaws.mobileconnectors.iot.AWSIotMqttManager
import com.amazonaws.mobileconnectors.iot.AWSIotMqttQos
import com.amazonaws.mobileconnectors.iot.AWSIotMqttSubscriptionStatusCallback
import encoding.ByteEncoder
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

/** A 4th-generation camera's commands go to it over IoT; the camera here answers as the test says. */
@RunWith(RobolectricTestRunner::class)
class LullabyDeviceServiceTest {
    private val host = Host { }.also { it.attach() }
    // One account for both tests: the process keeps its IoT client, subscribed under the first user's name.
    companion object {
        private val owner = "l${System.nanoTime()}@example.com"
        private val sn = "AIC0000000000${(System.nanoTime() % 90 + 10)}"
    }
    private val received = java.util.Collections.synchronizedList(mutableListOf<Pair<String, JsonObject>>())
    private var camera: AWSIotMqttManager? = null

    init { app.network.accountSource = sdk.SdkCore.repository }

    @After
    fun closeCamera() { camera?.disconnect() }

    private fun command(command: String, data: String) = host.call("nv_device_io", "sendCommand",
        mapOf("serialNumber" to sn, "command" to command, "data" to data), 20_000).replace("\\\"", "\"")

    /** Signs in, adds the camera to the account and connects it to the broker; [answers] maps a topic's last part to its reply payload. */
    private fun signInWithCamera(answers: Map<String, String>) {
        val hash = PasswordHash.of(ByteEncoder.encode("pw")).value
        host.call("nv_user_manager", "registerByEmail", mapOf("email" to owner, "code" to "1", "pwdHash" to hash))
        assertTrue(host.call("nv_user_manager", "userLogin", mapOf("username" to owner, "password" to "pw")).endsWith(" 0"))
        val conn = URL("http://127.0.0.1:18080/v1/devices/add").openConnection() as HttpURLConnection
        conn.requestMethod = "POST"; conn.doOutput = true
        conn.setRequestProperty("Content-Type", "application/json")
        conn.setRequestProperty("x-nvs-userid", (owner.hashCode() and Int.MAX_VALUE).toString())
        conn.outputStream.use {
            it.write(("""{"devices":[{"deviceID":62,"serialNumber":"$sn","deviceName":"Cam","ownerID":1,"ownerName":"$owner",""" +
                """"region":"","webEndpoint":"","doorBellBucket":"","motionBucket":"","motionThumbnailBucket":"",""" +
                """"iotEndpoint":"standin-ats.iot.local","iotRegion":"us-east-1","onIot":true,"groupId":0}]}""").toByteArray())
        }
        assertEquals(200, conn.responseCode)
        Thread.sleep(3100) // a forced list within 3 s of the last one is answered from the cache
        assertTrue(host.call("nv_device_manager", "getDeviceList", mapOf("forceRefresh" to true)).contains(sn))

        val credentials = object : AWSCredentialsProvider {
            override fun getCredentials() = object : AWSCredentials {
                override fun getAWSAccessKeyId() = "key"
                override fun getAWSSecretKey() = "secret"
            }
            override fun refresh() {}
        }
        val connected = CountDownLatch(1)
        val subscribed = CountDownLatch(1)
        val cam = AWSIotMqttManager("cam-$sn", "127.0.0.1:${IotBrokerStandIn.port}").also { camera = it }
        cam.connect(credentials, object : AWSIotMqttClientStatusCallback {
            override fun onStatusChanged(status: AWSIotMqttClientStatus?, throwable: Throwable?) {
                if (status == AWSIotMqttClientStatus.Connected) connected.countDown()
            }
        })
        assertTrue(connected.await(5, TimeUnit.SECONDS))
        cam.subscribeToTopic("dc/#", AWSIotMqttQos.QOS0, object : AWSIotMqttSubscriptionStatusCallback {
            override fun onSuccess() = subscribed.countDown()
            override fun onFailure(exception: Throwable) {}
        }) { topic, data ->
            val message = Json.parseToJsonElement(data.decodeToString()).jsonObject
            val kind = topic.substringAfterLast('/')
            received += kind to message
            answers[kind]?.let { payload ->
                val reply = """{"clientId":"cam","version":"1","messageId":"r${System.nanoTime()}",""" +
                    """"replyTo":"${message["messageId"]!!.jsonPrimitive.content}","payload":$payload}"""
                cam.publishString(reply, "cd/$owner/$kind", AWSIotMqttQos.QOS0, null, null)
            }
        }
        assertTrue(subscribed.await(5, TimeUnit.SECONDS))
    }

    private fun sent(kind: String): JsonObject {
        val end = System.currentTimeMillis() + 5000
        while (received.none { it.first == kind } && System.currentTimeMillis() < end) Thread.sleep(10)
        return received.first { it.first == kind }.second["payload"]!!.jsonObject
    }

    // Each lullaby command goes to the camera as its own message; list, delete and add answer
    // what the camera replied, play and stop need its reply, the play state asks for reports.
    @Test
    fun lullabyCommandsReachTheCamera() {
        signInWithCamera(mapOf(
            "music_list" to """{"serialNumber":"$sn","musics":[{"name":"Brahms","id":"m7","isDefault":true}]}""",
            "music_del" to """{"serialNumber":"$sn","code":0,"music_id":"m7"}""",
            "music_play" to """{"serialNumber":"$sn","recycle":true,"maxDuration":600,"volume":40,"musics":[]}""",
            "music_stop" to """{"serialNumber":"$sn"}""",
            "music_add" to """{"serialNumber":"$sn","code":0,"music_id":"m8"}""",
        ))
        val list = command("ListLullaby", "{}")
        assertTrue(list, list.contains("\"ListLullaby\":[{\"isDefault\":true,\"name\":\"Brahms\",\"id\":\"m7\"}]"))
        assertTrue(command("DeleteLullaby", """{"musicId":"m7"}""").contains("\"DeleteLullaby\":{\"code\":0}"))
        assertEquals("m7", sent("music_del")["music_id"]!!.jsonPrimitive.content)
        val play = """{"recycle":true,"maxDuration":600,"volume":40,"idx":0,"musics":[{"name":"Brahms","id":"m7"}]}"""
        assertTrue(command("PlayLullaby", play).contains("\"PlayLullaby\":true"))
        assertEquals("40", sent("music_play")["volume"]!!.jsonPrimitive.content)
        assertTrue(command("StopLullaby", "{}").contains("\"StopLullaby\":true"))
        val add = """{"musicUrl":"http://x/m8.mp3","isDefault":false,"id":"m8","name":"Rain","md5":"0f","size":9}"""
        val added = command("AddLullaby", add)
        assertTrue(added, added.contains("\"AddLullaby\":{\"code\":0}"))
        assertTrue(command("LullabyGetPlayState", """{"keepSeconds":30}""").contains("\"LullabyGetPlayState\":true"))
        assertEquals("30", sent("music_status")["keepSeconds"]!!.jsonPrimitive.content)
        assertTrue(command("SubscribeProperties", """{"durationMillis":1,"intervalMillis":1,"delayMillis":0,"startIntervalMillis":0}""")
            .contains("\"SubscribeProperties\":{}"))
    }

    // The buzzer command carries its ring settings.
    @Test
    fun buzzerSendsItsRingSettings() {
        signInWithCamera(mapOf("control" to """{"serialNumber":"$sn"}"""))
        val buzzer = command("SendBuzzerCommand", """{"enable":true,"duration":5}""")
        assertTrue(buzzer, buzzer.contains("\"SendBuzzerCommand\":true"))
        assertEquals("""{"on":true,"duration":5}""", sent("control")["buzzer_ring"].toString())
    }
}
