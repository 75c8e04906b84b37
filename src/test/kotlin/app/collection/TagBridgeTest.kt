package app.collection

import host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TagBridgeTest {
    private val host = Host { }.also { it.attach() }
    // One set of tags for the class: the repository serves its stored copy first and refreshes it
    // in the background, so a later test sees the tags an earlier one listed.
    companion object { private val n = System.nanoTime() }

    private fun call(method: String, args: Any?) = host.call("nv_moments_tag_manager", method, args)

    init {
        val tags = """[{"level1":"Bird$n","level2":"Finch$n","tag":"Goldfinch$n"},{"level1":"Home$n","level2":"Room$n","tag":"Sofa$n"}]"""
        host.call("nv_sdk_event_collection_manager", "collectEvent",
            mapOf("request" to """{"id":"S","alertTime":1,"files":[],"tags":$tags}"""))
    }

    @Test
    fun feederIsOfferedItsBirdTags() {
        // 4472... is a bird feeder's serial: only level-3 tags under a "bird" key are offered.
        val reply = call("listRecommendTagsByDevice", mapOf("serialNumber" to "44721234EFGH5678", "forceRefresh" to true))
        assertTrue(reply, reply.contains("Goldfinch$n"))
        assertFalse(reply, reply.contains("Sofa$n"))
    }

    @Test
    fun homeCamGetsHomeTagsAndSerialIsRequired() {
        val reply = call("listRecommendTagsByDevice", mapOf("serialNumber" to "21141234EFGH5678", "forceRefresh" to true))
        assertTrue(reply, reply.contains("Sofa$n") && !reply.contains("Goldfinch$n"))
        assertEquals("ERROR nv_moments_tag_manager.listRecommendTagsByDevice [\"IllegalArgumentException\",\"Missing serialNumber\",null]",
            call("listRecommendTagsByDevice", mapOf("forceRefresh" to true)))
    }
}
