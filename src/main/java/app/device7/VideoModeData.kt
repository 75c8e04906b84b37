/*
 * Holds a named video mode with a string value and a list of DeviceVideoParams, all three
 * required, together with its serializer. Deserialization fills locals and a bit mask, then calls
 * the marker constructor, which throws unless all three bits are set. Serialization writes the
 * three elements in index order through writeSelf. The list serializer is built lazily once in the
 * companion and shared by writeSelf, childSerializers and deserialize.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "DEPRECATION_ERROR")
@file:OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)

package app.device7

import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.ArrayListSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.SerializationConstructorMarker
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.internal.throwMissingFieldException
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.UnknownFieldException

@Serializable(with = VideoModeData.VideoModeDataSerializer::class)
class VideoModeData {
    constructor(name: String, value: String, params: MutableList<DeviceVideoParams>) {
        this.name = name
        this.value = value
        this.params = params
    }

    // Used by the serializer; each bit of seen0 marks a decoded field.
    constructor(
        seen0: Int,
        name: String?,
        value: String?,
        params: MutableList<DeviceVideoParams>?,
        serializationConstructorMarker: SerializationConstructorMarker?
    ) {
        // All three fields are required, so the mask must be a full 0x7; for example, seen0 = 0x3
        // (no params) throws with this descriptor.
        if (0x7 != (seen0 and 0x7)) {
            throwMissingFieldException(seen0, 0x7, VideoModeDataSerializer.descriptor)
        }
        // The non-null assertions hold because deserialize sets each bit only when it assigns the
        // matching local.
        this.name = name!!
        this.value = value!!
        this.params = params!!
    }

    /** data mode name  */
    val name: String
    val value: String
    val params: MutableList<DeviceVideoParams>

    companion object Companion {
        fun writeSelf(obj: VideoModeData, output: CompositeEncoder, serialDesc: SerialDescriptor) {
            output.encodeStringElement(serialDesc, 0, obj.name)
            output.encodeStringElement(serialDesc, 1, obj.value)
            // Params uses the lazily built list serializer in slot 2; name and value need no
            // stored serializer.
            output.encodeSerializableElement(serialDesc, 2, childSerializers[2]!!.value, obj.params)
        }

        // Slots follow element indices, and only index 2 has an entry, so the !! on
        // childSerializers[2] always finds it. PUBLICATION mode lets concurrent first calls each
        // build a serializer while only one result is kept.
        private val childSerializers: Array<Lazy<KSerializer<List<DeviceVideoParams>>>?> = arrayOf(
            null, null, lazy(LazyThreadSafetyMode.PUBLICATION) { createParamsSerializer() })

        fun createParamsSerializer(): KSerializer<List<DeviceVideoParams>> {
            return ArrayListSerializer(DeviceVideoParams.serializer())
        }
    }

    object VideoModeDataSerializer : GeneratedSerializer<VideoModeData> {
        override val descriptor: SerialDescriptor

        init {
            val serialDesc =
                PluginGeneratedSerialDescriptor("com.melsatra.sdk.device.DeviceVideoModeData", this, 3)
            // The false flag on every element matches the 0x7 requirement in the marker
            // constructor, and the order of these calls fixes indices 0 to 2.
            serialDesc.addElement("name", false)
            serialDesc.addElement("value", false)
            serialDesc.addElement("params", false)
            descriptor = serialDesc
        }

        /**
         * Order must match descriptor indices; reading entry 2 forces the lazy list serializer to
         * be built.
         */
        override fun childSerializers(): Array<KSerializer<*>> {
            return arrayOf(
                StringSerializer, StringSerializer, childSerializers[2]!!.value
            )
        }

        override fun deserialize(decoder: Decoder): VideoModeData {
            val serialDesc = descriptor
            val compositeDecoder: CompositeDecoder = decoder.beginStructure(serialDesc)
            var name: String? = null
            var value: String? = null
            var params: MutableList<DeviceVideoParams>? = null
            // Bits 0x1, 0x2 and 0x4 record name, value and params as each is decoded.
            var localBitMask = 0
            // In sequential mode every element is read in index order and the mask is set to 0x7
            // directly. Otherwise indices come from decodeElementIndex in any order until
            // DECODE_DONE, and any index above 2 throws UnknownFieldException.
            if (compositeDecoder.decodeSequentially()) {
                name = compositeDecoder.decodeStringElement(serialDesc, 0)
                value = compositeDecoder.decodeStringElement(serialDesc, 1)
                // The current params, still null here, is passed as the previous value, and the
                // result is cast to MutableList.
                params = compositeDecoder.decodeSerializableElement(serialDesc, 2, childSerializers[2]!!.value, params) as MutableList<DeviceVideoParams>
                localBitMask = 0x7
            } else {
                var loop = true
                while (loop) {
                    when (val index = compositeDecoder.decodeElementIndex(serialDesc)) {
                        CompositeDecoder.DECODE_DONE -> {
                            loop = false
                        }

                        0 -> {
                            name = compositeDecoder.decodeStringElement(serialDesc, index)
                            localBitMask = localBitMask or 0x1
                        }

                        1 -> {
                            value = compositeDecoder.decodeStringElement(serialDesc, index)
                            localBitMask = localBitMask or 0x2
                        }

                        2 -> {
                            params = compositeDecoder.decodeSerializableElement(serialDesc, index, childSerializers[2]!!.value, params) as MutableList<DeviceVideoParams>
                            localBitMask = localBitMask or 0x4
                        }

                        else -> throw UnknownFieldException(index)
                    }
                }
            }
            // Ends the structure before construction, so a missing-field exception is raised only
            // after endStructure.
            compositeDecoder.endStructure(serialDesc)
            return VideoModeData(localBitMask, name, value, params, null)
        }

        override fun serialize(encoder: Encoder, value: VideoModeData) {
            val serialDesc = descriptor
            val compositeEncoder = encoder.beginStructure(serialDesc)
            VideoModeData.Companion.writeSelf(value, compositeEncoder, serialDesc)
            compositeEncoder.endStructure(serialDesc)
        }
    }
}
