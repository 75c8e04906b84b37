/*
 * Groups four optional push settings, each nullable and defaulting to null, and converts them to
 * and from a four-element structure. writeSelf writes an element only when its value is non-null
 * or the encoder asks for defaults. Serializer.serialize places that call between beginStructure
 * and endStructure. deserialize accepts any subset of the four keys, in sequential or indexed
 * mode, and rejects unknown indices. equals and hashCode combine all four fields by value, and
 * toString renders the JSON form.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)

package devices2

import app.value.convert.JsonDefaults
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

@Serializable(with = DevicePushSettings.Serializer::class)
public class DevicePushSettings(
    public val doorbell: DeviceDoorbellPushSetting? = null,
    public val motion: DeviceMotionPushSetting? = null,
    public val soundDetection: DeviceSoundDetectionPushSetting? = null,
    public val sytaDexDetection: DeviceSytaDexDetectionPushSetting? = null,
) {
    public companion object {

        /**
         * A null field is skipped unless shouldEncodeElementDefault says defaults must be written,
         * so a format that omits defaults emits only the settings that are present. Example: with
         * only motion set and defaults off, only element 1 is written.
         */
        @JvmStatic
        @JvmName("write\$Self")
        public fun writeSelf(self: DevicePushSettings, output: CompositeEncoder, serialDesc: SerialDescriptor) {
            if (
                output.shouldEncodeElementDefault(serialDesc, 0) || self.doorbell != null
            ) {
                // The nullable variant is needed because, when defaults are on, a null field is
                // still written as an explicit null.
                output.encodeNullableSerializableElement(
                    serialDesc,
                    0,
                    DeviceDoorbellPushSetting.serializer(),
                    self.doorbell,
                )
            }
            if (
                output.shouldEncodeElementDefault(serialDesc, 1) || self.motion != null
            ) {
                output.encodeNullableSerializableElement(
                    serialDesc,
                    1,
                    DeviceMotionPushSetting.serializer(),
                    self.motion,
                )
            }
            if (
                output.shouldEncodeElementDefault(serialDesc, 2) || self.soundDetection != null
            ) {
                output.encodeNullableSerializableElement(
                    serialDesc,
                    2,
                    DeviceSoundDetectionPushSetting.serializer(),
                    self.soundDetection,
                )
            }
            // Index 3 must match the fourth addElement call in the descriptor. The other three
            // blocks follow the same pattern for indices 0 to 2.
            if (
                output.shouldEncodeElementDefault(serialDesc, 3) || self.sytaDexDetection != null
            ) {
                output.encodeNullableSerializableElement(
                    serialDesc,
                    3,
                    DeviceSytaDexDetectionPushSetting.serializer(),
                    self.sytaDexDetection,
                )
            }
        }
    }

    /**
     * Fields are compared in declaration order, and the check stops at the first pair that
     * differs. Each comparison uses the setting type's own equals.
     */
    public override operator fun equals(other: Any?): Boolean {
        if (other is DevicePushSettings) {
            val thisDoorbell = this.doorbell
            if (thisDoorbell == other.doorbell && this.motion == other.motion && this.soundDetection == other.soundDetection) {
                // Equal fields alone are enough; the two need not be the same instance
                return this.sytaDexDetection == other.sytaDexDetection
            }
        }
        return false
    }

    /**
     * Null fields count as 0. Example: only doorbell set with hash d gives d*31^3 = 29791*d. Only
     * sytaDexDetection set with hash h gives h.
     */
    public override fun hashCode(): Int {
        var result =
            (this.doorbell?.hashCode() ?: 0)
        // Each step multiplies the running result by 31 before adding the next field, so the
        // position of a field changes its weight.
        result = 31 * result + (this.motion?.hashCode() ?: 0)
        result = 31 * result + (this.soundDetection?.hashCode() ?: 0)
        return 31 * result + (this.sytaDexDetection?.hashCode() ?: 0)
    }

    public override fun toString(): String {
        // Serializer is passed directly, so null settings are left out of the output whenever
        // JsonDefaults.lenientJson does not encode defaults.
        return JsonDefaults.lenientJson.encodeToString(Serializer, this)
    }

    public object Serializer : GeneratedSerializer<DevicePushSettings> {
        /**
         * All four elements are optional, so a missing key is not an error. The position of each
         * addElement call is the index used in writeSelf and deserialize.
         */
        override public val descriptor: SerialDescriptor =
            PluginGeneratedSerialDescriptor("com.melsatra.sdk.http.api.devices.DevicePushSettings", this, 4)
                .apply {
                    addElement("doorbell", isOptional = true)
                    addElement("motion", isOptional = true)
                    addElement("soundDetection", isOptional = true)
                    addElement("sytaDexDetection", isOptional = true)
                }

        /**
         * There are no type parameters, so the interface default is kept.
         */
        public override fun typeParametersSerializers(): Array<KSerializer<*>> = super.typeParametersSerializers()

        /**
         * Each child serializer is wrapped with nullable to match the nullable properties, and
         * they are listed in element order.
         */
        public override fun childSerializers(): Array<KSerializer<*>> {
            return arrayOf<KSerializer<*>>(
                DeviceDoorbellPushSetting.serializer().nullable,
                DeviceMotionPushSetting.serializer().nullable,
                DeviceSoundDetectionPushSetting.serializer().nullable,
                DeviceSytaDexDetectionPushSetting.serializer().nullable,
            )
        }

        override public fun deserialize(decoder: Decoder): DevicePushSettings {
            val serialDesc = descriptor
            val input = decoder.beginStructure(serialDesc)
            val decodeSequentially = input.decodeSequentially()
            // seenMask gets bit 1, 2, 4 or 8 as each key is read. No key is required, so
            // construction does not depend on it.
            var seenMask = 0
            var doorbell: DeviceDoorbellPushSetting? = null
            var motion: DeviceMotionPushSetting? = null
            var soundDetection: DeviceSoundDetectionPushSetting? = null
            var sytaDexDetection: DeviceSytaDexDetectionPushSetting? = null
            // In sequential mode, all four elements are read in order, and any of them may decode
            // as null.
            if (decodeSequentially) {
                doorbell = input.decodeNullableSerializableElement(serialDesc, 0, DeviceDoorbellPushSetting.serializer(), null)
                seenMask = seenMask or 1
                motion = input.decodeNullableSerializableElement(serialDesc, 1, DeviceMotionPushSetting.serializer(), null)
                seenMask = seenMask or 2
                soundDetection = input.decodeNullableSerializableElement(serialDesc, 2, DeviceSoundDetectionPushSetting.serializer(), null)
                seenMask = seenMask or 4
                sytaDexDetection = input.decodeNullableSerializableElement(serialDesc, 3, DeviceSytaDexDetectionPushSetting.serializer(), null)
                seenMask = seenMask or 8
            } else {
                // Indexed mode loops until decodeElementIndex returns -1. Keys may arrive in any
                // order, and absent ones leave their variable null.
                var decodeElementIndex = 1
                while (decodeElementIndex != -1) {
                    decodeElementIndex = input.decodeElementIndex(serialDesc)
                    when (decodeElementIndex) {
                        -1 -> Unit
                        0 -> {
                            // The value decoded so far for this key is passed as the previous
                            // value, so a repeated key is decoded with the earlier one available.
                            doorbell = input.decodeNullableSerializableElement(serialDesc, 0, DeviceDoorbellPushSetting.serializer(), doorbell)
                            seenMask = seenMask or 1
                        }
                        1 -> {
                            motion = input.decodeNullableSerializableElement(serialDesc, 1, DeviceMotionPushSetting.serializer(), motion)
                            seenMask = seenMask or 2
                        }
                        2 -> {
                            soundDetection = input.decodeNullableSerializableElement(serialDesc, 2, DeviceSoundDetectionPushSetting.serializer(), soundDetection)
                            seenMask = seenMask or 4
                        }
                        3 -> {
                            sytaDexDetection = input.decodeNullableSerializableElement(serialDesc, 3, DeviceSytaDexDetectionPushSetting.serializer(), sytaDexDetection)
                            seenMask = seenMask or 8
                        }
                        else -> throw UnknownFieldException(decodeElementIndex)
                    }
                }
            }
            // The structure is closed before construction, so the decoder has finished this object
            // even when every field stayed null.
            input.endStructure(serialDesc)
            // Fields that were not read keep their null default
            return DevicePushSettings(
                doorbell,
                motion,
                soundDetection,
                sytaDexDetection,
            )
        }

        /**
         * Opens the structure, lets writeSelf write the non-skipped elements and closes it.
         */
        override public fun serialize(encoder: Encoder, value: DevicePushSettings) {
            val serialDesc = descriptor
            val output = encoder.beginStructure(serialDesc)
            DevicePushSettings.writeSelf(value, output, serialDesc)
            output.endStructure(serialDesc)
        }
    }
}
