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
 * The wire form has three required elements in this order: eventType (0), channelId (1) and
 * connectionType (2).
 */
@Serializable
class ChannelConnectionEventAuthenticationStart: ChannelConnectionEvent  {

    override val channelId: String
    val connectionType: String

    /**
     * Used when decoding. In seen1, bit 0 is eventType, bit 1 is channelId and bit 2 is
     * connectionType, so 7 means all three were read.
     */
    @OptIn(InternalSerializationApi::class)
    private constructor(seen1: Int, eventType: ChannelConnectionEventType, channelId: String, connectionType: String, serializationConstructorMarker: SerializationConstructorMarker?):
            super(seen1, eventType, serializationConstructorMarker) {
        // Each bit marks a decoded field; all required ones must be set.
        if (7 != (seen1 and 7)) { throwMissingFieldException(seen1, 7, AuthenticationStartSerializer.descriptor) }
        this.channelId = channelId
        this.connectionType = connectionType
    }

    /**
     * Objects built in code always get eventType AuthenticationStart, so the type cannot disagree
     * with the class.
     */
    constructor(channelId: String, connectionType: String):
            super(ChannelConnectionEventType.AuthenticationStart, null) {
        this.channelId = channelId
        this.connectionType = connectionType
    }

    @Suppress("NOT_NULL_ASSERTION_ON_CALL_TARGET")
    companion object {
        fun serializer(): KSerializer<ChannelConnectionEventAuthenticationStart> = AuthenticationStartSerializer

        @JvmStatic
        fun writeSelf(self: ChannelConnectionEventAuthenticationStart, output: CompositeEncoder, serialDesc: SerialDescriptor) {
            // The base class writes element 0 first. The indices below must stay in descriptor
            // order.
            ChannelConnectionEvent.writeSelf(self, output, serialDesc)
            output.encodeStringElement(serialDesc, 1, self.channelId)
            output.encodeStringElement(serialDesc, 2, self.connectionType)
        }
    }


    @OptIn(InternalSerializationApi::class)
    object AuthenticationStartSerializer: GeneratedSerializer<ChannelConnectionEventAuthenticationStart> {
        override val descriptor: SerialDescriptor
        init {
            // The element count of 3 must equal the number of addElement calls. Passing false
            // marks each element as required.
            descriptor = PluginGeneratedSerialDescriptor("com.melsatra.sdk.nvprotocol.streaming.ChannelConnectionEventAuthenticationStart", this, 3).also { genericDesc ->
                genericDesc.addElement("eventType", false)
                genericDesc.addElement("channelId", false)
                genericDesc.addElement("connectionType", false)
            }
        }
        @Suppress("UNCHECKED_CAST")
        override fun typeParametersSerializers(): Array<KSerializer<*>> = super.typeParametersSerializers()
        /**
         * The order must match element indices 0 to 2, because formats look up child serializers
         * by index.
         */
        override fun childSerializers(): Array<KSerializer<*>> = arrayOf(ChannelConnectionEventType.Serializer, String.serializer(), String.serializer())
        override fun deserialize(decoder: Decoder): ChannelConnectionEventAuthenticationStart {
            val descriptor = descriptor
            val compositeDecoder = decoder.beginStructure(descriptor)
            var eventType_param: ChannelConnectionEventType? = null
            var channelId_param: String? = null
            var connectionType_param: String? = null
            var seen1 = 0
            // This path is taken only when the format promises every element in index order, so
            // all bits are set at once.
            if (compositeDecoder.decodeSequentially()) {
                eventType_param = compositeDecoder.decodeSerializableElement(descriptor, 0, ChannelConnectionEventType.Serializer, null)
                channelId_param = compositeDecoder.decodeStringElement(descriptor, 1)
                connectionType_param = compositeDecoder.decodeStringElement(descriptor, 2)
                seen1 = 7
            } else {
                var present = true
                while (present) {
                    // -1 ends the object. Any index above 2 is rejected rather than skipped, and a
                    // repeated key overwrites the earlier value.
                    when (val elementIndex = compositeDecoder.decodeElementIndex(descriptor)) {
                        -1 -> present = false
                        0 -> {
                            eventType_param = compositeDecoder.decodeSerializableElement(descriptor, 0, ChannelConnectionEventType.Serializer, eventType_param)
                            seen1 = seen1 or 1
                        }
                        1 -> {
                            channelId_param = compositeDecoder.decodeStringElement(descriptor, 1)
                            seen1 = seen1 or 2
                        }
                        2 -> {
                            connectionType_param = compositeDecoder.decodeStringElement(descriptor, 2)
                            seen1 = seen1 or 4
                        }
                        else -> throw UnknownFieldException(elementIndex)
                    }
                }
            }
            // The structure is closed before construction, so the decoder has consumed the whole
            // object even if the mask check then throws.
            compositeDecoder.endStructure(descriptor)
            return ChannelConnectionEventAuthenticationStart(seen1, eventType_param!!, channelId_param!!, connectionType_param!!, null)
        }

        override fun serialize(encoder: Encoder, value: ChannelConnectionEventAuthenticationStart) {
            val serialDesc = descriptor
            val output = encoder.beginStructure(serialDesc)
            writeSelf(value, output, serialDesc)
            output.endStructure(serialDesc)
        }
    }
}
