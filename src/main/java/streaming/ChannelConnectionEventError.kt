package streaming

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
import kotlinx.serialization.internal.SerializationConstructorMarker
import kotlinx.serialization.internal.throwMissingFieldException

/**
 * eventType, channelId and code are required. message (index 3) is optional and defaults to null.
 */
@Serializable
class ChannelConnectionEventError: ChannelConnectionEvent {

    override val channelId: String
    val code: ChannelConnectionErrorCode
    val message: String?

    @OptIn(InternalSerializationApi::class)
    private constructor(seen1: Int, eventType: ChannelConnectionEventType, channelId: String, code: ChannelConnectionErrorCode, message: String?, serializationConstructorMarker: SerializationConstructorMarker?):
            super(seen1,eventType, serializationConstructorMarker) {
        // Each bit marks a decoded field; all required ones must be set.
        if (7 != (seen1 and 7)) { throwMissingFieldException(seen1, 7, ErrorSerializer.descriptor) }
        // Only bits 0 to 2 are checked above. Bit 8 decides whether message takes the decoded
        // value or null.
        this.channelId = channelId
        this.code = code
        // A clear bit 8 means message was absent from the input, so it falls back to null. For
        // example, seen1 = 7 gives null, while seen1 = 15 keeps the decoded value.
        if ((seen1 and 8) == 0) {
            this.message = null
        } else {
            this.message = message
        }
    }

    /**
     * eventType is fixed to Error, and message may be null.
     */
    constructor(channelId: String, code: ChannelConnectionErrorCode, message: String?):
            super(ChannelConnectionEventType.Error, null) {
        this.channelId = channelId
        this.code = code
        this.message = message
    }

    @Suppress("NOT_NULL_ASSERTION_ON_CALL_TARGET")
    companion object {
        fun serializer(): KSerializer<ChannelConnectionEventError> = ErrorSerializer

        @JvmStatic
        fun writeSelf(self: ChannelConnectionEventError, output: CompositeEncoder, serialDesc: SerialDescriptor) {
            ChannelConnectionEvent.writeSelf(self, output, serialDesc)
            output.encodeStringElement(serialDesc, 1, self.channelId)
            output.encodeSerializableElement(serialDesc, 2, ChannelConnectionErrorCode.Serializer, self.code)
            // A null message is left out unless the format asks for defaults to be written. A
            // non-null message is always written.
            if (output.shouldEncodeElementDefault(serialDesc, 3) || self.message != null) {
                output.encodeNullableSerializableElement(serialDesc, 3, String.serializer(), self.message)
            }
        }
    }


    @OptIn(InternalSerializationApi::class)
    object ErrorSerializer: GeneratedSerializer<ChannelConnectionEventError> {
        override val descriptor: SerialDescriptor
        init {
            // Passing true for message marks it optional, so its absence is not an error.
            descriptor = PluginGeneratedSerialDescriptor("com.melsatra.sdk.nvprotocol.streaming.ChannelConnectionEventError", this, 4).also { genericDesc ->
                genericDesc.addElement("eventType", false)
                genericDesc.addElement("channelId", false)
                genericDesc.addElement("code", false)
                genericDesc.addElement("message", true)
            }
        }
        @Suppress("UNCHECKED_CAST")
        override fun typeParametersSerializers(): Array<KSerializer<*>> = super.typeParametersSerializers()
        override fun childSerializers(): Array<KSerializer<*>> {
            // message uses the nullable wrapper so that an explicit null in the input decodes.
            return arrayOf(ChannelConnectionEventType.Serializer, String.serializer(), ChannelConnectionErrorCode.Serializer, String.serializer().nullable)
        }
        override fun deserialize(decoder: Decoder): ChannelConnectionEventError {
            val serialDesc = descriptor
            val compositeDecoder = decoder.beginStructure(serialDesc)
            var eventType: ChannelConnectionEventType? = null
            var channelId: String? = null
            var code: ChannelConnectionErrorCode? = null
            var message: String? = null

            var seen1 = 0
            if (compositeDecoder.decodeSequentially()) {
                eventType = compositeDecoder.decodeSerializableElement(serialDesc, 0, ChannelConnectionEventType.Serializer, null)
                channelId = compositeDecoder.decodeStringElement(serialDesc, 1)
                code = compositeDecoder.decodeSerializableElement(serialDesc, 2, ChannelConnectionErrorCode.Serializer, null)
                // Sequential reading supplies all four elements, so 15 also sets message's bit 8.
                message = compositeDecoder.decodeNullableSerializableElement(serialDesc, 3, String.serializer(), null)
                seen1 = 15
            } else {
                var present = true
                while (present) {
                    // -1 ends the object and indices above 3 throw. A repeated key overwrites the
                    // earlier value.
                    when (val elementIndex = compositeDecoder.decodeElementIndex(serialDesc)) {
                        -1 -> present = false
                        0 -> {
                            eventType = compositeDecoder.decodeSerializableElement(serialDesc, 0, ChannelConnectionEventType.Serializer, eventType)
                            seen1 = seen1 or 1
                        }
                        1 -> {
                            channelId = compositeDecoder.decodeStringElement(serialDesc, 1)
                            seen1 = seen1 or 2
                        }
                        2 -> {
                            code = compositeDecoder.decodeSerializableElement(serialDesc, 2, ChannelConnectionErrorCode.Serializer, code)
                            seen1 = seen1 or 4
                        }
                        3 -> {
                            message = compositeDecoder.decodeNullableSerializableElement(serialDesc, 3, String.serializer(), message)
                            seen1 = seen1 or 8
                        }
                        else -> throw UnknownFieldException(elementIndex)
                    }
                }
            }
            compositeDecoder.endStructure(serialDesc)
            // message has no !! because null is a valid result.
            return ChannelConnectionEventError(seen1, eventType!!, channelId!!, code!!, message, null)
        }
        override fun serialize(encoder: Encoder, value: ChannelConnectionEventError) {
            val serialDesc = descriptor
            val output = encoder.beginStructure(serialDesc)
            writeSelf(value, output, serialDesc)
            output.endStructure(serialDesc)
        }
    }
}
