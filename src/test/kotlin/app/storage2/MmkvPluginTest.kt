/*
 * Drives the mmkv channel through a Robolectric host. initializeMMKV answers with the root
 * directory it was given, unknown methods get a NOT_IMPLEMENTED reply, and a log level outside the
 * accepted range turns into an ERROR reply.
 */
package app.storage2

import host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MmkvPluginTest {
    @get:Rule
    val tmp = TemporaryFolder()

    private val host = Host { }.also { it.attach() }

    @Test
    fun initializeAnswersTheRootDirectory() {
        val dir = File(tmp.root, "kv").path
        // logLevel 0 is accepted here, while the next test shows that 5 is rejected.
        assertEquals("REPLY mmkv.initializeMMKV \"$dir\"", host.call("mmkv", "initializeMMKV", mapOf("rootDir" to dir, "logLevel" to 0)))
        assertEquals("NOT_IMPLEMENTED mmkv.other", host.call("mmkv", "other", null))
    }

    @Test
    fun logLevelOutOfRangeIsAnError() {
        assertTrue(host.call("mmkv", "initializeMMKV", mapOf("rootDir" to tmp.root.path, "logLevel" to 5)).startsWith("ERROR mmkv.initializeMMKV"))
    }
}
