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
 * A text attribute. Decoding requires name and type, while value may be absent or null.
 */
@Serializable
class DeviceTextAttribute(
    override val name: String,
    val type: String,
    val value: String?,
) : DeviceAttribute() {

    override fun toString(): String {
        // The output follows writeSelf, so a null value is omitted unless the Json instance
        // encodes defaults.
        return Json.encodeToString(serializer(), this)
    }

    companion object {
        @JvmStatic
        fun writeSelf(self: DeviceTextAttribute, output: CompositeEncoder, serialDesc: SerialDescriptor) {
            output.encodeStringElement(serialDesc, 0, self.name)
            output.encodeStringElement(serialDesc, 1, self.type)
            // Skipping null here loses nothing on read, because value is optional and starts as
            // null.
            if (output.shouldEncodeElementDefault(serialDesc, 2) || self.value != null) {
                output.encodeNullableSerializableElement(serialDesc, 2, StringSerializer, self.value)
            }
        }

        fun serializer(): KSerializer<DeviceTextAttribute> {
            return DeviceTextAttributeSerializer
        }
    }

    object DeviceTextAttributeSerializer : GeneratedSerializer<DeviceTextAttribute> {
        /**
         * These three names fix the indices shared by childSerializers, writeSelf and deserialize.
         */
        override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.melsatra.sdk.a4x.http.api.A4xDeviceTextAttribute", this, 3).apply {
            addElement("name", false)
            addElement("type", false)
            addElement("value", true)
        }

        override fun childSerializers(): Array<KSerializer<*>> {
            return arrayOf(StringSerializer, StringSerializer, StringSerializer.nullable)
        }

        override fun deserialize(decoder: Decoder): DeviceTextAttribute {
            val descriptor = descriptor
            val input = decoder.beginStructure(descriptor)
            var index: Int

            var oldName: String? = null
            var oldType: String? = null
            var oldValue: String? = null
            if (input.decodeSequentially()) {
                oldName = input.decodeStringElement(descriptor, 0)
                oldType = input.decodeStringElement(descriptor, 1)
                oldValue = input.decodeNullableSerializableElement(descriptor, 2, StringSerializer, null)
                // Sequential decoding delivers all three elements in order: 7 is 1 + 2 + 4.
                index = 7
            } else {
                index = 0
                var run = true
                while (run) {
                    // -1 ends the loop, and any index past 2 is rejected with
                    // UnknownFieldException.
                    when (val pos = input.decodeElementIndex(descriptor)) {
                        -1 -> run = false
                        0 -> {
                            oldName = input.decodeStringElement(descriptor, 0)
                            index = index or 1
                        }
                        1 -> {
                            oldType = input.decodeStringElement(descriptor, 1)
                            index = index or 2
                        }
                        2 -> {
                            // A repeated value key replaces the earlier one.
                            oldValue = input.decodeNullableSerializableElement(descriptor, 2, StringSerializer, oldValue)
                            index = index or 4
                        }
                        else -> throw UnknownFieldException(pos)
                    }
                }
            }
            input.endStructure(descriptor)
            // name and type are required
            if (3 != (index and 3)) {
                // With only type present, index is 2, and 2 and 3 is 2, not 3, so this throws.
                throwMissingFieldException(index, 3, descriptor)
            }
            // Reaching this line means bits 1 and 2 were set, so both strings are non-null.
            return DeviceTextAttribute(name = oldName!!, type = oldType!!, value = oldValue)
        }

        override fun serialize(encoder: Encoder, value: DeviceTextAttribute) {
            val descriptor = descriptor
            val output = encoder.beginStructure(descriptor)
            writeSelf(value, output, descriptor)
            output.endStructure(descriptor)
        }
    }
}
