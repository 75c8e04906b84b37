package download

import app.hash.HashUtils
import app.network.createHttpClient
import app.network.installLogging
import app.network.installPlaceholderPlugin
import app.network.installTimeouts
import fileio.FileSystemUtils
import fileio.FileTreeLister
import fileio.PathUtils
import io.ktor.client.HttpClient
import io.ktor.client.HttpClientConfig
import logging.Logger
import sdk.SdkManager

internal suspend fun download(url: String, fileName: String?, config: HttpClientDownloaderConfig, request: AppleReceiptRequest?): String {
    val configuration = SdkManager.instance.configuration
    val downloadRootDir = PathUtils.joinPath(configuration.rootDir, "download")
    val remoteFileName = url.substringBefore("?")
    val outputFileName = fileName ?: remoteFileName.substringAfterLast(FileSystemUtils.separator(FileTreeLister))
    // Rejects ".", ".." and any separator, so the file cannot escape its hashed folder.
    require(isPlainFileName(outputFileName)) { "Invalid file name: $outputFileName" }

    val outputFileDir = PathUtils.joinPath(downloadRootDir, HashUtils.digest(remoteFileName)).also {
        FileSystemUtils.mkdirs(FileTreeLister, it)
    }
    val outputFile = PathUtils.joinPath(outputFileDir, outputFileName)
    if (FileSystemUtils.exists(FileTreeLister, outputFile)) {
        if (config.overwriteFile) {
            FileSystemUtils.deleteFile(FileTreeLister, outputFile)
        } else {
            // An existing file is returned as it is, without any network request.
            return outputFile
        }
    }

    try {
        val reportTracker = DownloadReportTracker()
        val client = FileDownloader(
            url = url,
            targetFilePath = outputFile,
            taskName = "Downloader",
            config = config,
            factory = ::httpClientFactory,
        )
        client.download(
            action = {
                onProgress(reportTracker, request, it)
            },
            completed = ::onCompleted,
        )
    } catch (e: Throwable) {
        Logger.error("Download $url failed: ${e.stackTraceToString()}")
        // Logged and rethrown, so callers still see the failure and no path is returned.
        throw e
    }

    return outputFile
}

/**
 * Both the platform separator and '/' are checked, because the platform separator may differ from
 * '/'.
 */
private fun isPlainFileName(name: String): Boolean {
    val separator = FileSystemUtils.separator(FileTreeLister)
    return name != "." && name != ".." && !name.contains(separator) && !name.contains('/')
}

internal fun httpClientFactory(): HttpClient {
    return createHttpClient(::configureHttpClient)
}

private fun configureHttpClient(config: HttpClientConfig<*>) {
    config.installPlaceholderPlugin()
    config.installTimeouts(null)
    config.installLogging()
}

private fun onProgress(tracker: DownloadReportTracker, request: AppleReceiptRequest?, report: HttpClientDownloaderReport) {
    // When request is null, progress is only logged.
    tracker.addReport(report).also {
        val progressBar = tracker.getTotalPercent().also { percent ->
            request?.report(percent)
        }
        Logger.debug("progress: $progressBar, speed: ${tracker.getTotalSpeed()}", taskName = "Downloader")
    }
}

private fun onCompleted(result: HttpClientDownloaderResult) {
    Logger.debug("completed: speed:${result.speed}", taskName = "Downloader")
}
