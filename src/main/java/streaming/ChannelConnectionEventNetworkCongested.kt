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
 * There are three required elements: eventType, channelId and timestamp.
 */
@Serializable
class ChannelConnectionEventNetworkCongested: ChannelConnectionEvent  {

    override val channelId: String
    /**
     * timestamp is a plain Long with no default, so it must be present in the input.
     */
    val timestamp: Long

    /**
     * Bits 0 to 2 map to eventType, channelId and timestamp. All three must be set, or
     * MissingFieldException is thrown.
     */
    @OptIn(InternalSerializationApi::class)
    private constructor(seen1: Int, eventType: ChannelConnectionEventType, channelId: String, timestamp: Long, serializationConstructorMarker: SerializationConstructorMarker?):
            super(seen1, eventType, serializationConstructorMarker) {
        // Each bit marks a decoded field; all required ones must be set.
        if (7 != (seen1 and 7)) { throwMissingFieldException(seen1, 7, NetworkCongestedSerializer.descriptor) }
        this.channelId = channelId
        this.timestamp = timestamp
    }

    constructor(channelId: String, timestamp: Long):
            super(ChannelConnectionEventType.NetworkCongested, null) {
        this.channelId = channelId
        this.timestamp = timestamp
    }

    @Suppress("NOT_NULL_ASSERTION_ON_CALL_TARGET")
    companion object {
        fun serializer(): KSerializer<ChannelConnectionEventNetworkCongested> = NetworkCongestedSerializer

        @JvmStatic
        fun writeSelf(self: ChannelConnectionEventNetworkCongested, output: CompositeEncoder, serialDesc: SerialDescriptor) {
            ChannelConnectionEvent.writeSelf(self, output, serialDesc)
            output.encodeStringElement(serialDesc, 1, self.channelId)
            // timestamp is written as a primitive Long element at index 2, after channelId.
            output.encodeLongElement(serialDesc, 2, self.timestamp)
        }
    }


    @OptIn(InternalSerializationApi::class)
    object NetworkCongestedSerializer: GeneratedSerializer<ChannelConnectionEventNetworkCongested> {
        override val descriptor: SerialDescriptor
        init {
            descriptor = PluginGeneratedSerialDescriptor("com.melsatra.sdk.nvprotocol.streaming.ChannelConnectionEventNetworkCongested", this, 3).also { genericDesc ->
                genericDesc.addElement("eventType", false)
                genericDesc.addElement("channelId", false)
                // Passing false marks timestamp as required, since it has no fallback value.
                genericDesc.addElement("timestamp", false)
            }
        }
        @Suppress("UNCHECKED_CAST")
        override fun typeParametersSerializers(): Array<KSerializer<*>> = super.typeParametersSerializers()
        override fun childSerializers(): Array<KSerializer<*>> = arrayOf(ChannelConnectionEventType.Serializer, String.serializer(), Long.serializer())
        override fun deserialize(decoder: Decoder): ChannelConnectionEventNetworkCongested {
            val serialDesc = descriptor
            val compositeDecoder = decoder.beginStructure(serialDesc)
            var eventType_param: ChannelConnectionEventType? = null
            var channelId_param: String? = null
            // timestamp starts at 0L because a Long cannot hold null. A missing timestamp is
            // caught by the mask check rather than by !!.
            var timestamp_param: Long = 0L
            var seen1 = 0
            if (compositeDecoder.decodeSequentially()) {
                eventType_param = compositeDecoder.decodeSerializableElement(serialDesc, 0, ChannelConnectionEventType.Serializer, null)
                channelId_param = compositeDecoder.decodeStringElement(serialDesc, 1)
                timestamp_param = compositeDecoder.decodeLongElement(serialDesc, 2)
                // The sequential path reads all three elements, so seen1 is 7.
                seen1 = 7
            } else {
                var present = true
                while (present) {
                    // -1 ends reading, and indices above 2 throw UnknownFieldException.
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
                            timestamp_param = compositeDecoder.decodeLongElement(serialDesc, 2)
                            seen1 = seen1 or 4
                        }
                        else -> throw UnknownFieldException(elementIndex)
                    }
                }
            }
            compositeDecoder.endStructure(serialDesc)
            // timestamp_param needs no !! because it is never null.
            return ChannelConnectionEventNetworkCongested(seen1, eventType_param!!, channelId_param!!, timestamp_param, null)
        }

        override fun serialize(encoder: Encoder, value: ChannelConnectionEventNetworkCongested) {
            val serialDesc = descriptor
            val output = encoder.beginStructure(serialDesc)
            writeSelf(value, output, serialDesc)
            output.endStructure(serialDesc)
        }
    }
}
