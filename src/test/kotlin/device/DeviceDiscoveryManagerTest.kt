package device

import host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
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
        // The cache lists the devices seen so far, as a JSON array.
        assertTrue(call("getAllLanDevices", null).startsWith("\"["))
        // -1: no serial number; -2: nobody answered before the timeout.
        assertEquals("-1", call("searchLANDevice", mapOf("serialNumber" to "")))
        assertEquals("-2", call("searchLANDevice", mapOf("serialNumber" to "NOSUCHDEVICE", "timeoutInS" to 1)))
    }

    // The channel hands the timeout in as an Integer.
    @Test
    fun lanSearchTakesTheTimeoutTheChannelSends() {
        assertEquals("null", call("searchLanDevices", mapOf("cleanSession" to true, "timeoutMillis" to 300)))
    }
}
