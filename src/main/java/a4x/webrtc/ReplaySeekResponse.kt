/*
 * Holds a seek response made of a timestamp, an action string and a nested parameters object, and
 * converts it to and from any kotlinx.serialization format with a hand-written serializer. For
 * encoding, serialize opens a structure, the companion's writeSelf writes the three elements by
 * index, and serialize then closes the structure. For decoding, elements are read either in fixed
 * order or by index, and each one is recorded in a bit mask; the object is built only when all
 * three bits are set. The descriptor, writeSelf, childSerializers and deserialize must all use the
 * same indices: timeStamp 0, action 1, parameters 2.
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
 * No property has a default, so a payload that lacks any of them fails to decode instead of
 * producing a partial object.
 */
@Serializable(with = ReplaySeekResponse.ReplaySeekResponseSerializer::class)
class ReplaySeekResponse(
    val timeStamp: Long,
    val action: String,
    val parameters: ReplaySeekParameters,
) {
    companion object {
        /**
         * Writes the three elements by their descriptor indices. The caller must already have
         * opened a structure with the same descriptor and must close it afterwards, as serialize
         * does.
         */
        fun writeSelf(
            self: ReplaySeekResponse,
            output: CompositeEncoder,
            serialDesc: SerialDescriptor,
        ) {
            output.encodeLongElement(serialDesc, 0, self.timeStamp)
            output.encodeStringElement(serialDesc, 1, self.action)
            output.encodeSerializableElement(serialDesc, 2, ReplaySeekParameters.serializer(), self.parameters)
        }
    }

    object ReplaySeekResponseSerializer : GeneratedSerializer<ReplaySeekResponse> {
        /**
         * These element names are the keys that a named format such as JSON reads and writes, and
         * each is flagged non-optional. Their order fixes the indices used everywhere else.
         */
        override val descriptor: SerialDescriptor =
            PluginGeneratedSerialDescriptor("com.melsatra.sdk.a4x.webrtc.A4xWebRtcReplaySeekResponse", this, 3).apply {
                addElement("timeStamp", false)
                addElement("action", false)
                addElement("parameters", false)
            }

        override fun childSerializers(): Array<KSerializer<*>> {
            return arrayOf(
                Long.serializer(),
                String.serializer(),
                ReplaySeekParameters.serializer(),
            )
        }

        override fun typeParametersSerializers(): Array<KSerializer<*>> {
            return super.typeParametersSerializers()
        }

        override fun deserialize(decoder: Decoder): ReplaySeekResponse {
            val serialDesc = descriptor
            // Each decoded element sets its bit; all three elements are required.
            var markedFields = 0
            var timeStamp: Long = 0
            var action: String? = null
            var parameters: ReplaySeekParameters? = null

            val compositeDecoder = decoder.beginStructure(serialDesc)
            // This is true only for formats that promise every element in index order, so all
            // three are read straight through without asking for indices.
            if (compositeDecoder.decodeSequentially()) {
                timeStamp = compositeDecoder.decodeLongElement(serialDesc, 0)
                markedFields = markedFields or 1
                action = compositeDecoder.decodeStringElement(serialDesc, 1)
                markedFields = markedFields or 2
                parameters = compositeDecoder.decodeSerializableElement(
                    serialDesc,
                    2,
                    ReplaySeekParameters.serializer(),
                    null,
                )
                markedFields = markedFields or 4
            } else {
                var decoding = true
                while (decoding) {
                    // Otherwise the format reports which element comes next, and -1 at the end; an
                    // index outside 0..2 raises UnknownFieldException.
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
                            // Passing the earlier value lets a format merge a repeated parameters
                            // element; the sequential path passes null because each element
                            // appears once there.
                            parameters = compositeDecoder.decodeSerializableElement(
                                serialDesc,
                                2,
                                ReplaySeekParameters.serializer(),
                                parameters,
                            )
                            markedFields = markedFields or 4
                        }

                        -1 -> decoding = false
                        else -> throw UnknownFieldException(i)
                    }
                }
            }
            compositeDecoder.endStructure(serialDesc)

            val checkedMarkedFields = markedFields and 7
            // If parameters is missing, for example, the mask is 1 or 2 = 3, and 3 and 7 = 3, so
            // the exception is thrown and reports which descriptor names were not seen.
            if (checkedMarkedFields != 7) {
                throwMissingFieldException(
                    markedFields,
                    7,
                    ReplaySeekResponseSerializer.descriptor,
                )
            }
            // The mask check above guarantees that action and parameters were assigned, so the
            // cast and the non-null assertion cannot fail here.
            return ReplaySeekResponse(
                timeStamp,
                action as String,
                parameters!!,
            )
        }

        override fun serialize(encoder: Encoder, value: ReplaySeekResponse) {
            val serialDesc = descriptor
            val compositeEncoder = encoder.beginStructure(serialDesc)
            ReplaySeekResponse.writeSelf(value, compositeEncoder, serialDesc)
            compositeEncoder.endStructure(serialDesc)
        }
    }
}
