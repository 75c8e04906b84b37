/*
 * Encodes an ErrorCode as its bare integer and decodes through ErrorCode.fromValue, so an
 * unrecognized number becomes UnknownException instead of failing.
 */
package app.network

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object ErrorCodeSerializer : KSerializer<ErrorCode> {
    /**
     * Builds a new element-less descriptor named after ErrorCode on every access.
     */
    override val descriptor: SerialDescriptor
        get() = buildClassSerialDescriptor(ErrorCode::class.simpleName!!) {
        }

    override fun serialize(encoder: Encoder, value: ErrorCode) = encoder.encodeInt(value.value)

    override fun deserialize(decoder: Decoder) = ErrorCode.fromValue(decoder.decodeInt())
}
