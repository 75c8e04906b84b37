/*
 * Checks how DoorbellChimeType maps the shadow chime type codes to DeviceLockType values and
 * writes the value back. pushTo reads the reported chime type, and pullFrom writes the current
 * value into another document. shadowWith builds a document whose chime has a fixed shortcut time,
 * so a test can check that writing the type leaves it alone. The device stub's fetches do nothing.
 */
package app.doorbell

import app.device7.CloudPlatform
import app.device7.DeviceLockType
import app.device7.DeviceModelSource
import app.device7.NetvueGeneration
import app.device7.StoredValue
import device.codec.DevicePropertyParserContext
import iot.shadow.IoTDeviceChimeSettings
import iot.shadow.IoTDeviceShadow
import iot.shadow.ShadowDocument
import iot.shadow.ShadowState
import org.junit.Assert.assertEquals
import org.junit.Test

class DoorbellChimeTypeTest {
    private object Device : DeviceModelSource {
        override val serialNumber = "SN1"
        override val modelName = "model"
        override val generation = NetvueGeneration.Netvue4thGen
        override suspend fun fetchInfo(storedValue: StoredValue<*>) {}
        override suspend fun fetchStatus(storedValue: StoredValue<*>) {}
    }

    private val ctx = DevicePropertyParserContext(null, 0, 1, 0, CloudPlatform.Netvue4thGen, false)

    /**
     * A null type gives a chime whose type is absent.
     */
    private fun shadowWith(type: UInt?) =
        ShadowDocument(ShadowState(reported = IoTDeviceShadow(chime = IoTDeviceChimeSettings(shortcutTime = 7u, type = type))))

    @Test
    fun shadowCodesMapToChimeTypesAndBack() {
        val chime = DoorbellChimeType(Device, 1000)
        chime.pushTo("SN1", shadowWith(1u), ctx)
        // Code 1 reads as Mechanical.
        assertEquals(DeviceLockType.Mechanical, chime.value)
        chime.pushTo("SN1", shadowWith(5u), ctx)
        // Code 5 reads as None, replacing Mechanical.
        assertEquals(DeviceLockType.None, chime.value)

        // An unknown code reads back as None and is written out as 2; the shortcut time stays.
        val out = shadowWith(0u)
        // The value is still None from code 5, so this writes None's code.
        chime.pullFrom("SN1", out, ctx)
        assertEquals(2u, out.state.reported?.chime?.type)
        assertEquals(7u, out.state.reported?.chime?.shortcutTime)
    }
}
