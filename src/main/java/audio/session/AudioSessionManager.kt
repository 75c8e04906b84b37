package audio.session

import audio.AudioRouteManager
import audio.SessionMode
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * The audio session behind nv_sdk_audio_session_method: whether playback and recording are active,
 * with the mode, focus and routing handed on to AudioRouteManager.
 */
object AudioSessionManager {
    @JvmField
    val lock = ReentrantLock()
    private var playbackActive = false
    private var recordingActive = false

    @JvmStatic
    fun isPlaybackActive(): Boolean = lock.withLock { playbackActive }

    @JvmStatic
    fun isRecordingActive(): Boolean = lock.withLock { recordingActive }

    /** Playback keeps the normal mode; PlaybackAndRecord puts the device in communication mode. */
    @JvmStatic
    fun setMode(mode: SessionMode) = AudioRouteManager.setCategory(mode)

    /** Active takes audio focus and routes to the speaker unless a headset is present; inactive gives it back. */
    @JvmStatic
    fun setActive(active: Boolean) {
        lock.withLock { playbackActive = active }
        AudioRouteManager.updateFocus(active)
    }

    /** While recording, talk goes out of the speaker unless a headset is present. */
    @JvmStatic
    fun setRecordingActive(active: Boolean) {
        lock.withLock { recordingActive = active }
        AudioRouteManager.updateCommunicationDevice(active && !AudioRouteManager.hasExternalDevice())
    }
}
