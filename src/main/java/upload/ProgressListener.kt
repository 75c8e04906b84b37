package upload

/**
 * Told the share of an upload sent so far, as a whole percent.
 */
interface ProgressListener {
    fun onProgress(percent: Int)
}
