package unnamed

import java.nio.ByteBuffer

/**
 * Reads the bytes currently available into [buffer].
 *
 * Returns -1 once the channel is finished.
 */
internal suspend fun Condition.readCount(buffer: ByteBuffer): Int {
    if (isFinished()) return -1

    // Wait for one more byte when the reader calls for it
    if (reader.hasMore()) awaitBytes(1)
    // Checked again because the channel can finish while waiting for the extra byte.
    if (isFinished()) return -1

    return BufferTransfer.readAvailable(reader, buffer)
}

object PigeonChannels {
    /**
     * Registers the `CookieManager` message channels on [messenger], handled by
     * [listener]. If [listener] is null, the handlers are cleared.
     */
    fun setUpCookieManager(messenger: s81, listener: EbmlListener?) {
        // Uses the engine's codec only when the listener's engine is a MessagingEngine; otherwise,
        // or with no listener, uses FallbackCodec(3).
        val engine = listener?.engine as MessagingEngine?
        val _codec = if (engine != null) engine.getLazyHelper() else FallbackCodec(3)

        // Each channel name is tied to its own CookieManagerHandler index (removeAllCookies 2,
        // setAcceptThirdPartyCookies 3, getCookies 4, instance 0, setCookie 1). Name and index
        // must stay paired. Passing null to X clears the handler.
        lcc(messenger, "dev.flutter.pigeon.webview_flutter_android.CookieManager.removeAllCookies", _codec, null, 6).apply {
            if (listener != null) {
                X(CookieManagerHandler(listener, 2))
            } else {
                X(null)
            }
        }

        lcc(messenger, "dev.flutter.pigeon.webview_flutter_android.CookieManager.setAcceptThirdPartyCookies", _codec, null, 6).apply {
            if (listener != null) {
                X(CookieManagerHandler(listener, 3))
            } else {
                X(null)
            }
        }

        lcc(messenger, "dev.flutter.pigeon.webview_flutter_android.CookieManager.getCookies", _codec, null, 6).apply {
            if (listener != null) {
                X(CookieManagerHandler(listener, 4))
            } else {
                X(null)
            }
        }

        lcc(messenger, "dev.flutter.pigeon.webview_flutter_android.CookieManager.instance", _codec, null, 6).apply {
            if (listener != null) {
                X(CookieManagerHandler(listener, 0))
            } else {
                X(null)
            }
        }

        lcc(messenger, "dev.flutter.pigeon.webview_flutter_android.CookieManager.setCookie", _codec, null, 6).apply {
            if (listener != null) {
                X(CookieManagerHandler(listener, 1))
            } else {
                X(null)
            }
        }
    }
}
