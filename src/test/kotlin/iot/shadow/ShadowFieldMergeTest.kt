/*
 * Checks the merging copy of shadow settings: each rule receives the other side's value and a null
 * answer keeps that value. The chime copy takes a value only where its rule accepts it.
 */
package iot.shadow

import org.junit.Assert.assertEquals
import org.junit.Test

class ShadowFieldMergeTest {
    @Test
    fun copyTakesTheOtherFieldsAndARuleAnsweringNullKeepsThem() {
        val mine = DeviceMotionSettings(on = false, sensitivity = 1u, zone = setOf(1))
        val theirs = DeviceMotionSettings(on = true, sensitivity = 5u)
        // on: rule answers null, so true stays; sensitivity: 5 + 1 = 6; zone has no rule, so the
        // other's empty set is taken.
        val copy = mine.copy(theirs, onRule = { null }, sensitivityRule = { it?.plus(1u) })
        assertEquals(true, copy.on)
        assertEquals(6u, copy.sensitivity)
        assertEquals(emptySet<Int>(), copy.zone)
    }

    @Test
    fun chimeCopyTakesTheOtherValueOnlyWhereItsRuleAccepts() {
        val copy = IoTDeviceChimeSettings(1u, 2u).copy(IoTDeviceChimeSettings(7u, 8u), type = { it == 0u })
        assertEquals(7u, copy.shortcutTime)
        assertEquals(2u, copy.type)
    }
}
