/*
 * Serializer for AppSettings objects as a 19-element structure, one element per settings field,
 * indexed in the order the static block registers the names. Encoding in a copies every field to a
 * local, then writes each one only when the check in front of it passes. Decoding in c reads
 * elements in whatever order the decoder reports them and records which ones it saw in a bit mask.
 * b lists the element serializers in index order. Element 8's serializer comes from
 * AppSettings.$childSerializers slot 8 in all three methods, so they agree.
 */
package unnamed;

import java.util.List;

public final class MediaPlayerPreferencesSerializer implements rq5 {

    public static final MediaPlayerPreferencesSerializer INSTANCE = new MediaPlayerPreferencesSerializer();
    /**
     * Built once in the static block and shared by a, b, c and d.
     */
    private static final hka descriptor;

    static {
        // The count 19 matches the 19 names registered below, indexes 0 through 18.
        fh9 serialDescriptor = new fh9("com.melsatra.sdk.player.MediaPlayerPreferences", INSTANCE, 19);
        serialDescriptor.k("h26xCodec", true);
        serialDescriptor.k("enableAgoraRtc", true);
        serialDescriptor.k("forceDisableAgoraRtc", true);
        serialDescriptor.k("enableRelayChannel", true);
        serialDescriptor.k("enableP2PChannel", true);
        serialDescriptor.k("enableAgoraRtcForSingleLensDevice", true);
        serialDescriptor.k("enableLiveRecordShareNvt3", true);
        serialDescriptor.k("agoraLogConfig", true);
        serialDescriptor.k("agoraRtcSupportedProductCodes", true);
        serialDescriptor.k("disableAgoraRtcWhitelist", true);
        serialDescriptor.k("agoraRtcLPCConnectTimeoutSeconds", true);
        serialDescriptor.k("agoraRtcIPCConnectTimeoutSeconds", true);
        serialDescriptor.k("enableMediaProfileLogs", true);
        serialDescriptor.k("connectionObserver", true);
        serialDescriptor.k("relayServerAuthenticationTimeoutMillis", true);
        serialDescriptor.k("enableAudioOutput", true);
        serialDescriptor.k("debugTalkTapEnabled", true);
        serialDescriptor.k("debugTalkTapHost", true);
        serialDescriptor.k("debugTalkTapPort", true);
        descriptor = serialDescriptor;
    }

