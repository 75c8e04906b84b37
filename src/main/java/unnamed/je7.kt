/*
 * Writes each collected value as a serialized, charset-encoded chunk to the channel, puts
 * separator bytes before every chunk after the first, and flushes after each.
 */
package unnamed

import java.nio.charset.Charset

class ChunkWriter(
    val channel: OutputStream2,
    val separatorBuilder: Payload,
    val codec: CodecHandler,
    val serializer: ValueSerializer,
    val charset: Charset
) : FlowCollector2 {
    var index: Int = 0
    override suspend fun write(value: Any?) {
        // index counts writes, and once it wraps past Int.MAX_VALUE the value turns negative and
        // throws.
        val i = index++
        if(i < 0) throw ArithmeticException("Index overflow has happened")
        // Separator goes before every chunk except the first
        if (i > 0) separatorBuilder.bytes.let {
            ChunkSink.writeBytes(channel, it, it.size)
        }
        CharsetUtils.encode(codec.format.serialize(serializer, value), charset).let {
            ChunkSink.writeBytes(channel, it, it.size)
        }
        (channel as ChunkWriterInterface).flush()
    }
}
