/*
 * Holds the reply to an SD video list request: four identifying values, an optional integer
 * returnValue and a VideoList payload, with a hand-written kotlinx.serialization serializer. It is
 * not a WebRtcCmd, so callers use its Serializer directly. serialize opens a structure and calls
 * the companion write. deserialize gathers elements in fixed order or by index, recording each as
 * a bit in seen, and only returnValue may be missing before the instance is built. The private
 * fields are reachable from write because it is declared inside the class.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)

package a4x.webrtc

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
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.LongSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.internal.throwMissingFieldException

@Serializable(with = GetSdVideoListCmdResponse.Serializer::class)
class GetSdVideoListCmdResponse(private val timeStamp: Long,
                                      private val connectionID: String,
                                      private val requestID: String,
                                      private val action: String,
                                      private val returnValue: Int? = null,
                                      val data: VideoList) {

    object Serializer : GeneratedSerializer<GetSdVideoListCmdResponse> {
        override fun serialize(encoder: Encoder, value: GetSdVideoListCmdResponse) {
            val f = encoder.beginStructure(descriptor)
            write(value, f, descriptor)
            f.endStructure(descriptor)
        }

        /**
         * Only returnValue, at index 4, is marked optional. Every other element must appear in the
         * input.
         */
        override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.melsatra.sdk.a4x.webrtc.A4xWebRtcGetSdVideoListCmdResponse", Serializer, 6).also {
            it.addElement("timeStamp", false)
            it.addElement("connectionID", false)
            it.addElement("requestID", false)
            it.addElement("action", false)
            it.addElement("returnValue", true)
            it.addElement("data", false)
        }

        /**
         * IntSerializer.nullable lets element 4 carry an explicit null. VideoList.serializer()
         * handles the nested payload.
         */
        override fun childSerializers(): Array<KSerializer<*>> {
            return arrayOf(
                LongSerializer,
                StringSerializer,
                StringSerializer,
                StringSerializer,
                IntSerializer.nullable,
                VideoList.serializer()
            )
        }

        override fun deserialize(decoder: Decoder): GetSdVideoListCmdResponse {
            val d = decoder.beginStructure(descriptor)
            var seen = 0
            var timeStamp: Long = 0L
            var connectionID: String? = null
            var requestID: String? = null
            var action: String? = null
            // returnValue starts as null, so an input without it yields the same value as the
            // constructor default.
            var returnValue: Int? = null
            var data: VideoList? = null
            // Fixed-order decoding reads every element, including returnValue and data, and sets
            // all six bits (63).
            if (d.decodeSequentially()) {
                timeStamp = d.decodeLongElement(descriptor, 0)
                connectionID = d.decodeStringElement(descriptor, 1)
                requestID = d.decodeStringElement(descriptor, 2)
                action = d.decodeStringElement(descriptor, 3)
                returnValue = d.decodeNullableSerializableElement(descriptor, 4, IntSerializer, returnValue)
                seen = 63
                data = d.decodeSerializableElement(descriptor, 5, VideoList.serializer(), data)
            } else {
                var done = true
                while (done) {
                    // Index 0 sets 1, 1 sets 2, 2 sets 4, 3 sets 8, 4 sets 16 and 5 sets 32. An
                    // index of -1 ends the loop, and others throw.
                    when (val index = d.decodeElementIndex(descriptor)) {
                        -1 -> done = false
                        0 -> {
                            timeStamp = d.decodeLongElement(descriptor, 0)
                            seen = seen or 1
                        }

                        1 -> {
                            connectionID = d.decodeStringElement(descriptor, 1)
                            seen = seen or 2
                        }

                        2 -> {
                            requestID = d.decodeStringElement(descriptor, 2)
                            seen = seen or 4
                        }

                        3 -> {
                            action = d.decodeStringElement(descriptor, 3)
                            seen = seen or 8
                        }

                        4 -> {
                            // An explicit null still sets bit 16, even though returnValue stays
                            // null.
                            returnValue = d.decodeNullableSerializableElement(descriptor, 4, IntSerializer, returnValue)
                            seen = seen or 16
                        }

                        5 -> {
                            data = d.decodeSerializableElement(descriptor, 5, VideoList.serializer(), data)
                            seen = seen or 32
                        }

                        else -> throw UnknownFieldException(index)
                    }
                }
            }
            d.endStructure(descriptor)
            // Every element except the optional returnValue is required.
            if (47 != (seen and 47)) {
                // The mask 47 omits bit 16, so returnValue is never required. If data is absent,
                // seen is at most 31, and 31 and 47 gives 15, so this throws.
                throwMissingFieldException(seen, 47, descriptor)
            }
            return GetSdVideoListCmdResponse(timeStamp, connectionID!!, requestID!!, action!!, returnValue, data!!)
        }
    }

    companion object {
        /**
         * Writes the elements in index order, with no writeSelf step since this type has no sealed
         * base.
         */
        fun write(self: GetSdVideoListCmdResponse, output: CompositeEncoder, serialDesc: SerialDescriptor) {
            output.encodeLongElement(serialDesc, 0, self.timeStamp)
            output.encodeStringElement(serialDesc, 1, self.connectionID)
            output.encodeStringElement(serialDesc, 2, self.requestID)
            output.encodeStringElement(serialDesc, 3, self.action)
            // Left out when null unless the encoder asks for defaults. Any non-null value is
            // always encoded.
            if (output.shouldEncodeElementDefault(serialDesc, 4) || self.returnValue != null) {
                output.encodeNullableSerializableElement(serialDesc, 4, IntSerializer, self.returnValue)
            }
            output.encodeSerializableElement(serialDesc, 5, VideoList.serializer(), self.data)
        }
    }
}
