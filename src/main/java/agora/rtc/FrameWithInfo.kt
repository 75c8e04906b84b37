package agora.rtc

/**
 * A frame paired with its info.
 */
class FrameWithInfo(val value: Any?, val info: VideoFrameInfo)
