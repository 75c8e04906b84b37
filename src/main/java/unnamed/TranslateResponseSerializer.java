/*
 * Converts TranslateResponse to and from a two-element structure: a required string translatedText
 * at index 0 and a nullable string sourceLanguage at index 1. The descriptor is built once in the
 * static block and shared by every method. Decoding notes in a bit mask which elements appeared
 * and passes that mask, with the decoded strings, to TranslateResponse's constructor.
 */
package unnamed;

public final class TranslateResponseSerializer implements ClassSerializer {
    public static final TranslateResponseSerializer INSTANCE = new TranslateResponseSerializer();
    private static final TypeDescriptor descriptor;

    static {
        ClassDescriptor classDescriptor = new ClassDescriptor("com.melsatra.sdk.http.api.translate.TranslateResponse", INSTANCE, 2);
        // Element order fixes the indices used below; the boolean marks translatedText as required
        // and sourceLanguage as optional.
        classDescriptor.addElement("translatedText", false);
        classDescriptor.addElement("sourceLanguage", true);
        descriptor = classDescriptor;
    }

    @Override
    public final void serialize(Encoder encoder, Object o) {
        TranslateResponse response = (TranslateResponse) o;
        TypeDescriptor descriptor = TranslateResponseSerializer.descriptor;
        StructureEncoder structure = encoder.beginStructure(descriptor);
        String translatedText = response.translatedText;
        String sourceLanguage = response.sourceLanguage;
        // translatedText is always written, as a plain string element.
        structure.encodeStringElement(descriptor, 0, translatedText);
        // A null sourceLanguage is left out unless the encoder asks for defaults to be written.
        if (structure.shouldEncodeElementDefault(descriptor) || sourceLanguage != null) {
            structure.encodeNullableSerializableElement(descriptor, 1, StringSerializer.INSTANCE, sourceLanguage);
        }
        structure.endStructure(descriptor);
    }

    @Override
    public final Serializer[] childSerializers() {
        StringSerializer stringSerializer = StringSerializer.INSTANCE;
        // The same string serializer instance is used for both slots, wrapped as nullable for slot
        // 1.
        return new Serializer[]{stringSerializer, SerializerHelpers.nullable(stringSerializer)};
    }

    @Override
    public final Object deserialize(Decoder decoder) {
        TypeDescriptor descriptor = TranslateResponseSerializer.descriptor;
        StructureDecoder structure = decoder.beginStructure(descriptor);
        // The loop ends when the decoder returns -1; bit 1 marks translatedText and bit 2 marks
        // sourceLanguage, so input with only translatedText yields mask 1 and a null
        // sourceLanguage.
        int reading = 1;
        int mask = 0;
        String translatedText = null;
        String sourceLanguage = null;
        while (reading != 0) {
            int index = structure.decodeElementIndex(descriptor);
            if (index != -1) {
                if (index != 0) {
                    if (index == 1) {
                        // The previous sourceLanguage is passed back in, as the library's nullable
                        // decode call takes the value decoded so far.
                        sourceLanguage = (String) structure.decodeNullableSerializableElement(descriptor, 1, StringSerializer.INSTANCE, sourceLanguage);
                        mask |= 2;
                        continue;
                    }
                    // An index other than 0, 1 or -1 is rejected through the unknown-index error.
                    SerializationErrors.throwUnknownIndex(index);
                    return null;
                }
                // translatedText is read as a plain string, unlike the nullable read used for
                // sourceLanguage.
                translatedText = structure.decodeStringElement(descriptor, 0);
                mask |= 1;
                continue;
            }
            reading = 0;
        }
        structure.endStructure(descriptor);
        return new TranslateResponse(mask, translatedText, sourceLanguage);
    }

    @Override
    public final TypeDescriptor getDescriptor() {
        return descriptor;
    }
}
