package mpeg.transport

/** Receives each whole PES payload: its PMT stream type and its PTS/DTS in milliseconds. */
interface PacketHandler {
    fun onPacket(packetType: Int, mediaData: ByteArray, PTS: Int?, DTS: Int?)
}
