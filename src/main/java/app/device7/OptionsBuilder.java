/*
 * Mutable fluent builder for DeviceTimerPeriod. Each setter stores one value and returns the same
 * instance for chaining, and build copies the current fields into a new DeviceTimerPeriod. Fields
 * are public, so they can also be assigned directly, and build can be called repeatedly to produce
 * several periods from one builder. For example, new
 * OptionsBuilder().setVolume(5).setSleepMode(true).build() yields label "-", sleepMode true,
 * volume 5, and every other flag false or 0.
 */
package app.device7;

public final class OptionsBuilder {
    /**
     * No setter exists for label, so unless the field is assigned directly, every period carries
     * the placeholder "-".
     */
    public String label = "-";
    public boolean audioEnabled = false;
    public boolean videoEnabled = false;
    public boolean nightVision = false;
    public boolean ptzEnabled = false;
    public boolean talkEnabled = false;
    public boolean recordEnabled = false;
    public boolean alarmEnabled = false;
    public boolean snapshotEnabled = false;
    public boolean sleepMode = false;
    public boolean motionAlert = false;
    /**
     * The integer settings start at 0 and accept any int, negatives included, since no setter
     * checks ranges.
     */
    public int qualityLevel = 0;
    public int bitrate = 0;
    public int brightness = 0;
    public int volume = 0;

    public final OptionsBuilder setAudioEnabled(boolean enabled) {
        audioEnabled = enabled;
        return this;
    }

    public final OptionsBuilder setBrightness(int value) {
        brightness = value;
        return this;
    }

    public final OptionsBuilder setVolume(int value) {
        volume = value;
        return this;
    }

    public final OptionsBuilder setMotionAlert(boolean enabled) {
        motionAlert = enabled;
        return this;
    }

    public final OptionsBuilder setAlarmEnabled(boolean enabled) {
        alarmEnabled = enabled;
        return this;
    }

    public final OptionsBuilder setNightVision(boolean enabled) {
        nightVision = enabled;
        return this;
    }

    public final OptionsBuilder setSnapshotEnabled(boolean enabled) {
        snapshotEnabled = enabled;
        return this;
    }

    public final OptionsBuilder setVideoEnabled(boolean enabled) {
        videoEnabled = enabled;
        return this;
    }

    public final OptionsBuilder setRecordEnabled(boolean enabled) {
        recordEnabled = enabled;
        return this;
    }

    public final OptionsBuilder setPtzEnabled(boolean enabled) {
        ptzEnabled = enabled;
        return this;
    }

    public final OptionsBuilder setTalkEnabled(boolean enabled) {
        talkEnabled = enabled;
        return this;
    }

    public final OptionsBuilder setQualityLevel(int value) {
        qualityLevel = value;
        return this;
    }

    public final OptionsBuilder setBitrate(int value) {
        bitrate = value;
        return this;
    }

    public final OptionsBuilder setSleepMode(boolean enabled) {
        sleepMode = enabled;
        return this;
    }

    public final DeviceTimerPeriod build() {
        // Arguments are positional and many share a type, so this order must match
        // DeviceTimerPeriod's constructor exactly. Swapping two booleans would still compile yet
        // silently exchange those settings.
        return new DeviceTimerPeriod(label, audioEnabled, videoEnabled, nightVision, ptzEnabled, talkEnabled, recordEnabled, alarmEnabled, snapshotEnabled, sleepMode, motionAlert, qualityLevel, bitrate, brightness, volume);
    }
}
