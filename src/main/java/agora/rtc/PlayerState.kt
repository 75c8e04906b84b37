/*
 * Maps integer player states 0 to 4 onto named entries.
 */
package agora.rtc

enum class PlayerState(val state: Int) {
    Stopped(0),
    Starting(1),
    Playing(2),
    Frozen(3),
    Failed(4);

    companion object {
        /**
         * Returns null when no entry carries the given state, for example 5.
         */
        fun findByState(state: Int): PlayerState? = entries.find { it.state == state }
    }
}
