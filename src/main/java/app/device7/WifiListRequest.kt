package app.device7

import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.SerializationConstructorMarker
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.UnknownFieldException

/**
 * There are no fields, so the serial form is an empty structure carrying only the serial name.
 */
@Serializable
class WifiListRequest {
    constructor()

    // Used by the serializer; the request has no fields.
    constructor(seen0: Int, serializationConstructorMarker: SerializationConstructorMarker?)

    companion object {
        fun serializer(): KSerializer<WifiListRequest> {
            return WifiListRequestSerializer
        }

        // This is empty because the descriptor declares zero elements.
        fun writeSelf(obj: WifiListRequest, output: CompositeEncoder, serialDesc: SerialDescriptor) {
        }
    }

    object WifiListRequestSerializer : GeneratedSerializer<WifiListRequest> {
        override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
            "com.melsatra.sdk.device.DeviceControlGetWiFiListRequest", this, 0
        )

        override fun deserialize(decoder: Decoder): WifiListRequest {
            val serialDesc = descriptor
            val compositeDecoder: CompositeDecoder = decoder.c(serialDesc)
            // When q() is false, the first index must be DECODE_DONE. Any field in the input
            // throws instead of being skipped.
            if (!compositeDecoder.q()) {
                val index = compositeDecoder.e(serialDesc)
                if (index != CompositeDecoder.DECODE_DONE) {
                    throw UnknownFieldException(index)
                }
            }
            compositeDecoder.b(serialDesc)
            // 0 is passed for seen0 because no field can have been decoded.
            return WifiListRequest(0, null)
        }

        override fun serialize(encoder: Encoder, value: WifiListRequest) {
            val serialDesc = descriptor
            val compositeEncoder = encoder.c(serialDesc)
            WifiListRequest.writeSelf(value, compositeEncoder, serialDesc)
            compositeEncoder.b(serialDesc)
        }

        override fun childSerializers(): Array<KSerializer<*>> {
            return arrayOf()
        }
    }
}
