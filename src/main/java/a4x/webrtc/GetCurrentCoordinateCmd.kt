/*
 * Defines one WebRtcCmd command holding a timestamp, a connection ID, a request ID and an action,
 * along with its own kotlinx.serialization serializer. serialize opens a structure and hands off
 * to the companion write, which encodes the four elements in index order. deserialize fills locals
 * either in fixed order or index by index. It records each decoded element as a bit in seen and
 * throws if any bit is missing before it builds the instance. The descriptor, childSerializers,
 * write and deserialize must all agree on the same index order.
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

/**
 * The annotation makes the hand-written Serializer object the one this class uses, both on its own
 * and inside the sealed WebRtcCmd serializer.
 */
@Serializable(with = GetCurrentCoordinateCmd.Serializer::class)
class GetCurrentCoordinateCmd(val timeStamp: Long,
                              val connectionID: String,
                              override val requestID: String,
                              val action: String) : WebRtcCmd() {

    object Serializer : GeneratedSerializer<GetCurrentCoordinateCmd> {
        override fun serialize(encoder: Encoder, value: GetCurrentCoordinateCmd) {
            val f = encoder.beginStructure(descriptor)
            write(value, f, descriptor)
            f.endStructure(descriptor)
        }

        /**
         * The elements are indexed 0 to 3 in this order, and all four are marked required. The
         * serial name is what the sealed WebRtcCmd serializer records to tell this subclass apart.
         */
        override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.melsatra.sdk.a4x.webrtc.A4xWebRtcGetCurrentCoordinateCmd", Serializer, 4).also {
            it.addElement("timeStamp", false)
            it.addElement("connectionID", false)
            it.addElement("requestID", false)
            it.addElement("action", false)
        }

        /**
         * There is one serializer per descriptor element, in element-index order.
         */
        override fun childSerializers(): Array<KSerializer<*>> {
            return arrayOf(LongSerializer,
                StringSerializer,
                StringSerializer,
                StringSerializer)
        }

        override fun deserialize(decoder: Decoder): GetCurrentCoordinateCmd {
            val d = decoder.beginStructure(descriptor)
            var seen = 0
            // A Long cannot be null, so timeStamp starts at 0L. The mask check below rejects input
            // where it was never decoded.
            var timeStamp: Long = 0L
            var connectionID: String? = null
            var requestID: String? = null
            var action: String? = null
            // When the decoder promises elements in fixed order, all four are read straight
            // through, and every bit is set at once (1+2+4+8 = 15).
            if (d.decodeSequentially()) {
                timeStamp = d.decodeLongElement(descriptor, 0)
                connectionID = d.decodeStringElement(descriptor, 1)
                requestID = d.decodeStringElement(descriptor, 2)
                action = d.decodeStringElement(descriptor, 3)
                seen = 15
            } else {
                var done = true
                while (done) {
                    // Each decoded index sets its own bit: 0 gives 1, 1 gives 2, 2 gives 4 and 3
                    // gives 8. An index of -1 ends the loop, and any other index throws.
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

                        else -> throw UnknownFieldException(index)
                    }
                }
            }
            d.endStructure(descriptor)
            // All four elements are required.
            if (15 != (seen and 15)) {
                // For example, input without connectionID leaves seen at 1|4|8 = 13. Since 13 and
                // 15 is not 15, this throws and names the missing element from the descriptor.
                throwMissingFieldException(seen, 15, descriptor)
            }
            return GetCurrentCoordinateCmd(timeStamp, connectionID!!, requestID!!, action!!)
        }
    }

    companion object {
        /**
         * Runs writeSelf first, which writes nothing for the base class, then encodes the elements
         * by index. serialize wraps this call in beginStructure and endStructure.
         */
        fun write(self: GetCurrentCoordinateCmd, output: CompositeEncoder, serialDesc: SerialDescriptor) {
            WebRtcCmd.writeSelf(self, output, serialDesc)
            output.encodeLongElement(serialDesc, 0, self.timeStamp)
            output.encodeStringElement(serialDesc, 1, self.connectionID)
            output.encodeStringElement(serialDesc, 2, self.requestID)
            output.encodeStringElement(serialDesc, 3, self.action)
        }
    }
}
