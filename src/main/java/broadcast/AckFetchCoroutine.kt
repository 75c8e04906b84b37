package broadcast

import kotlinx.coroutines.CoroutineScope
import app.network.datagram.Datagram

/**
 * Receives the next datagram from the broadcast socket; null when there is no socket.
 */
internal val fetchAck: suspend CoroutineScope.() -> Datagram? = {
    BroadcastClient.fetchCodec()?.receive()
}
