/*
 * Holds a sensor status reply keyed by serial number, with optional temperature and humidity, plus
 * a nested serializer object for it. Decoding gathers fields into locals and a bit mask, then
 * passes the mask to the marker constructor. That constructor rejects a missing serial number and
 * nulls any reading whose bit is unset. Encoding goes through writeSelf, which always writes the
 * serial number and writes each reading only when it is non-null or k returns true for its index.
 */
package app.device7

import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.DoubleSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.SerializationConstructorMarker
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.internal.throwMissingFieldException
import kotlinx.serialization.json.Json
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.UnknownFieldException
import ze.nullable

@Serializable
class SensorStatusResponse {
    constructor(serialNumber: String, temperature: Double?, humidity: Double?) {
        this.serialNumber = serialNumber
        this.temperature = temperature
        this.humidity = humidity
    }

    // Used by the serializer; each bit of seen0 marks a decoded field.
    constructor(
        seen0: Int,
        serialNumber: String?,
        temperature: Double?,
        humidity: Double?,
        serializationConstructorMarker: SerializationConstructorMarker?
    ) {
        // Bit 0x1 stands for the required serial number, and decoding fails here without it; for
        // example, seen0 = 0x6 (both readings, no serial) reaches throwMissingFieldException.
        if (0x1 != (seen0 and 0x1)) {
            throwMissingFieldException(seen0, 0x1, SensorStatusResponseSerializer.descriptor)
        }
        // The assertion holds because deserialize sets bit 0x1 only in branches that assign
        // serialNumber.
        this.serialNumber = serialNumber!!
        // An unset bit forces null even when a value was passed; for example, seen0 = 0x5 keeps
        // humidity but drops temperature.
        this.temperature = if ((seen0 and 0x2) == 0) null else temperature
        this.humidity = if ((seen0 and 0x4) == 0) null else humidity
    }

    val serialNumber: String
    val temperature: Double?
    val humidity: Double?

    override fun toString(): String {
        return Json.encodeToString(serializer(), this)
    }

    object SensorStatusResponseSerializer : GeneratedSerializer<SensorStatusResponse> {
        override val descriptor: SerialDescriptor

        init {
            // Three elements are registered in index order (serialNumber 0, temperature 1,
            // humidity 2), and deserialize, writeSelf and childSerializers use the same indices.
            // The second argument to o is false for serialNumber and true for both readings, which
            // matches the bits the marker constructor requires.
            val serialDesc =
                PluginGeneratedSerialDescriptor("com.melsatra.sdk.device.DeviceControlGetSensorStatusResponse", this, 3)
            serialDesc.o("serialNumber", false)
            serialDesc.o("temperature", true)
            serialDesc.o("humidity", true)
            descriptor = serialDesc
        }

        /**
         * One serializer per element index, in descriptor order: a string for the serial number
         * and DoubleSerializer.nullable for each reading.
         */
        override fun childSerializers(): Array<KSerializer<*>> {
            return arrayOf(
                StringSerializer,
                DoubleSerializer.nullable,
                DoubleSerializer.nullable,
            )
        }

        override fun deserialize(decoder: Decoder): SensorStatusResponse {
            val serialDesc = descriptor
            val compositeDecoder: CompositeDecoder = decoder.c(serialDesc)
            var serialNumber: String? = null
            var temperature: Double? = null
            var humidity: Double? = null
            // Collects one bit per decoded element (0x1 serial number, 0x2 temperature, 0x4
            // humidity) for the marker constructor.
            var localBitMask = 0
            // When q() returns true, the three elements are read in index order without a loop and
            // every bit is set at once; otherwise indices come from e() until DECODE_DONE.
            if (compositeDecoder.q()) {
                serialNumber = compositeDecoder.h(serialDesc, 0)
                temperature =
                    compositeDecoder.t(serialDesc, 1, DoubleSerializer, temperature) as Double?
                humidity =
                    compositeDecoder.t(serialDesc, 2, DoubleSerializer, humidity) as Double?
                localBitMask = 0x7
            } else {
                var loop = true
                while (loop) {
                    // Indices may arrive in any order and elements may be absent; a missing
                    // reading leaves its bit clear and ends up null, and any index outside 0..2
                    // throws UnknownFieldException.
                    when (val index = compositeDecoder.e(serialDesc)) {
                        CompositeDecoder.DECODE_DONE -> {
                            loop = false
                        }

                        0 -> {
                            serialNumber = compositeDecoder.h(serialDesc, index)
                            localBitMask = localBitMask or 0x1
                        }

                        1 -> {
                            temperature =
                                compositeDecoder.t(
                                    serialDesc,
                                    1,
                                    DoubleSerializer,
                                    temperature
                                ) as Double?
                            localBitMask = localBitMask or 0x2
                        }

                        2 -> {
                            humidity =
                                compositeDecoder.t(
                                    serialDesc,
                                    2,
                                    DoubleSerializer,
                                    humidity
                                ) as Double?
                            localBitMask = localBitMask or 0x4
                        }

                        else -> throw UnknownFieldException(index)
                    }
                }
            }
            // Runs for both branches before the object is built, so a missing-field error from the
            // constructor comes only after b.
            compositeDecoder.b(serialDesc)
            return SensorStatusResponse(localBitMask, serialNumber, temperature, humidity, null)
        }

        override fun serialize(encoder: Encoder, value: SensorStatusResponse) {
            val serialDesc = descriptor
            val compositeEncoder = encoder.c(serialDesc)
            // Element writing is delegated to writeSelf, called between encoder.c and
            // compositeEncoder.b.
            SensorStatusResponse.writeSelf(value, compositeEncoder, serialDesc)
            compositeEncoder.b(serialDesc)
        }
    }

    companion object {
        fun serializer(): KSerializer<SensorStatusResponse> {
            return SensorStatusResponseSerializer
        }

        fun writeSelf(obj: SensorStatusResponse, output: CompositeEncoder, serialDesc: SerialDescriptor) {
            output.t(serialDesc, 0, obj.serialNumber)
            // When k returns false, a null reading writes nothing; decoding then leaves its bit
            // clear, which gives null again.
            if (output.k(serialDesc, 1) || obj.temperature != null) {
                output.C(serialDesc, 1, DoubleSerializer, obj.temperature)
            }
            if (output.k(serialDesc, 2) || obj.humidity != null) {
                output.C(serialDesc, 2, DoubleSerializer, obj.humidity)
            }
        }
    }
}
