/*
 * Runs the lullaby recorder channel under Robolectric's audio shadow. A one-second recording must
 * yield a file of ADTS frames that listLocalRecords then reports, and a failing microphone read
 * must stop reading after the first try. Calls get a 30 s timeout to cover the recording itself.
 */
package lullaby

import android.media.AudioRecord
import audio.adts.AdtsFrame
import host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAudioRecord
import java.io.File
import java.util.concurrent.atomic.AtomicInteger

@RunWith(RobolectricTestRunner::class)
class LullabyRecorderPluginTest {
    private val host = Host {}.also { it.attach() }

    private fun call(method: String, args: Any?) =
        host.call("nv_sdk_lullaby_recorder", method, args, timeoutMs = 30_000)

    @Test
    fun recordsAnAdtsFileAndListsIt() {
        assertTrue(call("recordLullaby", emptyMap<String, Any>()).contains("Missing maxDuration params."))
        val reply = call("recordLullaby", mapOf("maxDuration" to 1))
        // Pulls the path out of the escaped JSON reply, up to the next backslash.
        val path = Regex("filePath\\\\\":\\\\\"([^\\\\]+)").find(reply)!!.groupValues[1]
        // 64 ms of 16 kHz mono a frame: at most 1000 / 64 + 1 frames for one second.
        val frames = AdtsFrame.parseFrames(File(path).readBytes())!!
        assertTrue(frames.size in 1..16)
        // Every frame must carry 16 kHz mono and a 2048-byte payload.
        assertTrue(frames.all { it.sampleRate == 16_000 && it.channelConfiguration == 1 && it.data.size == 2048 })
        assertTrue(call("listLocalRecords", null).contains(path))
    }

    @Test
    fun aMicReadErrorEndsReadingInsteadOfRetrying() {
        val reads = AtomicInteger()
        // Every read returns ERROR_DEAD_OBJECT and is counted.
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInByteArray(audioData: ByteArray, offset: Int, size: Int, isBlocking: Boolean) =
                AudioRecord.ERROR_DEAD_OBJECT.also { reads.incrementAndGet() }
        })
        call("recordLullaby", mapOf("maxDuration" to 1))
        // Clearing the source lets later recordings read normally.
        ShadowAudioRecord.clearSource()
        // Exactly one read shows that the recorder stopped on the error rather than trying again.
        assertEquals(1, reads.get())
    }
}
