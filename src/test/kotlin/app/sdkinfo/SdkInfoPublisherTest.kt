/*
 * Drives the version info channel and checks the SDK configuration it reads and changes.
 */
package app.sdkinfo

import host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sdk.SdkCore

@RunWith(RobolectricTestRunner::class)
class SdkInfoPublisherTest {
    private val host = Host {}.also { it.attach() }

    /**
     * Keeps only the text after the method name, so a reply reads as its bare value, such as 1 or
     * a quoted string.
     */
    private fun call(method: String, args: Any? = null) =
        host.call("nv_version_info", method, args).substringAfter("$method ")

    @Test
    fun configureSdkSetsOnlyTheGivenFields() {
        assertEquals("\"local-ucid\"", call("ucid"))
        assertEquals("1", call("configureSDK", mapOf("configurations" to """{"ucid":"u-42","appName":"A"}""")))
        assertEquals("\"u-42\"", call("ucid"))
        assertEquals("A", SdkCore.configuration.appName)
        // A field missing from the JSON keeps its earlier value.
        assertEquals("http://127.0.0.1:18080", SdkCore.configuration.centralEndpointV3)
    }

    @Test
    fun configureSdkAnswersZeroAndChangesNothingOnBadInput() {
        // A missing configurations entry and an empty string both answer 0 rather than an error.
        assertEquals("0", call("configureSDK", emptyMap<String, Any>()))
        assertEquals("0", call("configureSDK", mapOf("configurations" to "")))
        // Unknown keys fail the decode, so nothing is applied.
        assertEquals("0", call("configureSDK", mapOf("configurations" to """{"ucid":"x","other":1}""")))
        // The ucid is still the default, so the rejected call set none of its fields.
        assertEquals("\"local-ucid\"", call("ucid"))
    }

    @Test
    fun sandboxPathsDefaultToTheAppFolders() {
        assertTrue(call("sandboxCachePath").endsWith("/cache\""))
        assertTrue(call("sandboxFilesPath").endsWith("/files\""))
        // The udid is made once and kept in the SDK store.
        assertEquals(call("udid"), call("udid"))
    }
}
