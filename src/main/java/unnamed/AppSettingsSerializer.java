/*
 * Converts AppSettings to and from a five-element structured form, with four booleans at indexes
 * 0–3 and a nullable string at index 4. serialize reads the object's fields and writes each
 * element through the composite encoder. deserialize reads indexes until -1, records each index it
 * sees as a bit in a mask, and passes the mask and the values to the AppSettings constructor. The
 * static block builds the shared descriptor once, and every method uses it, so element names and
 * indexes must stay in step across all of them.
 */
package unnamed;

public final class AppSettingsSerializer implements GeneratedSerializer {

    public static final AppSettingsSerializer INSTANCE;
    private static final SerialDescriptor descriptor;

    @Override
    public void serialize(Encoder encoder, Object value) {
        AppSettings settings = (AppSettings) value;
        // Dereferences the cast value so a null argument fails here, before anything is opened or
        // written.
        settings.getClass();
        SerialDescriptor desc = descriptor;
        CompositeEncoder output = encoder.c(desc);

        boolean voiceAssistantOn = settings.a;
        boolean membershipOn = settings.b;
        boolean membershipTrial = settings.c;
        boolean defaultOn = settings.d;
        String notificationSound = settings.e;

        // An element is written when output.f(desc) is true or when its value differs from its
        // default, which is false for indexes 0–2 and null for index 4.
        if (output.f(desc) || voiceAssistantOn) output.n(desc, 0, voiceAssistantOn);
        if (output.f(desc) || membershipOn) output.n(desc, 1, membershipOn);
        if (output.f(desc) || membershipTrial) output.n(desc, 2, membershipTrial);
        // this element defaults to true, so only false needs writing
        if (output.f(desc) || !defaultOn) output.n(desc, 3, defaultOn);
        if (output.f(desc) || notificationSound != null) output.A(desc, 4, StringSerializer.a, notificationSound);

        // Closes the structure opened by encoder.c, so it must follow the last element write.
        output.a(desc);
    }

    @Override
    public KSerializer[] childSerializers() {
        // The order of this array matches element indexes 0–4 in the descriptor: four booleans,
        // then the wrapped string serializer.
        KSerializer stringSerializer = BuiltinSerializers.d(
            StringSerializer.a);
        return new KSerializer[]{
            BooleanSerializer.a, BooleanSerializer.a, BooleanSerializer.a, BooleanSerializer.a, stringSerializer
        };
    }

    @Override
    public Object deserialize(Decoder decoder) {
        SerialDescriptor desc = descriptor;
        CompositeDecoder input = decoder.c(desc);

        boolean voiceAssistantOn = false;
        boolean membershipOn = false;
        boolean membershipTrial = false;
        boolean defaultOn = false;
        String notificationSound = null;

        boolean cont = true;
        // Bit n is set when element n was read. For example, input holding only indexes 0 and 4
        // gives 1 | 16 = 17.
        int flags = 0;
        while (cont) {
            int idx = input.j(desc);
            switch (idx) {
                case -1:
                    cont = false;
                    break;
                case 0:
                    voiceAssistantOn = input.x(desc, 0);
                    flags |= 1;
                    break;
                case 1:
                    membershipOn = input.x(desc, 1);
                    flags |= 2;
                    break;
                case 2:
                    membershipTrial = input.x(desc, 2);
                    flags |= 4;
                    break;
                case 3:
                    defaultOn = input.x(desc, 3);
                    flags |= 8;
                    break;
                case 4:
                    notificationSound = (String) input.w(desc, 4, StringSerializer.a, notificationSound);
                    flags |= 16;
                    break;
                default:
                    // An index outside 0–4 is passed to SerializationUtils.k, and no object is
                    // built.
                    SerializationUtils.k(idx);
                    return null;
            }
        }

        // Runs only after the -1 index and matches the decoder.c call that opened the structure.
        input.a(desc);
        return new AppSettings(flags, voiceAssistantOn, membershipOn, membershipTrial, defaultOn, notificationSound);
    }

    @Override
    public SerialDescriptor getDescriptor() {
        return descriptor;
    }

    static {
        INSTANCE = new AppSettingsSerializer();
        // The five element names are registered in index order, and the position of each k call
        // fixes the index that serialize and deserialize use.
        PluginGeneratedSerialDescriptor serialDescriptor = new PluginGeneratedSerialDescriptor(
            "com.melsatra.sdk.http.api.users.AppSettings", INSTANCE, 5);
        serialDescriptor.k("voiceAssistantOn", true);
        serialDescriptor.k("membershipOn", true);
        serialDescriptor.k("membershipTrial", true);
        serialDescriptor.k("", true);
        serialDescriptor.k("notificationSound", true);
        descriptor = serialDescriptor;
    }
}
