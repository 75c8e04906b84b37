/*
 * Carries a message made of a timestamp, an action, a connection ID, a request ID and a parameters
 * object, and serializes it with a hand-written kotlinx.serialization serializer. serialize wraps
 * the companion's writeSelf between beginStructure and endStructure. deserialize accepts elements
 * either in fixed order or in any order, marks each one in a five-bit mask, and refuses to build
 * the object unless all five bits are set. The nested parameters element is always handled
 * directly by RequestChangeTransceiverOfferParametersSerializer.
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
 * None of the five properties has a default, so all of them must be present when decoding.
 */
@Serializable(with = RequestChangeTransceiverOffer.RequestChangeTransceiverOfferSerializer::class)
class RequestChangeTransceiverOffer(
    val timeStamp: Long,
    val action: String,
    val connectionID: String,
    val requestID: String,
    val parameters: RequestChangeTransceiverOfferParameters,
) {
    companion object {
        /**
         * Emits the elements in index order 0 to 4. It neither opens nor closes the structure, so
         * it is only valid between serialize's beginStructure and endStructure calls.
         */
        fun writeSelf(
            self: RequestChangeTransceiverOffer,
            output: CompositeEncoder,
            serialDesc: SerialDescriptor,
        ) {
            output.encodeLongElement(serialDesc, 0, self.timeStamp)
            output.encodeStringElement(serialDesc, 1, self.action)
            output.encodeStringElement(serialDesc, 2, self.connectionID)
            output.encodeStringElement(serialDesc, 3, self.requestID)
            output.encodeSerializableElement(
                serialDesc,
                4,
                RequestChangeTransceiverOfferParameters.RequestChangeTransceiverOfferParametersSerializer,
                self.parameters,
            )
        }
    }

    object RequestChangeTransceiverOfferSerializer : GeneratedSerializer<RequestChangeTransceiverOffer> {
        /**
         * The element count 5 passed here matches the number of addElement calls, and the names
         * are the field keys in named formats.
         */
        override val descriptor: SerialDescriptor =
            PluginGeneratedSerialDescriptor(
                "com.melsatra.sdk.a4x.webrtc.A4xWebRtcRequestChangeTransceiverOffer",
                this,
                5,
            ).apply {
                addElement("timeStamp", false)
                addElement("action", false)
                addElement("connectionID", false)
                addElement("requestID", false)
                addElement("parameters", false)
            }

        /**
         * Returned in the same order as the element indices, so position 4 holds the serializer
         * that writeSelf and deserialize use for parameters.
         */
        override fun childSerializers(): Array<KSerializer<*>> {
            return arrayOf(
                Long.serializer(),
                String.serializer(),
                String.serializer(),
                String.serializer(),
                RequestChangeTransceiverOfferParameters.RequestChangeTransceiverOfferParametersSerializer,
            )
        }

        /**
         * The class has no type parameters, so the interface default is kept.
         */
        override fun typeParametersSerializers(): Array<KSerializer<*>> {
            return super.typeParametersSerializers()
        }

        override fun deserialize(decoder: Decoder): RequestChangeTransceiverOffer {
            val serialDesc = descriptor
            // Each decoded element sets its bit; all five elements are required.
            var markedFields = 0
            // Zero is only a placeholder: bit 1 in the mask, not this value, proves that a
            // timestamp was read.
            var timeStamp: Long = 0
            var action: String? = null
            var connectionID: String? = null
            var requestID: String? = null
            var parameters: RequestChangeTransceiverOfferParameters? = null

            val compositeDecoder = decoder.beginStructure(serialDesc)
            // Formats that guarantee ordered, complete input take this branch and read elements 0
            // to 4 without index lookups.
            if (compositeDecoder.decodeSequentially()) {
                timeStamp = compositeDecoder.decodeLongElement(serialDesc, 0)
                markedFields = markedFields or 1
                action = compositeDecoder.decodeStringElement(serialDesc, 1)
                markedFields = markedFields or 2
                connectionID = compositeDecoder.decodeStringElement(serialDesc, 2)
                markedFields = markedFields or 4
                requestID = compositeDecoder.decodeStringElement(serialDesc, 3)
                markedFields = markedFields or 8
                parameters = compositeDecoder.decodeSerializableElement(
                    serialDesc,
                    4,
                    RequestChangeTransceiverOfferParameters.RequestChangeTransceiverOfferParametersSerializer,
                    null,
                )
                markedFields = markedFields or 16
            } else {
                var decoding = true
                while (decoding) {
                    // Elements may arrive in any order, and the loop ends on -1. A repeated index
                    // overwrites the earlier value and sets the same bit again.
                    when (val i = compositeDecoder.decodeElementIndex(serialDesc)) {
                        0 -> {
                            timeStamp = compositeDecoder.decodeLongElement(serialDesc, 0)
                            markedFields = markedFields or 1
                        }

                        1 -> {
                            action = compositeDecoder.decodeStringElement(serialDesc, 1)
                            markedFields = markedFields or 2
                        }

                        2 -> {
                            connectionID = compositeDecoder.decodeStringElement(serialDesc, 2)
                            markedFields = markedFields or 4
                        }

                        3 -> {
                            requestID = compositeDecoder.decodeStringElement(serialDesc, 3)
                            markedFields = markedFields or 8
                        }

                        4 -> {
                            // The previous parameters value is handed to the decoder so that a
                            // format may update it instead of replacing it.
                            parameters = compositeDecoder.decodeSerializableElement(
                                serialDesc,
                                4,
                                RequestChangeTransceiverOfferParameters.RequestChangeTransceiverOfferParametersSerializer,
                                parameters,
                            )
                            markedFields = markedFields or 16
                        }

                        -1 -> decoding = false
                        else -> throw UnknownFieldException(i)
                    }
                }
            }
            // endStructure runs before the mask check, so the format finishes consuming the object
            // even when the check then throws.
            compositeDecoder.endStructure(serialDesc)

            val checkedMarkedFields = markedFields and 31
            // 31 is bits 1+2+4+8+16. If requestID is absent the mask is 23, and 23 and 31 = 23, so
            // the exception lists the missing name.
            if (checkedMarkedFields != 31) {
                throwMissingFieldException(
                    markedFields,
                    31,
                    RequestChangeTransceiverOfferSerializer.descriptor,
                )
            }
            // After the check, every nullable local is known to be assigned, which is why the
            // casts and !! are used.
            return RequestChangeTransceiverOffer(
                timeStamp,
                action as String,
                connectionID as String,
                requestID as String,
                parameters!!,
            )
        }

        override fun serialize(encoder: Encoder, value: RequestChangeTransceiverOffer) {
            val serialDesc = descriptor
            val compositeEncoder = encoder.beginStructure(serialDesc)
            RequestChangeTransceiverOffer.writeSelf(value, compositeEncoder, serialDesc)
            compositeEncoder.endStructure(serialDesc)
        }
    }
}
