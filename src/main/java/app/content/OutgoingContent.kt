/*
 * Models an outgoing body as one of five sealed kinds: no content, a readable channel, a channel
 * writer, a fixed byte array, or a wrapper around other content. The metadata getters default to
 * null or to empty headers. Wrappers forward these values to their delegate.
 */
package app.content

import http.AuthPlugins
import app.content.ContentEncoding
import http.Headers
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.ByteWriteChannel

public sealed class OutgoingContent {

    public open val contentType: AuthPlugins? get() = null


    public open val contentEncoding: ContentEncoding? get() = null

    public abstract val contentLength: Long?

    public open val headers: Headers get() = Headers.empty()

    public abstract class NoContent : OutgoingContent()

    public abstract class ReadChannelContent : OutgoingContent() {
        public abstract fun readFrom(): ByteReadChannel
    }

    public abstract class WriteChannelContent : OutgoingContent() {
        public abstract suspend fun writeTo(channel: ByteWriteChannel)
    }

    public abstract class ByteArrayContent : OutgoingContent() {
        public abstract val bytes: ByteArray
    }

    /**
     * Forwards contentType, length and encoding, but not headers, which stay empty unless a
     * subclass overrides them.
     */
    public abstract class DelegatingContent(public val delegate: OutgoingContent) : OutgoingContent() {
        // Default implementations delegate to the original content object

        override val contentType: AuthPlugins? get() = delegate.contentType

        override val contentLength: Long? get() = delegate.contentLength

        override val contentEncoding: ContentEncoding? get() = delegate.contentEncoding

        public abstract fun withDelegate(delegate: OutgoingContent): DelegatingContent
    }
}
