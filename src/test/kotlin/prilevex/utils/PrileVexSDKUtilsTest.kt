package prilevex.utils

import device.signIn
import host.Host
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sdk.SdkCore
import standin.cloud.CloudStandIn
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class PrileVexSDKUtilsTest {
    private val lines = mutableListOf<String>()
    /**
     * EVENT lines arrive asynchronously and appear in lines only after host.idle has run.
     */
    private val host = Host { lines += it }.also { it.attach() }

    private fun call(method: String, args: Any?) = host.call("nv_sdk_utils", method, args)

    @Test
    fun downloadFileStoresTheObjectAndSendsProgress() {
        // Progress is told every 300 KiB read.
        val bytes = ByteArray(1 shl 20) { it.toByte() }
        // nanoTime makes the object path unique for each run, so an object stored by an earlier
        // run cannot be read by mistake.
        val url = "http://127.0.0.1:${CloudStandIn.port}/files/${System.nanoTime()}/clip.bin"
        (URL(url).openConnection() as HttpURLConnection).run {
            requestMethod = "PUT"; doOutput = true
            outputStream.use { it.write(bytes) }
            assertEquals(200, responseCode)
        }
        // The reply has the form REPLY nv_sdk_utils.downloadFile "path"; the file path is the
        // quoted text after the method name.
        val path = call("downloadFile", mapOf("url" to url, "requestId" to "r1")).substringAfter("downloadFile ").trim('"')
        assertArrayEquals(bytes, File(path).readBytes())
        val end = System.currentTimeMillis() + 5000
        val event = """EVENT nv_sdk_utils_event "{\"requestId\":\"r1\",\"progress\":"""
        // Idles the host every 5 ms for up to 5 seconds, until a progress event for request r1
        // shows up.
        while (lines.none { it.startsWith(event) } && System.currentTimeMillis() < end) {
            host.idle(); Thread.sleep(5)
        }
        // On failure the message lists every captured line.
        assertTrue(lines.joinToString("\n"), lines.any { it.startsWith(event) })
        // An empty url is answered with an ERROR reply instead of a path.
        assertTrue(call("downloadFile", mapOf("url" to "")).startsWith("ERROR nv_sdk_utils.downloadFile"))
    }

    @Test
    fun clearCacheDeletesFilesOfBothFoldersAndSumsTheirSizes() {
        val base = SdkCore.configuration.baseDir
        File(base, "cvr_cache").apply { mkdirs() }.resolve("a.ts").writeBytes(ByteArray(100))
        val sub = File(base, "evr_cache/sub").apply { mkdirs() }
        sub.resolve("b.ts").writeBytes(ByteArray(300))
        // 100 bytes in cvr_cache plus 300 bytes in evr_cache/sub give the reported 400.
        assertEquals("REPLY nv_sdk_utils.clearCache 400", call("clearCache", null))
        assertFalse(sub.resolve("b.ts").exists())
        // Only files are deleted; the nested folder stays in place.
        assertTrue(sub.isDirectory)
        // Without a code argument the reply carries an error triple: exception name, message and
        // null details.
        assertEquals("""ERROR nv_sdk_utils.throwException ["IllegalArgumentException","Argument 'code' is not provided!",null]""", call("throwException", emptyMap<String, Any>()))
    }

    // An upload goes to the URL the cloud answers for it and reads back from the file's URL.
    @Test
    fun uploadedFileReadsBackFromItsUrl() {
        // A new account for each run; the logout at the end leaves later tests signed out.
        host.signIn("u${System.nanoTime()}@example.com")
        val file = File.createTempFile("log", ".txt").apply { writeText("hello") }
        val url = call("upload", mapOf("filePath" to file.path)).substringAfter("upload ").trim('"')
        assertEquals("hello", URL(url).readText())
        // Without a filePath argument, getUploadUrl is answered with an ERROR.
        assertTrue(call("getUploadUrl", emptyMap<String, Any>()).startsWith("ERROR"))
        host.call("nv_user_manager", "userLogout", null)
    }
}
