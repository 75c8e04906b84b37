package unnamed;

import java.util.concurrent.locks.ReentrantLock;

public final class AudioRoutingController implements dt0 {
    public static final AudioRoutingController INSTANCE;
    public static DispatchFunction2 listener = null;
    public static boolean playing = false;
    public static boolean recording = false;
    public static boolean recordingRequested = false;
    public static boolean resumeRecording = false;

    static {
        AudioRoutingController audioRoutingController = new AudioRoutingController();
        INSTANCE = audioRoutingController;
    }

    @Override
    public void onStart() {
        recording = true;
        ReentrantLock reentrantLock = AudioSessionHelper.lock;
        boolean isRecordingActive = AudioSessionHelper.isRecordingActive();
        resumeRecording = isRecordingActive;
        stopRecording();
    }

    @Override
    public void onStop() {
        recording = false;
        if (!playing) {
            notifyListener(this);
        } else if (resumeRecording) {
            setRecordingEnabled(recordingRequested);
        } else {
            notifyListener(this);
        }
    }

    public static void notifyListener(AudioRoutingController controller) {
        DispatchFunction2 dispatchFunction2 = listener;
        if (dispatchFunction2 != null) {
            boolean isPlaying = playing;
            boolean isRecording = recording;
            ReentrantLock reentrantLock = AudioSessionHelper.lock;
            boolean isPlaybackActive = AudioSessionHelper.isPlaybackActive();
            boolean isRecordingActive = AudioSessionHelper.isRecordingActive();
            dispatchFunction2.invoke(new AudioStateEvent(isPlaying, isRecording, isPlaybackActive, isRecordingActive, recordingRequested));
        }
    }

    @Override
    public void onRecordingChanged(boolean recording) {
        if (playing) {
            if (!recording) {
                if (resumeRecording) {
                    setRecordingEnabled(true);
                } else {
                    notifyListener(this);
                }
            } else {
                ReentrantLock reentrantLock = AudioSessionHelper.lock;
                boolean isRecordingActive = AudioSessionHelper.isRecordingActive();
                resumeRecording = isRecordingActive;
                stopRecording();
            }
        } else {
            notifyListener(this);
        }
    }

    public final void setRecordingEnabled(boolean enabled) {
        ReentrantLock reentrantLock = AudioSessionHelper.lock;
        boolean isPlaybackActive = AudioSessionHelper.isPlaybackActive();
        recordingRequested = enabled;
        AudioSessionHelper.setMode(enabled ? AudioMode.PlaybackAndRecord : AudioMode.Playback);
        if (!isPlaybackActive) {
            AudioSessionHelper.setRecordingActive(true);
        }
        notifyListener(this);
    }

    public final void stopRecording() {
        ReentrantLock reentrantLock = AudioSessionHelper.lock;
        AudioSessionHelper.setMode(AudioMode.Playback);
        AudioSessionHelper.setRecordingActive(false);
        notifyListener(this);
    }
}
