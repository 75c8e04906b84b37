package mpeg.transport

import logging.Logger
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream

/**
 * Reads a transport stream file in 188-byte packets: the PAT names the PMT PIDs, the latest PMT
 * names the elementary PIDs and their stream types, and the packets of one PES at a time are
 * collected and handed on when the next payload start (or the end of the file) closes it.
 */
class TsDemuxer(private val handler: PacketHandler) {
    private var pmtPids: List<Int> = emptyList()
    private var streamTypes: Map<Int, Int> = emptyMap()
    private val pending = mutableMapOf<Int, PesTracker>()
    private var currentPid: Int? = null
    private val buffer = ByteArrayOutputStream()

    /** A file that can't be read is logged and gives no packets; a wrong sync byte ends it. */
    fun parse(path: String) {
        val input = try {
            FileInputStream(File(path))
        } catch (e: Exception) {
            Logger.error("Cannot open $path: $e")
            return
        }
        input.use { stream ->
            val packet = ByteArray(PACKET_SIZE)
            // A trailing partial packet is ignored.
            while (stream.readNBytes(packet, 0, PACKET_SIZE) == PACKET_SIZE) {
                if (packet[0] != SYNC_BYTE) {
                    Logger.error("Unable to parse TS header. The SyncWord of the TS header must be 0x47.")
                    break
                }
                readPacket(packet)
            }
        }
        flush()
    }

    private fun readPacket(packet: ByteArray) {
        val unitStart = (packet[1].toInt() shr 6) and 1 == 1
        val pid = ((packet[1].toInt() and 0x1f) shl 8) or (packet[2].toInt() and 0xff)
        val adaptationControl = (packet[3].toInt() shr 4) and 3
        val counter = packet[3].toInt() and 0x0f
        val payloadStart = when (adaptationControl) {
            1 -> 4
            3 -> 5 + (packet[4].toInt() and 0xff)
            else -> return
        }
        if (payloadStart >= PACKET_SIZE) return
        val payload = packet.copyOfRange(payloadStart, PACKET_SIZE)

        when {
            pid == PAT_PID -> if (unitStart) {
                pmtPids = ProgramAssociationTable.parse(payload, true).programs.map { it.programMapPid }
            }
            pid in pmtPids -> if (unitStart) {
                streamTypes = ProgramMapTable.parse(payload, true).streamInfo.associate { it.elementaryPid to it.streamType }
            }
            pid in streamTypes -> if (unitStart) {
                flush()
                pending[pid] = PesTracker(counter, PesHeader.parse(payload))
                buffer.write(payload)
                currentPid = pid
            } else {
                val tracker = pending[pid] ?: return
                // The 4-bit counter wraps; a gap drops the PES being collected on this PID.
                val expected = (tracker.counter + 1) % 16
                if (expected != counter) {
                    Logger.warning("The expected ContinuityCounter is $expected, but the actual is $counter")
                    pending.remove(pid)
                    if (currentPid == pid) {
                        currentPid = null
                        buffer.reset()
                    }
                    return
                }
                tracker.counter = counter
                buffer.write(payload)
            }
        }
    }

    private fun flush() {
        val pid = currentPid ?: return
        currentPid = null
        val bytes = buffer.toByteArray()
        buffer.reset()
        pending.remove(pid) ?: return
        val type = streamTypes[pid] ?: return
        val pes = PesPacket.parse(bytes)
        val optional = pes.header.optionalHeader
        // 90 kHz clock ticks to milliseconds.
        handler.onPacket(type, pes.payload, optional?.pts?.let { (it / 90).toInt() }, optional?.dts?.let { (it / 90).toInt() })
    }

    private companion object {
        const val PACKET_SIZE = 188
        const val SYNC_BYTE: Byte = 0x47
        const val PAT_PID = 0
    }
}
