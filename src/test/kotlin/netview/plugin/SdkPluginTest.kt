/*
 * Exercises SdkPlugin through the Host test harness. Attaching fills SdkCore.configuration from
 * the application's meta-data, registers the nv_sdk_log_event channel and answers nv_sdk_log
 * calls. Detaching makes the same call come back NOT_IMPLEMENTED. It also checks the fallbacks
 * configureSdk uses when given no first argument, and the replies to newIntent and
 * permissionResult lines sent to the host.
 */
package netview.plugin

import host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sdk.SdkCore

@RunWith(RobolectricTestRunner::class)
class SdkPluginTest {
    @Test
    fun attachConfiguresFromMetaDataAndStartsModules() {
        // The configuration is read only after attach, so the values checked below are the ones
        // attach set.
        val host = Host {}
        host.attach()
        val config = SdkCore.configuration
        assertEquals("CameraHome", config.appName)
        assertEquals("local-ucid", config.ucid)
        assertEquals("http://127.0.0.1:18080", config.centralEndpointV3)
        assertTrue(config.enableLifeCycleListener)
        assertTrue("nv_sdk_log_event" in host.messenger.eventChannels())
        assertEquals("REPLY nv_sdk_log.flutterLog -1", host.call("nv_sdk_log", "flutterLog", emptyMap<String, Any>()))

        host.detach()
        // Once detached the method has no handler, so the same call changes from a REPLY to
        // NOT_IMPLEMENTED.
        assertEquals("NOT_IMPLEMENTED nv_sdk_log.flutterLog", host.call("nv_sdk_log", "flutterLog", emptyMap<String, Any>()))
    }

    @Test
    fun configureSdkFallsBackToHeldValueThenDefault() {
        val config = sdk.SdkConfiguration().apply { ucid = "held" }
        // With null as the first argument, ucid keeps the value already held in config, while
        // appName and the endpoint receive defaults.
        SdkPlugin().configureSdk(null, config)
        assertEquals("held", config.ucid)
        assertEquals("ExampleSmartHome", config.appName)
        assertEquals("https://capi2.vendor.example", config.centralEndpointV2)
    }

    @Test
    fun pushClickAndPermissionResultsAreAnswered() {
        val lines = mutableListOf<String>()
        val host = Host { lines += it }
        host.attach()
        // Only the push-click action is answered true; an intent with any other action is answered
        // false.
        host.handleLine("""@host newIntent {"action":"com.melsatra.sdk.push.click"}""")
        host.handleLine("""@host newIntent {"action":"other"}""")
        host.handleLine("""@host permissionResult {"requestCode":1,"permissions":["p"],"grantResults":[0]}""")
        // Each handled line produces one REPLY, and the filter keeps these replies in the order
        // the lines were sent.
        assertEquals(
            listOf("REPLY @host.newIntent [true]", "REPLY @host.newIntent [false]", "REPLY @host.permissionResult [true, false]"),
            lines.filter { it.startsWith("REPLY") }
        )
    }
}
