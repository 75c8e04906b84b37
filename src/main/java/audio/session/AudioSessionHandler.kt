package audio.session

import audio.SessionMode
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/** The session state sent on nv_sdk_audio_session_event after each change. */
@Serializable
data class AudioStateEvent(
    val playing: Boolean,
    val recording: Boolean,
    val playbackActive: Boolean,
    val recordingActive: Boolean,
    val recordingRequested: Boolean,
)

/**
 * The audio-session calls by kind: 0 activate, 1 deactivate, 2 disableSpeakerPhone, 3 the release
 * when the module stops (as deactivate), 4 enableSpeakerPhone (playback and record).
 */
class AudioSessionHandler(private val kind: Int) : suspend (Any?) -> Any? {
    override suspend fun invoke(args: Any?): Any? {
        val controller = AudioRoutingController.INSTANCE
        when (kind) {
            0 -> {
                // The flag is set and the session activated before the listener hears the state.
                AudioRoutingController.playing = true
                AudioSessionManager.setActive(true)
                AudioRoutingController.notifyListener(controller)
            }
            1, 3 -> {
                AudioRoutingController.playing = false
                AudioSessionManager.setMode(SessionMode.Playback)
                AudioSessionManager.setActive(false)
                AudioRoutingController.notifyListener(controller)
            }
            2 -> controller.stopRecording()
            else -> controller.setRecordingEnabled(true)
        }
        return null
    }
}

/** Sends each state the controller reports on the plug-in's event channel, from its pool. */
fun stateSender(plugin: AudioSessionBridgePlugin): (AudioStateEvent) -> Unit = { event ->
    GlobalScope.launch(plugin.dispatcher) { plugin.eventChannel.send(Json.encodeToString(event)) }
}
