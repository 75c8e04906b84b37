/*
 * Checks that a night-vision mode written into the A4x cloud device config by one
 * NightVisionModeProperty is read back unchanged by another. Each case goes through roundTrip,
 * which fills a config from a property holding the mode and then applies that config to a second
 * property. The test can therefore assert both the raw config fields and the mode that reads back.
 */
package app.camera

import a4x.http.api.A4xDeviceConfig
import app.device7.CloudPlatform
import app.device7.DeviceModelSource
import app.device7.DeviceNightVisionMode
import app.device7.NetvueGeneration
import app.device7.StoredValue
import device.codec.DevicePropertyParserContext
import org.junit.Assert.assertEquals
import org.junit.Test

class NightVisionModePropertyTest {
    /**
     * Device source with fixed serial, model and A4x generation; both fetch calls do nothing.
     */
    private val device = object : DeviceModelSource {
        override val serialNumber = "SN1"
        override val modelName = "model"
        override val generation = NetvueGeneration.A4x
        override suspend fun fetchInfo(storedValue: StoredValue<*>) {}
        override suspend fun fetchStatus(storedValue: StoredValue<*>) {}
    }
    private val ctx = DevicePropertyParserContext(null, 0, 0, 0, CloudPlatform.A4x, false)

    /**
     * The writer and the reader are separate instances, so the value read back can come only from
     * the config and not from state left in the writer.
     */
    private fun roundTrip(mode: DeviceNightVisionMode): Pair<A4xDeviceConfig, DeviceNightVisionMode?> {
        val config = A4xDeviceConfig("SN1")
        NightVisionModeProperty(device, 0).apply { updateValue(mode) }.fillConfig("SN1", config, ctx)
        val back = NightVisionModeProperty(device, 0).apply { applyConfig("SN1", config, ctx) }
        return config to back.value
    }

    @Test
    fun modeWrittenToTheCloudConfigReadsBack() {
        val (day, dayBack) = roundTrip(DeviceNightVisionMode.AlwaysDay)
        assertEquals(1, day.needNightVision)
        assertEquals(1, day.nightVisionMode)
        assertEquals(DeviceNightVisionMode.AlwaysDay, dayBack)
        val (night, nightBack) = roundTrip(DeviceNightVisionMode.AlwaysNight)
        // AlwaysNight stores 0 in nightVisionMode, where AlwaysDay stored 1.
        assertEquals(0, night.nightVisionMode)
        assertEquals(DeviceNightVisionMode.AlwaysNight, nightBack)
        // Auto switches night vision off, which reads back as Auto.
        val (auto, autoBack) = roundTrip(DeviceNightVisionMode.Auto)
        assertEquals(0, auto.needNightVision)
        assertEquals(DeviceNightVisionMode.Auto, autoBack)
    }
}
