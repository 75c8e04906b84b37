package joy

import app.services.HttpClientFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChatApiStreamTest {
    private val api = ChatApi(HttpClientFactory.createClient())
    private val answers = mutableListOf<JoyChatAnswer>()

    // An empty chunk is skipped but the stream keeps running.
    @Test
    fun emptyMessageKeepsStreamWithoutAnswer() {
        assertTrue(api.handleStreamEvent(JoySseEvent("message", "c1", "m1", answer = ""), null) { answers += it })
        assertTrue(answers.isEmpty())
    }

    // The end of the stream takes its ids from the last event that had them.
    @Test
    fun endOfStreamFallsBackOnLastIds() {
        val last = JoySseEvent("message", "c1", "m1", createdAt = 5L, answer = "hi")
        assertFalse(api.handleStreamEvent(null, last) { answers += it })
        assertEquals(JoyChatAnswer("c1", "m1", answer = null, createdAt = 5L, end = true), answers.single())
    }

    // An error is handed on with its code and message, then ends the stream by throwing.
    @Test
    fun errorIsAnsweredThenThrown() {
        val error = JoySseEvent("error", "c1", "m1", code = 7, errorMsg = "busy")
        val thrown = runCatching { api.handleStreamEvent(error, null) { answers += it } }.exceptionOrNull()
        assertTrue(thrown is IllegalStateException)
        assertEquals(7, answers.single().errorCode)
        assertEquals("busy", answers.single().errorMsg)
        assertTrue(answers.single().end)
    }
}
