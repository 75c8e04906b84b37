/*
 * Narrows generic format decoders and encoders to their JSON variants, reporting a type error
 * through JsonErrorHelper when the format differs, and also holds a shared empty serializer array
 * and a ZigZag decoder.
 */
package unnamed;

public abstract class JsonCodecUtils {
    public static final ElementSerializer[] EMPTY_SERIALIZERS;

    public static final JsonFormatDecoder asJsonDecoder(FormatDecoder decoder) {
        JsonFormatDecoder it = decoder instanceof JsonFormatDecoder ? (JsonFormatDecoder) decoder : null;
        if (it != null) {
            return it;
        }
        // Reached only when the decoder is not a JsonFormatDecoder; the helper receives its Kotlin
        // class and the message prefix.
        JsonErrorHelper.throwUnexpectedType(
                ClassReflection.kotlinClass(decoder.getClass()), "This serializer can be used only with Json format.Expected Decoder to be JsonDecoder, got ");
        return null;
    }

    public static final JsonFormatEncoder asJsonEncoder(FormatEncoder encoder) {
        JsonFormatEncoder it = encoder instanceof JsonFormatEncoder ? (JsonFormatEncoder) encoder : null;
        if (it != null) {
            return it;
        }
        JsonErrorHelper.throwUnexpectedType(
                ClassReflection.kotlinClass(encoder.getClass()), "This serializer can be used only with Json format.Expected Encoder to be JsonEncoder, got ");
        return null;
    }

    // ZigZag decoding of a signed integer
    public static int decodeZigZag(int n) { return -(n & 1) ^ n >>> 1; }

    static {
        // One zero-length array that callers can share instead of allocating a new empty one each
        // time.
        EMPTY_SERIALIZERS = new ElementSerializer[0];
    }
}
