/*
 * Drives the snapshot channel through the host and compares the text replies, after a helper
 * strips the echoed method name. The first test points the SDK sandbox at the app's files
 * directory. It then clears the cache's remembered directory before writing an image, so the
 * lookup resolves the directory afresh.
 */
package app.live2

import host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PlayerSnapshotManagerTest {
    private val host = Host {}.also { it.attach() }

    /**
     * host.call answers a line that holds the method name and a space before the reply, so
     * substringAfter keeps only the reply, such as a quoted path or null.
     */
    private fun call(method: String, args: Any?) =
        host.call("nv_sdk_player_snapshot", method, args).substringAfter("$method ")

    @Test
    fun cachedSnapshotIsFoundByChannelAndMissingOnesAreNull() {
        sdk.SdkCore.configuration.sandboxFilesPath = host.application.filesDir.path
        // The cache keeps the directory it first resolved: an earlier test's player may have resolved it.
        app.player.SnapshotCache::class.java.getDeclaredField("cachedDir").apply { isAccessible = true }.set(app.player.SnapshotCache, null)
        val dir = File(host.application.filesDir, "player_snapshot").apply { mkdirs() }
        // The file is named serial, underscore, sensor id. Sensor 1 has no such file, so its info
        // reply is the quoted string null.
        val image = File(dir, "SN1_0.jpg").apply { writeText("jpg") }
        assertEquals("\"${image.path}\"", call("getSnapshotImageUrl", mapOf("serialNumber" to "SN1", "sensorId" to 0)))
        // The info reply is JSON escaped inside a string, hence the backslash-escaped quotes
        // around lastModified.
        assertTrue(call("getSnapshotImageInfo", mapOf("serialNumber" to "SN1", "sensorId" to 0)).contains("\\\"lastModified\\\":${image.lastModified()}"))
        assertEquals("\"null\"", call("getSnapshotImageInfo", mapOf("serialNumber" to "SN1", "sensorId" to 1)))
    }

    @Test
    fun missingSensorIdGivesNullAndMissingSerialNumberFails() {
        // A missing sensorId gives a bare null rather than an error, while a missing serialNumber
        // gives an error naming the parameter.
        assertEquals("null", call("getSnapshotImageUrl", mapOf("serialNumber" to "SN1")))
        assertTrue(call("getSnapshotImageUrl", mapOf("sensorId" to 0)).contains("missing serialNumber parameter."))
    }
}
