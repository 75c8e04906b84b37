/*
 * Resolves a local path for a URL under the SDK root's "download" directory and fetches it there
 * with FileDownloader unless a file already exists at that path. The subdirectory is a digest of
 * the URL with its query removed, so URLs that differ only in their query share a directory. Each
 * progress report goes into a per-call DownloadReportTracker, whose total percent is passed to the
 * optional listener and logged. Completion is only logged.
 */
package download

import app.hash.HashUtils
import app.network.createHttpClient
import app.network.installLogging
import app.network.installUserAgent
import app.network.installTimeouts
import fileio.FileTreeLister
import fileio.deleteFile
import fileio.exists
import fileio.joinPaths
import fileio.mkdirs
import fileio.separator
import io.ktor.client.HttpClient
import io.ktor.client.HttpClientConfig
import logging.Logger
import sdk.SdkCore
import sdk.rootPath

internal suspend fun download(url: String, fileName: String?, config: HttpClientDownloaderConfig, listener: DownloadProgressListener?): String {
    val configuration = SdkCore.instance.configuration
    val downloadRootDir = FileTreeLister.joinPaths(configuration.rootPath(), "download")
    val remoteFileName = url.substringBefore("?")
    val outputFileName = fileName ?: remoteFileName.substringAfterLast(FileTreeLister.separator)
    // This check runs before any directory is created and sits outside the try, so a bad name
    // throws IllegalArgumentException without the error log below.
    require(isPlainFileName(outputFileName)) { "Invalid file name: $outputFileName" }

    val outputFileDir = FileTreeLister.joinPaths(downloadRootDir, HashUtils.digest(remoteFileName)).also {
        FileTreeLister.mkdirs(it)
    }
    val outputFile = FileTreeLister.joinPaths(outputFileDir, outputFileName)
    // An existing file is returned as it is, without any size or integrity check, unless
    // overwriteFile asks for it to be deleted and downloaded again.
    if (FileTreeLister.exists(outputFile)) {
        if (config.overwriteFile) {
            FileTreeLister.deleteFile(outputFile)
        } else {
            return outputFile
        }
    }

    try {
        val reportTracker = DownloadReportTracker()
        val downloader = FileDownloader(
            url = url,
            outputPath = outputFile,
            utmSource = "Downloader",
            config = config,
            createHttpClient = ::httpClientFactory,
        )
        downloader.download(
            progressCallback = {
                onProgress(reportTracker, listener, it)
            },
            completeCallback = ::onCompleted,
        )
    } catch (e: Throwable) {
        Logger.error("Download $url failed: ${e.stackTraceToString()}")
        throw e
    }

    return outputFile
}

private fun isPlainFileName(name: String): Boolean {
    val separator = FileTreeLister.separator
    // Both the platform separator and '/' are rejected, along with "." and "..", so the name
    // cannot climb out of outputFileDir.
    return name != "." && name != ".." && !name.contains(separator) && !name.contains('/')
}

internal fun httpClientFactory(): HttpClient {
    return createHttpClient(::configureHttpClient)
}

private fun configureHttpClient(config: HttpClientConfig<*>) {
    config.installUserAgent()
    config.installTimeouts(null)
    config.installLogging()
}

/**
 * The report is added to the tracker before the totals are read, so percent and speed include the
 * current chunk.
 */
private fun onProgress(tracker: DownloadReportTracker, listener: DownloadProgressListener?, report: HttpClientDownloaderReport) {
    // When listener is null, progress is only logged.
    tracker.addReport(report).also {
        val progressBar = tracker.getTotalPercent().also { percent ->
            listener?.onProgress(percent)
        }
        Logger.debug("progress: $progressBar, speed: ${tracker.getTotalSpeed()}", tag = "Downloader")
    }
}

private fun onCompleted(result: HttpClientDownloaderResult) {
    Logger.debug("completed: speed:${result.getSpeed()}", tag = "Downloader")
}
