/*
 * Encodes each activity kind as its integer code rather than its name; decoding goes through
 * fromCode, so an unrecognised int yields AD instead of an error.
 */
package users

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

@Serializable(with = ActivityType.Serializer::class)
enum class ActivityType(val code: Int) {
    DISCOVERY(1),
    AD(2);

    companion object Serializer : KSerializer<ActivityType> {
        /**
         * Built anew on each access and named after the enum's qualified class name.
         */
        override val descriptor: SerialDescriptor
            get() = PrimitiveSerialDescriptor(ActivityType::class.qualifiedName!!, PrimitiveKind.INT)

        override fun deserialize(decoder: Decoder) =
            fromCode(decoder.decodeInt())

        override fun serialize(encoder: Encoder, value: ActivityType) {
            encoder.encodeInt(value.code)
        }

        // Unknown or missing codes fall back to AD
        fun fromCode(code: Int?): ActivityType {
            if (code == null) return AD
            // Lookup is by code, not ordinal, so reordering entries keeps encoded values stable.
            return entries.find { it.code == code } ?: AD
        }
    }
}