    @Override
    public final void a(mf4 encoder, Object obj) {
        // The cast means obj must be an AppSettings; any other type raises ClassCastException.
        AppSettings value = (AppSettings) obj;
        // All 19 fields are read up front, before encoder.c is called.
        H26xCodecPreferences h26xCodec = value.h26xCodec;
        Boolean enableAgoraRtc = value.enableAgoraRtc;
        boolean forceDisableAgoraRtc = value.forceDisableAgoraRtc;
        Boolean enableRelayChannel = value.enableRelayChannel;
        Boolean enableP2PChannel = value.enableP2PChannel;
        Boolean enableAgoraRtcForSingleLensDevice = value.enableAgoraRtcForSingleLensDevice;
        boolean enableLiveRecordShareNvt3 = value.enableLiveRecordShareNvt3;
        AgoraLogConfig agoraLogConfig = value.agoraLogConfig;
        List agoraRtcSupportedProductCodes = value.agoraRtcSupportedProductCodes;
        boolean disableAgoraRtcWhitelist = value.disableAgoraRtcWhitelist;
        long agoraRtcLPCConnectTimeoutSeconds = value.agoraRtcLPCConnectTimeoutSeconds;
        long agoraRtcIPCConnectTimeoutSeconds = value.agoraRtcIPCConnectTimeoutSeconds;
        boolean enableMediaProfileLogs = value.enableMediaProfileLogs;
        FeatureFlags connectionObserver = value.connectionObserver;
        long relayServerAuthenticationTimeoutMillis = value.relayServerAuthenticationTimeoutMillis;
        boolean enableAudioOutput = value.enableAudioOutput;
        boolean debugTalkTapEnabled = value.debugTalkTapEnabled;
        String debugTalkTapHost = value.debugTalkTapHost;
        int debugTalkTapPort = value.debugTalkTapPort;
        // Every write goes through this one rq2, and its a(descriptor) runs once after element 18.
        rq2 compositeEncoder = encoder.c(descriptor);
        // childSerializers is only used for slot 8.
        hh7[] childSerializers = AppSettings.$childSerializers;
        // Elements are written when forced or when they differ from their defaults
        if (compositeEncoder.f(descriptor) || h26xCodec != null) {
            // A null h26xCodec is skipped unless f(descriptor) is true; elements 7, 8 and 17
            // follow the same null rule.
            compositeEncoder.A(descriptor, 0, H26xCodecPreferencesSerializer.INSTANCE, h26xCodec);
        }
        // Elements 1, 3 and 4 are written when mn6.b finds them anything but Boolean.TRUE,
        // including null; element 5 is compared with Boolean.FALSE instead.
        if (compositeEncoder.f(descriptor) || !mn6.b(enableAgoraRtc, Boolean.TRUE)) {
            compositeEncoder.A(descriptor, 1, yj1.a, enableAgoraRtc);
        }
        // Plain boolean elements 2, 6, 9, 12 and 16 are written only when true, while element 15
        // below is written only when false.
        if (compositeEncoder.f(descriptor) || forceDisableAgoraRtc) {
            compositeEncoder.n(descriptor, 2, forceDisableAgoraRtc);
        }
        if (compositeEncoder.f(descriptor) || !mn6.b(enableRelayChannel, Boolean.TRUE)) {
            compositeEncoder.A(descriptor, 3, yj1.a, enableRelayChannel);
        }
        if (compositeEncoder.f(descriptor) || !mn6.b(enableP2PChannel, Boolean.TRUE)) {
            compositeEncoder.A(descriptor, 4, yj1.a, enableP2PChannel);
        }
        if (compositeEncoder.f(descriptor) || !mn6.b(enableAgoraRtcForSingleLensDevice, Boolean.FALSE)) {
            compositeEncoder.A(descriptor, 5, yj1.a, enableAgoraRtcForSingleLensDevice);
        }
        if (compositeEncoder.f(descriptor) || enableLiveRecordShareNvt3) {
            compositeEncoder.n(descriptor, 6, enableLiveRecordShareNvt3);
        }
        if (compositeEncoder.f(descriptor) || agoraLogConfig != null) {
            compositeEncoder.A(descriptor, 7, AgoraLogConfigSerializer.INSTANCE, agoraLogConfig);
        }
        if (compositeEncoder.f(descriptor) || agoraRtcSupportedProductCodes != null) {
            // Element 8 uses the serializer held in AppSettings.$childSerializers slot 8 rather
            // than a fixed instance.
            compositeEncoder.A(descriptor, 8, (xa7) childSerializers[8].getValue(), agoraRtcSupportedProductCodes);
        }
        if (compositeEncoder.f(descriptor) || disableAgoraRtcWhitelist) {
            compositeEncoder.n(descriptor, 9, disableAgoraRtcWhitelist);
        }
        // Long elements are compared with fixed values: 36 for element 10, 15 for element 11 and
        // 10000 for element 14. For example, a value of 36 in element 10 is not written unless
        // f(descriptor) is true.
        if (compositeEncoder.f(descriptor) || agoraRtcLPCConnectTimeoutSeconds != 36) {
            compositeEncoder.j(descriptor, 10, agoraRtcLPCConnectTimeoutSeconds);
        }
        if (compositeEncoder.f(descriptor) || agoraRtcIPCConnectTimeoutSeconds != 15) {
            compositeEncoder.j(descriptor, 11, agoraRtcIPCConnectTimeoutSeconds);
        }
        if (compositeEncoder.f(descriptor) || enableMediaProfileLogs) {
            compositeEncoder.n(descriptor, 12, enableMediaProfileLogs);
        }
        // Element 13 is compared with a freshly built FeatureFlags(false) through mn6.b and
        // written with p, not A.
        if (compositeEncoder.f(descriptor) || !mn6.b(connectionObserver, new FeatureFlags(false))) {
            compositeEncoder.p(descriptor, 13, FeatureFlagsSerializer.INSTANCE, connectionObserver);
        }
        // Example: a relayServerAuthenticationTimeoutMillis of 5000 differs from 10000 and is
        // written; 10000 is skipped unless f(descriptor) is true.
        if (compositeEncoder.f(descriptor) || relayServerAuthenticationTimeoutMillis != 10000) {
            compositeEncoder.j(descriptor, 14, relayServerAuthenticationTimeoutMillis);
        }
        if (compositeEncoder.f(descriptor) || !enableAudioOutput) {
            compositeEncoder.n(descriptor, 15, enableAudioOutput);
        }
        if (compositeEncoder.f(descriptor) || debugTalkTapEnabled) {
            compositeEncoder.n(descriptor, 16, debugTalkTapEnabled);
        }
        if (compositeEncoder.f(descriptor) || debugTalkTapHost != null) {
            compositeEncoder.A(descriptor, 17, z9b.a, debugTalkTapHost);
        }
        if (compositeEncoder.f(descriptor) || debugTalkTapPort != 0) {
            // The int element is written with v, whose arguments come in the order index, value,
            // descriptor.
            compositeEncoder.v(18, debugTalkTapPort, descriptor);
        }
        compositeEncoder.a(descriptor);
    }

