/*
 * Tests the pickOriginalImage method of the nv_photo_recognition_gallery channel. A pick waits for
 * a permission result, then starts a GET_CONTENT activity, then copies the chosen file into an
 * absolute destinationDirectory. Its reply comes later as a LATE_REPLY, and a second pick while
 * one is pending is rejected.
 */
package unnamed

import android.content.Intent
import android.net.Uri
import host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class GalleryPickerPluginTest {
    @get:Rule
    val tmp = TemporaryFolder()

    private val lines = mutableListOf<String>()
    private val host = Host { lines += it }.also { it.attach() }
    private val channel = "nv_photo_recognition_gallery"

    @Test
    fun picksAfterThePermissionResultAndCopiesTheImage() {
        val source = tmp.newFile("src.png").apply { writeText("image") }
        val dir = tmp.newFolder("picked")
        // The pick needs further host input before it can answer, so a 200 ms wait ends in TIMEOUT
        // while the pick stays pending.
        assertEquals("TIMEOUT $channel.pickOriginalImage", host.call(channel, "pickOriginalImage", mapOf("destinationDirectory" to dir.path), 200))
        assertTrue(host.call(channel, "pickOriginalImage", mapOf("destinationDirectory" to dir.path)).contains("picker_in_progress"))
        // The permission is denied (-1), yet the picker activity is still started.
        host.handleLine("""@host permissionResult {"requestCode":21042,"permissions":["android.permission.ACCESS_MEDIA_LOCATION"],"grantResults":[-1]}""")
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(host.activity).nextStartedActivityForResult.intent.action)
        // resultCode -1 is Activity.RESULT_OK, and the data URI points at the source file.
        host.handleLine("""@host activityResult {"requestCode":21041,"resultCode":-1,"data":"${Uri.fromFile(source)}"}""")
        // The wait gives the copy time to finish, so its reply arrives as a LATE_REPLY.
        host.handleLine("""@host wait {"ms":300}""")
        // The copied path is the quoted text at the end of the LATE_REPLY line.
        val copied = File(lines.single { it.startsWith("LATE_REPLY") }.substringAfter(" \"").removeSuffix("\""))
        assertEquals(dir, copied.parentFile)
        assertEquals("image", copied.readText())
    }

    @Test
    fun relativeDestinationIsRejected() {
        // A relative destination is refused with invalid_destination.
        assertTrue(host.call(channel, "pickOriginalImage", mapOf("destinationDirectory" to "pics")).contains("invalid_destination"))
    }
}
