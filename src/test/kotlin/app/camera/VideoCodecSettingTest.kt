/*
 * Checks that VideoCodecSetting maps the cloud node's default codec name to an integer value and
 * back. pushTo reads defaultCodec from an A4xRawDeviceNode into the setting, and pullFrom writes
 * the setting into a DeviceCodecInfo. Traced by the asserts: "H265" gives 1, which pulls out as
 * "h265"; an unrecognised "vp9" gives 0.
 */
package app.camera

import a4x.http.api.A4xRawDeviceNode
import app.device.DeviceCodecInfo
import app.device7.CloudPlatform
import app.device7.DeviceModelSource
import app.device7.NetvueGeneration
import app.device7.StoredValue
import device.codec.DevicePropertyParserContext
import org.junit.Assert.assertEquals
import org.junit.Test

class VideoCodecSettingTest {
    private val device = object : DeviceModelSource {
        override val serialNumber = "SN1"
        override val modelName = "model"
        override val generation = NetvueGeneration.A4x
        override suspend fun fetchInfo(storedValue: StoredValue<*>) {}
        override suspend fun fetchStatus(storedValue: StoredValue<*>) {}
    }
    private val ctx = DevicePropertyParserContext(null, 0, 0, 0, CloudPlatform.A4x, false)

    @Test
    fun cloudCodecNameMapsToTheSettingAndBack() {
        val setting = VideoCodecSetting(device, 0)
        setting.pushTo("SN1", A4xRawDeviceNode(serialNumber = "SN1", firmwareStatus = null, defaultCodec = "H265"), ctx)
        assertEquals(1, setting.value)
        val info = DeviceCodecInfo(null)
        setting.pullFrom("SN1", info, ctx)
        assertEquals("h265", info.codec)
        setting.pushTo("SN1", A4xRawDeviceNode(serialNumber = "SN1", firmwareStatus = null, defaultCodec = "vp9"), ctx)
        assertEquals(0, setting.value)
    }
}
