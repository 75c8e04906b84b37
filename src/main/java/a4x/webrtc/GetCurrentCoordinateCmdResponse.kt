/*
 * Holds the reply to a current-coordinate request: four identifying values, an optional integer
 * returnValue and a DeviceCurrentCoordinate payload, with a hand-written kotlinx.serialization
 * serializer. It does not extend WebRtcCmd, so its Serializer is used directly rather than through
 * the sealed serializer. serialize delegates to the companion write, and deserialize tracks
 * decoded elements as bits in seen and checks the required ones before building the instance. Only
 * data is public; write reads the private fields from inside the class.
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

@Serializable(with = GetCurrentCoordinateCmdResponse.Serializer::class)
class GetCurrentCoordinateCmdResponse(private val timeStamp: Long,
                                      private val connectionID: String,
                                      private val requestID: String,
                                      private val action: String,
                                      private val returnValue: Int? = null,
                                      val data: DeviceCurrentCoordinate) {

    object Serializer : GeneratedSerializer<GetCurrentCoordinateCmdResponse> {
        override fun serialize(encoder: Encoder, value: GetCurrentCoordinateCmdResponse) {
            val f = encoder.beginStructure(descriptor)
            write(value, f, descriptor)
            f.endStructure(descriptor)
        }

        /**
         * Element 4, returnValue, is the only one marked optional. That lets it be absent from
         * input and left out on output.
         */
        override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.melsatra.sdk.a4x.webrtc.A4xWebRtcGetCurrentCoordinateCmdResponse", Serializer, 6).also {
            it.addElement("timeStamp", false)
            it.addElement("connectionID", false)
            it.addElement("requestID", false)
            it.addElement("action", false)
            it.addElement("returnValue", true)
            it.addElement("data", false)
        }

        /**
         * Element 4 uses the nullable Int serializer, so an explicit null in the input is
         * accepted.
         */
        override fun childSerializers(): Array<KSerializer<*>> {
            return arrayOf(
                LongSerializer,
                StringSerializer,
                StringSerializer,
                StringSerializer,
                IntSerializer.nullable,
                DeviceCurrentCoordinate.serializer()
            )
        }

        override fun deserialize(decoder: Decoder): GetCurrentCoordinateCmdResponse {
            val d = decoder.beginStructure(descriptor)
            var seen = 0
            var timeStamp: Long = 0L
            var connectionID: String? = null
            var requestID: String? = null
            var action: String? = null
            // returnValue stays null when its element never appears, which matches the constructor
            // default.
            var returnValue: Int? = null
            var data: DeviceCurrentCoordinate? = null
            // In fixed-order decoding all six elements are read, so every bit is set (63). data is
            // decoded after the mask is assigned, but it is still read unconditionally.
            if (d.decodeSequentially()) {
                timeStamp = d.decodeLongElement(descriptor, 0)
                connectionID = d.decodeStringElement(descriptor, 1)
                requestID = d.decodeStringElement(descriptor, 2)
                action = d.decodeStringElement(descriptor, 3)
                returnValue = d.decodeNullableSerializableElement(descriptor, 4, IntSerializer, returnValue)
                seen = 63
                data = d.decodeSerializableElement(descriptor, 5, DeviceCurrentCoordinate.serializer(), data)
            } else {
                var done = true
                while (done) {
                    // The bits are 1, 2, 4, 8, 16 and 32 for indices 0 to 5. An index of -1 stops
                    // the loop, and any index above 5 throws.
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
                            // Decoding an explicit null here sets bit 16 and leaves returnValue
                            // null.
                            returnValue = d.decodeNullableSerializableElement(descriptor, 4, IntSerializer, returnValue)
                            seen = seen or 16
                        }

                        5 -> {
                            data = d.decodeSerializableElement(descriptor, 5, DeviceCurrentCoordinate.serializer(), data)
                            seen = seen or 32
                        }

                        else -> throw UnknownFieldException(index)
                    }
                }
            }
            d.endStructure(descriptor)
            // Every element except the optional returnValue is required.
            if (47 != (seen and 47)) {
                // The value 47 is 1+2+4+8+32, which is every bit except 16 for returnValue. Input
                // without returnValue gives seen = 47, passes, and leaves returnValue null. Input
                // without data gives 31; since 31 and 47 is 15, this throws.
                throwMissingFieldException(seen, 47, descriptor)
            }
            return GetCurrentCoordinateCmdResponse(timeStamp, connectionID!!, requestID!!, action!!, returnValue, data!!)
        }
    }

    companion object {
        /**
         * Encodes the elements in index order. Unlike the command classes, there is no writeSelf
         * call because this type has no base class to write.
         */
        fun write(self: GetCurrentCoordinateCmdResponse, output: CompositeEncoder, serialDesc: SerialDescriptor) {
            output.encodeLongElement(serialDesc, 0, self.timeStamp)
            output.encodeStringElement(serialDesc, 1, self.connectionID)
            output.encodeStringElement(serialDesc, 2, self.requestID)
            output.encodeStringElement(serialDesc, 3, self.action)
            // A null returnValue is left out unless the encoder asks for default values to be
            // written. A non-null value is always written.
            if (output.shouldEncodeElementDefault(serialDesc, 4) || self.returnValue != null) {
                output.encodeNullableSerializableElement(serialDesc, 4, IntSerializer, self.returnValue)
            }
            output.encodeSerializableElement(serialDesc, 5, DeviceCurrentCoordinate.serializer(), self.data)
        }
    }
}
