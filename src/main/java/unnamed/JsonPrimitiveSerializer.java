/*
 * Serializer for JSON primitive values. On encoding, the null literal goes to the null serializer
 * and every other primitive goes to the literal serializer. On decoding, it reads one JSON element
 * and accepts it only if that element is a primitive.
 */
package unnamed;

public final class JsonPrimitiveSerializer implements KSerializer {
    public static final JsonPrimitiveSerializer INSTANCE = new JsonPrimitiveSerializer();
    /**
     * Declares a STRING-kind descriptor with no child descriptors, registered under the
     * JsonPrimitive serial name.
     */
    public static final SerialDescriptorImpl descriptor = SerialDescriptors.buildSerialDescriptor("kotlinx.serialization.json.JsonPrimitive", PrimitiveKinds.STRING, new SerialDescriptor[0]);

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public final void serialize(Encoder encoder, Object value) {
        JsonPrimitive jsonPrimitive = (JsonPrimitive) value;
        // The returned JSON encoder is discarded; encoding continues through the encoder passed
        // in.
        JsonCodecUtils.asJsonEncoder(encoder);
        if (jsonPrimitive instanceof JsonNull) {
            encoder.encodeSerializableValue(JsonNullSerializer.INSTANCE, JsonNull.INSTANCE);
        } else {
            // Every primitive other than JsonNull must be a JsonLiteral for this cast to succeed.
            encoder.encodeSerializableValue(JsonLiteralSerializer.INSTANCE, (JsonLiteral) jsonPrimitive);
        }
    }

    @Override
    public final Object deserialize(Decoder decoder) {
        JsonElement element = JsonCodecUtils.asJsonDecoder(decoder).decodeJsonElement();
        // Check if the element is a JsonPrimitive and throw an exception otherwise
        if (element instanceof JsonPrimitive) {
            return (JsonPrimitive) element;
        }

        String message = "Unexpected JSON element, expected JsonPrimitive, had " + ClassReflection.getKotlinClass(element.getClass());
        // The message names the element's actual class, and the element's own text is passed along
        // with it.
        throw JsonExceptions.decodingException(-1, element.toString(), message);
    }
}
