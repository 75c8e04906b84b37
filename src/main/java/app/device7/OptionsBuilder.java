package app.device7;

/**
 * Setters all return this so calls chain; build copies the current field values into a new
 * DeviceTimerPeriod.
 */
public final class OptionsBuilder {
    /**
     * No setter exists for label, so it stays "-" unless the public field is assigned directly.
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
    public int qualityLevel = 0;
    public int bitrate = 0;
    public int brightness = 0;
    public int volume = 0;

    public final OptionsBuilder setAudioEnabled(boolean z) {
        audioEnabled = z;
        return this;
    }

    public final OptionsBuilder setBrightness(int i) {
        brightness = i;
        return this;
    }

    public final OptionsBuilder setVolume(int i) {
        volume = i;
        return this;
    }

    public final OptionsBuilder setMotionAlert(boolean z) {
        motionAlert = z;
        return this;
    }

    public final OptionsBuilder setAlarmEnabled(boolean z) {
        alarmEnabled = z;
        return this;
    }

    public final OptionsBuilder setNightVision(boolean z) {
        nightVision = z;
        return this;
    }

    public final OptionsBuilder setSnapshotEnabled(boolean z) {
        snapshotEnabled = z;
        return this;
    }

    public final OptionsBuilder setVideoEnabled(boolean z) {
        videoEnabled = z;
        return this;
    }

    public final OptionsBuilder setRecordEnabled(boolean z) {
        recordEnabled = z;
        return this;
    }

    public final OptionsBuilder setPtzEnabled(boolean z) {
        ptzEnabled = z;
        return this;
    }

    public final OptionsBuilder setTalkEnabled(boolean z) {
        talkEnabled = z;
        return this;
    }

    public final OptionsBuilder setQualityLevel(int i) {
        qualityLevel = i;
        return this;
    }

    public final OptionsBuilder setBitrate(int i) {
        bitrate = i;
        return this;
    }

    public final OptionsBuilder setSleepMode(boolean z) {
        sleepMode = z;
        return this;
    }

    /**
     * Arguments must follow the DeviceTimerPeriod constructor order. Swapping two booleans or two
     * ints would still compile. Fields never set go in as false or 0.
     */
    public final DeviceTimerPeriod build() {
        return new DeviceTimerPeriod(label, audioEnabled, videoEnabled, nightVision, ptzEnabled, talkEnabled, recordEnabled, alarmEnabled, snapshotEnabled, sleepMode, motionAlert, qualityLevel, bitrate, brightness, volume);
    }
}
