/*
 * Drives the share channel with a 200 ms call timeout, so a share stays pending and its answer
 * arrives later as a LATE_REPLY line. answer then opens TikTokShareResultActivity through the host
 * with JSON response extras and returns that late reply. The tests check how state and codes map
 * to a status, the share_response event and the copied media path given to the started activity.
 * They also cover failures: a missing client key, a missing file, and a newer share replacing a
 * pending one.
 */
package com.melsatra.tiktok_share_kit

import host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class TikTokShareResultActivityTest {
    private val lines = mutableListOf<String>()
    private val host = Host { lines += it }.also { it.attach() }
    private val channel = "tiktok_share_kit"
    /**
     * The file holds the 64 bytes 0 to 63, so the copy has content.
     */
    private val media = File.createTempFile("clip", ".mp4").apply { writeBytes(ByteArray(64) { it.toByte() }) }
    private val share = mapOf("clientKey" to "ck", "mediaPaths" to listOf(media.path), "requestedHashtag" to "birds")

    /** Starts a share, then lets TikTok's app answer with these response extras; gives the late reply. */
    private fun answer(extras: String): String {
        // The timeout leaves the share pending; its outcome comes only with the activity's result.
        assertEquals("TIMEOUT $channel.share", host.call(channel, "share", share, 200))
        // The media is copied on its own thread: TikTok answers once the Share Kit was started.
        repeat(100) { if (lines.none { "share_api_result" in it }) host.handleLine("""@host wait {"ms":50}""") }
        host.handleLine("""@host startActivity {"component":"${TikTokShareResultActivity::class.java.name}","extras":$extras}""")
        // The activity must finish itself after handling the extras.
        assertTrue(lines.last(), lines.last() == """REPLY @host.startActivity {"finishing":true}""")
        // single fails unless exactly one late reply was sent.
        return lines.single { it.startsWith("LATE_REPLY") }
    }

    /**
     * Builds the response extras with the given state, error code and sub error code; the message
     * is always "m".
     */
    private fun response(state: String, code: Int, sub: Int) =
        """{"_aweme_open_sdk_params_type":4,"_aweme_open_sdk_params_state":"$state","_aweme_open_sdk_params_error_code":$code,"_aweme_open_sdk_params_sub_error_code":$sub,"_aweme_open_sdk_params_error_msg":"m"}"""

    @Test
    fun successResponseCompletesThePendingShare() {
        val reply = answer(response("20000", 0, 0))
        assertTrue(reply, reply.startsWith("""LATE_REPLY $channel.share {"code":"success","status":"success","message":"m","nativeCode":0"""))
        assertTrue(reply, reply.endsWith(""""state":"20000","requestedHashtag":"birds"}"""))
        assertTrue(lines.any { it.startsWith("EVENT $channel/events") && "\"stage\":\"share_response\"" in it })
    }

    @Test
    fun cancelAndUnknownStatesMapToTheirStatus() {
        // Code -2 must map to cancelled and pass its native codes through.
        assertTrue(answer(response("20013", -2, 20013)).contains(""""status":"cancelled","message":"m","nativeCode":-2,"nativeSubErrorCode":20013"""))
        // Cleared so the next answer finds only its own late reply.
        lines.clear()
        assertTrue(answer(response("20007", -3, 20007)).contains(""""status":"failed""""))
    }

    @Test
    fun intentWithoutResponseAnswersFailed() {
        val reply = answer("""{"other":1}""")
        assertTrue(reply, reply.contains(""""status":"failed","message":"TikTok returned no Share Kit response.","nativeCode":null"""))
        // The call is answered once: a later result finds nothing pending.
        host.handleLine("""@host startActivity {"component":"${TikTokShareResultActivity::class.java.name}","extras":${response("20000", 0, 0)}}""")
        // The second result finds no pending share, so no second late reply appears.
        assertEquals(1, lines.count { it.startsWith("LATE_REPLY") })
    }

    @Test
    fun shareWithoutClientKeyFailsAtOnce() {
        // Without clientKey the share fails in the direct reply rather than timing out.
        val reply = host.call(channel, "share", mapOf("mediaPaths" to listOf(media.path)))
        assertTrue(reply, reply.contains(""""status":"failed","message":"TikTok could not start the Share Kit flow.""""))
    }

    @Test
    fun shareHandsTikTokAReadableCopyOfEachFile() {
        answer(response("20000", 0, 0))
        // Reads the paths the started activity's intent carried.
        val shared = shadowOf(host.activity).nextStartedActivityForResult.intent.getStringArrayListExtra("AWEME_EXTRA_VIDEO_MESSAGE_PATH")!!
        val copy = File(shared.single())
        // The shared path is a copy under Movies/ExampleTikTok/, never the original file.
        assertTrue(copy.path, copy.path.contains("Movies/ExampleTikTok/") && copy.path != media.path)
        // The copy is removed once TikTok has answered.
        assertTrue(!copy.exists())
    }

    @Test
    fun missingFileFailsBeforeTheShareStarts() {
        // Map plus a pair replaces mediaPaths with a path that does not exist.
        val reply = host.call(channel, "share", share + ("mediaPaths" to listOf(media.path + ".missing")))
        assertTrue(reply, reply.contains(""""status":"failed","message":"TikTok media could not be exported to a readable public path."""))
        // No activity was started for the failed share.
        assertEquals(null, shadowOf(host.activity).nextStartedActivityForResult)
    }

    @Test
    fun aNewerShareAnswersThePendingOne() {
        assertEquals("TIMEOUT $channel.share", host.call(channel, "share", share, 200))
        // The second share, without a hashtag, answers the first as cancelled.
        assertEquals("TIMEOUT $channel.share", host.call(channel, "share", share - "requestedHashtag", 200))
        val reply = lines.single { it.startsWith("LATE_REPLY") }
        // The cancelled reply still carries the first share's hashtag, birds.
        assertTrue(reply, reply.contains(""""status":"cancelled","message":"A newer TikTok share replaced this one.""") && reply.contains("birds"))
    }
}
