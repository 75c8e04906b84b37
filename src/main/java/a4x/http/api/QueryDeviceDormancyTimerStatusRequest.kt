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
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.internal.throwMissingFieldException
import kotlinx.serialization.json.Json

/**
 * A request for a device's dormancy timer status. The three inherited fields are optional and
 * mutable, while serialNumber is required.
 */
@Serializable
class QueryDeviceDormancyTimerStatusRequest(
    override var requestId: String?,
    override var language: String?,
    override var app: AppInfo?,
    val serialNumber: String,
) : A4xBaseRequest() {

    override fun toString(): String {
        // The JSON text of the request. A null requestId, language or app is left out unless the
        // Json instance encodes defaults.
        return Json.encodeToString(serializer(), this)
    }

    companion object {
        @JvmStatic
        fun writeSelf(self: QueryDeviceDormancyTimerStatusRequest, output: CompositeEncoder, serialDesc: SerialDescriptor) {
            // The A4xBaseRequest writer runs first with this descriptor, and this class's elements
            // 0 to 3 follow.
            A4xBaseRequest.writeSelf(self, output, serialDesc)
            if (output.shouldEncodeElementDefault(serialDesc, 0) || self.requestId != null) {
                output.encodeNullableSerializableElement(serialDesc, 0, StringSerializer, self.requestId)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 1) || self.language != null) {
                output.encodeNullableSerializableElement(serialDesc, 1, StringSerializer, self.language)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 2) || self.app != null) {
                output.encodeNullableSerializableElement(serialDesc, 2, AppInfo.AppInfoSerializer, self.app)
            }
            // serialNumber is non-null and required, so it is written every time, with no default
            // check.
            output.encodeStringElement(serialDesc, 3, self.serialNumber)
        }

        fun serializer(): KSerializer<QueryDeviceDormancyTimerStatusRequest> {
            return QueryDeviceDormancyTimerStatusRequestSerializer
        }
    }

    object QueryDeviceDormancyTimerStatusRequestSerializer : GeneratedSerializer<QueryDeviceDormancyTimerStatusRequest> {
        /**
         * The required element comes last at index 3, so its bit in deserialize is 8.
         */
        override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.melsatra.sdk.a4x.http.api.A4xQueryDeviceDormancyTimerStatusRequest", this, 4).apply {
            addElement("requestId", true)
            addElement("language", true)
            addElement("app", true)
            addElement("serialNumber", false)
        }

        override fun childSerializers(): Array<KSerializer<*>> {
            return arrayOf(StringSerializer.nullable, StringSerializer.nullable, AppInfo.AppInfoSerializer.nullable,
                StringSerializer)
        }

        override fun deserialize(decoder: Decoder): QueryDeviceDormancyTimerStatusRequest {
            val descriptor = descriptor
            val input = decoder.beginStructure(descriptor)
            var index: Int

            var oldRequestId: String? = null
            var oldLanguage: String? = null
            var oldApp: AppInfo? = null
            // This is nullable only to represent "not yet read". The required check below turns
            // that state into an exception.
            var oldSerialNumber: String? = null
            if (input.decodeSequentially()) {
                oldRequestId = input.decodeNullableSerializableElement(descriptor, 0, StringSerializer, null)
                oldLanguage = input.decodeNullableSerializableElement(descriptor, 1, StringSerializer, null)
                oldApp = input.decodeNullableSerializableElement(descriptor, 2, AppInfo.AppInfoSerializer, null)
                oldSerialNumber = input.decodeStringElement(descriptor, 3)
                // Sequential decoding reads all four elements: 15 is 1 + 2 + 4 + 8.
                index = 15
            } else {
                index = 0
                var run = true
                while (run) {
                    when (val pos = input.decodeElementIndex(descriptor)) {
                        -1 -> run = false
                        0 -> {
                            // Passing the current value means a duplicate key overwrites the
                            // earlier one.
                            oldRequestId = input.decodeNullableSerializableElement(descriptor, 0, StringSerializer, oldRequestId)
                            index = index or 1
                        }
                        1 -> {
                            oldLanguage = input.decodeNullableSerializableElement(descriptor, 1, StringSerializer, oldLanguage)
                            index = index or 2
                        }
                        2 -> {
                            oldApp = input.decodeNullableSerializableElement(descriptor, 2, AppInfo.AppInfoSerializer, oldApp)
                            index = index or 4
                        }
                        3 -> {
                            oldSerialNumber = input.decodeStringElement(descriptor, 3)
                            index = index or 8
                        }
                        else -> throw UnknownFieldException(pos)
                    }
                }
            }
            input.endStructure(descriptor)
            // serialNumber is required
            if (8 != (index and 8)) {
                // Only bit 8 is checked. A body with requestId, language and app but no
                // serialNumber gives index 7, and 7 and 8 is 0.
                throwMissingFieldException(index, 8, descriptor)
            }
            // The three optional fields stay null when absent. serialNumber is non-null here
            // because bit 8 was set.
            return QueryDeviceDormancyTimerStatusRequest(requestId = oldRequestId, language = oldLanguage, app = oldApp, serialNumber = oldSerialNumber!!)
        }

        override fun serialize(encoder: Encoder, value: QueryDeviceDormancyTimerStatusRequest) {
            val descriptor = descriptor
            val output = encoder.beginStructure(descriptor)
            writeSelf(value, output, descriptor)
            output.endStructure(descriptor)
        }
    }
}
