package streaming

import app.media.frame.Frame
import packet.LastWillPacket

/** A media channel to one device (over the LAN or a relay): connect, authenticate, select, stream. */
interface RelayClientApi {
    val isConnected: Boolean

    suspend fun connect(): Boolean

    suspend fun disconnect(): Boolean

    suspend fun authenticate(): Boolean

    suspend fun requestChannelInfo(info: SelectChannelInfo): Boolean

    suspend fun startStreaming(sink: MediaSink)

    suspend fun sendMediaPacket(frame: Frame): Boolean

    fun setInfoHandler(handler: ChannelInfoSink)

    fun setLastWillPacket(packet: LastWillPacket)

    fun setCmdHandler(handler: QualitySink)
}
