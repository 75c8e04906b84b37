package app.media.sync

import app.media.frame.CodedFrame
import app.media.frame.Frame
import app.media.frame.VideoFrame2

/** Where [TrackWriter] puts its tracks: a negative index means no track was made. */
interface Muxer {
    fun videoTrackIndex(keyFrame: VideoFrame2): Int
    fun audioTrackIndex(keyFrame: CodedFrame): Int
    fun writeFrame(trackId: Int, frame: Frame, pts: Long)
    fun reset()
}
