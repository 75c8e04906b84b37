/*
 * Adapts a suspending writer lambda into write-channel content. Each writeTo call runs the lambda
 * with the target channel as its receiver.
 */
package app.content

import http.AuthPlugins
import app.content.ContentEncoding
import io.ktor.utils.io.ByteWriteChannel

class StreamingContent(
    private val body: suspend ByteWriteChannel.() -> Unit,

    override val contentType: AuthPlugins?,
    override val contentEncoding: ContentEncoding? = null,
    override val contentLength: Long? = null
) : OutgoingContent.WriteChannelContent() {
    override suspend fun writeTo(channel: ByteWriteChannel) {
        channel.body()
    }
}
