/*
 * Carries one required locale string and converts it to and from a one-element structure, whose
 * "locale" element is written and read as a primitive string. As a data class, it gets equals,
 * hashCode, toString and copy from the language. Serializer.serialize places writeSelf between
 * beginStructure and endStructure, and deserialize fails when the locale key is absent.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)

package devices2

import kotlinx.serialization.ExperimentalSerializationApi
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

@Serializable(with = GetDeviceVoiceMessageResourcesRequest.Serializer::class)
public data class GetDeviceVoiceMessageResourcesRequest(val locale: String) {
    public companion object {

        /**
         * Writes locale at index 0 as a primitive string. The structure must already be open, and
         * the caller closes it.
         */
        @JvmStatic
        @JvmName("write\$Self")
        public fun writeSelf(
            self: GetDeviceVoiceMessageResourcesRequest,
            output: CompositeEncoder,
            serialDesc: SerialDescriptor,
        ) {
            output.encodeStringElement(serialDesc, 0, self.locale)
        }
    }

    public object Serializer : GeneratedSerializer<GetDeviceVoiceMessageResourcesRequest> {
        /**
         * The single element is declared not optional, so decoding requires its key.
         */
        override public val descriptor: SerialDescriptor =
            PluginGeneratedSerialDescriptor(
                "com.melsatra.sdk.http.api.devices.GetDeviceVoiceMessageResourcesRequest",
                this,
                1,
            )
                .apply {
                    addElement("locale", isOptional = false)
                }

        public override fun typeParametersSerializers(): Array<KSerializer<*>> = super.typeParametersSerializers()

        /**
         * Locale uses the built-in string serializer at index 0.
         */
        public override fun childSerializers() = arrayOf<KSerializer<*>>(String.serializer())

        override public fun deserialize(decoder: Decoder): GetDeviceVoiceMessageResourcesRequest {
            val serialDesc = descriptor
            val input = decoder.beginStructure(serialDesc)
            val decodeSequentially = input.decodeSequentially()
            var seenMask = 0
            // Stays null until read. The mask check below makes sure it is set before the non-null
            // assertion.
            var locale: String? = null
            if (decodeSequentially) {
                locale = input.decodeStringElement(serialDesc, 0)
                seenMask = seenMask or 1
            } else {
                // The loop runs until decodeElementIndex returns -1. A repeated locale key keeps
                // the last value read, and any index other than 0 throws UnknownFieldException.
                var decodeElementIndex = 1
                while (decodeElementIndex != -1) {
                    decodeElementIndex = input.decodeElementIndex(serialDesc)
                    when (decodeElementIndex) {
                        -1 -> Unit
                        0 -> {
                            locale = input.decodeStringElement(serialDesc, 0)
                            seenMask = seenMask or 1
                        }
                        else -> throw UnknownFieldException(decodeElementIndex)
                    }
                }
            }
            input.endStructure(serialDesc)
            // Every required field must have been read
            if (1 != (seenMask and 1)) throwMissingFieldException(seenMask, 1, serialDesc)
            // Example: an empty object leaves seenMask at 0. Since 0 and 1 is 0, which differs
            // from 1, the check throws and this line is not reached.
            return GetDeviceVoiceMessageResourcesRequest(
                locale = locale!!,
            )
        }

        /**
         * Opens the structure, lets writeSelf write the locale, then closes it.
         */
        override public fun serialize(encoder: Encoder, value: GetDeviceVoiceMessageResourcesRequest) {
            val serialDesc = descriptor
            val output = encoder.beginStructure(serialDesc)
            writeSelf(value, output, serialDesc)
            output.endStructure(serialDesc)
        }
    }
}
