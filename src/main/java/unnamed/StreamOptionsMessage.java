/*
 * Protocol-buffer style message whose private fields are described to the runtime through a schema
 * object. dynamicMethod answers numbered requests for initialization status, the schema, new
 * instances, a builder and the default instance.
 */
package unnamed;

public final class StreamOptionsMessage extends ProtoMessageBase implements MessageDispatcher {
    private static final StreamOptionsMessage DEFAULT_INSTANCE = new StreamOptionsMessage();
    // Field names are resolved reflectively by the message schema.
    private int zzd;
    private boolean zze;
    private int zzf;
    private int zzh;
    private int zzi;
    private int zzj;
    private int zzk;
    /**
     * zzg starts as true, unlike the other boolean field, which starts false.
     */
    private boolean zzg = true;
    private String zzl = "";
    private String zzm = "";

    static {
        // Registers the default instance when the class loads, before any dynamicMethod call can
        // need it.
        ProtoMessageBase.registerDefaultInstance(StreamOptionsMessage.class, DEFAULT_INSTANCE);
    }

    @Override
    public final Object dynamicMethod(int method, ProtoMessageBase other) {
        // Cases are offset by one. Method 1 returns byte 1, method 3 the schema, 4 a new instance,
        // 5 a builder and 6 the shared default. Any other value, including 2, returns null.
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 2:
                FieldVerifier shared = FieldVerifier.SHARED;
                Object[] objects = new Object[]{
                    "",
                    "",
                    "",
                    FieldVerifier.PRIMARY,
                    "",
                    "",
                    FieldVerifier.SECONDARY,
                    "",
                    shared,
                    "",
                    shared,
                    "",
                    shared,
                    "",
                    ""
                };
                return new MessageSchemaInfo(
                    DEFAULT_INSTANCE,
                    "",
                    objects
                );
            case 3:
                return new StreamOptionsMessage();
            case 4:
                return new MessageBuilder(26, DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }
}
