/*
 * Holds buzzer settings (a Long duration, a Boolean flag, an Int volume and a String schedule) and
 * serializes them with a hand-written kotlinx.serialization serializer. serialize opens a
 * structure, lets the companion's writeSelf write the non-null fields and closes it. deserialize
 * reads the elements back either in fixed order or by asking the decoder for each index. Positions
 * 0 duration, 1 alertOnMotion, 2 alertOnMotionVolume and 3 alertOnMotionSchedule must match across
 * the descriptor, childSerializers, writeSelf and both decode paths. Fields are mutable vars,
 * while copy always returns a fresh instance built from this instance or a parent.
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
 * The serializer named here is what IoTDeviceBuzzer.serializer() returns, so toString and
 * containing types encode through IoTDeviceBuzzerSerializer.
 */
@Serializable(with = IoTDeviceBuzzer.IoTDeviceBuzzerSerializer::class)
class IoTDeviceBuzzer(
    var duration: Long?,
    var alertOnMotion: Boolean?,
    var alertOnMotionVolume: Int?,
    var alertOnMotionSchedule: String?
) {
    override fun toString(): String {
        // The default Json instance leaves out null fields, so new IoTDeviceBuzzer(500, null, 3,
        // null) prints as {"duration":500,"alertOnMotionVolume":3}; reading that text back yields
        // null for the two missing fields.
        return Json.encodeToString(IoTDeviceBuzzer.serializer(), this)
    }

    /**
     * Builds a new buzzer state: each field is read from [parent] when given, otherwise from this
     * instance, and then passed through its rule if one is set.
     */
    fun copy(
        parent: IoTDeviceBuzzer? = null,
        durationRule: ((Long?) -> Long?)? = null,
        alertOnMotionRule: ((Boolean?) -> Boolean?)? = null,
        alertOnMotionVolumeRule: ((Int?) -> Int?)? = null,
        alertOnMotionScheduleRule: ((String?) -> String?)? = null
    ): IoTDeviceBuzzer {
        // transformThen picks each value from the parent when one is given, else from this
        // instance, and applies the rule's result as is. A rule returning null therefore clears
        // the field: durationRule { null } yields duration null even when the source holds 500.
        // Without a parent and without rules, the result has the same four values as this
        // instance.
        return IoTDeviceBuzzer(
            transformThen(this, parent, { it.duration }, durationRule),
            transformThen(this, parent, { it.alertOnMotion }, alertOnMotionRule),
            transformThen(this, parent, { it.alertOnMotionVolume }, alertOnMotionVolumeRule),
            transformThen(this, parent, { it.alertOnMotionSchedule }, alertOnMotionScheduleRule)
        )
    }

    companion object {
        @OptIn(ExperimentalSerializationApi::class)
        fun writeSelf(self: IoTDeviceBuzzer, output: CompositeEncoder, serialDesc: SerialDescriptor) {
            // A null field is skipped unless the encoder wants defaults written; a non-null one is
            // always written. Because the vars can change, the output reflects the values at the
            // moment serialization runs.
            if (output.shouldEncodeElementDefault(serialDesc, 0) || self.duration != null) {
                output.encodeNullableSerializableElement(serialDesc, 0, Long.serializer(), self.duration)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 1) || self.alertOnMotion != null) {
                output.encodeNullableSerializableElement(serialDesc, 1, Boolean.serializer(), self.alertOnMotion)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 2) || self.alertOnMotionVolume != null) {
                output.encodeNullableSerializableElement(serialDesc, 2, Int.serializer(), self.alertOnMotionVolume)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 3) || self.alertOnMotionSchedule != null) {
                output.encodeNullableSerializableElement(serialDesc, 3, String.serializer(), self.alertOnMotionSchedule)
            }
        }
    }

    @OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)
    object IoTDeviceBuzzerSerializer : GeneratedSerializer<IoTDeviceBuzzer> {
        /**
         * All four elements are optional and nullable, so an empty object decodes to a buzzer with
         * every field null.
         */
        override val descriptor: SerialDescriptor =
            buildClassSerialDescriptor("com.melsatra.sdk.iot.packets.shadow.IoTDeviceBuzzer") {
                element("duration", Long.serializer().nullable.descriptor, isOptional = true)
                element("alertOnMotion", Boolean.serializer().nullable.descriptor, isOptional = true)
                element("alertOnMotionVolume", Int.serializer().nullable.descriptor, isOptional = true)
                element("alertOnMotionSchedule", String.serializer().nullable.descriptor, isOptional = true)
            }

        /**
         * These serializers must have the same order and types as the descriptor, since
         * kotlinx.serialization matches them by position; putting Int where Long is expected would
         * misread duration.
         */
        override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
            Long.serializer().nullable,
            Boolean.serializer().nullable,
            Int.serializer().nullable,
            String.serializer().nullable
        )

        override fun deserialize(decoder: Decoder): IoTDeviceBuzzer {
            val structDecoder = decoder.beginStructure(descriptor)
            // Taken only when the decoder guarantees declaration order; the four reads then follow
            // indices 0 to 3 with no lookup of which element comes next.
            if (structDecoder.decodeSequentially()) {
                var duration: Long? = null
                var alertOnMotion: Boolean? = null
                var alertOnMotionVolume: Int? = null
                var alertOnMotionSchedule: String? = null
                duration = structDecoder.decodeNullableSerializableElement(descriptor, 0, Long.serializer(), duration)
                alertOnMotion = structDecoder.decodeNullableSerializableElement(descriptor, 1, Boolean.serializer(), alertOnMotion)
                alertOnMotionVolume = structDecoder.decodeNullableSerializableElement(descriptor, 2, Int.serializer(), alertOnMotionVolume)
                alertOnMotionSchedule = structDecoder.decodeNullableSerializableElement(descriptor, 3, String.serializer(), alertOnMotionSchedule)
                structDecoder.endStructure(descriptor)
                return IoTDeviceBuzzer(duration, alertOnMotion, alertOnMotionVolume, alertOnMotionSchedule)
            }

            var duration: Long? = null
            var alertOnMotion: Boolean? = null
            var alertOnMotionVolume: Int? = null
            var alertOnMotionSchedule: String? = null
            var looping = true
            while (looping) {
                // The decoder returns the index of the next element present in the input and -1
                // once the object is done. Elements may arrive in any order or be missing, and a
                // missing element keeps its initial null. Any other index throws a
                // SerializationException.
                val index = structDecoder.decodeElementIndex(descriptor)
                when (index) {
                    -1 -> looping = false
                    0 -> duration = structDecoder.decodeNullableSerializableElement(descriptor, 0, Long.serializer(), duration)
                    1 -> alertOnMotion = structDecoder.decodeNullableSerializableElement(descriptor, 1, Boolean.serializer(), alertOnMotion)
                    2 -> alertOnMotionVolume = structDecoder.decodeNullableSerializableElement(descriptor, 2, Int.serializer(), alertOnMotionVolume)
                    3 -> alertOnMotionSchedule = structDecoder.decodeNullableSerializableElement(descriptor, 3, String.serializer(), alertOnMotionSchedule)
                    else -> throw SerializationException("An unknown field for index $index")
                }
            }
            // Closing the structure lets the decoder consume and check the end of the object
            // before the buzzer is built from the collected values.
            structDecoder.endStructure(descriptor)
            return IoTDeviceBuzzer(duration, alertOnMotion, alertOnMotionVolume, alertOnMotionSchedule)
        }

        override fun serialize(encoder: Encoder, value: IoTDeviceBuzzer) {
            // writeSelf writes only element values, so the structure must be opened before it runs
            // and closed after it for the output to form one complete object.
            val output = encoder.beginStructure(descriptor)
            IoTDeviceBuzzer.writeSelf(value, output, descriptor)
            output.endStructure(descriptor)
        }
    }
}
