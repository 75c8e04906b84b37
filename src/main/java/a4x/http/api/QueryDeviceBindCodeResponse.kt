@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)

package a4x.http.api

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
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
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.internal.throwMissingFieldException

/**
 * A response carrying a bind code. result must be present, while msg and data may be missing or
 * null.
 */
@Serializable
class QueryDeviceBindCodeResponse(
    override val result: Int,
    override val msg: String?,
    val data: DeviceBindCode?,
) : BaseResponse() {

    companion object {
        @JvmStatic
        fun writeSelf(self: QueryDeviceBindCodeResponse, output: CompositeEncoder, serialDesc: SerialDescriptor) {
            // The BaseResponse writer runs first with this same descriptor, before this class's
            // three elements.
            BaseResponse.writeSelf(self, output, serialDesc)
            output.encodeIntElement(serialDesc, 0, self.result)
            if (output.shouldEncodeElementDefault(serialDesc, 1) || self.msg != null) {
                output.encodeNullableSerializableElement(serialDesc, 1, StringSerializer, self.msg)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 2) || self.data != null) {
                // data is written as a nested object through DeviceBindCode's own serializer. It
                // is written only when non-null, unless defaults are encoded.
                output.encodeNullableSerializableElement(serialDesc, 2, DeviceBindCode.DeviceBindCodeSerializer, self.data)
            }
        }

        fun serializer(): KSerializer<QueryDeviceBindCodeResponse> {
            return QueryDeviceBindCodeResponseSerializer
        }
    }

    object QueryDeviceBindCodeResponseSerializer : GeneratedSerializer<QueryDeviceBindCodeResponse> {
        /**
         * Indices 0 to 2 follow this order and must stay in step with childSerializers, writeSelf
         * and deserialize.
         */
        override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.melsatra.sdk.a4x.http.api.A4xQueryDeviceBindCodeResponse", this, 3).apply {
            addElement("result", false)
            addElement("msg", true)
            addElement("data", true)
        }

        override fun childSerializers(): Array<KSerializer<*>> {
            return arrayOf(IntSerializer, StringSerializer.nullable, DeviceBindCode.DeviceBindCodeSerializer.nullable)
        }

        override fun deserialize(decoder: Decoder): QueryDeviceBindCodeResponse {
            val descriptor = descriptor
            val input = decoder.beginStructure(descriptor)
            var index: Int

            // Starts at 0 because Int cannot be null. If result is absent, the required check
            // below throws, so this placeholder never reaches the constructor.
            var oldResult = 0
            var oldMsg: String? = null
            var oldData: DeviceBindCode? = null
            if (input.decodeSequentially()) {
                oldResult = input.decodeIntElement(descriptor, 0)
                oldMsg = input.decodeNullableSerializableElement(descriptor, 1, StringSerializer, null)
                oldData = input.decodeNullableSerializableElement(descriptor, 2, DeviceBindCode.DeviceBindCodeSerializer, null)
                // All three elements are read in order, so every bit is set: 7 is 1 + 2 + 4.
                index = 7
            } else {
                index = 0
                var run = true
                while (run) {
                    when (val pos = input.decodeElementIndex(descriptor)) {
                        -1 -> run = false
                        0 -> {
                            oldResult = input.decodeIntElement(descriptor, 0)
                            index = index or 1
                        }
                        1 -> {
                            oldMsg = input.decodeNullableSerializableElement(descriptor, 1, StringSerializer, oldMsg)
                            index = index or 2
                        }
                        2 -> {
                            oldData = input.decodeNullableSerializableElement(descriptor, 2, DeviceBindCode.DeviceBindCodeSerializer, oldData)
                            index = index or 4
                        }
                        else -> throw UnknownFieldException(pos)
                    }
                }
            }
            input.endStructure(descriptor)
            // result is required
            if (1 != (index and 1)) {
                // Only bit 1 matters here. A body with just msg and data gives index 6, and 6 and
                // 1 is 0.
                throwMissingFieldException(index, 1, descriptor)
            }
            // An absent msg or data stays null.
            return QueryDeviceBindCodeResponse(result = oldResult, msg = oldMsg, data = oldData)
        }

        override fun serialize(encoder: Encoder, value: QueryDeviceBindCodeResponse) {
            val descriptor = descriptor
            val output = encoder.beginStructure(descriptor)
            writeSelf(value, output, descriptor)
            output.endStructure(descriptor)
        }
    }
}
