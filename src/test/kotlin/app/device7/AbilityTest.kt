package app.device7

import org.junit.Assert.assertEquals
import org.junit.Test

class AbilityTest {
    @Test
    fun flagsAreReadBitByBitAcrossTheThreeWords() {
        // CN bit 0 -> flag01, CN bit 31 -> flag32, CN2 bit 0 -> flag33, VI bit 25 -> flag90.
        val ability = Ability.create(1 or (1 shl 31), 1, 1 shl 25, latest = true)
        assertEquals(listOf(true, false, true, true, false, true),
            listOf(ability.flag01, ability.flag02, ability.flag32, ability.flag33, ability.flag34, ability.flag90))
    }
}
