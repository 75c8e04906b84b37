/*
 * Exercises the support manager channel through the host. It covers chat start, send and history;
 * a bare chat socket's state sequence; a meeting's events; operation records kept per contact by
 * CloudStandIn; and replies to blank or out-of-session input. Everything the host emits lands in
 * lines, which await polls while idling the host. Tests that start a chat or meeting first sign in
 * a fresh account named from nanoTime.
 */
package flutter.support

import chat.ChatSessionRepository
import chat.acps.AcpsWebSocket
import chat.acps.AcpsWebSocketIncomingChatMessage
import chat.acps.AcpsWebSocketSubscribedMessage
import chat.acps.WebSocketListener
import chat.acps.WebSocketState
import device.signIn
import host.Host
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PrileVexSupportManagerTest {
    /**
     * Synchronized so the host's callback can add lines while the test thread reads them.
     */
    private val lines = java.util.Collections.synchronizedList(mutableListOf<String>())
    private val host = Host { lines += it }.also { it.attach() }

    init { app.network.accountSource = sdk.SdkCore.repository } // other tests clear it after the repository set it once

    private fun call(method: String, args: Any? = null, channel: String = "nv_support_manager") =
        host.call(channel, method, args).substringAfter("$method ")

    /**
     * Polls for up to 5 s, idling the host between checks so queued work runs; on timeout it
     * returns quietly and leaves the next assertion to fail.
     */
    private fun await(what: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!what() && System.currentTimeMillis() < end) { host.idle(); Thread.sleep(5) }
    }

    @Test
    fun chatSendsAMessageAndReadsItBackInTheHistory() {
        host.signIn("s${System.nanoTime()}@example.com")
        call("startChat", mapOf("contactFlowId" to "flow-${System.nanoTime()}", "attributes" to """{"topic":"offline"}"""))
        // Waits for the event reporting that the client reached Connected before getState is
        // asked.
        await { lines.any { it.startsWith("EVENT nv_support_manager_event") && it.contains("ClientStateChange") && it.contains("Connected") } }
        assertEquals("\"Connected\"", call("getState"))
        // The reply is escaped JSON, hence the backslashed quotes around id.
        assertTrue(call("sendMsg", mapOf("message" to "camera offline")).contains("\\\"id\\\""))
        val history = call("getHistory", mapOf("limit" to 10))
        assertTrue(history.contains("camera offline"))
        // The session attributes went out as an auto message, which the history leaves out.
        assertFalse(history.contains("topic: offline"))
        call("endChat")
        // Ending completes later, so the state is polled until it reads Ended.
        await { call("getState") == "\"Ended\"" }
        assertEquals("\"Ended\"", call("getState"))
    }

    // Closing the chat socket passes through Disconnecting and ends Disconnected.
    @Test
    fun chatSocketClosesThroughDisconnecting() {
        host.signIn("s${System.nanoTime()}@example.com")
        // Builds a session and its websocket URL straight from ChatSessionRepository, bypassing
        // the channel, so the socket's own transitions can be watched.
        val url = runBlocking { ChatSessionRepository.requestWssUrl(ChatSessionRepository.startSession("flow-${System.nanoTime()}")) }.wssUrl
        val states = java.util.Collections.synchronizedList(mutableListOf<WebSocketState>())
        val socket = AcpsWebSocket(url, object : WebSocketListener {
            override fun onChatMessage(websocket: AcpsWebSocket, message: AcpsWebSocketIncomingChatMessage) {}
            override fun onSubscribe(websocket: AcpsWebSocket, message: AcpsWebSocketSubscribedMessage) {}
            override fun onStateChanged(websocket: AcpsWebSocket, from: WebSocketState, to: WebSocketState) { states += to }
        })
        socket.connect()
        await { WebSocketState.Connected in states }
        socket.close()
        // Waiting on the count of four transitions rather than a single state keeps the comparison
        // from running while the close is still under way.
        await { states.size >= 4 }
        assertEquals(listOf(WebSocketState.Connecting, WebSocketState.Connected, WebSocketState.Disconnecting, WebSocketState.Disconnected), states.toList())
    }

    @Test
    fun meetingJoinsMutesAndEnds() {
        host.signIn("s${System.nanoTime()}@example.com")
        val started = call("startMeeting", mapOf("contactFlowId" to "call", "attributes" to "{}"))
        assertTrue(started.contains("meetingId") && started.contains("contactId"))
        call("setMeetingLocalMute", mapOf("mute" to true))
        call("endMeeting")
        val meetingEvents = { lines.filter { it.startsWith("EVENT nv_support_manager_meeting_event") } }
        // Eight meeting events are expected in all once the meeting ends.
        await { meetingEvents().size >= 8 }
        // Takes each event's name from the escaped JSON: the text after event\":\" up to the next
        // escaped quote.
        val events = meetingEvents().map { it.substringAfter("event\\\":\\\"").substringBefore("\\\"") }
        // Each event goes out from its own coroutine, so only the set of events is fixed, not their order.
        assertEquals(listOf("onAttendeeJoin", "onAttendeeLeft", "onHeadsetConnectionStatusChanged", "onMeetingAudioStatusChanged", "onMeetingAudioStatusChanged", "onMeetingAudioStatusChanged", "onMeetingEnd", "onMute"), events.sorted())
    }

    // The pages viewed are kept under their support contact, in order; a malformed record list is not sent.
    @Test
    fun operationRecordsAreKeptPerContact() {
        host.signIn("s${System.nanoTime()}@example.com")
        val contact = "c-${System.nanoTime()}"
        // The middle entry is not JSON, so only live and faq should reach CloudStandIn, in the
        // order sent.
        for (records in listOf("""[{"timestamp":1000,"params":{"page":"live"}}]""", "not json", """[{"timestamp":2000,"params":{"page":"faq"}}]"""))
            call("uploadUserOperationRecords", mapOf("initialContactId" to contact, "records" to records))
        // pageViews is keyed by initialContactId; toString flattens the stored records so the
        // regex can pick out the pages.
        val kept = standin.cloud.CloudStandIn.pageViews[contact].toString()
        assertEquals(listOf("live", "faq"), Regex("page\":\"(\\w+)").findAll(kept).map { it.groupValues[1] }.toList())
    }

    @Test
    fun blankInputIsAnsweredOrRefusedAsTheHandlersSay() {
        // A blank message or an unknown event name answers the -1 record; a blank attachment id is refused.
        assertEquals("\"{\\\"timestampMs\\\":-1,\\\"id\\\":\\\"\\\"}\"", call("sendMsg", mapOf("message" to " ")))
        assertEquals("\"{\\\"timestampMs\\\":-1,\\\"id\\\":\\\"\\\"}\"", call("sendEvent", mapOf("event" to "Waving")))
        assertTrue(call("getAttachment", emptyMap<String, Any>()).contains("attachmentId should not be empty"))
    }

    @Test
    fun sendingWithoutAChatFails() {
        // No chat was started in this test, so both calls answer with the chat exceptions instead
        // of data.
        assertTrue(call("sendMsg", mapOf("message" to "hello")).contains("ChatMessageException"))
        assertTrue(call("getHistory", emptyMap<String, Any>()).contains("ChatHistoryException"))
    }
}
