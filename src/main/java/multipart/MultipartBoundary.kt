/*
 * Supplies multipart helpers: CRLF bytes, a new random boundary on each read, and copying a source
 * into a write channel.
 */
package multipart

import io.ktor.utils.io.ByteWriteChannel
import io.ktor.utils.io.writePacket
import kotlinx.io.Source
import kotlin.random.Random

internal val CRLF = "\r\n".encodeToByteArray()

// A new boundary is generated on every access.
internal val boundary: String
    get() = generateBoundary()

internal suspend fun Source.writeTo(channel: ByteWriteChannel) {
    writeBody(channel)
}

private suspend fun Source.writeBody(channel: ByteWriteChannel) {
    channel.writePacket(this)
}

/**
 * Joins 32 random ints in hex, negatives with a leading minus, then keeps at most 70 characters,
 * the multipart boundary maximum.
 */
private fun generateBoundary(): String = buildString {
    repeat(32) {
        append(Random.nextInt().toString(16))
    }
}.take(70)
