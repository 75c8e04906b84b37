package app.player

/** What a source hears of the video its [VideoRenderer] draws; times in milliseconds. */
interface RendererDelegate {
    fun onFirstFrameRendered()

    fun onVideoSize(width: Int, height: Int)

    fun onPlaybackTime(msTimeStamp: Long)

    fun startCongestionTimer(receiveTime: Long)
}
