/*
 * Checks nv_sdk_album through a Host. A video uploaded to the local cloud server is downloaded
 * into the album_accessor folder byte for byte, with a progress event. Missing or unsupported
 * image arguments come back as ERROR replies. A PNG byte array is written as given.
 */
package app.album

import host.Host
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.cloud.CloudStandIn
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class AlbumHandlerTest {
    private val lines = mutableListOf<String>()
    private val host = Host { lines += it }.also { it.attach() }

    private fun call(method: String, args: Any?) = host.call("nv_sdk_album", method, args)

    @Test
    fun videoIsDownloadedIntoTheAlbumFolderWithProgress() {
        // 1 shl 20 is 1,048,576 bytes. Each byte is its index's low 8 bits, so the content repeats
        // every 256 bytes.
        val bytes = ByteArray(1 shl 20) { it.toByte() }
        val url = "http://127.0.0.1:${CloudStandIn.port}/files/${System.nanoTime()}/clip.mp4?sig=1"
        (URL(url).openConnection() as HttpURLConnection).run {
            requestMethod = "PUT"; doOutput = true
            outputStream.use { it.write(bytes) }
            assertEquals(200, responseCode)
        }
        // Strips the reply prefix and the JSON quotes to get the saved file's path.
        val path = call("saveVideoToAlbum", mapOf("fileUrl" to url)).substringAfter("saveVideoToAlbum ").trim('"')
        assertTrue(path, path.contains("/album_accessor/") && path.endsWith(".mp4"))
        assertArrayEquals(bytes, File(path).readBytes())
        // The progress payload is JSON text inside a string, so its quotes are escaped.
        val event = """EVENT nv_sdk_album_event "{\"fileUrl\":\"${url}\",\"progress\":"""
        val end = System.currentTimeMillis() + 5000
        // Waits up to 5 s for the event, idling the host between checks.
        while (lines.none { it.startsWith(event) } && System.currentTimeMillis() < end) {
            host.idle(); Thread.sleep(5)
        }
        assertTrue(lines.joinToString("\n"), lines.any { it.startsWith(event) })
    }

    @Test
    fun imageArgumentsAreChecked() {
        // An error reply lists the exception's class, its message and null.
        assertEquals("""ERROR nv_sdk_album.saveImageToAlbum ["IllegalStateException","Missing fileUrl parameter.",null]""", call("saveImageToAlbum", emptyMap<String, Any>()))
        // The format is "jpeg" here, which is refused.
        val png = mapOf("byteArray" to byteArrayOf(1, 2), "format" to "jpeg")
        assertEquals("""ERROR nv_sdk_album.saveImageByteArrayToAlbum ["IllegalArgumentException","Unsupported format.",null]""", call("saveImageByteArrayToAlbum", png))
        // Adding the pair replaces format with "png", which is saved.
        val saved = call("saveImageByteArrayToAlbum", png + ("format" to "png")).substringAfter("saveImageByteArrayToAlbum ").trim('"')
        assertArrayEquals(byteArrayOf(1, 2), File(saved).readBytes())
    }
}
