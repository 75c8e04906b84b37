/*
 * Maps channel quality levels to integer codes and serializes each level as its bare integer, so
 * data on the wire carries numbers.
 */
package streaming

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

@Serializable(with = ChannelQualityType.Serializer::class)
enum class ChannelQualityType(val value: Int) {
    /**
     * Unknown holds -1, which fromValue does not list, but the else branch still returns Unknown,
     * so it survives a round trip.
     */
    Unknown(-1),
    Auto(0), Highest(1),
    High(2), Medium(3);

    // Encodes the type as its integer value; unmatched values decode to Unknown
    companion object Serializer : KSerializer<ChannelQualityType> {
        /**
         * Unlisted codes such as 7 or -5 fall to the else branch and become Unknown instead of
         * throwing.
         */
        fun fromValue(value: Int) = when (value) {
            0 -> Auto
            1 -> Highest
            2 -> High
            3 -> Medium
            else -> Unknown
        }

        /**
         * Reads one int and maps it through fromValue, so decoding never fails on an unlisted
         * code.
         */
        override fun deserialize(decoder: Decoder): ChannelQualityType {
            val value = decoder.decodeInt()
            return fromValue(value)
        }

        override val descriptor: SerialDescriptor
            get() = buildClassSerialDescriptor(ChannelQualityType::class.simpleName ?: "ChannelQualityType")

        /**
         * Writes the enum's value field rather than its name, so Medium is stored as 3.
         */
        override fun serialize(encoder: Encoder, value: ChannelQualityType) {
            encoder.encodeInt(value.value) }
    }
}
