/*
 * Calls the audio session method channel and watches the event-channel lines that the host's
 * output callback collects. awaitEvent idles the host until an event line contains the expected
 * JSON fragment or five seconds pass, and then asserts. The sequence activate, speaker on, speaker
 * off, deactivate must move AudioManager between communication and normal mode and report the
 * playing and recording state.
 */
package audio.session

import android.content.Context
import android.media.AudioManager
import host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AudioSessionBridgePluginTest {
    private val lines = mutableListOf<String>()
    /**
     * The callback may run off the test thread, so lines is only touched while holding its lock.
     */
    private val host = Host { synchronized(lines) { lines += it } }.also { it.attach() }
    private val audio = RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE) as AudioManager

    /**
     * Keeps the text after the last space, which is the reply's value, for example null for
     * activate.
     */
    private fun call(method: String) = host.call("nv_sdk_audio_session_method", method, null).substringAfterLast(' ')

    private fun awaitEvent(text: String) {
        val end = System.currentTimeMillis() + 5000
        while (synchronized(lines) { lines.none { it.startsWith("EVENT nv_sdk_audio_session_event") && it.contains(text) } } &&
            System.currentTimeMillis() < end) {
            host.idle(); Thread.sleep(5)
        }
        assertTrue(text, synchronized(lines) { lines.any { it.contains(text) } })
    }

    @Test
    fun sessionCallsSetTheModeAndSendTheState() {
        assertEquals("null", call("activate"))
        awaitEvent("""\"playing\":true,\"recording\":false,\"playbackActive\":true""")

        // Playback and record puts the device in communication mode; recording is asked for.
        call("enableSpeakerPhone")
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.mode)
        awaitEvent("""\"recordingRequested\":true""")

        call("disableSpeakerPhone")
        assertEquals(AudioManager.MODE_NORMAL, audio.mode)

        call("deactivate")
        awaitEvent("""\"playing\":false""")
        assertEquals("NOT_IMPLEMENTED nv_sdk_audio_session_method.mute", host.call("nv_sdk_audio_session_method", "mute", null))
    }
}
