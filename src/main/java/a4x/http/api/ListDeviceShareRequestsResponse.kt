package a4x.http.api

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.SerializationConstructorMarker
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.internal.throwMissingFieldException
import kotlinx.serialization.json.Json

@Serializable
class ListDeviceShareRequestsResponse : BaseResponse {

    private val msg: String?
    private val result: Int
    private val data: DeviceShareRequestList?

    constructor(
            msg: String? = null,
            result: Int,
            data: DeviceShareRequestList? = null
    ) : super() {
        this.msg = msg
        this.result = result
        this.data = data
    }

    // Used by the serializer: "result" is required, the other fields keep their default when absent.
    constructor(
            seen0: Int,
            msg: String?,
            result: Int,
            data: DeviceShareRequestList?,
            serializationConstructorMarker: SerializationConstructorMarker?
    ) : super(seen0, serializationConstructorMarker) {
        // Bit 2 is element 1, "result". For example, a payload with only "msg" gives seen0 = 1.
        // Then 1 and 2 = 0, so decoding fails and names the missing field via the descriptor.
        if (2 != (seen0 and 2)) {
            throwMissingFieldException(seen0, 2, ListDeviceShareRequestsResponseSerializer.descriptor)
        }
        this.msg = if ((seen0 and 1) == 0) null else msg
        this.result = result
        this.data = if ((seen0 and 4) == 0) null else data
    }

    fun getData(): DeviceShareRequestList? {
        return data
    }
    fun getMsg(): String? {
        return msg
    }
    fun getResult(): Int {
        return result
    }

    /**
     * Under default Json settings, null msg and data are left out, while result always appears.
     */
    override fun toString(): String {
        return Json.encodeToString(Companion.serializer(), this)
    }

    companion object {

        @JvmStatic
        fun write(self: ListDeviceShareRequestsResponse, output: CompositeEncoder, serialDesc: SerialDescriptor) {
            // The base class part is written through the same encoder and descriptor before index
            // 0.
            BaseResponse.writeSelf(self, output, serialDesc)
            if (output.shouldEncodeElementDefault(serialDesc, 0) || self.getMsg() != null) 
                output.encodeNullableSerializableElement(serialDesc, 0, StringSerializer, self.getMsg())
            // "result" has no default, so it is always written, even when it is 0.
            output.encodeIntElement(serialDesc, 1, self.getResult())
            if (output.shouldEncodeElementDefault(serialDesc, 2) || self.getData() != null) 
                // The nested list is encoded with its own serializer. Null is omitted unless the
                // format encodes defaults.
                output.encodeNullableSerializableElement(serialDesc, 2, DeviceShareRequestList.DeviceShareRequestListSerializer, self.getData())
        }

        fun serializer(): KSerializer<ListDeviceShareRequestsResponse> {
            return ListDeviceShareRequestsResponseSerializer
        }
    }

    object ListDeviceShareRequestsResponseSerializer : GeneratedSerializer<ListDeviceShareRequestsResponse> {

        override val descriptor: SerialDescriptor =
                PluginGeneratedSerialDescriptor("com.melsatra.sdk.a4x.http.api.A4xListDeviceShareRequestsResponse", this@ListDeviceShareRequestsResponseSerializer, 3).apply {
            addElement("msg", true)
            // The false flag makes "result" required. It must stay in step with the bit check in
            // the serializer constructor.
            addElement("result", false)
            addElement("data", true)
        }

        override fun childSerializers(): Array<KSerializer<*>> {
            return arrayOf(
                StringSerializer.nullable,
                IntSerializer,
                DeviceShareRequestList.DeviceShareRequestListSerializer.nullable
            )
        }

        override fun deserialize(decoder: Decoder): ListDeviceShareRequestsResponse {
            var seen0 = 0
            var local0: String? = null
            // This 0 never reaches an instance, because a payload without "result" makes the
            // constructor throw.
            var local1 = 0
            var local2: DeviceShareRequestList? = null
            val input = decoder.beginStructure(descriptor)
            if (input.decodeSequentially()) {
                local0 = input.decodeNullableSerializableElement(descriptor, 0, StringSerializer, null)
                seen0 = seen0 or (1)
                local1 = input.decodeIntElement(descriptor, 1)
                seen0 = seen0 or (2)
                local2 = input.decodeNullableSerializableElement(descriptor, 2, DeviceShareRequestList.DeviceShareRequestListSerializer, null)
                seen0 = seen0 or (4)
            } else {
                var loop = true
                while (loop) {
                    val index = input.decodeElementIndex(descriptor)
                    when (index) {
                        -1 -> loop = false

                        0 -> {
                            local0 = input.decodeNullableSerializableElement(descriptor, index, StringSerializer, local0)
                            seen0 = seen0 or (1)
                        }
                        1 -> {
                            // Repeated "result" keys are allowed. The last value read wins, and
                            // bit 2 is set either way.
                            local1 = input.decodeIntElement(descriptor, index)
                            seen0 = seen0 or (2)
                        }
                        2 -> {
                            local2 = input.decodeNullableSerializableElement(descriptor, index, DeviceShareRequestList.DeviceShareRequestListSerializer, local2)
                            seen0 = seen0 or (4)
                        }
                        else -> throw UnknownFieldException(index)
                    }
                }
            }
            // The structure is closed before the required-field check runs in the constructor.
            input.endStructure(descriptor)
            return ListDeviceShareRequestsResponse(seen0, local0, local1, local2, null)
        }

        override fun serialize(encoder: Encoder, obj: ListDeviceShareRequestsResponse) {
            encodeValue(encoder, obj)
        }

        fun encodeValue(encoder: Encoder, value: ListDeviceShareRequestsResponse) {
            val output = encoder.beginStructure(descriptor)
            write(value, output, descriptor)
            output.endStructure(descriptor)
        }

    }

    
}
