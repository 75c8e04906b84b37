package streaming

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
import kotlinx.serialization.internal.SerializationConstructorMarker
import kotlinx.serialization.internal.throwMissingFieldException

/**
 * There are two required elements: eventType (0) and channelId (1).
 */
@Serializable
class ChannelConnectionEventAuthenticationSuccess: ChannelConnectionEvent {

    override val channelId: String

    /**
     * In seen1, bit 0 is eventType and bit 1 is channelId. Anything short of 3 throws
     * MissingFieldException with the descriptor's names.
     */
    @OptIn(InternalSerializationApi::class)
    private constructor(seen1: Int, eventType: ChannelConnectionEventType, channelId: String, serializationConstructorMarker: SerializationConstructorMarker?):
            super(seen1, eventType, serializationConstructorMarker) {
        // Each bit marks a decoded field; all required ones must be set.
        if (3 != (seen1 and 3)) { throwMissingFieldException(seen1, 3, AuthenticationSuccessSerializer.descriptor) }
        this.channelId = channelId
    }

    /**
     * eventType is always AuthenticationSuccess for objects built in code.
     */
    constructor(channelId: String):
            super(ChannelConnectionEventType.AuthenticationSuccess, null) {
        this.channelId = channelId
    }

    @Suppress("NOT_NULL_ASSERTION_ON_CALL_TARGET")
    companion object {
        fun serializer(): KSerializer<ChannelConnectionEventAuthenticationSuccess> = AuthenticationSuccessSerializer

        @JvmStatic
        fun writeSelf(self: ChannelConnectionEventAuthenticationSuccess, output: CompositeEncoder, serialDesc: SerialDescriptor) {
            // The base class writes element 0, so channelId must follow at index 1.
            ChannelConnectionEvent.writeSelf(self, output, serialDesc)
            output.encodeStringElement(serialDesc, 1, self.channelId)
        }
    }


    @OptIn(InternalSerializationApi::class)
    object AuthenticationSuccessSerializer: GeneratedSerializer<ChannelConnectionEventAuthenticationSuccess> {
        override val descriptor: SerialDescriptor
        init {
            // The size of 2 must equal the number of addElement calls below.
            descriptor = PluginGeneratedSerialDescriptor("com.melsatra.sdk.nvprotocol.streaming.ChannelConnectionEventAuthenticationSuccess", this, 2).also { genericDesc ->
                genericDesc.addElement("eventType", false)
                genericDesc.addElement("channelId", false)
            }
        }
        @Suppress("UNCHECKED_CAST")
        override fun typeParametersSerializers(): Array<KSerializer<*>> = super.typeParametersSerializers()
        /**
         * Index 0 uses the event type's serializer, and index 1 uses a plain String serializer.
         */
        override fun childSerializers(): Array<KSerializer<*>> = arrayOf(ChannelConnectionEventType.Serializer, String.serializer())
        override fun deserialize(decoder: Decoder): ChannelConnectionEventAuthenticationSuccess {
            val descriptor = descriptor
            val compositeDecoder = decoder.beginStructure(descriptor)
            var eventType_param: ChannelConnectionEventType? = null
            var channelId_param: String? = null
            var seen1 = 0
            // Sequential formats deliver both elements in order, so seen1 is set to 3 directly
            // instead of bit by bit.
            if (compositeDecoder.decodeSequentially()) {
                eventType_param = compositeDecoder.decodeSerializableElement(descriptor, 0, ChannelConnectionEventType.Serializer, null)
                channelId_param = compositeDecoder.decodeStringElement(descriptor, 1)
                seen1 = 3
            } else {
                var present = true
                while (present) {
                    // The loop ends on -1. Any index other than 0 or 1 throws
                    // UnknownFieldException.
                    when (val elementIndex = compositeDecoder.decodeElementIndex(descriptor)) {
                        -1 -> present = false
                        0 -> {
                            // Passing the previous value lets the element serializer merge with an
                            // earlier occurrence of the same key.
                            eventType_param = compositeDecoder.decodeSerializableElement(descriptor, 0, ChannelConnectionEventType.Serializer, eventType_param)
                            seen1 = seen1 or 1
                        }
                        1 -> {
                            channelId_param = compositeDecoder.decodeStringElement(descriptor, 1)
                            seen1 = seen1 or 2
                        }
                        else -> throw UnknownFieldException(elementIndex)
                    }
                }
            }
            // endStructure runs before the constructor, so the input is fully consumed first.
            compositeDecoder.endStructure(descriptor)
            return ChannelConnectionEventAuthenticationSuccess(seen1, eventType_param!!, channelId_param!!, null)
        }

        override fun serialize(encoder: Encoder, value: ChannelConnectionEventAuthenticationSuccess) {
            val serialDesc = descriptor
            val output = encoder.beginStructure(serialDesc)
            writeSelf(value, output, serialDesc)
            output.endStructure(serialDesc)
        }
    }
}
