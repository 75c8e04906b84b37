/*
 * Wraps a required list of RawDeviceInfo and converts it to and from a one-element structure named
 * "devices". The list serializer is built on first use in a lazy slot that writeSelf, deserialize
 * and Serializer.childSerializers share. Serializer.serialize places writeSelf between
 * beginStructure and endStructure. deserialize reads the element sequentially or by index and
 * fails if the key never appears.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)

package devices2

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

/**
 * Response wrapper whose single required element, "devices", is a list decoded entry by entry with
 * RawDeviceInfo.serializer().
 */
@Serializable(with = GetDevicesResponse.Serializer::class)
public class GetDevicesResponse(public val devices: List<RawDeviceInfo>) {
    public companion object {
        // Lazily built serializer for the device list
        private val childSerializers: Array<Lazy<KSerializer<*>>?> =
            arrayOf(lazy(LazyThreadSafetyMode.PUBLICATION) { createChildSerializers() })

        /**
         * Writes devices at index 0 through the shared list serializer, after casting from the
         * wildcard type stored in the lazy slot. The caller opens and closes the structure.
         */
        @JvmStatic
        @JvmName("write\$Self")
        public fun writeSelf(self: GetDevicesResponse, output: CompositeEncoder, serialDesc: SerialDescriptor) {
            val lazySerializers = childSerializers
            @Suppress("UNCHECKED_CAST")
            output.encodeSerializableElement(serialDesc, 0, lazySerializers[0]!!.value as KSerializer<List<RawDeviceInfo>>, self.devices)
        }

        /**
         * Builds the List<RawDeviceInfo> serializer that the lazy slot stores.
         */
        public fun createChildSerializers(): KSerializer<*> = ListSerializer(RawDeviceInfo.serializer())
    }

    public object Serializer : GeneratedSerializer<GetDevicesResponse> {
        /**
         * The element is declared not optional, so an absent devices key fails decoding.
         */
        override public val descriptor: SerialDescriptor =
            PluginGeneratedSerialDescriptor("com.melsatra.sdk.http.api.devices.GetDevicesResponse", this, 1)
                .apply {
                    addElement("devices", isOptional = false)
                }

        public override fun typeParametersSerializers(): Array<KSerializer<*>> = super.typeParametersSerializers()

        public override fun childSerializers(): Array<KSerializer<*>> {
            // Returns the same lazily built instance that encoding and decoding use.
            return arrayOf<KSerializer<*>>(GetDevicesResponse.childSerializers[0]!!.value)
        }

        override public fun deserialize(decoder: Decoder): GetDevicesResponse {
            val serialDesc = descriptor
            val input = decoder.beginStructure(serialDesc)
            // Reading the lazy slot here builds the list serializer on the first decode if nothing
            // has built it yet.
            val lazySerializers = GetDevicesResponse.childSerializers
            val decodeSequentially = input.decodeSequentially()
            var seenMask = 0
            var devices: List<RawDeviceInfo>? = null
            if (decodeSequentially) {
                @Suppress("UNCHECKED_CAST")
                devices = input.decodeSerializableElement(serialDesc, 0, lazySerializers[0]!!.value, null) as List<RawDeviceInfo>
                seenMask = seenMask or 1
            } else {
                // Any start value other than -1 enters the loop, and -1 from decodeElementIndex
                // ends it. An index other than 0 throws UnknownFieldException.
                var elementIndex = 1
                while (elementIndex != -1) {
                    elementIndex = input.decodeElementIndex(serialDesc)
                    when (elementIndex) {
                        -1 -> Unit
                        // A repeated devices key is decoded with the earlier list passed as the
                        // previous value.
                        0 -> {
                            @Suppress("UNCHECKED_CAST")
                            devices = input.decodeSerializableElement(serialDesc, 0, lazySerializers[0]!!.value, devices) as List<RawDeviceInfo>
                            seenMask = seenMask or 1
                        }
                        else -> throw UnknownFieldException(elementIndex)
                    }
                }
            }
            input.endStructure(serialDesc)
            // The device list is required
            if (1 != (seenMask and 1)) throwMissingFieldException(seenMask, 1, serialDesc)
            // Example: {"devices": []} sets seenMask to 1 and yields an empty list, which is
            // accepted. Without the key, the mask stays 0 and the check above throws.
            return GetDevicesResponse(
                devices = devices!!,
            )
        }

        /**
         * Opens the structure, lets writeSelf write the list through the shared serializer, then
         * closes it.
         */
        override public fun serialize(encoder: Encoder, value: GetDevicesResponse) {
            val serialDesc = descriptor
            val output = encoder.beginStructure(serialDesc)
            GetDevicesResponse.writeSelf(value, output, serialDesc)
            output.endStructure(serialDesc)
        }
    }
}
