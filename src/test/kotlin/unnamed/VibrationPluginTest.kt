/*
 * Drives the vibration channel through the host against Robolectric's shadow of the default
 * vibrator: a one-shot vibrate, a pattern with repeat, a cancel, a rejected zero amplitude and an
 * unknown method.
 */
package unnamed

import android.os.VibratorManager
import host.Host
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class VibrationPluginTest {
    private val host = Host { }.also { it.attach() }
    /**
     * Shadow of the default vibrator that VibratorManager hands out, so the test can read back
     * what the plugin last asked it to do.
     */
    private val vibrator = shadowOf(host.application.getSystemService(VibratorManager::class.java)!!.defaultVibrator)

    @Test
    fun vibratesOneShotOrPatternAndCancels() {
        assertEquals("REPLY vibration.vibrate null", host.call("vibration", "vibrate", mapOf("duration" to 300, "amplitude" to 128)))
        assertTrue(vibrator.isVibrating)
        assertEquals(300L, vibrator.milliseconds)
        host.call("vibration", "vibrate", mapOf("pattern" to listOf(0, 100, 50, 200), "repeat" to 1))
        assertArrayEquals(longArrayOf(0, 100, 50, 200), vibrator.pattern)
        assertEquals(1, vibrator.repeat)
        host.call("vibration", "cancel", null)
        assertFalse(vibrator.isVibrating)
        // A call with amplitude 0 and no duration or pattern gets a reply starting with ERROR.
        assertTrue(host.call("vibration", "vibrate", mapOf("amplitude" to 0)).startsWith("ERROR"))
        assertEquals("NOT_IMPLEMENTED vibration.shake", host.call("vibration", "shake", null))
    }
}
