/*
 * Device capability flags, each a distinct single bit exposed through getValue_pVg5ArA, so that a
 * set of them fits in one int mask. The 32 constants fill bits 0 to 31. The last one uses
 * Integer.MIN_VALUE, the sign bit, so masks containing it are negative and must be tested with
 * (mask & value) != 0. For example, VIDEO (1), AUDIO (2) and TALK (4) together give 7.
 */
package app.device7;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum DeviceCapability {
    VIDEO(1),
    AUDIO(2),
    TALK(4),
    SCREENSHOT(8),
    ETH(16),
    WIFI(32),
    PTZ(64),
    QRCODE_WIFI_CFG(128),
    SOUND_WAVE_WIFI_CFG(256),
    IR_CUT(512),
    NIGHT_LIGHT(1024),
    TEMPER_HUMIDITY(2048),
    VIDEO_MASK(4096),
    OSD(8192),
    MOTION_DETECTION(16384),
    OBSCURED_DETECTION(32768),
    ALARM_IN(65536),
    ALARM_OUT(131072),
    RTSP(262144),
    UPNP(524288),
    LOCAL_STORAGE(1048576),
    CLOUD_STORAGE(2097152),
    PLAY_AUDIO(4194304),
    SWITCH_STREAM_QUALITY(8388608),
    TWO_WAY_TALK(16777216),
    DOOR_LOCK(33554432),
    DOORBELL_SPEAKER_VOLUME(67108864),
    VOICE_MESSAGE(134217728),
    PANORAMA_LENS(268435456),
    SMART_LINK(536870912),
    BATTERY(1073741824),
    RING_RECORD_CLOUD_STORAGE(Integer.MIN_VALUE);
    
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int value;

    DeviceCapability(int value) {
        this.value = value;
    }

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    public final int getValue_pVg5ArA() {
        return this.value;
    }
}
