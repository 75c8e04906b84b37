/*
 * Holds a set of push filter strings plus an enabled flag, and converts it to and from a
 * two-element structure: "filters" at index 0 and "enabled" at index 1, both required. The
 * companion's writeSelf writes both elements in index order, and Serializer.serialize wraps that
 * call between beginStructure and endStructure. deserialize reads either sequentially or by
 * element index, and records which fields it has seen in a bit mask. The set serializer is built
 * on first use in a lazy slot shared by writeSelf, deserialize and Serializer.childSerializers.
 * equals and hashCode both depend on the set's iteration order, and toString renders the JSON
 * form.
 */
@file:OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)

package devices2

import app.value.convert.JsonDefaults
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.SetSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

@Serializable(with = DevicePushFilterList.Serializer::class)
public class DevicePushFilterList(public val filters: Set<String>, public val enabled: Boolean) {
    public companion object {
        // Lazily built serializers per property; null where a primitive encoder is used
        private val childSerializers: Array<Lazy<KSerializer<*>>?> =
            arrayOf(lazy(LazyThreadSafetyMode.PUBLICATION) { createChildSerializers() }, null)

        /**
         * Writes filters at index 0 through the shared set serializer and enabled at index 1 as a
         * primitive boolean. The caller must already have opened the structure for serialDesc and
         * must close it afterwards, as Serializer.serialize does.
         */
        @JvmStatic
        @JvmName("write\$Self")
        public fun writeSelf(self: DevicePushFilterList, output: CompositeEncoder, serialDesc: SerialDescriptor) {
            val lazySerializers = childSerializers
            // The lazy slot is typed KSerializer<*>, so it is cast to the set type here. Slot 0
            // always holds a lazy, while slot 1 is null.
            @Suppress("UNCHECKED_CAST")
            output.encodeSerializableElement(serialDesc, 0, lazySerializers[0]!!.value as KSerializer<Set<String>>, self.filters)
            output.encodeBooleanElement(serialDesc, 1, self.enabled)
        }

        /**
         * Builds the Set<String> serializer that the lazy slot stores; the descriptor's filters
         * element calls it separately for its own instance.
         */
        public fun createChildSerializers(): KSerializer<*> = SetSerializer(String.serializer())
    }

    public override operator fun equals(other: Any?): Boolean {
        if (other is DevicePushFilterList) {
            val enabled = this.enabled
            // The sizes are checked first, so the positional comparison below never indexes past
            // the end of the other list.
            if (enabled == other.enabled && this.filters.size == other.filters.size) {
                // Filters are compared position by position in iteration order
                val ownFilters = this.filters.toList()
                val otherFilters = other.filters.toList()
                val indices = ownFilters.indices
                // Two empty sets with equal flags return true through the isEmpty branch.
                if (indices.isEmpty() || indices.all { ownFilters[it] == otherFilters[it] }) return true
                return false
            }
        }
        return false
    }

    public override fun hashCode(): Int {
        // A Boolean hashes to 1231 for true and 1237 for false. Example: enabled false with the
        // one filter "a" (hash 97) gives 31*1237+1 = 38348, then 31*38348+97 = 1188885.
        var enabledHash: Int = this.enabled.hashCode()

        var result: Int = 31 * enabledHash + this.filters.size
        val filters = this.filters
        val iterator = filters.iterator()

        // Elements are folded in iteration order, so the same strings in another order give
        // another hash, which keeps hashCode consistent with equals.
        while (iterator.hasNext()) {
            result = 31 * result + iterator.next().hashCode()
        }
        return result
    }

    public override fun toString(): String {
        // Renders the object as JSON through JsonDefaults.lenientJson, so the output follows that
        // instance's settings.
        return JsonDefaults.lenientJson.encodeToString(serializer(), this)
    }

    public object Serializer : KSerializer<DevicePushFilterList> {
        /**
         * The order of the element calls fixes the indices 0 and 1 that writeSelf and deserialize
         * use. Neither element is marked optional.
         */
        override public val descriptor: SerialDescriptor =
            buildClassSerialDescriptor("com.melsatra.sdk.http.api.devices.DevicePushFilterList") {
                    element("filters", createChildSerializers().descriptor)
                    element("enabled", Boolean.serializer().descriptor)
                }

        /**
         * Returns the shared lazily built set serializer and the boolean serializer, in element
         * order.
         */
        public fun childSerializers(): Array<KSerializer<*>> {
            return arrayOf<KSerializer<*>>(DevicePushFilterList.childSerializers[0]!!.value, Boolean.serializer())
        }

        override public fun deserialize(decoder: Decoder): DevicePushFilterList {
            val serialDesc = descriptor
            val input = decoder.beginStructure(serialDesc)
            val lazySerializers = DevicePushFilterList.childSerializers
            // In sequential mode, elements are read in index order without asking for indices, and
            // both count as seen (mask 3).
            val decodeSequentially = input.decodeSequentially()
            val seenMask: Int
            val filters: Set<String>?
            val enabled: Boolean
            if (decodeSequentially) {
                @Suppress("UNCHECKED_CAST")
                filters = input.decodeSerializableElement(serialDesc, 0, lazySerializers[0]!!.value, null) as Set<String>
                enabled = input.decodeBooleanElement(serialDesc, 1)
                seenMask = 3
            } else {
                // Any start value other than -1 enters the loop. A value of -1 from
                // decodeElementIndex means the structure is finished.
                var decodeElementIndex = 1
                var mask = 0
                var decodedFilters: Set<String>? = null
                var decodedEnabled = false
                while (decodeElementIndex != -1) {
                    decodeElementIndex = input.decodeElementIndex(serialDesc)
                    when (decodeElementIndex) {
                        -1 -> Unit
                        // A repeated filters key replaces the set. The set decoded so far is
                        // passed in as the previous value.
                        0 -> {
                            @Suppress("UNCHECKED_CAST")
                            decodedFilters = input.decodeSerializableElement(serialDesc, 0, lazySerializers[0]!!.value, decodedFilters) as Set<String>
                            mask = mask or 1
                        }
                        1 -> {
                            decodedEnabled = input.decodeBooleanElement(serialDesc, 1)
                            mask = mask or 2
                        }
                        else -> throw SerializationException("An unknown field for index $decodeElementIndex")
                    }
                }
                seenMask = mask
                filters = decodedFilters
                enabled = decodedEnabled
            }
            // The structure is closed before the required-field check, so the check runs only
            // after the decoder has finished this object.
            input.endStructure(serialDesc)
            // Both fields are required
            if (3 != (seenMask and 3)) throwMissingFieldException(seenMask, 3, serialDesc)
            // Example: input with only "filters" leaves seenMask at 1. Since 1 and 3 is 1, not 3,
            // the check above throws before construction.
            return DevicePushFilterList(
                filters = filters!!,
                enabled = enabled,
            )
        }

        /**
         * Opens the structure, hands element writing to writeSelf and closes it. Any other caller
         * of writeSelf must keep the same order.
         */
        override public fun serialize(encoder: Encoder, value: DevicePushFilterList) {
            val serialDesc = descriptor
            val output = encoder.beginStructure(serialDesc)
            DevicePushFilterList.writeSelf(value, output, serialDesc)
            output.endStructure(serialDesc)
        }
    }
}
