/*
 * Checks nv_bird_data_manager after one tagged bird event is collected for a per-run serial. The
 * event count groups that event under its tag. A missing or incomplete request fails with an
 * ApiException.
 */
package app.bird.data

import device.signIn
import host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BirdDataManagerTest {
    private val host = Host { }.also { it.attach() }
    /**
     * The nanoTime remainder adds up to eight digits, giving each instance its own serial.
     */
    private val serial = "4472${System.nanoTime() % 100000000}"

    init {
        host.signIn("bd${System.nanoTime()}@example.com")
        host.call("nv_sdk_event_collection_manager", "collectEvent",
            mapOf("request" to """{"id":"$serial","alertTime":1700000000000,"files":[],"tags":[{"level1":"Bird","level2":"Finch","tag":"Goldfinch"}]}"""))
    }

    /**
     * Wraps the request text under "request", or sends an empty map when there is none.
     */
    private fun call(method: String, request: String?) =
        host.call("nv_bird_data_manager", method, request?.let { mapOf("request" to it) } ?: emptyMap<String, Any>())

    @Test
    fun eventCountIsTheCloudsCountOfTheSerial() {
        // The time range 0 to 1800000000000 contains the event's alertTime of 1700000000000.
        val reply = call("getBirdEventCount", """{"serialNumber":"$serial","startTime":0,"endTime":1800000000000}""")
        assertTrue(reply, reply.contains("""{\"tag\":\"Goldfinch\",\"count\":1}"""))
    }

    @Test
    fun aMissingOrUnreadableRequestIsAnInvalidParam() {
        // With no request at all, the reply is an ApiException with ret 1.
        assertEquals("""ERROR nv_bird_data_manager.getBirdSummary ["ApiException","{\"ret\":1,\"msg\":\"\"}",null]""", call("getBirdSummary", null))
        assertTrue(call("getRecapData", """{"needHistory":true}""").startsWith("ERROR nv_bird_data_manager.getRecapData [\"ApiException\""))
    }
}
