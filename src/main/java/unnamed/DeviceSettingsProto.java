/*
 * A protocol-buffer-style message holding device settings: a version, several nested messages,
 * three repeated lists, two flags and a source list. One default instance is created and
 * registered with ProtoMessageBase when the class loads. dynamicMethod is the single entry point
 * through which the base class asks for message info, fresh instances, a wrapper or that default,
 * chosen by an operation number.
 */
package unnamed;

public final class DeviceSettingsProto extends ProtoMessageBase implements MessageDispatcher {
    /**
     * Shared empty prototype, built and registered once in the static block and returned or
     * wrapped by several dynamicMethod operations.
     */
    private static final DeviceSettingsProto DEFAULT_INSTANCE;
    private int bitField0;
    private int version;
    private HeaderMessage header;
    private StreamOptionsMessage payload;
    private DetailsMessage details;
    private ExtrasMessage extras;
    private OptionsMessage options;
    private LimitsMessage limits;
    private ScheduleMessage schedule;
    private RetentionMessage retention;
    private SourceList sources;
    private ProtoList targets;
    private ProtoList filters;
    private ProtoList aliases;
    private boolean enabled;
    private PolicyMessage policy;
    private boolean verified;
    private MetadataMessage metadata;
    private CursorMessage cursor;
    private int memoizedSize = -1;

    static {
        DeviceSettingsProto deviceSettingsProto = new DeviceSettingsProto();
        DEFAULT_INSTANCE = deviceSettingsProto;
        // Registration must run during class initialization so the base class can look up the
        // default by class before any instance is parsed.
        ProtoMessageBase.registerDefaultInstance(DeviceSettingsProto.class, deviceSettingsProto);
    }

    @Override
    public final Object dynamicMethod(int i, ProtoMessageBase protoMessageBase) {
        // Operations are numbered from 1, so i - 1 maps them to the cases: i = 1 returns the byte
        // 1, i = 3 returns the field layout, i = 4 a new empty message, i = 5 a wrapper around the
        // default, i = 6 the default itself. i = 2 and any unknown number return null.
        switch (i - 1) {
            case 0:
                return (byte) 1;
            case 1:
            default:
                return null;
            case 2:
                return new RawMessageInfo(DEFAULT_INSTANCE, "", new Object[]{"", "", ProtoDefaults.defaultValue, "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""});
            case 3:
                return new DeviceSettingsProto();
            case 4:
                return new ProtoMessageWrapper(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
        }
    }
}
