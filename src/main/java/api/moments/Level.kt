/*
 * Three levels, each holding an integer value that fromValue maps back to the level.
 */
package api.moments

enum class Level(val value: Int) {
    Level1(1),
    Level2(2),
    Level3(3);
    companion object {
        /**
         * Accepts only 1 to 3; any other value, such as 0, throws IllegalArgumentException.
         */
        fun fromValue(value: Int): Level {
            return when (value) {
                1 -> Level1
                2 -> Level2
                3 -> Level3
                else -> throw IllegalArgumentException("Illegal level value.")
            }
        }
    }
}
