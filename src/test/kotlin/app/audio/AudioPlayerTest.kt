package app.audio

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test

class AudioPlayerTest {
    private fun player() = AudioPlayer().apply {
        setChannels(1u)
        setSampleRate(16000u)
        setBufferMs(100.0)
    }

    @Test
    fun catchUpDropsOneSegmentInFive() {
        val player = player()
        // 500 ms of 16 kHz mono: fifty 10 ms segments come back as forty.
        player.write(ByteArray(16000), 8000u)
        assertEquals(12800, player.readPcm(100_000).size)
        assertEquals(0, player.readPcm(100_000).size)
    }

    @Test
    fun pausedPlayerHandsBackWhatItHoldsUnchanged() {
        val player = player()
        val pcm = ByteArray(200) { it.toByte() }
        player.write(pcm, 100u)
        assertEquals(0, player.readPcm(2000).size)
        player.pause()
        assertArrayEquals(pcm, player.readPcm(2000))
    }
}
