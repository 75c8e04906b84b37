/*
 * Protocol-buffer-style message whose dynamicMethod dispatches on method - 1. 0 returns byte 1, 2
 * returns the message layout as a RawMessageInfo, 3 a new empty instance, 4 a MessageBuilder over
 * the default, and 5 the shared default instance. Any other value throws NullPointerException
 * through throw null.
 */
package unnamed;

public final class ProtoConfig extends GeneratedMessageBase {
    private int bits;
    private String name_ = "";
    private int mode_;
    private boolean enabledA_;
    private boolean enabledB_;
    private DetailsMessage details_;
    private ItemList itemsList = EmptyItemList.EMPTY;
    private MapItemList mapItems_ = EmptyMapItemList.EMPTY;

    static {
        // The default instance is created and registered once at class load, before any
        // dynamicMethod call can return it.
        ProtoConfig protoConfig = new ProtoConfig();
        DEFAULT_INSTANCE = protoConfig;
        GeneratedMessageBase.registerDefaultInstance(ProtoConfig.class, protoConfig);
    }

    private static final ProtoConfig DEFAULT_INSTANCE;

    @Override
    public final Object dynamicMethod(int method) {
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 2:
                Object[] objArr = new Object[]{"", "", "", EnumVerifiers.MODE_VERIFIER, "", EnumVerifiers.ITEM_VERIFIER, "", MessageItemType.class, "", "", ""};
                return new RawMessageInfo(DEFAULT_INSTANCE,
                        "",
                        objArr);
            case 3:
                return new ProtoConfig();
            case 4:
                return new MessageBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                throw null;
        }
    }
}
