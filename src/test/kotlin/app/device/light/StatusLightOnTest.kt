/*
 * Checks that StatusLightOn takes and gives the shadow's statusLight only when the context's
 * ability has the status LED bit. The device stub's fetches do nothing, so the value comes only
 * from pushTo and updateValue. pushTo reads a reported shadow into the value, and pullFrom writes
 * the value into another document.
 */
package app.device.light

import app.device7.Ability
import app.device7.CloudPlatform
import app.device7.DeviceModelSource
import app.device7.NetvueGeneration
import app.device7.StoredValue
import device.codec.DevicePropertyParserContext
import iot.shadow.IoTDeviceShadow
import iot.shadow.ShadowDocument
import iot.shadow.ShadowState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class StatusLightOnTest {
    private val device = object : DeviceModelSource {
        override val serialNumber = "7221AA0000000001"
        override val modelName = "model"
        override val generation = NetvueGeneration.Netvue4thGen
        override suspend fun fetchInfo(storedValue: StoredValue<*>) {}
        override suspend fun fetchStatus(storedValue: StoredValue<*>) {}
    }

    /**
     * Only the second ability argument varies, holding the CN2 bits the property checks.
     */
    private fun ctx(cn2: Int) =
        DevicePropertyParserContext(Ability.create(0, cn2, 0, false), 0, 0, 0, CloudPlatform.Netvue4thGen, false)

    @Test
    fun shadowStatusLightCountsOnlyWithTheStatusLedAbility() {
        val shadow = ShadowDocument(ShadowState(reported = IoTDeviceShadow(statusLight = false)))
        // CameraCapability.STATUS_LED is 32768 in CN2.
        val withLed = StatusLightOn(device, 0).apply { pushTo(device.serialNumber, shadow, ctx(32768)) }
        // Shadow false is kept as false, not dropped as empty.
        assertEquals(false, withLed.value)
        // 16 lacks the 32768 bit, so the shadow's false is ignored and the value stays null.
        assertNull(StatusLightOn(device, 0).apply { pushTo(device.serialNumber, shadow, ctx(16)) }.value)

        val out = ShadowDocument(ShadowState(reported = IoTDeviceShadow()))
        // updateValue sets true, then pullFrom writes it into the empty reported state.
        withLed.apply { updateValue(true) }.pullFrom(device.serialNumber, out, ctx(32768))
        assertEquals(true, out.state.reported?.statusLight)
    }
}
