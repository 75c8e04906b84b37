/*
 * Checks AudioRouteManager against Robolectric's shadow AudioManager. Adding and then removing a
 * wired headset output must reach registered HeadsetListener observers and the device state, and
 * the session category decides the usage of the audio focus request. The manager is shared rather
 * than created per test, so the observer is removed at the end to keep it from outliving this
 * test.
 */
package audio

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioDeviceInfo
import android.media.AudioManager
import host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.AudioDeviceInfoBuilder

@RunWith(RobolectricTestRunner::class)
class AudioRouteManagerTest {
    private val host = Host {}.also { it.attach() }
    private val audioManager = host.application.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    private fun device(type: Int) = AudioDeviceInfoBuilder.newBuilder().setType(type).build()

    @Test
    fun headsetChangesReachObserversAndTheDeviceState() {
        val seen = mutableListOf<Boolean>()
        val listener = object : HeadsetListener {
            override fun onHeadsetStateChanged(connected: Boolean) { seen += connected }
            override fun onRelease() {}
            override fun onStopped() {}
        }
        // Before any device is added, none counts as external.
        assertFalse(AudioRouteManager.hasExternalDevice())
        AudioRouteManager.addObserver(listener)
        val headset = device(AudioDeviceInfo.TYPE_WIRED_HEADSET)
        shadowOf(audioManager).addOutputDevice(headset, true)
        // The host is idled so that the device callback can run before the state is read.
        host.idle()
        assertTrue(AudioRouteManager.getDeviceState().wiredHeadsetOn)
        shadowOf(audioManager).removeOutputDevice(headset, true)
        host.idle()
        // One connect and one disconnect must give exactly true then false; a repeated
        // notification would make this fail.
        assertEquals(listOf(true, false), seen)
        AudioRouteManager.removeObserver(listener)
    }

    @Test
    fun playbackAndRecordAsksForVoiceCommunicationFocus() {
        AudioRouteManager.setCategory(SessionMode.PlaybackAndRecord)
        assertEquals(AudioManager.AUDIOFOCUS_REQUEST_GRANTED, AudioRouteManager.requestFocus())
        // lastAudioFocusRequest holds the most recent request, so each check reads the attributes
        // of the request just made.
        val usage = shadowOf(audioManager).lastAudioFocusRequest.audioFocusRequest.audioAttributes.usage
        assertEquals(AudioAttributes.USAGE_VOICE_COMMUNICATION, usage)
        AudioRouteManager.setCategory(SessionMode.Playback)
        AudioRouteManager.requestFocus()
        assertEquals(AudioAttributes.USAGE_MEDIA, shadowOf(audioManager).lastAudioFocusRequest.audioFocusRequest.audioAttributes.usage)
    }
}
