/*
 * Holds a battery state of four nullable values and converts it to and from kotlinx.serialization
 * formats through a hand-written serializer. Encoding runs serialize, then beginStructure,
 * writeSelf and endStructure; decoding reads the same four elements back by index. Element
 * positions must therefore stay identical in the descriptor, childSerializers, writeSelf and
 * deserialize: 0 capMax, 1 capCur, 2 charging, 3 lowpower. Every element is nullable and optional,
 * so a missing field decodes to null. Instances are immutable, and copy builds a new one from this
 * instance or a parent plus per-field rules.
 */
package iot.shadow

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.json.Json

/**
 * Binding the serializer here makes IoTDeviceBattery.serializer() return
 * IoTDeviceBatterySerializer, which toString and any enclosing serializable type then use.
 */
@Serializable(with = IoTDeviceBattery.IoTDeviceBatterySerializer::class)
class IoTDeviceBattery(
    val capMax: Int?,
    val capCur: Int?,
    val charging: Boolean?,
    val lowpower: Boolean?
) {
    override fun toString(): String {
        // The text is JSON from the default Json instance, which does not encode defaults, so null
        // fields are left out: a battery of (80, null, true, null) prints as
        // {"capMax":80,"charging":true}.
        return Json.encodeToString(IoTDeviceBattery.serializer(), this)
    }

    /**
     * Builds a new battery state: each field is read from [parent] when given, otherwise from this
     * instance, and then passed through its rule if one is set.
     */
    fun copy(
        parent: IoTDeviceBattery? = null,
        capMaxRule: ((Int?) -> Int?)? = null,
        capCurRule: ((Int?) -> Int?)? = null,
        chargingRule: ((Boolean?) -> Boolean?)? = null,
        lowpowerRule: ((Boolean?) -> Boolean?)? = null
    ): IoTDeviceBattery {
        // Each field goes through transformThen, so a rule's result replaces the value even when
        // it is null, unlike transformOrKeep. For example, capMax 100 with capMaxRule { null }
        // gives capMax null, and a parent with capCur 40 and no rule gives capCur 40 whatever this
        // instance holds.
        return IoTDeviceBattery(
            transformThen(this, parent, { it.capMax }, capMaxRule),
            transformThen(this, parent, { it.capCur }, capCurRule),
            transformThen(this, parent, { it.charging }, chargingRule),
            transformThen(this, parent, { it.lowpower }, lowpowerRule)
        )
    }

    companion object {
        @OptIn(ExperimentalSerializationApi::class)
        fun writeSelf(self: IoTDeviceBattery, output: CompositeEncoder, serialDesc: SerialDescriptor) {
            // An element is written when it is non-null or when the encoder asks for defaults as
            // well; otherwise it is skipped and reads back as null, because every element is
            // optional. The index passed must equal the element's position in the descriptor.
            if (output.shouldEncodeElementDefault(serialDesc, 0) || self.capMax != null) {
                output.encodeNullableSerializableElement(serialDesc, 0, Int.serializer(), self.capMax)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 1) || self.capCur != null) {
                output.encodeNullableSerializableElement(serialDesc, 1, Int.serializer(), self.capCur)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 2) || self.charging != null) {
                output.encodeNullableSerializableElement(serialDesc, 2, Boolean.serializer(), self.charging)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 3) || self.lowpower != null) {
                output.encodeNullableSerializableElement(serialDesc, 3, Boolean.serializer(), self.lowpower)
            }
        }
    }

    @OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)
    object IoTDeviceBatterySerializer : GeneratedSerializer<IoTDeviceBattery> {
        /**
         * The elements are optional, so input lacking any of the four keys still decodes, and
         * their nullable descriptors accept explicit nulls.
         */
        override val descriptor: SerialDescriptor =
            buildClassSerialDescriptor("com.melsatra.sdk.iot.packets.shadow.IoTDeviceBattery") {
                element("capMax", Int.serializer().nullable.descriptor, isOptional = true)
                element("capCur", Int.serializer().nullable.descriptor, isOptional = true)
                element("charging", Boolean.serializer().nullable.descriptor, isOptional = true)
                element("lowpower", Boolean.serializer().nullable.descriptor, isOptional = true)
            }

        /**
         * These are listed in the same order and with the same nullable types as the descriptor
         * elements, since positions are matched by index.
         */
        override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
            Int.serializer().nullable,
            Int.serializer().nullable,
            Boolean.serializer().nullable,
            Boolean.serializer().nullable
        )

        override fun deserialize(decoder: Decoder): IoTDeviceBattery {
            val structDecoder = decoder.beginStructure(descriptor)
            // This path is taken only when the decoder reports that all elements arrive in
            // declaration order, so each index is read once without asking which comes next.
            if (structDecoder.decodeSequentially()) {
                var capMax: Int? = null
                var capCur: Int? = null
                var charging: Boolean? = null
                var lowpower: Boolean? = null
                capMax = structDecoder.decodeNullableSerializableElement(descriptor, 0, Int.serializer(), capMax)
                capCur = structDecoder.decodeNullableSerializableElement(descriptor, 1, Int.serializer(), capCur)
                charging = structDecoder.decodeNullableSerializableElement(descriptor, 2, Boolean.serializer(), charging)
                lowpower = structDecoder.decodeNullableSerializableElement(descriptor, 3, Boolean.serializer(), lowpower)
                structDecoder.endStructure(descriptor)
                return IoTDeviceBattery(capMax, capCur, charging, lowpower)
            }

            var capMax: Int? = null
            var capCur: Int? = null
            var charging: Boolean? = null
            var lowpower: Boolean? = null
            var looping = true
            while (looping) {
                // Each step asks for the next present element. -1 ends the loop, a repeated
                // element is decoded again and its latest value kept, and any index outside 0..3
                // throws.
                val index = structDecoder.decodeElementIndex(descriptor)
                when (index) {
                    -1 -> looping = false
                    0 -> capMax = structDecoder.decodeNullableSerializableElement(descriptor, 0, Int.serializer(), capMax)
                    1 -> capCur = structDecoder.decodeNullableSerializableElement(descriptor, 1, Int.serializer(), capCur)
                    2 -> charging = structDecoder.decodeNullableSerializableElement(descriptor, 2, Boolean.serializer(), charging)
                    3 -> lowpower = structDecoder.decodeNullableSerializableElement(descriptor, 3, Boolean.serializer(), lowpower)
                    else -> throw SerializationException("An unknown field for index $index")
                }
            }
            // endStructure has to run before returning so the decoder can consume and check the
            // end of the object.
            structDecoder.endStructure(descriptor)
            return IoTDeviceBattery(capMax, capCur, charging, lowpower)
        }

        override fun serialize(encoder: Encoder, value: IoTDeviceBattery) {
            // writeSelf only writes elements; opening the structure here and closing it after is
            // what wraps them into one object, and skipping endStructure would leave the output
            // unterminated.
            val output = encoder.beginStructure(descriptor)
            IoTDeviceBattery.writeSelf(value, output, descriptor)
            output.endStructure(descriptor)
        }
    }
}
