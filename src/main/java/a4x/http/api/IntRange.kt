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
import kotlinx.serialization.json.Json

@Serializable
class IntRange constructor(
        val min: Int? = null,
        val max: Int? = null,
        val interval: Int? = null
) {

    // Used by the serializer: fields whose bit is not set in seen0 keep their default.
    constructor(
            seen0: Int,
            min: Int?,
            max: Int?,
            interval: Int?,
            serializationConstructorMarker: SerializationConstructorMarker?
    ) : this(
            if ((seen0 and 1) == 0) null else min,
            if ((seen0 and 2) == 0) null else max,
            if ((seen0 and 4) == 0) null else interval
    )

    /**
     * Default Json settings do not encode defaults. So IntRange(min = 1) prints {"min":1}, and
     * IntRange() prints {}.
     */
    override fun toString(): String {
        return Json.encodeToString(Companion.serializer(), this)
    }

    companion object {

        @JvmStatic
        fun write(self: IntRange, output: CompositeEncoder, serialDesc: SerialDescriptor) {
            // A null field is left out unless the format asks for defaults. Null is also its
            // default, so decoding restores it when the key is absent.
            if (output.shouldEncodeElementDefault(serialDesc, 0) || self.min != null) 
                output.encodeNullableSerializableElement(serialDesc, 0, IntSerializer, self.min)
            if (output.shouldEncodeElementDefault(serialDesc, 1) || self.max != null) 
                output.encodeNullableSerializableElement(serialDesc, 1, IntSerializer, self.max)
            if (output.shouldEncodeElementDefault(serialDesc, 2) || self.interval != null) 
                output.encodeNullableSerializableElement(serialDesc, 2, IntSerializer, self.interval)
        }

        fun serializer(): KSerializer<IntRange> {
            return IntRangeSerializer
        }
    }

    object IntRangeSerializer : GeneratedSerializer<IntRange> {

        override val descriptor: SerialDescriptor =
                PluginGeneratedSerialDescriptor("com.melsatra.sdk.a4x.http.api.A4xIntRange", this@IntRangeSerializer, 3).apply {
            // The true flag marks each element optional, so an empty object decodes to all nulls.
            addElement("min", true)
            addElement("max", true)
            addElement("interval", true)
        }

        override fun childSerializers(): Array<KSerializer<*>> {
            return arrayOf(
                IntSerializer.nullable,
                IntSerializer.nullable,
                IntSerializer.nullable
            )
        }

        override fun deserialize(decoder: Decoder): IntRange {
            var seen0 = 0
            var local0: Int? = null
            var local1: Int? = null
            var local2: Int? = null
            val input = decoder.beginStructure(descriptor)
            // When the format promises every element in index order, each element is read once.
            // Its bit is then set unconditionally, and no index lookup is needed.
            if (input.decodeSequentially()) {
                local0 = input.decodeNullableSerializableElement(descriptor, 0, IntSerializer, null)
                seen0 = seen0 or (1)
                local1 = input.decodeNullableSerializableElement(descriptor, 1, IntSerializer, null)
                seen0 = seen0 or (2)
                local2 = input.decodeNullableSerializableElement(descriptor, 2, IntSerializer, null)
                seen0 = seen0 or (4)
            } else {
                var loop = true
                while (loop) {
                    // This returns -1 once the object is exhausted. Any index above 2 is not in
                    // the descriptor and is rejected below.
                    val index = input.decodeElementIndex(descriptor)
                    when (index) {
                        -1 -> loop = false

                        0 -> {
                            // The previous value is passed in, so a repeated "min" key overwrites
                            // the earlier one instead of failing.
                            local0 = input.decodeNullableSerializableElement(descriptor, index, IntSerializer, local0)
                            seen0 = seen0 or (1)
                        }
                        1 -> {
                            local1 = input.decodeNullableSerializableElement(descriptor, index, IntSerializer, local1)
                            seen0 = seen0 or (2)
                        }
                        2 -> {
                            local2 = input.decodeNullableSerializableElement(descriptor, index, IntSerializer, local2)
                            seen0 = seen0 or (4)
                        }
                        else -> throw UnknownFieldException(index)
                    }
                }
            }
            // This lets the format finish the object before the instance is built from seen0.
            input.endStructure(descriptor)
            return IntRange(seen0, local0, local1, local2, null)
        }

        override fun serialize(encoder: Encoder, obj: IntRange) {
            encodeValue(encoder, obj)
        }

        fun encodeValue(encoder: Encoder, value: IntRange) {
            val output = encoder.beginStructure(descriptor)
            write(value, output, descriptor)
            output.endStructure(descriptor)
        }

    }

    
}
