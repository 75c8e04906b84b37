package streaming

/** Receives the error codes the other end of a channel sends. */
interface QualitySink {
    fun onErrorCode(code: Int)
}
