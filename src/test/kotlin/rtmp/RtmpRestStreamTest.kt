/*
 * Checks that RtmpRestStream copies the RTMP settings it holds into InternalDeviceRemoteSettings
 * only when the parser context's ability has the RTMP bit. The stream receives its value through
 * updateValue, and pullFrom is then called with a context built from a chosen VI value. This test
 * runs as plain JUnit without Robolectric.
 */
package rtmp

import app.device.InternalDeviceRemoteSettings
import app.device7.Ability
import app.device7.CloudPlatform
import app.device7.DeviceModelSource
import app.device7.NetvueGeneration
import app.device7.StoredValue
import device.codec.DevicePropertyParserContext
import devices2.DeviceRTMPStreamSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class RtmpRestStreamTest {
    /**
     * A minimal device whose fetch calls do nothing; the test uses its serial number in the calls
     * to pullFrom.
     */
    private val device = object : DeviceModelSource {
        override val serialNumber = "4053AA0000000001"
        override val modelName = "model"
        override val generation = NetvueGeneration.Netvue4thGen
        override suspend fun fetchInfo(storedValue: StoredValue<*>) {}
        override suspend fun fetchStatus(storedValue: StoredValue<*>) {}
    }

    /**
     * Only the third argument of Ability.create changes between calls; every other field of the
     * context stays fixed.
     */
    private fun ctx(vi: Int) =
        DevicePropertyParserContext(Ability.create(0, 0, vi, false), 0, 0, 0, CloudPlatform.Netvue4thGen, false)

    @Test
    fun settingsReachTheRemoteSettingsOnlyWithTheRtmpAbility() {
        val stream = RtmpRestStream(device, 0).apply { updateValue(DeviceRTMPStreamSettings(version = 1, rtmpUrl = "rtmp://h/live")) }
        val plain = InternalDeviceRemoteSettings()
        // With a VI of 0, pullFrom leaves rtmpStreaming unset.
        stream.pullFrom(device.serialNumber, plain, ctx(0))
        assertNull(plain.rtmpStreaming)
        // CameraFeature.RTMP_STREAMING is 32768 in VI.
        val remote = InternalDeviceRemoteSettings()
        stream.pullFrom(device.serialNumber, remote, ctx(32768))
        assertEquals("rtmp://h/live", remote.rtmpStreaming?.rtmpUrl)
    }
}
