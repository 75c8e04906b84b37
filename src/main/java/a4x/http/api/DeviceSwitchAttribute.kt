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
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.internal.throwMissingFieldException
import kotlinx.serialization.json.Json

/**
 * A switch attribute as read from and written to JSON. Decoding requires name and type, while
 * value and disabled may be absent or null.
 */
@Serializable
class DeviceSwitchAttribute(
    override val name: String,
    val type: String,
    val value: Boolean?,
    val disabled: Boolean?,
) : DeviceAttribute() {

    override fun toString(): String {
        // Renders through this class's own serializer, so a null value or disabled is left out of
        // the text unless the Json instance encodes defaults.
        return Json.encodeToString(serializer(), this)
    }

    companion object {
        @JvmStatic
        fun writeSelf(self: DeviceSwitchAttribute, output: CompositeEncoder, serialDesc: SerialDescriptor) {
            output.encodeStringElement(serialDesc, 0, self.name)
            output.encodeStringElement(serialDesc, 1, self.type)
            // A null value is skipped unless the format asks for defaults. Reading it back gives
            // null either way, because the field is optional and starts as null.
            if (output.shouldEncodeElementDefault(serialDesc, 2) || self.value != null) {
                output.encodeNullableSerializableElement(serialDesc, 2, BooleanSerializer, self.value)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 3) || self.disabled != null) {
                output.encodeNullableSerializableElement(serialDesc, 3, BooleanSerializer, self.disabled)
            }
        }

        fun serializer(): KSerializer<DeviceSwitchAttribute> {
            return DeviceSwitchAttributeSerializer
        }
    }

    object DeviceSwitchAttributeSerializer : GeneratedSerializer<DeviceSwitchAttribute> {
        /**
         * The order here fixes indices 0 to 3 used by writeSelf, childSerializers and deserialize.
         * Reordering one of them without the others mismatches fields.
         */
        override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.melsatra.sdk.a4x.http.api.A4xDeviceSwitchAttribute", this, 4).apply {
            addElement("name", false)
            addElement("type", false)
            addElement("value", true)
            addElement("disabled", true)
        }

        override fun childSerializers(): Array<KSerializer<*>> {
            return arrayOf(StringSerializer, StringSerializer, BooleanSerializer.nullable, BooleanSerializer.nullable)
        }

        override fun deserialize(decoder: Decoder): DeviceSwitchAttribute {
            val descriptor = descriptor
            val input = decoder.beginStructure(descriptor)
            var index: Int

            var oldName: String? = null
            var oldType: String? = null
            var oldValue: Boolean? = null
            var oldDisabled: Boolean? = null
            // In sequential mode the decoder hands over every element in order, so all four bits
            // are marked read: 15 is 1 + 2 + 4 + 8.
            if (input.decodeSequentially()) {
                oldName = input.decodeStringElement(descriptor, 0)
                oldType = input.decodeStringElement(descriptor, 1)
                oldValue = input.decodeNullableSerializableElement(descriptor, 2, BooleanSerializer, null)
                oldDisabled = input.decodeNullableSerializableElement(descriptor, 3, BooleanSerializer, null)
                index = 15
            } else {
                index = 0
                var run = true
                while (run) {
                    // -1 ends the object, and each known index sets its own bit in index.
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
                            // The current value is passed in, so a repeated key replaces what was
                            // read before.
                            oldValue = input.decodeNullableSerializableElement(descriptor, 2, BooleanSerializer, oldValue)
                            index = index or 4
                        }
                        3 -> {
                            oldDisabled = input.decodeNullableSerializableElement(descriptor, 3, BooleanSerializer, oldDisabled)
                            index = index or 8
                        }
                        else -> throw UnknownFieldException(pos)
                    }
                }
            }
            input.endStructure(descriptor)
            // name and type are required
            if (3 != (index and 3)) {
                // Bits 1 and 2 stand for name and type. Input with only value gives index 4, and 4
                // and 3 is 0, so this throws.
                throwMissingFieldException(index, 3, descriptor)
            }
            // The mask check above means both required strings were read, so the non-null
            // assertions cannot fail.
            return DeviceSwitchAttribute(name = oldName!!, type = oldType!!, value = oldValue, disabled = oldDisabled)
        }

        override fun serialize(encoder: Encoder, value: DeviceSwitchAttribute) {
            val descriptor = descriptor
            val output = encoder.beginStructure(descriptor)
            writeSelf(value, output, descriptor)
            output.endStructure(descriptor)
        }
    }
}
