package intercept

import Ae.SerialDescriptor
import Be.CompositeDecoder
import Be.Decoder
import Be.Encoder
import Ce.GeneratedSerializer
import Ce.IntSerializer
import Ce.PluginGeneratedSerialDescriptor
import Ce.StringSerializer
import Ce.throwMissingFieldException
import ye.KSerializer
import ye.Serializable
import ye.UnknownFieldException

@Serializable
data class HttpError(
        val ret: Int,
        val msg: String
) {

    companion object {
        fun serializer(): KSerializer<HttpError> = HttpErrorSerializer
    }

    override fun toString(): String = "NetvueHttpError(ret=$ret, msg=$msg)"

    object HttpErrorSerializer : GeneratedSerializer<HttpError> {
        override fun serialize(encoder: Encoder, value: HttpError) {
            encoder.beginStructure(descriptor).apply {
                encodeIntElement(descriptor, 0, value.ret)
                encodeStringElement(descriptor, 1, value.msg)
                endStructure(descriptor)
            }
        }

        override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
                "com.melsatra.sdk.http.plugins.intercept.NetvueHttpError",
                this,
                2
        ).apply {
            addElement("ret", false)
            addElement("msg", false)
        }

        /**
         * The order must match element indices 0 and 1.
         */
        override fun childSerializers(): Array<KSerializer<*>> = arrayOf(IntSerializer, StringSerializer)

        override fun deserialize(decoder: Decoder): HttpError {
            // Bitmask of the fields that were read
            var i = 0
            var r = 0
            // This is left unset only when msg is absent, which the mask check rejects first.
            lateinit var s: String

            decoder.beginStructure(descriptor).apply {
                if (decodeSequentially()) {
                    // Sequential mode reads every element in order, so both bits are set up front.
                    i = 3
                    r = decodeIntElement(descriptor, 0)
                    s = decodeStringElement(descriptor, 1)
                } else {
                    var again = true
                    loop@ while(again) {
                        when (val type = decodeElementIndex(descriptor)) {
                            0 -> { i = i or 1; r = decodeIntElement(descriptor, type) }
                            1 -> { i = i or 2; s = decodeStringElement(descriptor, type) }
                            CompositeDecoder.DECODE_DONE -> break@loop
                            else -> throw UnknownFieldException(type)
                        }
                    }
                }

                endStructure(descriptor)
            }

            // Bit 0 marks ret and bit 1 marks msg, so 3 means both were read. If only ret arrived,
            // i is 1, 1 and 3 gives 1, and the missing-field error is raised before s is used.
            if (3 != (i and 3)) {
                throwMissingFieldException(i, 3, descriptor)
            }

            return HttpError(r, s)
        }
    }
}
