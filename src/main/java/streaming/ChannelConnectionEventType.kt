/*
 * Lists the kinds of channel connection events, each tied to a fixed integer code, and converts
 * them to and from that code when serialized, so any code without a matching entry decodes as
 * Unknown.
 */
package streaming

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

@Serializable(with = ChannelConnectionEventType.Serializer::class)
enum class ChannelConnectionEventType(val code: Int) {
    /**
     * Only the two fallback entries are negative, and no entry uses 0, so a decoded 0 becomes
     * Unknown.
     */
    Error(-2),
    Unknown(-1),
    AuthenticationStart(1),
    AuthenticationSuccess(2),
    SelectChannelRequest(3),
    SelectChannelResponse(4),
    MediaTransferStart(5),
    MediaTransferStop(6),
    AudioStats(7),
    VideoStats(8),
    StreamTimeMonitor(9),
    NetworkCongested(10),
    NetworkRecovered(11),
    NetworkTimeout(12),
    A4xWebRtcReport(13);

    // Serializes the event type as its integer code.
    companion object Serializer : KSerializer<ChannelConnectionEventType> {
        override val descriptor: SerialDescriptor
            get() = buildClassSerialDescriptor(
                ChannelConnectionEventType::class.simpleName ?: "ChannelConnectionEventType"
            )

        override fun serialize(encoder: Encoder, value: ChannelConnectionEventType) {
            encoder.encodeInt(value.code)
        }

        override fun deserialize(decoder: Decoder): ChannelConnectionEventType {
            return fromCode(decoder.decodeInt())
        }

        /**
         * Returns Unknown for null or unmatched codes rather than throwing, so deserialize accepts
         * any integer: for example, 13 gives A4xWebRtcReport while 14 gives Unknown.
         */
        fun fromCode(integer: Int?): ChannelConnectionEventType {
            integer ?: return Unknown
            return entries.firstOrNull {
                it.code == integer
            } ?: Unknown
        }
    }
}
