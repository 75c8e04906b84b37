package app.device.props

import app.live2.addDevices
import app.live2.cameraNode
import app.live2.listDevices
import com.amazonaws.auth.AWSCredentials
import com.amazonaws.auth.AWSCredentialsProvider
import com.amazonaws.services.iotdata.AWSIotDataClient
import com.amazonaws.services.iotdata.model.UpdateThingShadowRequest
import device.signIn
import host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.nio.ByteBuffer

@RunWith(RobolectricTestRunner::class)
class DeviceUtilsTest {
    private val host = Host { }.also { it.attach() }

    // Two Vigil 2 cameras (no battery model) report the start-up tone in their shadows; the one whose ability
    // has the battery flag (DeviceCapability.BATTERY, 1 shl 30 in CN) is a battery device, whose tone the shadow doesn't set.
    @Test
    fun batteryAbilityMakesABatteryDevice() {
        val email = "u${System.nanoTime()}@example.com"
        val shadows = AWSIotDataClient(object : AWSCredentialsProvider {
            override fun getCredentials() = object : AWSCredentials {
                override fun getAWSAccessKeyId() = "key"
                override fun getAWSSecretKey() = "secret"
            }
            override fun refresh() {}
        }).apply { setEndpoint("standin-ats.iot.local") }
        for (sn in listOf("4053BA000001", "4053BA000002")) shadows.updateThingShadow(UpdateThingShadowRequest().apply {
            thingName = sn
            payload = ByteBuffer.wrap("""{"state":{"reported":{"startUpTone":true}}}""".encodeToByteArray())
        })
        host.signIn(email)
        addDevices(email, cameraNode("4053BA000001", 71, iot = true, fields = """"ability":"{\"CN\":1073741824}","""),
            cameraNode("4053BA000002", 72, iot = true))
        host.listDevices()
        fun tone(sn: String) = host.call("nv_device_io", "readProperties",
            mapOf("serialNumber" to sn, "properties" to """["StartUpToneEnabled"]""", "forceRefresh" to true)).substringAfter("readProperties ")
        assertEquals(""""{\"StartUpToneEnabled\":null}"""", tone("4053BA000001"))
        assertEquals(""""{\"StartUpToneEnabled\":true}"""", tone("4053BA000002"))
    }

    // A camera that reports new sleep timers in its shadow is read back with them, not the ones read before.
    @Test
    fun aChangedSleepTimerReplacesTheOneReadBefore() {
        val email = "s${System.nanoTime()}@example.com"
        fun report(timers: String) = host.handleLine(
            """@host shadow {"endpoint":"standin-ats.iot.local","thingName":"4053BA000003","state":{"reported":{"sleepTimer":"$timers"}}}""")
        report("00000001")
        host.signIn(email)
        addDevices(email, cameraNode("4053BA000003", 73, iot = true))
        host.listDevices()
        fun timers() = host.call("nv_device_io", "readProperties",
            mapOf("serialNumber" to "4053BA000003", "properties" to """["SleepTimer"]""", "forceRefresh" to true))
        assertTrue(timers().contains("""\"enable\":true,\"repeatSunday\":false"""))
        report("0000000300000001")
        Thread.sleep(5100) // past the sleep timer's 5 s cache
        assertTrue(timers().contains("""\"enable\":true,\"repeatSunday\":true"""))
    }
}
