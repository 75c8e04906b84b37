/*
 * Forwards every Muxer call to one Mp4Writer opened on the path, so track creation, frame writes
 * and finishing all act on that single writer.
 */
package app.media.mp4

import app.media.frame.CodedFrame
import app.media.frame.Frame
import app.media.frame.VideoFrame2
import app.media.sync.Muxer
import app.mp4.Mp4Writer

/** The MP4 file a [app.media.sync.TrackWriter] writes into; [reset] finishes the file. */
class Mp4Muxer(path: String, reserveFreeBox: Boolean = true) : Muxer {
    private val writer = Mp4Writer(path, false, reserveFreeBox)

    override fun videoTrackIndex(keyFrame: VideoFrame2): Int = writer.addVideoTrack(keyFrame)

    override fun audioTrackIndex(keyFrame: CodedFrame): Int = writer.addAudioTrack(keyFrame)

    /**
     * The trackId should be an index the writer returned from addVideoTrack or addAudioTrack.
     */
    override fun writeFrame(trackId: Int, frame: Frame, pts: Long) = writer.writeFrame(trackId, frame, pts)

    override fun reset() = writer.finish()
}
