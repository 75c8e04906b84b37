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
 * message at index 2 is optional. Only eventType and channelId are required.
 */
@Serializable
class ChannelConnectionEventMediaTransferStop : ChannelConnectionEvent {

    override val channelId: String
    val message: String?

    @OptIn(InternalSerializationApi::class)
    private constructor(seen1: Int, eventType: ChannelConnectionEventType, channelId: String, message: String?, serializationConstructorMarker: SerializationConstructorMarker?):
            super(seen1, eventType, serializationConstructorMarker) {
        // Each bit marks a decoded field; all required ones must be set.
        if (3 != (seen1 and 3)) { throwMissingFieldException(seen1, 3, MediaTransferStopSerializer.descriptor) }
        // The mask of 3 leaves message out of the required check.
        this.channelId = channelId
        // A clear bit 4 (index 2) means message was absent, so null is stored. For example, seen1
        // = 3 gives null, while seen1 = 7 keeps the decoded value, which may itself be null.
        if ((seen1 and 4) == 0) {
            this.message = null
        } else {
            this.message = message
        }
    }

    /**
     * eventType is fixed to MediaTransferStop for objects built in code.
     */
    constructor(channelId: String, message: String?):
            super(ChannelConnectionEventType.MediaTransferStop, null) {
        this.channelId = channelId
        this.message = message
    }

    @Suppress("NOT_NULL_ASSERTION_ON_CALL_TARGET")
    companion object {
        fun serializer(): KSerializer<ChannelConnectionEventMediaTransferStop> = MediaTransferStopSerializer

        @JvmStatic
        fun writeSelf(self: ChannelConnectionEventMediaTransferStop, output: CompositeEncoder, serialDesc: SerialDescriptor) {
            ChannelConnectionEvent.writeSelf(self, output, serialDesc)
            output.encodeStringElement(serialDesc, 1, self.channelId)
            // A null message is omitted unless the format requests defaults. When it is written,
            // the nullable encoder lets an explicit null through.
            if (output.shouldEncodeElementDefault(serialDesc, 2) || self.message != null) {
                output.encodeNullableSerializableElement(serialDesc, 2, String.serializer(), self.message)
            }
        }
    }


    @OptIn(InternalSerializationApi::class)
    object MediaTransferStopSerializer: GeneratedSerializer<ChannelConnectionEventMediaTransferStop> {
        override val descriptor: SerialDescriptor

        init {
            // Passing true for message marks it optional. Dropping it would make inputs without
            // message fail.
            descriptor = PluginGeneratedSerialDescriptor("com.melsatra.sdk.nvprotocol.streaming.ChannelConnectionEventMediaTransferStop", this, 3).also { genericDesc ->
                genericDesc.addElement("eventType", false)
                genericDesc.addElement("channelId", false)
                genericDesc.addElement("message", true)
            }
        }
        @Suppress("UNCHECKED_CAST")
        override fun typeParametersSerializers(): Array<KSerializer<*>> = super.typeParametersSerializers()
        override fun childSerializers(): Array<KSerializer<*>> = arrayOf(ChannelConnectionEventType.Serializer, String.serializer(), String.serializer().nullable)
        override fun deserialize(decoder: Decoder): ChannelConnectionEventMediaTransferStop {
            val serialDesc = descriptor
            val compositeDecoder = decoder.beginStructure(serialDesc)
            var eventType_param: ChannelConnectionEventType? = null
            var channelId_param: String? = null
            var message_param: String? = null

            var seen1 = 0
            if (compositeDecoder.decodeSequentially()) {
                eventType_param = compositeDecoder.decodeSerializableElement(serialDesc, 0, ChannelConnectionEventType.Serializer, null)
                channelId_param = compositeDecoder.decodeStringElement(serialDesc, 1)
                // The sequential path sets all three bits (7), including message's bit.
                message_param = compositeDecoder.decodeNullableSerializableElement(serialDesc, 2, String.serializer(), null)
                seen1 = 7
            } else {
                var present = true
                while (present) {
                    // A repeated message key replaces the earlier value, and unknown indices
                    // throw.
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
                        2 -> {
                            message_param = compositeDecoder.decodeNullableSerializableElement(serialDesc, 2, String.serializer(), message_param)
                            seen1 = seen1 or 4
                        }
                        else -> throw UnknownFieldException(elementIndex)
                    }
                }
            }
            compositeDecoder.endStructure(serialDesc)
            // message is passed without !! because null is allowed.
            return ChannelConnectionEventMediaTransferStop(seen1, eventType_param!!, channelId_param!!, message_param, null)
        }

        override fun serialize(encoder: Encoder, value: ChannelConnectionEventMediaTransferStop) {
            val serialDesc = descriptor
            val output = encoder.beginStructure(serialDesc)
            writeSelf(value, output, serialDesc)
            output.endStructure(serialDesc)
        }
    }
}
