/*
 * Tests the connectivity check method and the status event stream through Robolectric's
 * ConnectivityManager shadow. Attaching sends an initial status, a check lists the transports of
 * the active network, and network callbacks emit one event for each change. A lost network reports
 * "none".
 */
package unnamed

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

@RunWith(RobolectricTestRunner::class)
class NetworkStateStreamHandlerTest {
    private val lines = mutableListOf<String>()
    private val host = Host { lines += it }.also { it.attach() }
    private val manager = host.application.getSystemService(ConnectivityManager::class.java)!!

    /**
     * The capabilities always include INTERNET, plus each transport that is passed in.
     */
    private fun capabilities(vararg transports: Int) = ShadowNetworkCapabilities.newInstance().also { c ->
        shadowOf(c).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        transports.forEach { shadowOf(c).addTransportType(it) }
    }

    @Test
    fun checkAndStatusEventsNameTheTransports() {
        // Attaching sends "none" at once, because no transports have been set yet.
        assertTrue(lines.contains("EVENT dev.fluttercommunity.plus/connectivity_status [\"none\"]"))
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, capabilities(NetworkCapabilities.TRANSPORT_WIFI, NetworkCapabilities.TRANSPORT_VPN))
        // WIFI and VPN are reported together, as "wifi" then "vpn".
        assertEquals("REPLY dev.fluttercommunity.plus/connectivity.check [\"wifi\",\"vpn\"]", host.call("dev.fluttercommunity.plus/connectivity", "check", null))

        // The callbacks are invoked directly: cellular is reported as "mobile", and onLost brings
        // back "none".
        shadowOf(manager).networkCallbacks.forEach { it.onCapabilitiesChanged(manager.activeNetwork!!, capabilities(NetworkCapabilities.TRANSPORT_CELLULAR)) }
        shadowOf(manager).networkCallbacks.forEach { it.onLost(manager.activeNetwork!!) }
        // Idling delivers the queued events to lines.
        host.idle()
        // drop(1) skips the initial "none" event sent on attach.
        assertEquals(
            listOf("[\"wifi\",\"vpn\"]", "[\"mobile\"]", "[\"none\"]"),
            lines.filter { it.startsWith("EVENT dev.fluttercommunity") }.drop(1).map { it.substringAfterLast(' ') },
        )
    }
}
