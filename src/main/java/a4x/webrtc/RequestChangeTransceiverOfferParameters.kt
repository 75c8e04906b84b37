/*
 * Wraps a single videoCodec string and provides the kotlinx.serialization serializer that
 * RequestChangeTransceiverOffer uses for its parameters element. serialize delegates the one
 * element to the companion's writeSelf inside a structure. deserialize reads the element in order
 * or by index and throws unless it was seen.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalSerializationApi::class)

package a4x.webrtc

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

/**
 * videoCodec has no default, so the serialized form must always contain it.
 */
@Serializable(with = RequestChangeTransceiverOfferParameters.RequestChangeTransceiverOfferParametersSerializer::class)
class RequestChangeTransceiverOfferParameters(
    val videoCodec: String,
) {
    companion object {
        /**
         * Writes element 0 only; opening and closing the structure is left to serialize.
         */
        fun writeSelf(
            self: RequestChangeTransceiverOfferParameters,
            output: CompositeEncoder,
            serialDesc: SerialDescriptor,
        ) {
            output.encodeStringElement(serialDesc, 0, self.videoCodec)
        }
    }

    object RequestChangeTransceiverOfferParametersSerializer : GeneratedSerializer<RequestChangeTransceiverOfferParameters> {
        override val descriptor: SerialDescriptor =
            PluginGeneratedSerialDescriptor(
                "com.melsatra.sdk.a4x.webrtc.A4xWebRtcRequestChangeTransceiverOfferParameters",
                this,
                1,
            ).apply {
                // The element is marked non-optional, which is why deserialize treats its absence
                // as an error.
                addElement("videoCodec", false)
            }

        override fun childSerializers(): Array<KSerializer<*>> {
            return arrayOf(String.serializer())
        }

        override fun typeParametersSerializers(): Array<KSerializer<*>> {
            return super.typeParametersSerializers()
        }

        override fun deserialize(decoder: Decoder): RequestChangeTransceiverOfferParameters {
            val serialDesc = descriptor
            // Bit 1 records that videoCodec was decoded, and it is the only bit this serializer
            // uses.
            var markedFields = 0
            var videoCodec: String? = null

            val compositeDecoder = decoder.beginStructure(serialDesc)
            if (compositeDecoder.decodeSequentially()) {
                videoCodec = compositeDecoder.decodeStringElement(serialDesc, 0)
                markedFields = markedFields or 1
            } else {
                var decoding = true
                while (decoding) {
                    // Only index 0 is known here: -1 ends the loop and any other index raises
                    // UnknownFieldException.
                    when (val i = compositeDecoder.decodeElementIndex(serialDesc)) {
                        0 -> {
                            videoCodec = compositeDecoder.decodeStringElement(serialDesc, 0)
                            markedFields = markedFields or 1
                        }

                        -1 -> decoding = false
                        else -> throw UnknownFieldException(i)
                    }
                }
            }
            compositeDecoder.endStructure(serialDesc)

            // Infix and binds tighter than !=, so this reads as (markedFields and 1) != 1. An
            // empty object such as {} in JSON leaves the mask at 0 and throws.
            if (markedFields and 1 != 1) {
                throwMissingFieldException(
                    markedFields,
                    1,
                    RequestChangeTransceiverOfferParametersSerializer.descriptor,
                )
            }
            // The cast cannot fail because bit 1 is set only after videoCodec is assigned.
            return RequestChangeTransceiverOfferParameters(
                videoCodec as String,
            )
        }

        override fun serialize(encoder: Encoder, value: RequestChangeTransceiverOfferParameters) {
            val serialDesc = descriptor
            val compositeEncoder = encoder.beginStructure(serialDesc)
            RequestChangeTransceiverOfferParameters.writeSelf(value, compositeEncoder, serialDesc)
            compositeEncoder.endStructure(serialDesc)
        }
    }
}
