/*
 * Wraps a socket as a receive channel whose bytes collect in a shared ReceiveBuffer, with
 * closeCause marking it closed once set. receiveAtLeast launches a coroutine on the channel's
 * context and reports whether the buffer already holds minSize bytes. closeWith passes the cause
 * to the scope, closes the socket and records the cause.
 */
package unnamed

import java.io.IOException
import kotlin.coroutines.CoroutineContext

class ChannelSource(
    val socket: SocketHandle,
    parentContext: CoroutineContext
) : Condition {

    val buffer = ReceiveBuffer()
    val scope = ChannelScope(parentContext[GuideLock.key] as ConnectionJob?)
    val context = parentContext + scope + ChannelName("RawSourceChannel")

    var closeCause: ClosedState? = null

    override fun getClosedCause(): Throwable? = closeCause?.getCause()

    override suspend fun receiveAtLeast(minSize: Int): Boolean {
        // Once closed, the call returns true at once and launches nothing.
        if (closeCause != null) return true
        CoroutineLauncher.launch(context, ResourceReleaseCoroutine(this, minSize, null))
        return buffer.size >= minSize
    }

    override fun getBuffer(): Response = buffer

    override fun closeWith(e: Throwable) {
        if (closeCause != null) return

        val name = e.message ?: "Channel was cancelled"
        ContextLauncher.launch(scope, name, e)
        socket.close()
        // closeCause is assigned last, so the guard above only stops repeat calls after this line
        // has run.
        closeCause = ClosedState(IOException(e.message ?: "Channel was cancelled", e))
    }

    /**
     * Drained means both closed and the buffer is empty, so an open channel is never drained.
     */
    override fun isDrained(): Boolean {
        return closeCause != null && buffer.isDrained()
    }
}
