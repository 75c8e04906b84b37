/*
 * Read-only pair of a connection URL string and a timeout, both set at construction.
 */
package chat

class ChatEndpoint(
    val wssUrl: String,
    val timeoutMs: Long,
)
