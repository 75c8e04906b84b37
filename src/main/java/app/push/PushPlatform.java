/*
 * Lists push delivery services, each carrying a fixed integer code from 0 for Unknown to 12 for
 * Aliyun, read through getValue().
 */
package app.push;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PushPlatform {
    Unknown(0),
    APNS(1),
    APNSSandbox(2),
    ADM(3),
    GCM(4),
    Baidu(5),
    WNS(6),
    MPNS(7),
    VoIPSandbox(8),
    VoIP(9),
    JPUSH(10),
    FCM(11),
    Aliyun(12);

    private static final EnumEntries<PushPlatform> $ENTRIES = EnumEntriesKt.enumEntries(values());
    /**
     * The code is stored apart from ordinal(), so reordering the constants leaves getValue()
     * results unchanged.
     */
    private final int value;

    private PushPlatform(int value) {
        this.value = value;
    }

    public static EnumEntries<PushPlatform> getEntries() {
        return $ENTRIES;
    }

    public final int getValue() {
        return this.value;
    }
}
