/*
 * Wraps an OkHttp WebSocket: connect builds a client from the timeout settings, opens a socket to
 * url, and passes each listener event, after logging it, to the delegated SocketListener methods.
 * sendText and close act on the socket that connect stored; before connect or after close,
 * sendText does nothing and close only clears the field. Timeouts are in milliseconds, and OkHttp
 * treats 0 as no timeout.
 */
package app.socket

import logging.Logger
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import java.util.concurrent.TimeUnit

/*
 * Implements a simple WebSocket client.
 */
@Suppress("unused")
class WebSocketClient(
	val url: String,
	private val delegate: SocketListener,
	configure: TimeoutConfig.() -> Unit
) : SocketListener by delegate {

	private var webSocket: WebSocket? = null
	/**
	 * The configure block runs once, here; each connect reads the current values.
	 */
	private val config = TimeoutConfig().apply(configure)

	/**
	 * Connects to the configured URL.
	 */
	fun connect() {
		val client = OkHttpClient.Builder()
			.connectTimeout(config.connectTimeout, TimeUnit.MILLISECONDS)
			.readTimeout(config.readTimeout, TimeUnit.MILLISECONDS)
			.build()
		webSocket = client.newWebSocket(request = Request.Builder().url(url).build(), listener = object : WebSocketListener() {
			override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
				Logger.info("WebSocket is closed. code: $code reason: $reason", tag = this::class.simpleName)
				// WebSocketListener has no onClose, so this call goes to the delegated
				// SocketListener.
				onClose(code, reason)
			}

			override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
				Logger.info("WebSocket is closing. code: $code, reason: $reason", tag = this::class.simpleName)
				// Calls with fewer arguments than the listener's own overloads resolve to the
				// outer delegated methods, not back to these overrides.
				onClosing(code, reason)
			}

			override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
				Logger.info("WebSocket on failure. cause: ${t.stackTraceToString()}", tag = this::class.simpleName)
				onFailure(t)
			}

			override fun onMessage(webSocket: WebSocket, text: String) {
				Logger.debug("WebSocket received text message: $text", tag = this::class.simpleName)
				onMessage(text)
			}

			override fun onOpen(webSocket: WebSocket, response: Response) {
				Logger.info("WebSocket is connected.", tag = this::class.simpleName)
				onOpen()
			}
		})
	}

	/**
	 * Sends the specified text message.
	 *
	 * @throws UnexpectedStateException If WebSocket is disconnected.
	 */
	fun sendText(text: String) {
		Logger.debug("Sending text message: $text", tag = WebSocketClient::class.simpleName)
		// With no stored socket, the text is dropped without error.
		webSocket?.let {
			// send only queues the message; false means it was rejected, for example because the
			// socket is closing or closed.
			if (it.send(text).not()) {
				Logger.error("Failed to send text message.", tag = WebSocketClient::class.simpleName)
				throw UnexpectedStateException("WebSocket has been closed.")
			} else Logger.debug("Text message sent successfully.", tag = WebSocketClient::class.simpleName)
		}
	}

	/**
	 * Closes the underlying WebSocket.
	 *
	 * @param code The status code to use.
	 * @param reason The reason of closing.
	 */
	fun close(code: Int = 1000, reason: String? = null) {
		// 1000 is the normal-closure status; clearing the field makes later sendText and close
		// calls no-ops until connect runs again.
		webSocket?.close(code = code, reason = reason)
		webSocket = null
	}
}
