package download

/**
 * Told a download's progress as a whole percent, summed over its parts.
 */
interface DownloadProgressListener {
    fun onProgress(progress: Int)
}
