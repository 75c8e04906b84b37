/*
 * Sends notifyNetworkChanged calls through the host and reads the outcome from ConnectivitySink.
 * ConnectivitySink is a shared object, so its state carries over between calls. Reported codes
 * become ConnectivityCode values, unknown ones are dropped, and bad input leaves the state as it
 * was.
 */
package flutter.connectivity

import host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.ConnectivityCode
import unnamed.ConnectivitySink

@RunWith(RobolectricTestRunner::class)
class NetworkConnectivityPluginTest {
    private val host = Host { }.also { it.attach() }

    private fun notify(args: Any?) = host.call("nv_network_connectivity", "notifyNetworkChanged", args)

    @Test
    fun publishesTheReportedConnectionTypes() {
        notify(mapOf("result" to """{"codes":[1,3]}"""))
        assertEquals(setOf(ConnectivityCode.wifi, ConnectivityCode.mobile), ConnectivitySink.codes.value)
        assertTrue(!ConnectivitySink.isOffline)
    }

    @Test
    fun dropsUnknownCodesAndKeepsStateOnBadInput() {
        // From [4, 99] only none is left in the set, and a set holding just none counts as
        // offline.
        notify(mapOf("result" to """{"codes":[4,99]}"""))
        assertEquals(setOf(ConnectivityCode.none), ConnectivitySink.codes.value)
        assertTrue(ConnectivitySink.isOffline)
        // An empty or undecodable result is logged and leaves the last state.
        assertEquals("REPLY nv_network_connectivity.notifyNetworkChanged null", notify(emptyMap<String, Any>()))
        // Relies on the state left by the call above, since ConnectivitySink outlives each notify.
        notify(mapOf("result" to "{not json"))
        assertEquals(setOf(ConnectivityCode.none), ConnectivitySink.codes.value)
    }
}
