/*
 * Named camera capability flags, each holding a distinct single-bit int read through
 * getValue_pVg5ArA, so that any set of them fits in one int mask. For example, MANUAL_EXPOSURE (2)
 * with RING_CALL (4) gives mask 6. The 32 constants fill bits 0 through 31, so a mask holding all
 * of them sets every bit. getEntries lists them in declaration order.
 */
package app.device7;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum CameraCapability {
    CVR(1),
    MANUAL_EXPOSURE(2),
    RING_CALL(4),
    MOTION_DETECTION_SENSITIVITY(8),
    MOTION_DETECTION_ZONE(16),
    LIGHT_PIR_TRIGGER_TIME(32),
    LIGHT_MANUAL_TRIGGER_TIME(64),
    SMART_GUARD(128),
    AMAZON_ALEXA(256),
    CHIME_SHORT_CIRCUIT(512),
    IPC_SPEAKER_VOLUME(1024),
    SLEEP_MODE(2048),
    MULTI_TIME_MOTION_DETECTION(4096),
    NIGHT_VISION_MODE(8192),
    STARTUP_MUSIC(16384),
    STATUS_LED(32768),
    TIMER_TRIGGER(65536),
    EVR(131072),
    FORMAT_SD_CARD_REMOTELY(262144),
    REBOOT_REMOTELY(524288),
    COUNT_DOWN_TIMER(1048576),
    HUMAN_DETECTION(2097152),
    HUMAN_DETECTION_BUILTIN(4194304),
    HUMAN_DETECTION_CLOUD_SERVICE(8388608),
    AGORA_RTSP_CHANNEL(16777216),
    LIGHT_TIMER(33554432),
    H264_STREAM(67108864),
    H265_STREAM(134217728),
    KVS_WEBRTC_CHANNEL(268435456),
    LIGHT_BRIGHTNESS(536870912),
    SIREN(1073741824),
    /**
     * Integer.MIN_VALUE is bit 31, the sign bit, so any mask holding this flag is negative. Test
     * membership with (mask & value) != 0 rather than with a greater-than-zero check.
     */
    LIGHT_PIR_SETTING(Integer.MIN_VALUE);
    
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int value;

    CameraCapability(int value) {
        this.value = value;
    }

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    public final int getValue_pVg5ArA() {
        return this.value;
    }
}
