/*
 * Checks RuleEvaluator.mergeFromSrcToDst, which copies each field that the source holds into the
 * destination and reports whether it copied anything. The Light class has two nullable fields, and
 * merge lists both through mergeField.
 */
package app.diff

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class RuleEvaluatorTest {
    private class Light(var on: Boolean? = null, var level: Int? = null)

    /**
     * The Boolean result is true only when some field was copied.
     */
    private fun merge(src: Light?, dst: Light?) = RuleEvaluator.mergeFromSrcToDst(src, dst) {
        mergeField({ on }, { on = it })
        mergeField({ level }, { level = it })
    }

    @Test
    fun copiesOnlyTheFieldsTheSourceHolds() {
        val dst = Light(on = false, level = 3)
        // The source's on is null, so dst.on keeps false while level becomes 9.
        assertTrue(merge(Light(level = 9), dst))
        assertEquals(false, dst.on)
        assertEquals(9, dst.level)
    }

    @Test
    fun nothingToCopyReportsNoChange() {
        val dst = Light(on = true)
        assertFalse(merge(Light(), dst))
        assertFalse(merge(null, dst))
        // With no destination nothing is copied, and dst is not touched either.
        assertFalse(merge(Light(on = false), null))
        assertEquals(true, dst.on)
    }
}
