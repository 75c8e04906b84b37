/*
 * Exercises the social share channel against a Robolectric activity. Apps are marked installed
 * through host control lines, and shares start activities for result. A share's reply arrives only
 * after its activity result is routed back. Replies are compared as the text after the method
 * name, and late replies are caught in the collected host lines.
 */
package app.share

import host.Host
import android.content.Intent
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SocialSharePluginTest {
    private val lines = mutableListOf<String>()
    private val host = Host { lines += it }.also { it.attach() }

    /**
     * Cuts the reply down to the text after the method name; shares whose reply waits on an
     * activity result are called with a zero timeout.
     */
    private fun call(method: String, args: Any?, timeoutMs: Long = 15_000) =
        host.call("netvue_social_share_android", method, args, timeoutMs).substringAfter(".$method ")

    @Test
    fun linkShareChecksArgumentsAndTheInstalledApp() {
        assertEquals("false", call("isFacebookAppInstalled", null))
        assertEquals("""["INVALID_PARAMS","Missing linkUrl",null]""", call("shareLinkToFacebook", mapOf("hashTag" to "x")))
        // With a link but no installed app, the dialog can't open, so this error differs from the
        // missing-app error of the media share below.
        assertEquals("""["FBShareFailedError","cannot open dialog",null]""", call("shareLinkToFacebook", mapOf("linkUrl" to "https://example.org/a")))
        assertEquals("""["APP_NOT_INSTALLED","Facebook App is not installed.",null]""", call("shareMediaToFacebook", mapOf("filePaths" to listOf("/a.jpg"))))
    }

    @Test
    fun installedAppGetsTheLinkAndItsResultIsRouted() {
        host.handleLine("""@host installPackage {"package":"com.facebook.katana"}""")
        assertEquals("true", call("isFacebookAppInstalled", null))
        call("shareLinkToFacebook", mapOf("linkUrl" to "https://example.org/a", "hashTag" to "#t"), timeoutMs = 0)
        val started = shadowOf(host.activity).nextStartedActivityForResult
        assertEquals("com.facebook.katana", started.intent.`package`)
        assertEquals("https://example.org/a", started.intent.getStringExtra(android.content.Intent.EXTRA_TEXT))
        // A cancelled result for the started request code must be claimed by one of the activity
        // result listeners.
        assertEquals(true, host.activityResultListeners.any { it.onActivityResult(started.requestCode, android.app.Activity.RESULT_CANCELED, null) })
    }

    @Test
    fun videoSharesHandTheAppTheFilesContentUriAndTheirResultCompletesThem() {
        host.handleLine("""@host installPackage {"package":"com.facebook.katana"}""")
        host.handleLine("""@host installPackage {"package":"com.facebook.orca"}""")
        val video = File(host.application.cacheDir, "v1.mp4").apply { writeBytes(ByteArray(8)) }
        // The expected content URI for the cached file, under the cache root that the provider
        // shares.
        val uri = Uri.parse("content://com.birdfy.smarthome.provider/cache/v1.mp4")
        for ((method, args) in listOf("shareMediaToFacebook" to mapOf("filePaths" to listOf(video.path), "hashTag" to "#clip"),
                "shareVideoToMessenger" to mapOf("filePath" to video.path))) {
            call(method, args, timeoutMs = 0)
            val started = shadowOf(host.activity).nextStartedActivityForResult
            assertEquals(listOf(uri), started.intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM, Uri::class.java))
            // A result code of -1, RESULT_OK, for that request completes the share, which answers
            // null as a late reply.
            host.handleLine("""@host activityResult {"requestCode":${started.requestCode},"resultCode":-1}""")
            assertEquals(true, "LATE_REPLY netvue_social_share_android.$method null" in lines)
        }
        // A file outside the shared roots gets no content URI.
        assertEquals("""["error","Failed to find configured root that contains /nowhere/v2.mp4",null]""",
            call("shareVideoToMessenger", mapOf("filePath" to "/nowhere/v2.mp4")))
    }
}
