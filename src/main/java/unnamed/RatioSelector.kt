/*
 * Picks a ratio from two sources in priority order and can also await both sources one after the
 * other.
 */
package unnamed

class RatioSelector(
    val primary: RatioSource,
    val secondary: RatioSource,
) {
    // Returns the first value that lies within [0, 1], falling back to 1.0.
    fun resolveRatio(): Double {
        val number = primary.value()
        if (number != null) {
            val doubleValue = number.toDouble()
            if (doubleValue in 0.0..1.0) {
                return doubleValue
            }
        }
        // Reached when the primary value is null or outside [0, 1]; for example primary 1.5 and
        // secondary 0.4 give 0.4.
        val number1 = secondary.value()
        if (number1 != null) {
            val doubleValue = number1.toDouble()
            if (doubleValue in 0.0..1.0) {
                return doubleValue
            }
        }
        return 1.0
    }

    suspend fun runSequential() {
        primary.await()
        secondary.await()
    }
}
