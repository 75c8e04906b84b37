package event

import download.DownloadProgressListener
import download.HttpClientDownloaderConfig
import storage.StorageApi

/**
 * Listener and filter are optional and may be null.
 */
data class DownloadVideoCommonArgs(
    val client: StorageApi,
    val cacheDir: String,
    val dstPaths: List<String>,
    val listener: DownloadProgressListener?,
    val filter: DownloadVideoFileFilter?,
    val deleteSourceFiles: Boolean,
    val config: HttpClientDownloaderConfig,
)
