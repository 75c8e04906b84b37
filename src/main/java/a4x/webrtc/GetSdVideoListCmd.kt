/*
 * Defines the WebRtcCmd command that asks for the SD video list. It carries a timestamp,
 * connection ID, request ID, action and a GetSdVideoListParameters object, and comes with a
 * hand-written kotlinx.serialization serializer. Constructor defaults fill in the timestamp,
 * request ID and action when a caller builds the command. serialize delegates to the companion
 * write, which encodes the five elements in index order, with parameters as a nested structure.
 * deserialize collects the elements in fixed order or by index, marks each as a bit in seen, and
 * requires all five bits.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)

package a4x.webrtc

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.LongSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.internal.throwMissingFieldException
import time.Clock

/**
 * The default timeStamp is Clock.currentTimeMillis() divided by 1000. The default requestID embeds
 * a separate, undivided call plus a random number in 100..999. For example, a clock reading of
 * 5000123 gives timeStamp 5000 and a requestID like getSdVideoList-5000123-457.
 */
@Serializable(with = GetSdVideoListCmd.Serializer::class)
class GetSdVideoListCmd(val timeStamp: Long = Clock.currentTimeMillis() / 1000,
                              val connectionID: String,
                              override val requestID: String = "getSdVideoList-${Clock.currentTimeMillis()}-${(100..999).random()}",
                              val action: String = "getSdVideoList",
                              private val parameters: GetSdVideoListParameters) : WebRtcCmd() {

    object Serializer : GeneratedSerializer<GetSdVideoListCmd> {
        override fun serialize(encoder: Encoder, value: GetSdVideoListCmd) {
            val f = encoder.beginStructure(descriptor)
            write(value, f, descriptor)
            f.endStructure(descriptor)
        }

        /**
         * All five elements are marked required, so the constructor defaults never apply when
         * decoding. Input missing action or requestID fails the mask check instead of taking the
         * default.
         */
        override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.melsatra.sdk.a4x.webrtc.A4xWebRtcGetSdVideoListCmd", Serializer, 5).also {
            it.addElement("timeStamp", false)
            it.addElement("connectionID", false)
            it.addElement("requestID", false)
            it.addElement("action", false)
            it.addElement("parameters", false)
        }

        /**
         * The parameters element uses the GetSdVideoListParameters serializer, so it is encoded
         * and decoded as a nested object.
         */
        override fun childSerializers(): Array<KSerializer<*>> {
            return arrayOf(LongSerializer,
                StringSerializer,
                StringSerializer,
                StringSerializer,
                GetSdVideoListParameters.serializer())
        }

        override fun deserialize(decoder: Decoder): GetSdVideoListCmd {
            val d = decoder.beginStructure(descriptor)
            var seen = 0
            var timeStamp: Long = 0L
            var connectionID: String? = null
            var requestID: String? = null
            var action: String? = null
            var parameters: GetSdVideoListParameters? = null
            // When the decoder reads in fixed order, all five elements are read straight through,
            // and seen becomes 31 (1+2+4+8+16).
            if (d.decodeSequentially()) {
                timeStamp = d.decodeLongElement(descriptor, 0)
                connectionID = d.decodeStringElement(descriptor, 1)
                requestID = d.decodeStringElement(descriptor, 2)
                action = d.decodeStringElement(descriptor, 3)
                parameters = d.decodeSerializableElement(descriptor, 4, GetSdVideoListParameters.serializer(), null)
                seen = 31
            } else {
                var done = true
                while (done) {
                    // Each index sets its own bit, from 1 for index 0 up to 16 for parameters at
                    // index 4. An index of -1 ends the loop, and anything above 4 throws.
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
                            parameters = d.decodeSerializableElement(descriptor, 4, GetSdVideoListParameters.serializer(), parameters)
                            seen = seen or 16
                        }

                        else -> throw UnknownFieldException(index)
                    }
                }
            }
            d.endStructure(descriptor)
            // All five elements are required.
            if (31 != (seen and 31)) {
                // For example, input lacking parameters leaves seen at 15. Since 15 and 31 is 15,
                // this throws and names the missing element.
                throwMissingFieldException(seen, 31, descriptor)
            }
            return GetSdVideoListCmd(timeStamp, connectionID!!, requestID!!, action!!, parameters!!)
        }
    }

    companion object {
        /**
         * Runs the no-op writeSelf, then writes the elements by index. Reordering these calls
         * without also changing the descriptor indices would put values under the wrong names.
         */
        fun write(self: GetSdVideoListCmd, output: CompositeEncoder, serialDesc: SerialDescriptor) {
            WebRtcCmd.writeSelf(self, output, serialDesc)
            output.encodeLongElement(serialDesc, 0, self.timeStamp)
            output.encodeStringElement(serialDesc, 1, self.connectionID)
            output.encodeStringElement(serialDesc, 2, self.requestID)
            output.encodeStringElement(serialDesc, 3, self.action)
            output.encodeSerializableElement(serialDesc, 4, GetSdVideoListParameters.serializer(), self.parameters)
        }
    }
}