    @Override
    public final xa7[] b() {
        hh7[] childSerializers = AppSettings.$childSerializers;
        // The array order follows element indexes 0 to 18. Entries for the object-typed elements
        // read through w are wrapped by pud.d, while the boolean, long, int and element 13 entries
        // are not.
        return new xa7[]{pud.d(H26xCodecPreferencesSerializer.INSTANCE), pud.d(yj1.a), yj1.a, pud.d(yj1.a), pud.d(yj1.a), pud.d(yj1.a), yj1.a, pud.d(AgoraLogConfigSerializer.INSTANCE), pud.d((xa7) childSerializers[8].getValue()), yj1.a, ku7.a, ku7.a, yj1.a, FeatureFlagsSerializer.INSTANCE, ku7.a, yj1.a, yj1.a, pud.d(z9b.a), jk6.a};
    }

    @Override
    public final Object c(z73 decoder) {
        hka descriptor = MediaPlayerPreferencesSerializer.descriptor;
        qq2 compositeDecoder = decoder.c(descriptor);
        hh7[] childSerializers = AppSettings.$childSerializers;
        H26xCodecPreferences h26xCodec = null;
        Boolean enableAgoraRtc = null;
        AgoraLogConfig agoraLogConfig = null;
        List agoraRtcSupportedProductCodes = null;
        Boolean enableRelayChannel = null;
        Boolean enableP2PChannel = null;
        Boolean enableAgoraRtcForSingleLensDevice = null;
        FeatureFlags connectionObserver = null;
        String debugTalkTapHost = null;
        // Locals start at null, false or 0, not at the values a compares against. An absent
        // element is left at these starting values, and only its missing mask bit tells it apart.
        boolean forceDisableAgoraRtc = false;
        boolean enableLiveRecordShareNvt3 = false;
        boolean disableAgoraRtcWhitelist = false;
        int debugTalkTapPort = 0;
        boolean enableMediaProfileLogs = false;
        boolean enableAudioOutput = false;
        long agoraRtcLPCConnectTimeoutSeconds = 0;
        long agoraRtcIPCConnectTimeoutSeconds = 0;
        long relayServerAuthenticationTimeoutMillis = 0;
        boolean debugTalkTapEnabled = false;
        // One bit per element that was present in the input
        int mask = 0;
        boolean reading = true;
        while (reading) {
            // The loop ends when the index read is -1. Any index outside 0 to 18 goes to the
            // default branch, which calls ol5.k and returns null without reading further.
            int index = compositeDecoder.j(descriptor);
            switch (index) {
                case -1:
                    reading = false;
                    break;
                case 0:
                    // Object-typed reads through w also receive the local's current value, which
                    // is null unless the element already appeared.
                    h26xCodec = (H26xCodecPreferences) compositeDecoder.w(descriptor, 0, H26xCodecPreferencesSerializer.INSTANCE, h26xCodec);
                    // Element i sets bit 1 << i, so element 0 sets 1 and element 18 below sets
                    // 262144.
                    mask |= 1;
                    break;
                case 1:
                    enableAgoraRtc = (Boolean) compositeDecoder.w(descriptor, 1, yj1.a, enableAgoraRtc);
                    mask |= 2;
                    break;
                case 2:
                    // Booleans come from x, longs from D and the int from r, each taking only the
                    // descriptor and index.
                    forceDisableAgoraRtc = compositeDecoder.x(descriptor, 2);
                    mask |= 4;
                    break;
                case 3:
                    enableRelayChannel = (Boolean) compositeDecoder.w(descriptor, 3, yj1.a, enableRelayChannel);
                    mask |= 8;
                    break;
                case 4:
                    enableP2PChannel = (Boolean) compositeDecoder.w(descriptor, 4, yj1.a, enableP2PChannel);
                    mask |= 16;
                    break;
                case 5:
                    enableAgoraRtcForSingleLensDevice = (Boolean) compositeDecoder.w(descriptor, 5, yj1.a, enableAgoraRtcForSingleLensDevice);
                    mask |= 32;
                    break;
                case 6:
                    enableLiveRecordShareNvt3 = compositeDecoder.x(descriptor, 6);
                    mask |= 64;
                    break;
                case 7:
                    agoraLogConfig = (AgoraLogConfig) compositeDecoder.w(descriptor, 7, AgoraLogConfigSerializer.INSTANCE, agoraLogConfig);
                    mask |= 128;
                    break;
                case 8:
                    agoraRtcSupportedProductCodes = (List) compositeDecoder.w(descriptor, 8, (xa7) childSerializers[8].getValue(), agoraRtcSupportedProductCodes);
                    mask |= 256;
                    break;
                case 9:
                    disableAgoraRtcWhitelist = compositeDecoder.x(descriptor, 9);
                    mask |= 512;
                    break;
                case 10:
                    // Timeouts 10, 11 and 14 are read as long values through D; if absent they
                    // stay 0 rather than 36, 15 or 10000.
                    agoraRtcLPCConnectTimeoutSeconds = compositeDecoder.D(descriptor, 10);
                    mask |= 1024;
                    break;
                case 11:
                    agoraRtcIPCConnectTimeoutSeconds = compositeDecoder.D(descriptor, 11);
                    mask |= 2048;
                    break;
                case 12:
                    enableMediaProfileLogs = compositeDecoder.x(descriptor, 12);
                    mask |= 4096;
                    break;
                case 13:
                    // Element 13 is the only one read through q, matching its write through p and
                    // its unwrapped entry in b.
                    connectionObserver = (FeatureFlags) compositeDecoder.q(descriptor, 13, FeatureFlagsSerializer.INSTANCE, connectionObserver);
                    mask |= 8192;
                    break;
                case 14:
                    relayServerAuthenticationTimeoutMillis = compositeDecoder.D(descriptor, 14);
                    mask |= 16384;
                    break;
                case 15:
                    enableAudioOutput = compositeDecoder.x(descriptor, 15);
                    mask |= 32768;
                    break;
                case 16:
                    debugTalkTapEnabled = compositeDecoder.x(descriptor, 16);
                    mask |= 65536;
                    break;
                case 17:
                    debugTalkTapHost = (String) compositeDecoder.w(descriptor, 17, z9b.a, debugTalkTapHost);
                    mask |= 131072;
                    break;
                case 18:
                    debugTalkTapPort = compositeDecoder.r(descriptor, 18);
                    mask |= 262144;
                    break;
                default:
                    ol5.k(index);
                    return null;
            }
        }
        // a(descriptor) runs only after the loop has seen -1.
        compositeDecoder.a(descriptor);
        // Example: input holding only elements 10 and 14 ends with mask 1024 | 16384 = 17408, and
        // every other value argument keeps its starting value.
        return new AppSettings(mask, h26xCodec, enableAgoraRtc, forceDisableAgoraRtc, enableRelayChannel, enableP2PChannel, enableAgoraRtcForSingleLensDevice, enableLiveRecordShareNvt3, agoraLogConfig, agoraRtcSupportedProductCodes, disableAgoraRtcWhitelist, agoraRtcLPCConnectTimeoutSeconds, agoraRtcIPCConnectTimeoutSeconds, enableMediaProfileLogs, connectionObserver, relayServerAuthenticationTimeoutMillis, enableAudioOutput, debugTalkTapEnabled, debugTalkTapHost, debugTalkTapPort);
    }

    @Override
    public final hka d() {
        return descriptor;
    }
}
