// Stand-in for io.agora.rtc2.AgoraMediaRecorder (Agora RTC SDK, AAR-only). No native media runs
// here, so a recorder writes no file: it checks its configuration and reports its state changes
// (1 = started, 2 = stopped; reason 0 = none, 1 = write error for an unusable path) to its callback.
package io.agora.rtc2;

public class AgoraMediaRecorder {
    public static class MediaRecorderConfiguration {
        public String storagePath;
        public int containerFormat, streamType, maxDurationMs, recorderInfoUpdateInterval;

        public MediaRecorderConfiguration(String storagePath, int containerFormat, int streamType, int maxDurationMs,
                                          int recorderInfoUpdateInterval) {
            this.storagePath = storagePath;
            this.containerFormat = containerFormat;
            this.streamType = streamType;
            this.maxDurationMs = maxDurationMs;
            this.recorderInfoUpdateInterval = recorderInfoUpdateInterval;
        }
    }

    private final RecorderStreamInfo info;
    private IMediaRecorderCallback callback;
    private MediaRecorderConfiguration recording;
    private long startedAt;

    AgoraMediaRecorder(RecorderStreamInfo info) { this.info = info; }

    public int setMediaRecorderObserver(IMediaRecorderCallback callback) {
        this.callback = callback;
        return 0;
    }

    /**
     * maxDurationMs and recorderInfoUpdateInterval are ignored; the SDK stops at the maximum
     * duration and reports progress at that interval.
     */
    public int startRecording(MediaRecorderConfiguration config) {
        if (config == null || config.storagePath == null || config.storagePath.isEmpty()) {
            if (callback != null) callback.onRecorderStateChanged(info.channelId, info.uid, 3, 1);
            return -2;
        }
        if (recording != null) return -17;
        recording = config;
        startedAt = System.currentTimeMillis();
        if (callback != null) callback.onRecorderStateChanged(info.channelId, info.uid, 1, 0);
        return 0;
    }

    public int stopRecording() {
        MediaRecorderConfiguration config = recording;
        if (config == null) return -1;
        recording = null;
        if (callback != null) {
            int duration = (int) (System.currentTimeMillis() - startedAt);
            // The file size is always 0 here, where the SDK reports the recording's size.
            callback.onRecorderInfoUpdated(info.channelId, info.uid, new RecorderInfo(config.storagePath, duration, 0));
            callback.onRecorderStateChanged(info.channelId, info.uid, 2, 0);
        }
        return 0;
    }
}
