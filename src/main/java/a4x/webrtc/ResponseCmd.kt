/*
 * Models a command response with a required timestamp and action plus three optional nullable
 * fields: connectionID, requestID and returnValue. It serializes the response with a hand-written
 * kotlinx.serialization serializer. The optional fields default to null in both the constructor
 * and decoding, are flagged optional in the descriptor, and are written only when set unless the
 * format asks for default values. deserialize reads elements in order or by index, records each in
 * a bit mask, and checks only the bits of the two required elements before building the object.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalSerializationApi::class)

package a4x.webrtc

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

/**
 * Only timeStamp and action lack defaults. The three nullable properties default to null, so
 * callers and the decoder may leave them out.
 */
@Serializable(with = ResponseCmd.ResponseCmdSerializer::class)
class ResponseCmd(
    val timeStamp: Long,
    val connectionID: String? = null,
    val requestID: String? = null,
    val action: String,
    val returnValue: Int? = null,
) {
    companion object {
        /**
         * Required elements 0 and 3 are always written. The nullable ones go through
         * encodeNullableSerializableElement, which lets the format write an explicit null when
         * defaults are requested.
         */
        fun writeSelf(
            self: ResponseCmd,
            output: CompositeEncoder,
            serialDesc: SerialDescriptor,
        ) {
            output.encodeLongElement(serialDesc, 0, self.timeStamp)
            // Optional elements are written only when non-null or when the format asks for defaults.
            if (output.shouldEncodeElementDefault(serialDesc, 1) || self.connectionID != null) {
                output.encodeNullableSerializableElement(serialDesc, 1, String.serializer(), self.connectionID)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 2) || self.requestID != null) {
                output.encodeNullableSerializableElement(serialDesc, 2, String.serializer(), self.requestID)
            }
            output.encodeStringElement(serialDesc, 3, self.action)
            // With a format that skips defaults, returnValue = null produces no returnValue key.
            // returnValue = 0 is still written, because only null is the default.
            if (output.shouldEncodeElementDefault(serialDesc, 4) || self.returnValue != null) {
                output.encodeNullableSerializableElement(serialDesc, 4, Int.serializer(), self.returnValue)
            }
        }
    }

    object ResponseCmdSerializer : GeneratedSerializer<ResponseCmd> {
        /**
         * The true flags on connectionID, requestID and returnValue tell formats that these keys
         * may be absent. The element order here fixes the indices 0 to 4 used by writeSelf and
         * deserialize.
         */
        override val descriptor: SerialDescriptor =
            PluginGeneratedSerialDescriptor(
                "com.melsatra.sdk.a4x.webrtc.A4xWebRtcResponseCmd",
                this,
                5,
            ).apply {
                addElement("timeStamp", false)
                addElement("connectionID", true)
                addElement("requestID", true)
                addElement("action", false)
                addElement("returnValue", true)
            }

        /**
         * The .nullable wrappers match the nullable element types, and the order follows the
         * descriptor indices.
         */
        override fun childSerializers(): Array<KSerializer<*>> {
            return arrayOf(
                Long.serializer(),
                String.serializer().nullable,
                String.serializer().nullable,
                String.serializer(),
                Int.serializer().nullable,
            )
        }

        override fun typeParametersSerializers(): Array<KSerializer<*>> {
            return super.typeParametersSerializers()
        }

        override fun deserialize(decoder: Decoder): ResponseCmd {
            val serialDesc = descriptor
            // Each decoded element sets its bit; only timeStamp (1) and action (8) are required.
            var markedFields = 0
            // Locals start at the constructor defaults, so an optional element that never appears
            // stays null. The 0 for timeStamp is a placeholder guarded by bit 1.
            var timeStamp: Long = 0
            var connectionID: String? = null
            var requestID: String? = null
            var action: String? = null
            var returnValue: Int? = null

            val compositeDecoder = decoder.beginStructure(serialDesc)
            // In this branch the format supplies all five elements in order, each optional one
            // possibly as null, so every bit ends up set.
            if (compositeDecoder.decodeSequentially()) {
                timeStamp = compositeDecoder.decodeLongElement(serialDesc, 0)
                markedFields = markedFields or 1
                connectionID = compositeDecoder.decodeNullableSerializableElement(
                    serialDesc,
                    1,
                    String.serializer(),
                    null,
                )
                markedFields = markedFields or 2
                requestID = compositeDecoder.decodeNullableSerializableElement(
                    serialDesc,
                    2,
                    String.serializer(),
                    null,
                )
                markedFields = markedFields or 4
                action = compositeDecoder.decodeStringElement(serialDesc, 3)
                markedFields = markedFields or 8
                returnValue = compositeDecoder.decodeNullableSerializableElement(
                    serialDesc,
                    4,
                    Int.serializer(),
                    null,
                )
                markedFields = markedFields or 16
            } else {
                var decoding = true
                while (decoding) {
                    // Elements may come in any order or not at all. -1 ends the loop, and any
                    // index above 4 raises UnknownFieldException.
                    when (val i = compositeDecoder.decodeElementIndex(serialDesc)) {
                        0 -> {
                            timeStamp = compositeDecoder.decodeLongElement(serialDesc, 0)
                            markedFields = markedFields or 1
                        }

                        1 -> {
                            // Decoding a present element whose value is null still sets its bit,
                            // but nothing checks bits 2, 4 and 16.
                            connectionID = compositeDecoder.decodeNullableSerializableElement(
                                serialDesc,
                                1,
                                String.serializer(),
                                connectionID,
                            )
                            markedFields = markedFields or 2
                        }

                        2 -> {
                            requestID = compositeDecoder.decodeNullableSerializableElement(
                                serialDesc,
                                2,
                                String.serializer(),
                                requestID,
                            )
                            markedFields = markedFields or 4
                        }

                        3 -> {
                            action = compositeDecoder.decodeStringElement(serialDesc, 3)
                            markedFields = markedFields or 8
                        }

                        4 -> {
                            returnValue = compositeDecoder.decodeNullableSerializableElement(
                                serialDesc,
                                4,
                                Int.serializer(),
                                returnValue,
                            )
                            markedFields = markedFields or 16
                        }

                        -1 -> decoding = false
                        else -> throw UnknownFieldException(i)
                    }
                }
            }
            // The structure is closed before validation, so the decoder has consumed the whole
            // object when the missing-field error is raised.
            compositeDecoder.endStructure(serialDesc)

            val checkedMarkedFields = markedFields and 9
            // 9 is timeStamp's bit 1 plus action's bit 8. Input with only timeStamp and requestID
            // gives a mask of 5, and 5 and 9 = 1, so the call reports action as missing.
            if (checkedMarkedFields != 9) {
                throwMissingFieldException(
                    markedFields,
                    9,
                    ResponseCmdSerializer.descriptor,
                )
            }
            // action is cast because the mask check proved it was assigned; the optional values
            // pass through as decoded, or as null.
            return ResponseCmd(
                timeStamp,
                connectionID,
                requestID,
                action as String,
                returnValue,
            )
        }

        /**
         * Opens the structure, lets writeSelf emit only the elements it chooses to write, then
         * closes it, so a format such as JSON sees just the optional keys that are present.
         */
        override fun serialize(encoder: Encoder, value: ResponseCmd) {
            val serialDesc = descriptor
            val compositeEncoder = encoder.beginStructure(serialDesc)
            ResponseCmd.writeSelf(value, compositeEncoder, serialDesc)
            compositeEncoder.endStructure(serialDesc)
        }
    }
}
