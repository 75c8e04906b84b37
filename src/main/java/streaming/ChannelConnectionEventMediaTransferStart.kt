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
 * There are two required elements, eventType (0) and channelId (1), and no optional fields.
 */
@Serializable
class ChannelConnectionEventMediaTransferStart : ChannelConnectionEvent {

    override val channelId: String

    @OptIn(InternalSerializationApi::class)
    private constructor(seen1: Int, eventType: ChannelConnectionEventType, channelId: String, serializationConstructorMarker: SerializationConstructorMarker?):
            super(seen1, eventType, serializationConstructorMarker) {
        // Each bit marks a decoded field; all required ones must be set.
        if (3 != (seen1 and 3)) { throwMissingFieldException(seen1, 3, MediaTransferStartSerializer.descriptor) }
        // This line is reached only after bits 0 and 1 (value 3) are confirmed set.
        this.channelId = channelId
    }

    /**
     * Objects built in code always get eventType MediaTransferStart.
     */
    constructor(channelId: String):
            super(ChannelConnectionEventType.MediaTransferStart, null) {
        this.channelId = channelId
    }

    @Suppress("NOT_NULL_ASSERTION_ON_CALL_TARGET")
    companion object {
        fun serializer(): KSerializer<ChannelConnectionEventMediaTransferStart> = MediaTransferStartSerializer

        @JvmStatic
        fun writeSelf(self: ChannelConnectionEventMediaTransferStart, output: CompositeEncoder, serialDesc: SerialDescriptor) {
            // Element 0 is written by the base class, so this adds only index 1.
            ChannelConnectionEvent.writeSelf(self, output, serialDesc)
            output.encodeStringElement(serialDesc, 1, self.channelId)
        }
    }


    @OptIn(InternalSerializationApi::class)
    object MediaTransferStartSerializer: GeneratedSerializer<ChannelConnectionEventMediaTransferStart> {
        override val descriptor: SerialDescriptor

        init {
            // There are two elements, both required. The count must match the number of addElement
            // calls.
            descriptor = PluginGeneratedSerialDescriptor("com.melsatra.sdk.nvprotocol.streaming.ChannelConnectionEventMediaTransferStart", this, 2).also { genericDesc ->
                genericDesc.addElement("eventType", false)
                genericDesc.addElement("channelId", false)
            }
        }
        @Suppress("UNCHECKED_CAST")
        override fun typeParametersSerializers(): Array<KSerializer<*>> = super.typeParametersSerializers()
        /**
         * The order of child serializers mirrors the element indices.
         */
        override fun childSerializers(): Array<KSerializer<*>> = arrayOf(ChannelConnectionEventType.Serializer, String.serializer())
        override fun deserialize(decoder: Decoder): ChannelConnectionEventMediaTransferStart {
            val serialDesc = descriptor
            val compositeDecoder = decoder.beginStructure(serialDesc)
            var eventType_param: ChannelConnectionEventType? = null
            var channelId_param: String? = null
            var seen1 = 0
            // When the format guarantees complete input in order, both fields are read directly
            // and seen1 becomes 3.
            if (compositeDecoder.decodeSequentially()) {
                eventType_param = compositeDecoder.decodeSerializableElement(serialDesc, 0, ChannelConnectionEventType.Serializer, null)
                channelId_param = compositeDecoder.decodeStringElement(serialDesc, 1)
                seen1 = 3
            } else {
                var present = true
                while (present) {
                    // Reading continues until -1. An unexpected index throws UnknownFieldException
                    // instead of being skipped.
                    when (val elementIndex = compositeDecoder.decodeElementIndex(serialDesc)) {
                        -1 -> present = false
                        0 -> {
                            eventType_param = compositeDecoder.decodeSerializableElement(serialDesc, 0, ChannelConnectionEventType.Serializer, eventType_param)
                            seen1 = seen1 or 1
                        }
                        1 -> {
                            channelId_param = compositeDecoder.decodeStringElement(serialDesc, 1)
                            seen1 = seen1 or 2
                        }
                        else -> throw UnknownFieldException(elementIndex)
                    }
                }
            }
            // The structure is closed before the object is built, so all input is consumed even if
            // construction then throws.
            compositeDecoder.endStructure(serialDesc)
            return ChannelConnectionEventMediaTransferStart(seen1, eventType_param!!, channelId_param!!, null)
        }

        override fun serialize(encoder: Encoder, value: ChannelConnectionEventMediaTransferStart) {
            val serialDesc = descriptor
            val output = encoder.beginStructure(serialDesc)
            writeSelf(value, output, serialDesc)
            output.endStructure(serialDesc)
        }
    }
}
