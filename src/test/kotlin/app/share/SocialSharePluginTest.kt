package app.share

import host.Host
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SocialSharePluginTest {
    private val host = Host {}.also { it.attach() }

    private fun call(method: String, args: Any?, timeoutMs: Long = 15_000) =
        host.call("netvue_social_share_android", method, args, timeoutMs).substringAfter(".$method ")

    @Test
    fun linkShareChecksArgumentsAndTheInstalledApp() {
        assertEquals("false", call("isFacebookAppInstalled", null))
        assertEquals("""["INVALID_PARAMS","Missing linkUrl",null]""", call("shareLinkToFacebook", mapOf("hashTag" to "x")))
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
        assertEquals(true, host.activityResultListeners.any { it.onActivityResult(started.requestCode, android.app.Activity.RESULT_CANCELED, null) })
    }
}
