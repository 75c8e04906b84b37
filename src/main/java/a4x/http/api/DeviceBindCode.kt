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
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.SerializationConstructorMarker
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.json.Json

@Serializable
class DeviceBindCode constructor(
        val image: String? = null,
        val operationId: String? = null,
        val contents: String? = null
) {

    // Used by the serializer: fields whose bit is not set in seen0 keep their default.
    constructor(
            seen0: Int,
            image: String?,
            operationId: String?,
            contents: String?,
            serializationConstructorMarker: SerializationConstructorMarker?
    ) : this(
            if ((seen0 and 1) == 0) null else image,
            if ((seen0 and 2) == 0) null else operationId,
            if ((seen0 and 4) == 0) null else contents
    )

    /**
     * Under default Json settings, DeviceBindCode(image = "a") prints {"image":"a"}, with the null
     * fields dropped.
     */
    override fun toString(): String {
        return Json.encodeToString(Companion.serializer(), this)
    }

    companion object {

        @JvmStatic
        fun write(self: DeviceBindCode, output: CompositeEncoder, serialDesc: SerialDescriptor) {
            // A null string is omitted unless the format encodes defaults. Null is the declared
            // default, so the round trip is unchanged.
            if (output.shouldEncodeElementDefault(serialDesc, 0) || self.image != null) 
                output.encodeNullableSerializableElement(serialDesc, 0, StringSerializer, self.image)
            if (output.shouldEncodeElementDefault(serialDesc, 1) || self.operationId != null) 
                output.encodeNullableSerializableElement(serialDesc, 1, StringSerializer, self.operationId)
            if (output.shouldEncodeElementDefault(serialDesc, 2) || self.contents != null) 
                output.encodeNullableSerializableElement(serialDesc, 2, StringSerializer, self.contents)
        }

        fun serializer(): KSerializer<DeviceBindCode> {
            return DeviceBindCodeSerializer
        }
    }

    object DeviceBindCodeSerializer : GeneratedSerializer<DeviceBindCode> {

        override val descriptor: SerialDescriptor =
                PluginGeneratedSerialDescriptor("com.melsatra.sdk.a4x.http.api.A4xDeviceBindCode", this@DeviceBindCodeSerializer, 3).apply {
            addElement("image", true)
            addElement("operationId", true)
            addElement("contents", true)
        }

        override fun childSerializers(): Array<KSerializer<*>> {
            // The order must match the descriptor's indices: 0 image, 1 operationId, 2 contents.
            return arrayOf(
                StringSerializer.nullable,
                StringSerializer.nullable,
                StringSerializer.nullable
            )
        }

        override fun deserialize(decoder: Decoder): DeviceBindCode {
            var seen0 = 0
            var local0: String? = null
            var local1: String? = null
            var local2: String? = null
            val input = decoder.beginStructure(descriptor)
            // In sequential mode all three elements are read in order. So seen0 always ends as 1
            // or 2 or 4 = 7, and every decoded value is kept.
            if (input.decodeSequentially()) {
                local0 = input.decodeNullableSerializableElement(descriptor, 0, StringSerializer, null)
                seen0 = seen0 or (1)
                local1 = input.decodeNullableSerializableElement(descriptor, 1, StringSerializer, null)
                seen0 = seen0 or (2)
                local2 = input.decodeNullableSerializableElement(descriptor, 2, StringSerializer, null)
                seen0 = seen0 or (4)
            } else {
                var loop = true
                while (loop) {
                    // Elements may arrive in any order. Each branch records its index as a bit so
                    // the constructor knows which values were actually present.
                    val index = input.decodeElementIndex(descriptor)
                    when (index) {
                        -1 -> loop = false

                        0 -> {
                            // The earlier value is handed back in, so a duplicated "image" key
                            // leaves the last one read.
                            local0 = input.decodeNullableSerializableElement(descriptor, index, StringSerializer, local0)
                            seen0 = seen0 or (1)
                        }
                        1 -> {
                            local1 = input.decodeNullableSerializableElement(descriptor, index, StringSerializer, local1)
                            seen0 = seen0 or (2)
                        }
                        2 -> {
                            local2 = input.decodeNullableSerializableElement(descriptor, index, StringSerializer, local2)
                            seen0 = seen0 or (4)
                        }
                        else -> throw UnknownFieldException(index)
                    }
                }
            }
            input.endStructure(descriptor)
            // The marker is passed as null. Fields whose bit is unset become null.
            return DeviceBindCode(seen0, local0, local1, local2, null)
        }

        override fun serialize(encoder: Encoder, obj: DeviceBindCode) {
            encodeValue(encoder, obj)
        }

        fun encodeValue(encoder: Encoder, value: DeviceBindCode) {
            val output = encoder.beginStructure(descriptor)
            write(value, output, descriptor)
            output.endStructure(descriptor)
        }

    }

    
}
