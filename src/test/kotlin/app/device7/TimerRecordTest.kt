/*
 * Checks that timer lists and colour temperatures keep their values through their hex text forms.
 * DeviceTimerList writes the hex form and DeviceTimerPeriod.decodeList reads it back.
 */
package app.device7

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class TimerRecordTest {
    @Test
    fun timerListSurvivesTheShadowHexForm() {
        // Enabled, Monday, 08:30 to 17:45: eight hex digits a record, read back bit for bit.
        val period = DeviceTimerPeriod.create().copyWith(enable = true, repeatMonday = true,
            startHour = 8, startMinute = 30, endHour = 17, endMinute = 45)
        val hex = DeviceTimerList(listOf(period, DeviceTimerPeriod.create()), 5).toJsonString()
        // Two records at eight hex digits each give 16.
        assertEquals(16, hex.length)
        // The two extra digits are too few for a record, and decoding ignores them.
        val back = DeviceTimerPeriod.decodeList(hex + "12", 5, false, true)
        assertEquals(listOf(period, DeviceTimerPeriod.create()), back.timers)
        // The decoded list has two records and the other has one, so differs is true.
        assertTrue(DeviceTimerList.differs(back, DeviceTimerList(listOf(period), 5)))
    }

    @Test
    fun colourTemperatureEncodesFlagThenColdThenWarm() {
        assertEquals("01c832", SmartLightColorTemperature.parse("116786")!!.encode())
    }
}
