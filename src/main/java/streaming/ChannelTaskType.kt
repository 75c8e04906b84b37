/*
 * Maps channel task kinds to integer codes and serializes each kind as its bare integer.
 */
package streaming

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

@Serializable(with = ChannelTaskType.Serializer::class)
enum class ChannelTaskType(val value: Int) {
    /**
     * Unknown uses 0, so a zero or default code from the other side decodes as Unknown.
     */
    Unknown(0), Live(1), Replay(2);

    // Encodes the type as its integer value; unmatched values decode to Unknown
    companion object Serializer : KSerializer<ChannelTaskType> {
        /**
         * Only 1 and 2 are recognised; 0 and any other code, such as 5, return Unknown.
         */
        fun fromValue(value: Int) = when (value) {
            1 -> Live
            2 -> Replay
            else -> Unknown
        }

        /**
         * Reads one int and maps it through fromValue, so any integer decodes without an
         * exception.
         */
        override fun deserialize(decoder: Decoder): ChannelTaskType {
            val value = decoder.decodeInt()
            return fromValue(value)
        }

        override val descriptor: SerialDescriptor
            get() = buildClassSerialDescriptor(ChannelTaskType::class.simpleName ?: "ChannelTaskType")

        /**
         * Writes the enum's value field rather than its name, so Replay is stored as 2.
         */
        override fun serialize(encoder: Encoder, value: ChannelTaskType) {
            encoder.encodeInt(value.value) }
    }
}
