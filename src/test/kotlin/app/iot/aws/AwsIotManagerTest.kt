/*
 * Checks AwsIotManager against a local MQTT broker, IotBrokerStandIn. Host output lines are
 * collected in a list, so tests can wait for events sent to Flutter. The camera helper connects a
 * second MQTT client that answers reboot commands. The main test signs in, syncs a device so the
 * manager connects its own client, then checks the command reply, a status event and the shadow.
 * Other tests check credential requests from nested coroutines, shadow listeners by serial, and
 * wait bounds. The @After step clears the session so each test begins signed out.
 */
package app.iot.aws

import app.device4.DeviceStateException
import app.device4.StateListener
import app.device4.toDeviceInfo
import app.device6.ConnectionState
import app.device6.IdentifiedItem
import app.iot.command.RebootV1Command
import com.amazonaws.auth.AWSCredentials
import com.amazonaws.auth.AWSCredentialsProvider
import com.amazonaws.mobileconnectors.iot.AWSIotMqttClientStatusCallback
import com.amazonaws.mobileconnectors.iot.AWSIotMqttManager
import com.amazonaws.mobileconnectors.iot.AWSIotMqttQos
import com.amazonaws.mobileconnectors.iot.AWSIotMqttSubscriptionStatusCallback
import device.signIn
import devices2.RawDeviceInfo
import host.Host
import iot.packets.IoTMessage
import iot.shadow.ShadowDocument
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.Json
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sdk.SdkCore
import standin.iot.IotBrokerStandIn
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AwsIotManagerTest {
    /**
     * The list is appended to from Host's callback while the polling loop reads it, so it is
     * synchronized.
     */
    private val lines = java.util.Collections.synchronizedList(mutableListOf<String>())
    private val host = Host { lines += it }.also { it.attach() }

    @After
    fun signOut() = runBlocking { SdkCore.repository.clearSession(); Unit }

    /**
     * groupId 2 is also the group used in the credential check below.
     */
    private fun raw(sn: String, ownerId: Int, owner: String) = RawDeviceInfo(
        deviceId = 1, serialNumber = sn, ownerId = ownerId, ownerName = owner, region = "us-east-1",
        webEndpoint = "", doorBellBucket = "", motionBucket = "", motionThumbnailBucket = "",
        iotEndpoint = "standin-ats.iot.local", iotRegion = "us-east-1", onIot = true, groupId = 2,
    )

    /** The camera: answers each command addressed to it on the device-to-client topic. */
    private fun camera(user: String, sn: String): AWSIotMqttManager {
        // The camera signs in with its serial as the access key.
        val keys = object : AWSCredentialsProvider {
            override fun getCredentials() = object : AWSCredentials {
                override fun getAWSAccessKeyId() = sn
                override fun getAWSSecretKey() = "device"
            }
            override fun refresh() {}
        }
        // One count is for the connection and one for the subscription.
        val ready = CountDownLatch(2)
        val camera = AWSIotMqttManager("cam-$sn", "127.0.0.1:${IotBrokerStandIn.port}")
        camera.connect(keys, object : AWSIotMqttClientStatusCallback {
            override fun onStatusChanged(status: AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus?, throwable: Throwable?) {
                if (status == AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus.Connected) ready.countDown()
            }
        })
        // Waits for the connection before subscribing, because subscribing needs a connected
        // client.
        while (ready.count == 2L) Thread.sleep(10)
        // The "+" wildcard matches exactly one topic level, as in "dc/a_SN1/reboot".
        camera.subscribeToTopic("dc/+/reboot", AWSIotMqttQos.QOS0, object : AWSIotMqttSubscriptionStatusCallback {
            override fun onSuccess() = ready.countDown()
            override fun onFailure(exception: Throwable) {}
        }) { _, data ->
            val command = Json.decodeFromString(IoTMessage.serializer(), data.decodeToString())
            // replyTo carries the command's messageId, which is how the waiting side matches the
            // reply to its command.
            val reply = """{"version":"1","messageId":"r-${command.messageId}","replyTo":"${command.messageId}","payload":{"serialNumber":"$sn","result":0}}"""
            camera.publishString(reply, "cd/$user/$sn/reboot", AWSIotMqttQos.QOS0, null, null)
        }
        // Fails the test if the connection or the subscription took more than 5 seconds.
        assertTrue(ready.await(5, TimeUnit.SECONDS))
        return camera
    }

    // The manager connects one client for the user's group to the broker; a command reaches the
    // camera, its reply comes back to the waiter, and the camera's lullaby status reaches Flutter
    // as an event of nv_device_iot_notification.
    @Test
    fun commandReplyAndLullabyStatusComeBackThroughTheBroker() = runBlocking {
        host.signIn("iot@example.com")
        val user = SdkCore.repository.profileService.getCachedUserInfo()!!
        val raw = raw("SN1", user.userId, user.userName)
        val camera = camera(user.userName, "SN1")
        // syncDevices returns true once it has set up the listed device.
        assertTrue(AwsIotManager.syncDevices(listOf(raw)))
        val device = raw.toDeviceInfo()!!
        // Clients are kept by the device key, so this finds the client the sync created.
        val client = IotState.mqttClients[IotState.deviceKey(device)]!!
        val end = System.currentTimeMillis() + 5000
        // Polls for up to 5 seconds, then goes on anyway; a client that never connected shows as a
        // failed reply below.
        while (client.state != ConnectionState.Connected && System.currentTimeMillis() < end) Thread.sleep(10)
        Thread.sleep(300) // the subscriptions follow the connection

        val command = RebootV1Command(user.userName, user.userName, "SN1")
        // Waits up to 5000 for the camera's reply; the !! fails the test when none arrives.
        val reply = AwsIotManager.awaitResponse(device, command, 5000)!!
        assertEquals("cd/${user.userName}/SN1/reboot", reply.topic)
        // The camera's reply has no clientId but does name the command it answers.
        assertTrue(reply.clientId.isNullOrEmpty() && reply.replyTo!!.isNotEmpty())
        // The client signed in with the temporary keys the cloud issued for the user's group.
        assertTrue(minerix.StsCredentialCache.getCredentials("us-east-1", minerix.MediaType.IoT, true, 2, user.userId).accessKey.startsWith("ASIA"))

        // A lullaby status published by the camera, which the manager must pass on to Flutter.
        val status = """{"version":"1","messageId":"m1","payload":{"serialNumber":"SN1","recycle":true,"volume":5,"maxDuration":60,"idx":0,"musics":[]}}"""
        camera.publishString(status, "cd/${user.userName}/SN1/music_status", AWSIotMqttQos.QOS0, null, null)
        val until = System.currentTimeMillis() + 5000
        while (lines.none { it.startsWith("EVENT nv_device_iot_notification") } && System.currentTimeMillis() < until) {
            // host.idle lets Host deliver pending output, so the event can reach lines.
            host.idle(); Thread.sleep(10)
        }
        // first throws if the event never came within the 5 seconds.
        val event = lines.first { it.startsWith("EVENT nv_device_iot_notification") }
        // ":5," matches the volume the status carried.
        assertTrue(event.contains("lullabyPlayState") && event.contains("volume") && event.contains(":5,"))

        // The shadow client keeps the device's document: an update is merged and read back.
        AwsIotManager.updateDeviceState(device, ShadowDocument.fromJsonString("""{"state":{"reported":{"smartGuard":true}}}"""))
        assertEquals(true, AwsIotManager.getDeviceState(device)!!.state.reported?.smartGuard)
        camera.disconnect()
        // JUnit 4 needs a void test, so runBlocking ends with Unit.
        Unit
    }

    // A coroutine that asked for the temporary keys, and then one it starts that asks for the same
    // keys, both get an answer.
    @Test
    fun credentialsAskedAgainByAStartedCoroutineAreAnswered() = runBlocking {
        // A second request that never gets an answer fails after 10 seconds instead of hanging the
        // run.
        withTimeout(10_000) {
            minerix.StsCredentialCache.getCredentials("us-east-1", minerix.MediaType.S3, true, 3, 1)
            // The started coroutine asks with exactly the same arguments as the finished first
            // request.
            async { minerix.StsCredentialCache.getCredentials("us-east-1", minerix.MediaType.S3, true, 3, 1) }.await()
        }
        Unit
    }

    // A shadow update goes to the listeners of its serial number and to those of every device.
    @Test
    fun shadowUpdateReachesListenersOfItsDeviceAndOfAll() {
        val heard = mutableListOf<String>()
        fun listener(name: String) = object : StateListener {
            override fun onStateChanged(status: String, azureDevice: IdentifiedItem, data: ShadowDocument) {
                heard += "$name:$status:${data.state.reported?.smartGuard}"
            }
        }
        // Listeners are registered for SN7, for every device (no serial), and for SN8.
        AwsIotManager.registerShadowUpdate(listener("one"), "SN7")
        AwsIotManager.registerShadowUpdate(listener("all"))
        AwsIotManager.registerShadowUpdate(listener("other"), "SN8")
        val message = Json.decodeFromString(IoTMessage.serializer(),
            """{"version":"1","messageId":"m2","payload":{"current":{"state":{"reported":{"smartGuard":false}}},"timestamp":7}}""")
            .apply { topic = "SN7/a/shadow_update_document" }
        AwsIotManager.onMessageReceived(AwsIoTClientId("c", "us-east-1", 2, 1), message)
        // Only the SN7 listener and the all-device listener heard it, both with status SN7 and
        // smartGuard false; the SN8 listener did not.
        assertEquals(setOf("one:SN7:false", "all:SN7:false"), heard.toSet())
    }

    // A wait needs a positive bound; a device whose client never connects ends it as a device error.
    @Test
    fun waitsAreBoundedAndEndInDeviceStateException() = runBlocking {
        val device = app.device4.DeviceInfo("SN9", true, "eu-west-1", 9, "standin-ats.iot.local", "x")
        val command = RebootV1Command("x", "x", "SN9")
        // A bound of 0 is rejected before any wait starts.
        assertTrue(runCatching { AwsIotManager.awaitResponse(device, command, 0) }.exceptionOrNull() is IllegalArgumentException)
        // No client ever connects for SN9, so a 100 bound ends in DeviceStateException.
        assertTrue(runCatching { AwsIotManager.awaitResponse(device, command, 100) }.exceptionOrNull() is DeviceStateException)
    }
}
