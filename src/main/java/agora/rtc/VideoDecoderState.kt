/*
 * Maps integer video decoder states 0 to 4 onto named entries.
 */
package agora.rtc

enum class VideoDecoderState(val type: Int) {
    Stopped(0),
    Starting(1),
    Decoding(2),
    Frozen(3),
    Failed(4);

    companion object {
        /**
         * Returns null for any type outside 0 to 4.
         */
        fun findByType(type: Int): VideoDecoderState? = entries.find { it.type == type }
    }
}
