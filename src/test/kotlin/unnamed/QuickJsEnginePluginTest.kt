/*
 * Checks that an evaluate call on the io.quickjs_engine channel, given code, is answered
 * NOT_IMPLEMENTED, with the channel and method named in the reply.
 */
package unnamed

import host.Host
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class QuickJsEnginePluginTest {
    @Test
    fun everyCallIsLeftToTheDartSide() {
        val host = Host { }.also { it.attach() }
        assertEquals("NOT_IMPLEMENTED io.quickjs_engine.evaluate", host.call("io.quickjs_engine", "evaluate", mapOf("code" to "1+1")))
    }
}
