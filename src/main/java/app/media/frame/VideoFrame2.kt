/*
 * Base for video frames; the stored keyFrame is separate from the derived isKeyFrame().
 */
package app.media.frame

abstract class VideoFrame2(
    pts: Long,
    val codecType: CodecType,
    val dts: Long?,
    val keyFrame: Boolean
) : Frame(pts, MediaType.VIDEO) {

    abstract fun isKeyFrame(): Boolean

}
