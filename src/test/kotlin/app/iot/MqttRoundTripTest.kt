package app.iot

import app.iot.command.RebootV1Command
import com.amazonaws.auth.AWSCredentials
import com.amazonaws.auth.AWSCredentialsProvider
import com.amazonaws.mobileconnectors.iot.AWSIotMqttClientStatusCallback
import com.amazonaws.mobileconnectors.iot.AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus
import com.amazonaws.mobileconnectors.iot.AWSIotMqttManager
import com.amazonaws.mobileconnectors.iot.AWSIotMqttQos
import com.amazonaws.mobileconnectors.iot.AWSIotMqttSubscriptionStatusCallback
import iot.packets.IoTMessage
import iot.shadow.BrateTecUpdateMessage
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import standin.iot.IotBrokerStandIn
import java.util.concurrent.CountDownLatch
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

class MqttRoundTripTest {
    private val credentials = object : AWSCredentialsProvider {
        override fun getCredentials() = object : AWSCredentials {
            override fun getAWSAccessKeyId() = "key"
            override fun getAWSSecretKey() = "secret"
        }
        override fun refresh() {}
    }

    private fun client(id: String, filter: String, inbox: LinkedBlockingQueue<IoTMessage>): AWSIotMqttManager {
        val connected = CountDownLatch(1)
        val subscribed = CountDownLatch(1)
        val manager = AWSIotMqttManager(id, "127.0.0.1:${IotBrokerStandIn.port}")
        manager.connect(credentials, object : AWSIotMqttClientStatusCallback {
            override fun onStatusChanged(status: AWSIotMqttClientStatus?, throwable: Throwable?) {
                if (status == AWSIotMqttClientStatus.Connected) connected.countDown()
            }
        })
        assertTrue(connected.await(5, TimeUnit.SECONDS))
        manager.subscribeToTopic(filter, AWSIotMqttQos.QOS0, object : AWSIotMqttSubscriptionStatusCallback {
            override fun onSuccess() = subscribed.countDown()
            override fun onFailure(exception: Throwable) {}
        }) { topic, data ->
            inbox += Json.decodeFromString(IoTMessage.serializer(), data.decodeToString()).apply { this.topic = topic }
        }
        assertTrue(subscribed.await(5, TimeUnit.SECONDS))
        return manager
    }

    @Test
    fun commandReachesTheDeviceAndItsShadowUpdateComesBackDecoded() {
        IotBrokerStandIn.start()
        val toDevice = LinkedBlockingQueue<IoTMessage>()
        val toApp = LinkedBlockingQueue<IoTMessage>()
        val device = client("device", "dc/+/reboot", toDevice)
        val app = client("app", "SN1/+/shadow_update_document", toApp)

        val command = RebootV1Command("a", "a", "SN1").toPacket()
        app.publishString(command.toJson(), command.topic, AWSIotMqttQos.QOS0, null, null)
        val received = toDevice.poll(5, TimeUnit.SECONDS)!!
        assertEquals("dc/a_SN1/reboot", received.topic)
        assertEquals(command.messageId, received.messageId)

        val shadow = """{"clientId":"d","version":"1","messageId":"m2","replyTo":"${received.messageId}",""" +
            """"payload":{"current":{"state":{"reported":{"smartGuard":true}}},"timestamp":7}}"""
        device.publishString(shadow, "SN1/a/shadow_update_document", AWSIotMqttQos.QOS1, null, null)
        val update = toApp.poll(5, TimeUnit.SECONDS)!!
        val decoded = ShadowUpdateDecoder.decode(update, BrateTecUpdateMessage::class.simpleName!!) as BrateTecUpdateMessage
        assertEquals(true, decoded.getCurrent().state.reported?.smartGuard)
        // A topic outside every filter reaches no one.
        device.publishString(shadow, "SN2/a/other", AWSIotMqttQos.QOS0, null, null)
        assertEquals(null, toApp.poll(300, TimeUnit.MILLISECONDS))
        device.disconnect()
        app.disconnect()
    }
}
