/*
 * Wraps a WebSocketClient in a small state machine for a chat push channel. connect moves the
 * state to Connecting; onOpen marks it Connected, sends one subscribe request and starts a
 * heartbeat coroutine; onClosing and onClose move it through Disconnecting to Disconnected and
 * cancel that coroutine. Incoming frames are parsed as a JSON envelope whose topic decides how the
 * content is decoded. Decoded messages and every state change go to the listener passed in. The
 * state field is touched only under stateLock, and listener calls run after the lock is released.
 */
package chat.acps

import app.socket.SocketListener
import app.socket.WebSocketClient
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.newFixedThreadPoolContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import logging.Logger
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

class AcpsWebSocket(wss: String, private val listener: WebSocketListener) : SocketListener, WebSocketListener {

    /**
     * Passes this instance as the client's SocketListener, so socket events arrive through the
     * overridden callbacks below.
     */
    private val client: WebSocketClient = WebSocketClient(wss, this) {}
    private val stateLock: ReentrantLock = ReentrantLock()
    /**
     * Starts Idle and is changed only by setState, which reports each real transition once.
     */
    private var state = WebSocketState.Idle
    private var heartbeatJob: Job? = null
    /**
     * Decodes message payloads and skips any extra keys in chat or subscribe content.
     */
    private val json: Json = Json { ignoreUnknownKeys = true }
    private val scope: ExecutorCoroutineDispatcher = sharedScope

    private companion object {
        /**
         * Lazily creates one two-thread pool that every instance's heartbeat coroutine shares.
         */
        val sharedScope: ExecutorCoroutineDispatcher by lazy { newFixedThreadPoolContext(2, "examplecam.chat.acps") }
    }

    override fun onSubscribe(websocket: AcpsWebSocket, message: AcpsWebSocketSubscribedMessage) = listener.onSubscribe(websocket, message)

    /**
     * Any client failure becomes the Error state; the cause itself is not passed on.
     */
    override fun onFailure(cause: Throwable) = setState(WebSocketState.Error)

    override fun onMessage(text: String) {
        // Text that is not a JSON object is logged and dropped.
        val contentNode = runCatching {
            Json.decodeFromString(JsonObject.serializer(), text)
        }.getOrElse {
            Logger.error("Failed to decode received text. cause: $it", tag = AcpsWebSocket::class.simpleName)
            return
        }

        // A missing topic gives null and falls through to the unknown-topic warning; a heartbeat
        // frame is only logged.
        when (val topic = contentNode["topic"]?.jsonPrimitive?.content) {
            "aws/chat" -> contentNode["content"]?.jsonPrimitive?.content?.let {
                runCatching {
                    val message = json.decodeFromString(AcpsWebSocketIncomingChatMessage.serializer(), it)
                    // The content arrives with escaping backslashes that are stripped before delivery.
                    onChatMessage(this, message.copy(content = message.content?.replace("\\", "")))
                }.onFailure {
                    Logger.error("Failed to decode message. cause: $it", tag = AcpsWebSocket::class.simpleName)
                }
            }

            "aws/subscribe" -> contentNode["content"]?.jsonObject?.let { node ->
                runCatching {
                    onSubscribe(this, json.decodeFromJsonElement(AcpsWebSocketSubscribedMessage.serializer(), node))
                }.onFailure {
                    Logger.error("Failed to decode message. cause: $it", tag = AcpsWebSocket::class.simpleName)
                }
            }

            "aws/heartbeat" -> Logger.debug("Received heartbeat.", tag = AcpsWebSocket::class.simpleName)
            else -> Logger.warning("Received unknown topic($topic) message $text ", tag = AcpsWebSocket::class.simpleName)
        }
    }

    override fun onChatMessage(websocket: AcpsWebSocket, message: AcpsWebSocketIncomingChatMessage) =
        listener.onChatMessage(websocket, message)

    override fun onStateChanged(websocket: AcpsWebSocket, from: WebSocketState, to: WebSocketState) =
        listener.onStateChanged(websocket, from, to)

    /**
     * The state is set to Connected before anything is sent, so listeners see Connected first; if
     * the subscribe send throws, no heartbeat starts and the state becomes Error.
     */
    override fun onOpen() {
        setState(WebSocketState.Connected)
        runCatching {
            client.sendText("""{"topic":"aws/subscribe","content":{"topics":["aws/chat"]}}""")
            // Sends a heartbeat every 10 seconds until the job is cancelled or sending fails.
            heartbeatJob = GlobalScope.launch(scope) {
                while (true) {
                    // After onClose cancels the job, isActive turns false and the loop ends; a
                    // cancelled delay also ends it by throwing.
                    if (isActive) {
                        runCatching {
                            client.sendText("""{"topic":"aws/heartbeat"}""")
                        }.onFailure {
                            Logger.error(
                                "Failed to send heartbeat packet. cause: ${it.message}",
                                tag = this::class.simpleName
                            )
                            // A failed heartbeat only stops the loop and marks Error; it does not
                            // close the socket.
                            setState(WebSocketState.Error)
                            return@launch
                        }
                        // The first heartbeat goes out right after the subscribe request, then
                        // every 10 000 ms.
                        delay(10000L)
                    } else {
                        return@launch
                    }
                }
            }
        }.onFailure {
            Logger.error("Failed to send subscription message. cause: ${it.message}", tag = AcpsWebSocket::class.simpleName)
            setState(WebSocketState.Error)
        }
    }

    override fun onClosing(code: Int, reason: String) {
        setState(WebSocketState.Disconnecting)
    }

    override fun onClose(code: Int, reason: String) {
        setState(WebSocketState.Disconnected)
        // The field is cleared so that a later onOpen starts a fresh job.
        heartbeatJob?.cancel()
        heartbeatJob = null
    }

    /**
     * Does nothing in Idle, Disconnecting, Disconnected or Error; otherwise it asks the client to
     * close, and the state changes when onClosing and onClose arrive.
     */
    fun close() {
        if (stat in listOf(
                WebSocketState.Idle,
                WebSocketState.Disconnecting,
                WebSocketState.Disconnected,
                WebSocketState.Error
            )
        ) return

        client.close()
    }

    /**
     * Returns a snapshot taken under the lock, which may change before the caller acts on it.
     */
    val stat: WebSocketState
        get() = stateLock.withLock { state }

    fun connect() {
        // A second call while Connecting or Connected is ignored; after Error or Disconnected it
        // connects again with the same client.
        if (stat in listOf(WebSocketState.Connected, WebSocketState.Connecting)) return
        setState(WebSocketState.Connecting)
        client.connect()
    }

    /**
     * Compares and swaps under the lock and returns early on a repeat, so two Error calls notify
     * once; logging and the listener call run outside the lock.
     */
    private fun setState(newState: WebSocketState) {
        val oldState = stateLock.withLock {
            val old = state
            if (old == newState) return
            state = newState
            old
        }
        Logger.info("ACPS WebSocket state change to ${newState.name}", tag = AcpsWebSocket::class.simpleName)
        onStateChanged(this, oldState, newState)
    }
}
