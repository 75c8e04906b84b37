/*
 * Drives the nv_joy_manager channel through a Host whose output lines are collected into a list,
 * and checks each call's full reply line. One test first seeds a blog list in the cloud over HTTP.
 * It then checks paging, feedback, an argument error and file upload. The other test signs in and
 * asks a question, then polls the collected lines for the streamed answer pieces. It goes on
 * through conversation, message, spoken audio and deletion, pulling each id out of the previous
 * reply with a regex.
 */
package app.joy

import device.signIn
import host.Host
import org.junit.Assert.assertTrue
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.cloud.CloudStandIn
import java.net.HttpURLConnection
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class JoyManagerTest {
    /**
     * Lines from the host's callback land here while the test reads and scans them, so the list is
     * synchronized.
     */
    private val lines = java.util.Collections.synchronizedList(mutableListOf<String>())
    /**
     * attach() runs at construction, so the host is wired before any test body calls it.
     */
    private val host = Host { lines += it }.also { it.attach() }

    /**
     * The result is the whole reply line with its prefix, e.g. REPLY nv_joy_manager.listBirdBlog
     * followed by the JSON-encoded value.
     */
    private fun call(method: String, args: Any?) = host.call("nv_joy_manager", method, args)

    @Test
    fun blogPageFeedbackAndArgumentChecks() {
        // The stand-in answers a GET of the family with what a write to it stored.
        val blog = """{"total":3,"dataList":[{"id":7,"createTime":5,"title":"Robin","author":"A"}]}"""
        (URL("http://127.0.0.1:${CloudStandIn.port}/v1/ai/addBlog").openConnection() as HttpURLConnection).run {
            // The blog list is stored with a POST, and the 200 status confirms it before
            // listBirdBlog reads it back.
            requestMethod = "POST"; doOutput = true
            outputStream.use { it.write(blog.toByteArray()) }
            assertEquals(200, responseCode)
        }
        // Only dataList comes back, encoded as a JSON string; total is not part of the reply.
        assertEquals(
            """REPLY nv_joy_manager.listBirdBlog "[{\"id\":7,\"createTime\":5,\"title\":\"Robin\",\"author\":\"A\"}]"""",
            call("listBirdBlog", mapOf("pageNum" to 1, "pageSize" to 10)),
        )
        assertEquals(
            """REPLY nv_joy_manager.feedbackAnswer "{\"result\":\"0\",\"msg\":\"Success\"}"""",
            call("feedbackAnswer", mapOf("messageId" to "m1", "rating" to "like")),
        )
        // Empty text with no messageId is refused, and the IllegalArgumentException's name and
        // message appear in the ERROR line.
        assertEquals(
            """ERROR nv_joy_manager.textToAudio ["IllegalArgumentException","Missing messageId or text",null]""",
            call("textToAudio", mapOf("text" to "")),
        )
        // An unsupported file is not uploaded: no remote file.
        assertEquals("REPLY nv_joy_manager.uploadChatFile \"null\"", call("uploadChatFile", mapOf("filePath" to "/dev/null")))
    }

    // A signed-in user's question is answered word by word on the event channel and kept as a
    // conversation; its answer spoken and heard again is the same text; a deleted conversation is gone.
    @Test
    fun aChatIsAnsweredKeptSpokenAndDeleted() {
        // A nanoTime-based address gives each run a new account.
        host.signIn("j${System.nanoTime()}@example.com")
        call("askJoy", mapOf("query" to "which bird sings"))
        val end = System.currentTimeMillis() + 5_000
        // Polls for up to 5 s for the message_end event, letting the host run via the wait command
        // 100 ms at a time.
        while (lines.none { it.contains("message_end") } && System.currentTimeMillis() < end) host.handleLine("@host wait {\"ms\":100}")
        // Each streamed event carries one answer piece. The regex captures the text after the
        // escaped answer key up to the next backslash, so the three pieces must arrive in this
        // order.
        assertEquals(listOf("which ", "bird ", "sings"), lines.mapNotNull { Regex("answer\\\\\":\\\\\"([^\\\\]*)").find(it)?.groupValues?.get(1) })
        // The first escaped id in the history reply is taken as the new conversation. The id may
        // hold letters, digits, underscores and hyphens.
        val conversation = Regex("\\{\\\\\"id\\\\\":\\\\\"([-\\w]+)").find(call("getHistoryConversations", null))!!.groupValues[1]
        val message = Regex("\\{\\\\\"id\\\\\":\\\\\"([-\\w]+)").find(call("getConversationMsg", mapOf("conversationId" to conversation)))!!.groupValues[1]
        // textToAudio returns a file path, and feeding that path to audioToText must give back the
        // original question.
        val audio = Regex("path\\\\\":\\\\\"([^\\\\]+)").find(call("textToAudio", mapOf("messageId" to message)))!!.groupValues[1]
        assertEquals("REPLY nv_joy_manager.audioToText \"{\\\"text\\\":\\\"which bird sings\\\"}\"", call("audioToText", mapOf("filePath" to audio)))
        assertEquals(
            """REPLY nv_joy_manager.deleteConversation "{\"result\":\"success\",\"value\":204,\"msg\":\"\"}"""",
            call("deleteConversation", mapOf("conversationId" to conversation)),
        )
        // Deleting the same id again fails with CONVERSATION_NOT_FOUND.
        assertTrue(call("deleteConversation", mapOf("conversationId" to conversation)).contains("CONVERSATION_NOT_FOUND"))
    }
}
