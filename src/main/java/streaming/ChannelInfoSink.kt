package streaming

/** Receives the channel info the device answers a channel selection with. */
interface ChannelInfoSink {
    suspend fun onTransfer(info: MediaChannelInfo)
}
