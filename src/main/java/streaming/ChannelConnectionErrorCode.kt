/*
 * Maps connection failure kinds to integer codes and serializes each value as that bare integer
 * rather than its entry name. Decoding reads an int and resolves it through fromCode, so a code
 * missing from the table becomes Unknown instead of failing.
 */
package streaming

import kotlinx.serialization.Serializable
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

@Serializable(with = ChannelConnectionErrorCode.Serializer::class)
enum class ChannelConnectionErrorCode(val code: Int) {
    Unknown(-1),
    ConnectionError(1),
    AuthenticationFailed(2),
    ChannelInfoRequestFailed(3),
    ProtocolError(4);

    companion object Serializer: KSerializer<ChannelConnectionErrorCode> {
        override val descriptor: SerialDescriptor
            get() = buildClassSerialDescriptor(
                ChannelConnectionErrorCode::class.simpleName ?: "ChannelConnectionErrorCode"
            )

        override fun deserialize(decoder: Decoder): ChannelConnectionErrorCode {
            val code = decoder.decodeInt()
            return fromCode(code)
        }

        override fun serialize(encoder: Encoder, value: ChannelConnectionErrorCode) {
            // Writes only the numeric code, for example ProtocolError as 4, so the encoded form
            // depends on these numbers and not on entry names or order.
            encoder.encodeInt(value.code)
        }

        // Missing or unrecognised codes map to Unknown.
        fun fromCode(code: Int?): ChannelConnectionErrorCode {
            return if (code == null) {
                ChannelConnectionErrorCode.Unknown
            } else {
                try {
                    // first throws NoSuchElementException when no entry matches, for example code
                    // 7, and the catch turns that into Unknown.
                    ChannelConnectionErrorCode.entries.first { it.code == code }
                } catch (_: Exception) {
                    ChannelConnectionErrorCode.Unknown
                }
            }
        }
    }

}
