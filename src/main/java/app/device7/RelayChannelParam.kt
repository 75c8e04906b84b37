package app.device7

import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.SerializationConstructorMarker
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.internal.UIntSerializer
import kotlinx.serialization.internal.throwMissingFieldException
import kotlinx.serialization.json.Json
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.UnknownFieldException

/**
 * All five fields are required and have no defaults. equals, hashCode and the serial form all
 * cover the same five.
 */
@Serializable
class RelayChannelParam : DevicePlayChannelParam {
    constructor(ticket: String, address: String, port: UInt, sslPort: UInt, mediaType: UInt) {
        this.ticket = ticket
        this.address = address
        this.port = port
        this.sslPort = sslPort
        this.mediaType = mediaType
    }

    // Used by the serializer; each bit of seen0 marks a decoded field.
    constructor(
        seen0: Int,
        ticket: String?,
        address: String?,
        port: UInt?,
        sslPort: UInt?,
        mediaType: UInt?,
        serializationConstructorMarker: SerializationConstructorMarker?
    ) : super(seen0, serializationConstructorMarker) {
        // 0x1f is bits 0x1 to 0x10, one per field. For example, seen0 = 0x17 lacks sslPort (0x8)
        // and throws here instead of building a partial object.
        if (0x1f != (seen0 and 0x1f)) {
            throwMissingFieldException(seen0, 0x1f, RelayChannelParamSerializer.descriptor)
        }
        this.ticket = ticket!!
        this.address = address!!
        this.port = port!!
        this.sslPort = sslPort!!
        this.mediaType = mediaType!!
    }

    /**
     * The declaration order differs from the serial order, where ticket is index 0. The wire
     * follows the descriptor, not this order.
     */
    val address: String
    val port: UInt
    val sslPort: UInt
    val ticket: String
    val mediaType: UInt

    /**
     * This compares only the five fields declared here, not any state held by
     * DevicePlayChannelParam.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RelayChannelParam) return false

        if (ticket != other.ticket) return false
        if (address != other.address) return false
        if (port != other.port) return false
        if (sslPort != other.sslPort) return false
        if (mediaType != other.mediaType) return false

        return true
    }

    /**
     * The hash uses the same fields, in the same set, that equals compares, so equal objects hash
     * alike. The steps are ticket, then result * 31 + address, and so on.
     */
    override fun hashCode(): Int {
        var result = ticket.hashCode()
        result = 31 * result + address.hashCode()
        result = 31 * result + port.hashCode()
        result = 31 * result + sslPort.hashCode()
        result = 31 * result + mediaType.hashCode()
        return result
    }

    override fun toString(): String {
        // toString gives the JSON form, so the output includes ticket and address.
        return Json.encodeToString(serializer(), this)
    }

    object RelayChannelParamSerializer : GeneratedSerializer<RelayChannelParam> {
        override val descriptor: SerialDescriptor

        init {
            // Indexes 0 to 4 here must match the bits in deserialize, the seen0 check and the
            // indexes used in writeSelf.
            val serialDesc = PluginGeneratedSerialDescriptor("NetvueRelay", this, 5)
            serialDesc.o("ticket", false)
            serialDesc.o("address", false)
            serialDesc.o("port", false)
            serialDesc.o("sslPort", false)
            serialDesc.o("mediaType", false)
            descriptor = serialDesc
        }

        override fun childSerializers(): Array<KSerializer<*>> {
            return arrayOf(
                StringSerializer,
                StringSerializer,
                UIntSerializer,
                UIntSerializer,
                UIntSerializer,
            )
        }

        override fun deserialize(decoder: Decoder): RelayChannelParam {
            val serialDesc = descriptor
            val compositeDecoder: CompositeDecoder = decoder.c(serialDesc)
            var ticket: String? = null
            var address: String? = null
            var port: UInt? = null
            var sslPort: UInt? = null
            var mediaType: UInt? = null
            var localBitMask = 0
            // When q() is true, the five elements are read in index order and the mask becomes
            // 0x1f directly.
            if (compositeDecoder.q()) {
                ticket = compositeDecoder.h(serialDesc, 0)
                address = compositeDecoder.h(serialDesc, 1)
                port = compositeDecoder.p(serialDesc, 2, UIntSerializer, port) as UInt?
                sslPort =
                    compositeDecoder.p(serialDesc, 3, UIntSerializer, sslPort) as UInt?
                mediaType =
                    compositeDecoder.p(serialDesc, 4, UIntSerializer, mediaType) as UInt?
                localBitMask = 0x1f
            } else {
                var loop = true
                while (loop) {
                    // Each index sets its own bit, and an index above 4 throws
                    // UnknownFieldException. A field absent from the input leaves its bit clear,
                    // and the constructor then rejects the object.
                    when (val index = compositeDecoder.e(serialDesc)) {
                        CompositeDecoder.DECODE_DONE -> {
                            loop = false
                        }

                        0 -> {
                            ticket = compositeDecoder.h(serialDesc, index)
                            localBitMask = localBitMask or 0x1
                        }

                        1 -> {
                            address = compositeDecoder.h(serialDesc, index)
                            localBitMask = localBitMask or 0x2
                        }

                        2 -> {
                            port =
                                compositeDecoder.p(serialDesc, index, UIntSerializer, port) as UInt?
                            localBitMask = localBitMask or 0x4
                        }

                        3 -> {
                            sslPort =
                                compositeDecoder.p(serialDesc, index, UIntSerializer, sslPort) as UInt?
                            localBitMask = localBitMask or 0x8
                        }

                        4 -> {
                            mediaType =
                                compositeDecoder.p(serialDesc, index, UIntSerializer, mediaType) as UInt?
                            localBitMask = localBitMask or 0x10
                        }

                        else -> throw UnknownFieldException(index)
                    }
                }
            }
            compositeDecoder.b(serialDesc)
            return RelayChannelParam(localBitMask, ticket, address, port, sslPort, mediaType, null)
        }

        override fun serialize(encoder: Encoder, value: RelayChannelParam) {
            val serialDesc = descriptor
            val compositeEncoder = encoder.c(serialDesc)
            RelayChannelParam.writeSelf(value, compositeEncoder, serialDesc)
            compositeEncoder.b(serialDesc)
        }
    }

    companion object {
        fun serializer(): KSerializer<RelayChannelParam> {
            return RelayChannelParamSerializer
        }

        fun writeSelf(obj: RelayChannelParam, output: CompositeEncoder, serialDesc: SerialDescriptor) {
            // The parent writeSelf runs first with this descriptor. The five fields at indexes 0
            // to 4 follow it.
            DevicePlayChannelParam.writeSelf(obj, output, serialDesc)
            output.t(serialDesc, 0, obj.ticket)
            output.t(serialDesc, 1, obj.address)
            // The ports and mediaType are always written, even when zero.
            output.j(serialDesc, 2, UIntSerializer, obj.port)
            output.j(serialDesc, 3, UIntSerializer, obj.sslPort)
            output.j(serialDesc, 4, UIntSerializer, obj.mediaType)
        }
    }
}
