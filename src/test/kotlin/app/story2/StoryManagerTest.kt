/*
 * Sends story configuration and confirmation calls over the nv_moments_tag_manager channel, then
 * reads the stored story back through StoryHttpApi by its serial number. The channel replies at
 * once, so detail polls the API and idles the host until a config appears or three seconds pass.
 * Each run derives storyId from the clock, so repeated runs use a fresh story and serial.
 */
package app.story2

import app.services.HttpClientFactory
import app.story.StoryHttpApi
import host.Host
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StoryManagerTest {
    private val host = Host { }.also { it.attach() }
    private val api = StoryHttpApi(HttpClientFactory.createClient())
    /**
     * The remainder modulo 10^9 has a magnitude below Int.MAX_VALUE, so the toInt() passed to
     * endStoryConfirm keeps the value intact.
     */
    private val storyId = System.nanoTime() % 1_000_000_000

    private fun call(method: String, args: Any?) = host.call("nv_moments_tag_manager", method, args)

    // The calls answer at once; the request runs on the repository's pool. The story is found by
    // the serial its confirmation carried.
    private fun detail(serial: String) = runBlocking {
        val end = System.currentTimeMillis() + 3000
        // A failing getDetail counts as not found, so the loop keeps retrying until the deadline;
        // the result can still be null, and the caller's !! then fails the test.
        var found = runCatching { api.getDetail(serial, null) }.getOrNull()
        while (found?.storyConfig == null && System.currentTimeMillis() < end) {
            Thread.sleep(20); host.idle()
            found = runCatching { api.getDetail(serial, null) }.getOrNull()
        }
        found
    }

    @Test
    fun configuredStoryIsConfirmed() {
        val config = """{"storyId":$storyId,"storyName":"Nest","aiDetection":true,"fixedTimeInterval":{"beginTimeOffset":60,"timesADay":3}}"""
        assertEquals("REPLY nv_moments_tag_manager.updateStoryConfig null", call("updateStoryConfig", mapOf("config" to config)))
        call("endStoryConfirm", mapOf("storyId" to storyId.toInt(), "serialNumber" to "SN$storyId"))
        val story = detail("SN$storyId")!!
        assertEquals("Nest", story.storyName)
        assertEquals(3L, story.storyConfig!!.fixedTimeInterval.timesADay)
    }

    @Test
    fun missingFieldsStartNothingAndBadConfigFails() {
        // Calls that lack required fields still get a null reply rather than an error; only an
        // unusable config string is answered with ERROR.
        assertEquals("REPLY nv_moments_tag_manager.endStoryConfirm null", call("endStoryConfirm", mapOf("serialNumber" to "SN")))
        assertEquals("REPLY nv_moments_tag_manager.milestoneConfirm null", call("milestoneConfirm", mapOf("milestoneId" to 5)))
        assertTrue(call("updateStoryConfig", mapOf("config" to "{}")).startsWith("ERROR"))
    }
}
