/*
 * Two jobs run on a ChatClient inside a coroutine scope. Connect hooks a ClientCallback onto the
 * scope's Job and then reconnects the web socket. AutoMessage posts the session metadata as text,
 * but only when the session's participant id differs from the stored host, and it logs failures
 * through the scope instead of throwing them.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

sealed class AutoMessageJob(
    protected val parent: ChatClient,
) {

    abstract suspend fun run(scope: CoroutineScope)

    class Connect(
        parent: ChatClient,
    ) : AutoMessageJob(parent) {
        override suspend fun run(scope: CoroutineScope) {
            // The callback is attached first, so it is registered before the reconnect can suspend
            // or fail.
            scope.coroutineContext[Job]?.invokeOnCompletion(ClientCallback(parent, 16))
            parent.reconnectWebSocket()
        }
    }

    class AutoMessage(
        parent: ChatClient,
    ) : AutoMessageJob(parent) {
        override suspend fun run(scope: CoroutineScope) {
            runCatching {
                val session = parent.getSession()
                val participantId = session.participantId
                if (parent.host != participantId) {
                    AppLogger.log("participantId changed:${parent.host} -> $participantId")
                    parent.host = participantId
                    val metadata = session.metadata
                    // Each entry becomes one "key value" line, so {a=1, b=2} gives "a 1" and "b
                    // 2"; with null metadata nothing is sent, but host has already been updated.
                    val text = metadata?.entries?.joinToString("\n") { "${it.key} ${it.value}" }
                    if (text != null) {
                        parent.sendChatMessage(
                            text,
                            ChatSession.Text,
                            false,
                            true
                        )
                    }
                }
            }.onFailure {
                scope.logFailure("Failed to send auto message. cause: ${it.message}")
            }
        }
    }
}
