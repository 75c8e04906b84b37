/*
 * Reads an NVT4 file sequentially from one ManagedFile. The caller opens it, calls
 * readFileDescription to consume the magic and the text header, then calls readFrame until it
 * returns null. The header is cached, so repeated calls skip the file, and readFrame refuses to
 * run before it is loaded. Each record is a stream id byte, a varint timestamp, a varint payload
 * length and the payload.
 */
package nvt4.reader

import fileio.ManagedFile
import fileio.VarIntDecoder
import logging.LogPriority
import logging.Logger

class Nvt4FileReader(filePath: String) {
    private val input = ManagedFile(filePath)
    private var fileDescription: FileDescription? = null

    private fun describeError(e: Exception): String {
        return e.stackTraceToString()
    }

    private fun readTimestampByte(): Byte? {
        return input.readByte()
    }

    private fun readLengthByte(): Byte? {
        return input.readByte()
    }

    /**
     * Reads exactly length bytes in chunks of at most 64 KiB, growing the buffer by doubling
     * capped at length; for example, 200000 reads 65536 three times and then 3392, with the buffer
     * going 65536, 131072, 200000. Length 0 yields an empty array, and any short read yields null.
     */
    private fun readPayload(length: Int): ByteArray? {
        val chunk = ByteArray(minOf(length, 64 * 1024))
        var payload = ByteArray(chunk.size)
        var total = 0
        while (total < length) {
            val toRead = minOf(chunk.size, length - total)
            val n = input.readSafely(chunk, toRead)
            if (n != toRead) {
                return null
            }
            if (total + n > payload.size) {
                val grown = (payload.size.toLong() * 2).coerceAtMost(length.toLong()).toInt()
                payload = payload.copyOf(maxOf(grown, total + n))
            }
            chunk.copyInto(payload, total, 0, n)
            total += n
        }
        return payload
    }

    fun close() {
        input.close()
    }

    fun open(): Boolean {
        try {
            input.open()
            return true
        } catch (e: Exception) {
            Logger.logLazy(LogPriority.VERBOSE, null, null) { describeError(e) }
            return false
        }
    }

    fun readFileDescription(): FileDescription {
        if (fileDescription != null) {
            return fileDescription!!
        }

        val magicBuffer = ByteArray(4)
        val magicBytesRead = input.readSafely(magicBuffer, magicBuffer.size)
        if (magicBytesRead != Nvt4FileHeader.magicBytes().size || !magicBuffer.contentEquals(Nvt4FileHeader.magicBytes())) {
            throw IllegalStateException("This file is not an NVT4 file: ${input.path}.")
        }

        // The magic is kept in desc so fileDescriptionByteLength counts it too.
        var desc = Nvt4FileHeader.magicBytes()
        var reachEndCount = 0

        // The description ends after three consecutive line feeds or at the end of the file.
        do {
            val byte = input.readByte()
            if (byte != null) {
                desc += byte

                if (byte == '\n'.code.toByte()) {
                    reachEndCount++
                } else {
                    reachEndCount = 0
                }
            }
        } while (byte != null && reachEndCount < 3)

        val descStr = desc.decodeToString()
        Logger.info("NVT4 File Desc:\n$descStr", tag = Nvt4FileReader::class.simpleName)
        // Blank lines separate groups, and within a group key=value lines become attributes while
        // the last line is the type. Single-line groups and groups with an empty type or no
        // attributes are dropped. A value containing '=' keeps only the text before its next '='.
        val mediaInfos = descStr.split("\n\n")
            .map { group -> group.split("\n") }
            .filter { group -> group.size > 1 }
            .map { group ->
                val attributes = group
                    .filter { it.contains("=") }
                    .map { attr -> attr.split("=") }
                    .filter { it.size > 1 }
                    .associate { it[0] to it[1] }
                val type = group.last()
                MediaInfo(type, attributes)
            }
            .filter { it.type.isNotEmpty() && it.attributes.isNotEmpty() }

        val result = FileDescription(
            mediaInfos,
            desc.size
        )
        fileDescription = result
        return result
    }

    fun readFrame(): Nvt4Frame? {
        if (fileDescription == null) {
            throw IllegalStateException("Please read the FileDescription first.")
        }

        // Any Throwable while reading a record is logged and reported as null, the same as end of
        // file.
        try {
            val streamIdByte = input.readByte()
            if (streamIdByte != null) {
                val streamId = streamIdByte
                // Offsets before each varint are captured only for the verbose log.
                val ptsBytesReader = input.bytesRead
                val ptsByte = VarIntDecoder.readVInt { readTimestampByte() }
                val payloadLenBytesReader = input.bytesRead
                val payloadLenValue = VarIntDecoder.readVInt { readLengthByte() }
                // Values outside 0..Int.MAX_VALUE are rejected before the Int conversion.
                if (payloadLenValue < 0 || payloadLenValue > Int.MAX_VALUE) {
                    Logger.verbose("The payload length is out of range.")
                    return null
                }
                val payloadLen = payloadLenValue.toInt()
                Logger.verbose("streamId:${streamId}, ptsByte:(${ptsBytesReader}, ${ptsByte}), payloadLenByte:(${payloadLenBytesReader}, ${payloadLen})")
                val payload = readPayload(payloadLen)
                if (payload == null) {
                    Logger.verbose("The payload length does not match the actual length.")
                    return null
                }

                // The stream id byte is signed, so ids above 127 come out negative.
                return Nvt4Frame(streamId.toInt(), ptsByte, payload)
            } else {
                return null
            }
        } catch (e: Throwable) {
            Logger.verbose("Error reading file frame. cauase: ${e.message}", tag = Nvt4FileReader::class.simpleName)
            return null
        }
    }
}
