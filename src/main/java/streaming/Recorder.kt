package streaming

/**
 * Takes the byte count a stream received in the last measuring window (see [SpeedCounter]).
 */
interface Recorder {
    fun record(bytes: Long)
}
