/*
 * Enumerates frame observation points as bit-flag codes 0, 1, 2 and 4, and serializes each entry
 * as its bare integer code rather than its name.
 */
package agora.rtc

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * 在视频观测点上设置图像的位置。
 */
@Serializable(with = VideoModulePosition.Serializer::class)
enum class VideoModulePosition(val code: Int) {
    /** 0：无*/
    VIDEO_MODULE_POSITION_NONE(0),
    /** 1：视频采集后位置*/
    VIDEO_MODULE_POSITION_POST_CAPTURE(1 shl 0),
    /** 2：渲染前位置*/
    VIDEO_MODULE_POSITION_PRE_RENDERER(1 shl 1),
    /** 4：编码前位置*/
    VIDEO_MODULE_POSITION_PRE_ENCODER(1 shl 2);

    companion object Serializer : KSerializer<VideoModulePosition> {
        override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("AgoraObservedFramePosition", PrimitiveKind.INT)

        override fun serialize(encoder: Encoder, value: VideoModulePosition) {
            encoder.encodeInt(value.code)
        }

        override fun deserialize(decoder: Decoder): VideoModulePosition {
            // Decoding needs an exact code match: a combined value such as 3 (post-capture plus
            // pre-renderer) matches no entry and throws IllegalArgumentException.
            val code = decoder.decodeInt()
            return VideoModulePosition.entries.firstOrNull { it.code == code } ?: throw IllegalArgumentException("Unknown AgoraObservedFramePosition code: $code")
        }
    }
}
