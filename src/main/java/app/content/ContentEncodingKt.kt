/*
 * Wraps outgoing content in an encoder for the given media type, choosing the wrapper by the kind
 * of content. Read-channel and byte-array content become EncodedContent fed by a channel getter,
 * and write-channel content gets its own wrapper.
 */
package app.content

import io.ktor.utils.io.ByteReadChannel
import kotlin.coroutines.CoroutineContext
import util.MediaType

fun OutgoingContent.wrapWithEncoder(contentEncoder: MediaType, coroutineContext: CoroutineContext): OutgoingContent? = when (this) {
    is OutgoingContent.ReadChannelContent -> EncodedContent(this, { channelOf }, contentEncoder, coroutineContext)

    is OutgoingContent.WriteChannelContent -> EncodedWriteChannelContent(this, contentEncoder, coroutineContext)

    is OutgoingContent.ByteArrayContent -> EncodedContent(this, { bytesToChannel }, contentEncoder, coroutineContext)

    is OutgoingContent.NoContent -> null

    is OutgoingContent.DelegatingContent -> delegate.wrapWithEncoder(contentEncoder, coroutineContext)
}

/**
 * The cast holds because this getter is passed only from the ReadChannelContent branch.
 */
private val OutgoingContent.channelOf: ByteReadChannel get() = (this as OutgoingContent.ReadChannelContent).readFrom()

private val OutgoingContent.bytesToChannel: ByteReadChannel get() = ByteReadChannel((this as OutgoingContent.ByteArrayContent).bytes)
