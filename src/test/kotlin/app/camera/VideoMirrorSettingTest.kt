/*
 * Checks that VideoMirrorSetting writes a mode's vertical flip into the cloud config's mirrorFlip
 * field, and that a fresh setting applying that config reads it back. The last step reuses the
 * same config object. A fill whose vertical flip is null must therefore leave the earlier
 * mirrorFlip of 1 in place.
 */
package app.camera

import a4x.http.api.A4xDeviceConfig
import app.device7.CloudPlatform
import app.device7.DeviceModelSource
import app.device7.NetvueGeneration
import app.device7.StoredValue
import app.device7.VideoMirrorMode
import device.codec.DevicePropertyParserContext
import org.junit.Assert.assertEquals
import org.junit.Test

class VideoMirrorSettingTest {
    private val device = object : DeviceModelSource {
        override val serialNumber = "SN1"
        override val modelName = "model"
        override val generation = NetvueGeneration.A4x
        override suspend fun fetchInfo(storedValue: StoredValue<*>) {}
        override suspend fun fetchStatus(storedValue: StoredValue<*>) {}
    }
    private val ctx = DevicePropertyParserContext(null, 0, 0, 0, CloudPlatform.A4x, false)

    @Test
    fun flipWrittenToTheCloudConfigReadsBack() {
        val config = A4xDeviceConfig("SN1")
        // The first VideoMirrorMode argument is the vertical flip, as the read-back through
        // value?.vertical shows; true is stored as 1.
        VideoMirrorSetting(device, 0).apply { updateValue(VideoMirrorMode(true, false)) }.fillConfig("SN1", config, ctx)
        assertEquals(1, config.mirrorFlip)
        val back = VideoMirrorSetting(device, 0).apply { applyConfig("SN1", config, ctx) }
        assertEquals(true, back.value?.vertical)
        // An unknown flip leaves the config as it was.
        VideoMirrorSetting(device, 0).apply { updateValue(VideoMirrorMode(null, true)) }.fillConfig("SN1", config, ctx)
        assertEquals(1, config.mirrorFlip)
    }
}
