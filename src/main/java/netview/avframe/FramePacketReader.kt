/*
 * Reads length-prefixed packets one by one from a file. Call open first, then call readPacket
 * repeatedly, with each call continuing where the last one stopped, and call close at the end.
 * Each call reads a four-byte length, gathers that many bytes and hands them to NvtPacket.parse. A
 * null result marks the end of the data, a short read or a negative length.
 */
package netview.avframe

import fileio.toInt
import fileio.ManagedFile
import logging.Logger

private const val READ_CHUNK_SIZE = 64 * 1024

class FramePacketReader(fileName: String) {

    private val file = ManagedFile(fileName)

    fun close() {
        file.close()
    }

    /**
     * Returns false instead of throwing when the file cannot be opened, and the failure is only
     * logged.
     */
    fun open(): Boolean {
        try {
            file.open()
            return true
        } catch (err: Exception) {
            Logger.warningLazy { err.stackTraceToString() }
        }

        return false
    }

    fun readPacket(): NvtPacket? {
        // Read the data frame length.
        val lengthBuffer = ByteArray(4)
        val lengthBytesRead = file.readSafely(lengthBuffer, 4)
        if (lengthBytesRead != 4) {
            return null
        }

        val lengthBytes = lengthBuffer.copyOf()
        val packetBytes = lengthBytes.asUByteArray()
        val frameSize = packetBytes.asByteArray().toInt()

        // A zero length yields the empty packet.
        if (frameSize == 0) {
            return NvtPacket.empty
        }

        if (frameSize < 0) {
            return null
        }
        
        // Read the data frame content in chunks, so memory grows only with the data actually present.
        val chunks = ArrayList<ByteArray>()
        var bytesRead = 0
        while (bytesRead < frameSize) {
            // Caps each read at READ_CHUNK_SIZE, so a 150000-byte frame is read as 65536, 65536
            // and 18928 bytes.
            val frameBufferSize = minOf(frameSize - bytesRead, READ_CHUNK_SIZE)
            val frameBufferData = ByteArray(frameBufferSize)
            val frameBufferLength = file.readSafely(frameBufferData, frameBufferSize)
            // End of file or a failed read stops the loop early. bytesRead then stays below
            // frameSize and the method returns null.
            if (frameBufferLength <= 0) {
                break
            }

            val readLength = minOf(frameBufferLength, frameBufferSize)
            chunks.add(
                if (readLength == frameBufferSize) frameBufferData
                else frameBufferData.copyOf(readLength)
            )
            bytesRead += readLength
        }

        // Parse the frame data.
        if (bytesRead == frameSize) {
            val frameBytes = ByteArray(frameSize)
            var offset = 0
            for (chunk in chunks) {
                chunk.copyInto(frameBytes, offset)
                offset += chunk.size
            }

            return NvtPacket.parse(frameBytes)
        }

        return null
    }
}
