/*
 * Camera feature flags, each a distinct single bit from 1 (bit 0) to 4194304 (bit 22), read
 * through getValue_pVg5ArA so several can be OR-ed into one int. No constant uses bits 23 to 31,
 * so every mask built from these stays positive. For example, MIRROR (16) with FLIP (32) gives 48.
 */
package app.device7;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum CameraFeature {
    BRIGHTNESS(1),
    CONTRAST(2),
    SATURATION(4),
    HUE(8),
    MIRROR(16),
    FLIP(32),
    POWER_FREQ(64),
    DISTORTION_CORRECTION(128),
    SOUND_DETECTION(256),
    TEMPERATURE(512),
    HUMIDITY(1024),
    DUAL_SENSOR(2048),
    PLAY_MUSIC(4096),
    AGORA_RTC(8192),
    FILL_LIGHT(16384),
    RTMP_STREAMING(32768),
    NIGHT_VISION_SWITCH(65536),
    NIGHT_VISION_DUAL_LIGHTS(131072),
    VIDEO_BITRATE_SETTING(262144),
    VIDEO_MODE(524288),
    CRY_DETECT(1048576),
    LOW_WATER_DETECT(2097152),
    NIGHT_WORKING_MODE(4194304);
    
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int value;

    CameraFeature(int value) {
        this.value = value;
    }

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    public final int getValue_pVg5ArA() {
        return this.value;
    }
}
