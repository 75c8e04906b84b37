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

@Serializable
class UpdateDeviceLocationRequest : A4xBaseRequest {

    /**
     * requestId, language and app are mutable overrides, so callers may set them after
     * construction. They are still encoded only when non-null, unless the format requests
     * defaults.
     */
    override var requestId: String?
    override var language: String?
    override var app: AppInfo?
    val serialNumber: String
    val locationId: Int

    constructor(
            requestId: String? = null,
            language: String? = null,
            app: AppInfo? = null,
            serialNumber: String,
            locationId: Int
    ) : super() {
        this.requestId = requestId
        this.language = language
        this.app = app
        this.serialNumber = serialNumber
        this.locationId = locationId
    }

    // Used by the serializer: "serialNumber" and "locationId" are required, the other fields keep their default when absent.
    constructor(
            seen0: Int,
            requestId: String?,
            language: String?,
            app: AppInfo?,
            serialNumber: String?,
            locationId: Int,
            serializationConstructorMarker: SerializationConstructorMarker?
    ) : super(seen0, serializationConstructorMarker) {
        // 24 = 8 or 16, the bits for serialNumber (index 3) and locationId (index 4). For example,
        // a body with only serialNumber gives seen0 = 8. Since 8 and 24 = 8, not 24, decoding
        // throws before any field is assigned.
        if (24 != (seen0 and 24)) {
            throwMissingFieldException(seen0, 24, UpdateDeviceLocationRequestSerializer.descriptor)
        }
        this.requestId = if ((seen0 and 1) == 0) null else requestId
        this.language = if ((seen0 and 2) == 0) null else language
        this.app = if ((seen0 and 4) == 0) null else app
        // Reaching this line means bit 8 was set. That bit is set only after decodeStringElement
        // returned a String, so local3 is non-null here.
        this.serialNumber = serialNumber!!
        this.locationId = locationId
    }

    companion object {

        @JvmStatic
        fun write(self: UpdateDeviceLocationRequest, output: CompositeEncoder, serialDesc: SerialDescriptor) {
            // The base request part is written through the same encoder and descriptor before
            // index 0.
            A4xBaseRequest.writeSelf(self, output, serialDesc)
            if (output.shouldEncodeElementDefault(serialDesc, 0) || self.requestId != null) 
                output.encodeNullableSerializableElement(serialDesc, 0, StringSerializer, self.requestId)
            if (output.shouldEncodeElementDefault(serialDesc, 1) || self.language != null) 
                output.encodeNullableSerializableElement(serialDesc, 1, StringSerializer, self.language)
            if (output.shouldEncodeElementDefault(serialDesc, 2) || self.app != null) 
                output.encodeNullableSerializableElement(serialDesc, 2, AppInfo.Serializer, self.app)
            // Required fields are written unconditionally, and shouldEncodeElementDefault is not
            // consulted for them. A locationId of 0 is still sent.
            output.encodeStringElement(serialDesc, 3, self.serialNumber)
            output.encodeIntElement(serialDesc, 4, self.locationId)
        }

        fun serializer(): KSerializer<UpdateDeviceLocationRequest> {
            return UpdateDeviceLocationRequestSerializer
        }
    }

    object UpdateDeviceLocationRequestSerializer : GeneratedSerializer<UpdateDeviceLocationRequest> {

        override val descriptor: SerialDescriptor =
                PluginGeneratedSerialDescriptor("com.melsatra.sdk.a4x.http.api.A4xUpdateDeviceLocationRequest", this@UpdateDeviceLocationRequestSerializer, 5).apply {
            addElement("requestId", true)
            addElement("language", true)
            addElement("app", true)
            // The false flag makes serialNumber and locationId required. These flags, the 24 mask
            // and the unconditional writes below must change together.
            addElement("serialNumber", false)
            addElement("locationId", false)
        }

        /**
         * The order must match the descriptor indices 0 to 4. Only the last two entries are
         * non-nullable.
         */
        override fun childSerializers(): Array<KSerializer<*>> {
            return arrayOf(
                StringSerializer.nullable,
                StringSerializer.nullable,
                AppInfo.Serializer.nullable,
                StringSerializer,
                IntSerializer
            )
        }

        override fun deserialize(decoder: Decoder): UpdateDeviceLocationRequest {
            var seen0 = 0
            var local0: String? = null
            var local1: String? = null
            var local2: AppInfo? = null
            var local3: String? = null
            // This 0 is never used for a missing locationId, because the constructor throws when
            // bit 16 is unset.
            var local4 = 0
            val input = decoder.beginStructure(descriptor)
            if (input.decodeSequentially()) {
                local0 = input.decodeNullableSerializableElement(descriptor, 0, StringSerializer, null)
                seen0 = seen0 or (1)
                local1 = input.decodeNullableSerializableElement(descriptor, 1, StringSerializer, null)
                seen0 = seen0 or (2)
                local2 = input.decodeNullableSerializableElement(descriptor, 2, AppInfo.Serializer, null)
                seen0 = seen0 or (4)
                // The sequential path sets bits 8 and 16 as well, so the required check always
                // passes there.
                local3 = input.decodeStringElement(descriptor, 3)
                seen0 = seen0 or (8)
                local4 = input.decodeIntElement(descriptor, 4)
                seen0 = seen0 or (16)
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
                            local1 = input.decodeNullableSerializableElement(descriptor, index, StringSerializer, local1)
                            seen0 = seen0 or (2)
                        }
                        2 -> {
                            local2 = input.decodeNullableSerializableElement(descriptor, index, AppInfo.Serializer, local2)
                            seen0 = seen0 or (4)
                        }
                        3 -> {
                            local3 = input.decodeStringElement(descriptor, index)
                            seen0 = seen0 or (8)
                        }
                        4 -> {
                            local4 = input.decodeIntElement(descriptor, index)
                            seen0 = seen0 or (16)
                        }
                        else -> throw UnknownFieldException(index)
                    }
                }
            }
            input.endStructure(descriptor)
            // seen0 carries which of the five elements arrived. The constructor uses it to enforce
            // the required pair and to null out absent optional ones.
            return UpdateDeviceLocationRequest(seen0, local0, local1, local2, local3, local4, null)
        }

        override fun serialize(encoder: Encoder, obj: UpdateDeviceLocationRequest) {
            encodeValue(encoder, obj)
        }

        fun encodeValue(encoder: Encoder, value: UpdateDeviceLocationRequest) {
            val output = encoder.beginStructure(descriptor)
            write(value, output, descriptor)
            output.endStructure(descriptor)
        }

    }

    
}
