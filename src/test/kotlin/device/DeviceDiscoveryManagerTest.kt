package device

import host.Host
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DeviceDiscoveryManagerTest {
    private val host = Host { }.also { it.attach() }

    private fun call(method: String, args: Any?) =
        host.call("nv_device_discovery_manager", method, args).substringAfter("$method ")

    @Test
    fun searchAnswersWithTheCodeOfItsOutcome() {
        assertEquals("\"[]\"", call("getAllLanDevices", null))
        // -1: no serial number; -2: nobody answered before the timeout.
        assertEquals("-1", call("searchLANDevice", mapOf("serialNumber" to "")))
        assertEquals("-2", call("searchLANDevice", mapOf("serialNumber" to "NOSUCHDEVICE", "timeoutInS" to 1)))
    }
}
