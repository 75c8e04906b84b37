package event

import download.HttpClientDownloaderConfig
import storage.StorageApi

/**
 * dstPaths holds untyped entries; listener and filter are optional and may be null.
 */
data class DownloadVideoCommonArgs(
    val client: StorageApi,
    val cacheDir: String,
    val dstPaths: List<Any>,
    val listener: DownloadVideoListener?,
    val filter: DownloadVideoFileFilter?,
    val deleteSourceFiles: Boolean,
    val config: HttpClientDownloaderConfig,
)
