/*
 * Allocates renders through the renders channel, checks the shape of their ids, and follows one
 * render from its texture id through a frame to its release. The size report arrives later as an
 * event line, so the test polls the recorded lines for up to five seconds.
 */
package app.live2

import host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RendererManagerTest {
    private val lines = mutableListOf<String>()
    private val host = Host { lines += it }.also { it.attach() }

    private fun call(method: String, args: Any?) =
        host.call("nv_sdk_player_renders_mgr", method, args).substringAfter("$method ")

    @Test
    fun allocatedRenderHasTextureAndReportsSizeUntilFreed() {
        val id = call("allocRender", "cam").trim('"')
        // The id is digits, an underscore, six hex-or-dash characters, an underscore and the tag
        // given to allocRender.
        assertTrue(id.matches(Regex("\\d+_[0-9a-f-]{6}_cam")))
        assertTrue(call("getTextureIdFromRender", id).toLong() >= 0)

        // Rendering a 640 by 360 frame makes the render post a size event on its own per-id event
        // channel.
        RendererManager.getRender(id)!!.renderFrame(640, 360, 0, false)
        val end = System.currentTimeMillis() + 5000
        while (lines.none { it.startsWith("EVENT nv_sdk_player_renders_mgr_${id}_event") } && System.currentTimeMillis() < end) {
            host.idle(); Thread.sleep(5)
        }
        assertTrue(lines.any { it.contains("\"renderId\\\":\\\"$id") && it.contains("width\\\":640,") && it.contains("height\\\":360") })

        assertEquals("null", call("freeRender", id))
        assertTrue(call("getTextureIdFromRender", id).contains("Render of $id does not exist."))
    }

    @Test
    fun untaggedRenderIdHasNoSuffixAndFreeingUnknownIdIsQuiet() {
        assertTrue(call("allocRender", null).trim('"').matches(Regex("\\d+_[0-9a-f-]{6}")))
        // Freeing an unknown id answers null, like a real free; only a missing argument is an
        // error.
        assertEquals("null", call("freeRender", "unknown"))
        assertTrue(call("freeRender", null).contains("missing parameter."))
    }
}
