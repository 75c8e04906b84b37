/*
 * Carries one parsed video frame with key flag, timestamps, OSD flag, codec and bytes.
 */
package nvt4.reader

import app.media.frame.CodecType

class VideoFrame2(
    val isKeyFrame: Boolean,
    val timestamp: Long,
    val dts: Long?,
    val containsOsd: Boolean,
    val codec: CodecType,
    val videoRawData: ByteArray
) {
}
