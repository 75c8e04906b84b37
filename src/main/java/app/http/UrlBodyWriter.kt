/*
 * Copies an outgoing request body into a Java output stream, picking the copy method by content
 * kind.
 */
package app.http

import Pc.C_2
import app.content.OutgoingContent
import app.content.OutgoingContent.ByteArrayContent
import app.content.OutgoingContent.ContentWrapper
import app.content.OutgoingContent.NoContent
import app.content.OutgoingContent.ReadChannelContent
import app.content.OutgoingContent.WriteChannelContent
import io.ktor.utils.io.jvm.javaio.copyTo
import io.ktor.utils.io.writer
import kotlinx.coroutines.GlobalScope
import java.io.OutputStream
import kotlin.coroutines.CoroutineContext

internal val defaultEncodings: List<C_2> = listOf(C_2.b.c(), C_2.b.d())

internal suspend fun writeBody(body: OutgoingContent, out: OutputStream, context: CoroutineContext) {
    // The stream is closed once writing ends, including for empty content or when a copy throws.
    out.use { out ->
        when (body) {
            is ByteArrayContent -> out.write(body.bytes())
            is ReadChannelContent -> body.readFrom().copyTo(out)
            is WriteChannelContent -> {
                // This content writes its own bytes, so it runs in a writer coroutine on the given
                // context while this call drains that channel into the stream.
                val content = GlobalScope.writer(context) {
                    body.writeTo(channel)
                }.channel
                content.copyTo(out)
            }
            is NoContent -> {}
            is ContentWrapper -> writeBody(body.delegate(), out, context)
        }
    }
}
