/*
 * Night mode setting with numeric codes, serialized by its name through the companion serializer
 * rather than by code. Unknown names decode to Default instead of failing.
 */
package app.device7

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

@Serializable(with = NightMode.Serializer::class)
enum class NightMode(val code: Int) {
    Default(0),
    Always(1),
    Night(2);
    companion object Serializer : KSerializer<NightMode> {
        override val descriptor: SerialDescriptor
            get() = buildClassSerialDescriptor(NightMode::class.qualifiedName!!)
        override fun serialize(encoder: Encoder, value: NightMode) {
            // Night is written as "Night", not as 2.
            encoder.encodeString(value.name)
        }
        override fun deserialize(decoder: Decoder): NightMode {
            return fromName(decoder.decodeString())
        }
        fun fromName(name: String?): NightMode {
            // Matching is exact and case-sensitive, so "night" or null yields Default.
            return NightMode.entries.find { it.name == name } ?:Default
        }
    }
}
