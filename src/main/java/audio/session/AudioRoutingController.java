/*
 * Coordinates the audio session between playback and recording through process-wide static flags.
 * onStart, and onRecordingChanged(true) while playing, remember in resumeRecording whether
 * recording was active and then switch the session to playback only. onStop and
 * onRecordingChanged(false) later restore recording if that flag is set. Each path ends in
 * notifyListener, which hands the optional listener a snapshot of the flags plus the session
 * manager's live playback and recording states.
 */
package audio.session;

import audio.SessionMode;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class AudioRoutingController {
    public static final AudioRoutingController INSTANCE;
    /**
     * Null means nobody is notified; notifyListener checks it on every call.
     */
    public static Function1<AudioStateEvent, Unit> listener = null;
    public static boolean playing = false;
    public static boolean recording = false;
    public static boolean recordingRequested = false;
    public static boolean resumeRecording = false;

    static {
        AudioRoutingController audioRoutingController = new AudioRoutingController();
        INSTANCE = audioRoutingController;
    }

    public void onStart() {
        recording = true;
        boolean isRecordingActive = AudioSessionManager.isRecordingActive();
        resumeRecording = isRecordingActive;
        stopRecording();
    }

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
        Function1<AudioStateEvent, Unit> currentListener = listener;
        if (currentListener != null) {
            boolean isPlaying = playing;
            boolean isRecording = recording;
            boolean isPlaybackActive = AudioSessionManager.isPlaybackActive();
            boolean isRecordingActive = AudioSessionManager.isRecordingActive();
            currentListener.invoke(new AudioStateEvent(isPlaying, isRecording, isPlaybackActive, isRecordingActive, recordingRequested));
        }
    }

    /**
     * The parameter shadows the static recording field, so the branches test the argument and
     * leave the field unchanged.
     */
    public void onRecordingChanged(boolean recording) {
        if (playing) {
            if (!recording) {
                if (resumeRecording) {
                    setRecordingEnabled(true);
                } else {
                    notifyListener(this);
                }
            } else {
                boolean isRecordingActive = AudioSessionManager.isRecordingActive();
                resumeRecording = isRecordingActive;
                stopRecording();
            }
        } else {
            notifyListener(this);
        }
    }

    /**
     * Playback activity is sampled before setMode, so recording is switched directly only when
     * playback was not active at that moment. recordingRequested is stored either way, for the
     * listener and for onStop.
     */
    public final void setRecordingEnabled(boolean enabled) {
        boolean isPlaybackActive = AudioSessionManager.isPlaybackActive();
        recordingRequested = enabled;
        AudioSessionManager.setMode(enabled ? SessionMode.PlaybackAndRecord : SessionMode.Playback);
        if (!isPlaybackActive) {
            AudioSessionManager.setRecordingActive(enabled);
        }
        notifyListener(this);
    }

    public final void stopRecording() {
        AudioSessionManager.setMode(SessionMode.Playback);
        AudioSessionManager.setRecordingActive(false);
        notifyListener(this);
    }
}
