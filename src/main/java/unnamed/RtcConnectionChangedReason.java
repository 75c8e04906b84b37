/*
 * Lists connection-change reasons, each with the integer code returned by getReason. The codes run
 * from 0 to 20 in declaration order.
 */
package unnamed;

@Serializable3
public enum RtcConnectionChangedReason {
    Connecting(0),
    JoinSuccess(1),
    Interrupted(2),
    BannedByServer(3),
    JoinFailed(4),
    LeaveChannel(5),
    InvalidAppId(6),
    InvalidChannelName(7),
    InvalidToken(8),
    TokenExpired(9),
    RejectedByServer(10),
    SettingProxyServer(11),
    RenewToken(12),
    ClientIpAddressChanged(13),
    KeepAliveTimeout(14),
    RejoinSuccess(15),
    Lost(16),
    EchoTest(17),
    ClientIpAddressChangedByUser(18),
    SameUidLogin(19),
    TooManyBroadcasters(20);

    private static final EntryList $ENTRIES = EnumEntriesFactory.create(values());

    public static final ConnectionReasonCompanion Companion = new ConnectionReasonCompanion();
    /**
     * The serializer is created lazily on first use, not when the enum class loads.
     */
    static final KSerializerLike $cachedSerializer$delegate = LazyFactory2.lazy(LazyMode.PUBLICATION, new IndexedProvider(20));
    private final int reason;

    public static EntryList getEntries() {
        return $ENTRIES;
    }

    private static final xa7 _init_$_anonymous_() {
        RtcConnectionChangedReason[] values = values();
        values.getClass();
        // Builds an enum serializer from the full values array under a fixed serial name, so
        // adding or reordering constants changes what it covers.
        return new NamedEnumSerializer("com.melsatra.sdk.agora.rtc.AgoraRtcConnectionChangedReason", values);
    }

    public static xa7 createSerializer() {
        return _init_$_anonymous_();
    }

    /**
     * reason is the stored code that getReason returns. Callers read this value, not ordinal,
     * although the two are equal for every constant shown.
     */
    private RtcConnectionChangedReason(int reason) {
        this.reason = reason;
    }

    public final int getReason() {
        return this.reason;
    }

}
