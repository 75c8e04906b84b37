/*
 * Reads a WebSocket close frame's payload as a two-byte big-endian status code, then reads the
 * remaining bytes as text. Returns null when the payload is too short to hold a code.
 */
package frame

import io.ktor.utils.io.core.readText
import io.ktor.websocket.CloseReason
import io.ktor.websocket.Frame
import io.ktor.utils.io.core.writeFully
import kotlinx.io.Buffer

fun Frame.Close.parseCloseFrame(): CloseReason? {
    if (data.size < 2) {
        return null
    }

    val buffer = Buffer().apply {
        writeFully(this@parseCloseFrame.data)
    }
    val closeCode = buffer.readShort()
    val closeMessage = buffer.readText()
    val closeReason = CloseReason(
        code = closeCode,
        message = closeMessage,
    )
    return closeReason
}
