/*
 * Turns a remote URL or raw image bytes into a local file in an album directory, then copies that
 * file into the device gallery. download runs a FileDownloader on a private thread pool and feeds
 * its progress reports into a tracker. resolvePath and resolveWithProgress call download only when
 * the input is a URL, then pass the local path to the gallery helpers. writeImage writes bytes to
 * a new path and sends it through resolvePath. Every output name comes from newOutputPath, which
 * puts a random UUID name inside the directory that getAlbumDirectory creates on demand.
 */
package album

import app.network.installLogging
import app.network.installUserAgent
import app.network.installThreadAssert
import app.network.installTimeouts
import download.DownloadProgressListener
import download.DownloadReportTracker
import download.FileDownloader
import download.HttpClientDownloaderConfig
import fileio.exists
import fileio.joinPath
import fileio.mkdirs
import fileio.FileTreeLister
import fileio.FileWriter
import io.ktor.client.HttpClient
import io.ktor.client.HttpClientConfig
import kotlinx.coroutines.newFixedThreadPoolContext
import kotlinx.coroutines.withContext
import logging.Logger
import sdk.SdkCore
import sdk.rootPath
import java.util.UUID

class AlbumAccessor {

    /**
     * Each download call switches onto this pool of five named threads.
     */
    private val scope = newFixedThreadPoolContext(5, "netvue.album-accessor")

    fun configureHttpClient(builder: HttpClientConfig<*>) {
        builder.installThreadAssert()
        builder.installUserAgent()
        builder.installTimeouts()
        builder.installLogging()
    }

    /**
     * Passed to FileDownloader as a factory, so the downloader decides when a client is built.
     */
    private fun createHttpClient(): HttpClient {
        return app.network.createHttpClient {
            configureHttpClient(this)
        }
    }

    suspend fun download(url: String, path: String, config: HttpClientDownloaderConfig, listener: DownloadProgressListener? = null) {
        withContext(scope) {
            // A new tracker per call keeps percentages from separate downloads apart; each report
            // is added before the total percent is read and forwarded to the listener.
            val progressTracker = DownloadReportTracker()
            val downloader = FileDownloader(url, path, "Album", config, { createHttpClient() })
            downloader.download({ report ->
                progressTracker.addReport(report)
                Logger.debug("progress: ${progressTracker.getTotalPercent()}, speed: ${progressTracker.getTotalSpeed()}", tag = "AlbumAccessor")
                listener?.onProgress(progressTracker.getTotalPercent())
            }, { result ->
                Logger.info("completed: speed:${result.getSpeed()}", tag = "AlbumAccessor")
            })
        }
    }

    /**
     * A URL is downloaded into a new album file whose extension comes from the URL; a local path
     * is kept as is. Either way the file is copied to the gallery and its local path is returned.
     */
    suspend fun resolvePath(path: String, config: HttpClientDownloaderConfig = HttpClientDownloaderConfig()): String {
        var localPath = path
        if (UrlUtils.isUrl(path)) {
            localPath = newOutputPath(urlExtension(path))
            download(path, localPath, config)
        }
        saveToGallery(localPath)
        return localPath
    }

    /**
     * Same flow as resolvePath, but the listener is passed to download and the copy goes through
     * exportToGallery.
     */
    suspend fun resolveWithProgress(path: String, config: HttpClientDownloaderConfig, listener: DownloadProgressListener?): String {
        var localPath = path
        if (UrlUtils.isUrl(path)) {
            localPath = newOutputPath(urlExtension(path))
            download(path, localPath, config, listener)
        }
        exportToGallery(localPath)
        return localPath
    }

    /**
     * Writes image bytes to the album directory.
     * @param bytes Image content in byte array format.
     * @param format Image format.
     * @throws GalleryException Failed to write bytes.
     * @return Image path.
     */
    suspend fun writeImage(bytes: ByteArray, format: ImageFormat): String {
        // The inner finally closes the writer before resolvePath reads the file. A failure while
        // writing, closing or copying to the gallery is rethrown as GalleryException carrying the
        // original message.
        val path = newOutputPath(format.value)
        val writer = FileWriter(path)
        try {
            try {
                writer.open()
                writer.writeBytes(bytes)
            } finally {
                writer.close()
            }
            resolvePath(path)
        } catch (t: Throwable) {
            throw GalleryException(t.message)
        }
        return path
    }

    private fun urlExtension(url: String): String {
        // Drops the query and fragment before taking the last path segment, so a/b.jpg?x=1#t gives
        // b.jpg and then jpg; a segment with no dot gives an empty string.
        val fileName = url.substringBefore("?").substringBefore("#").substringAfterLast("/")
        return fileName.substringAfterLast(".", "")
    }

    fun newOutputPath(ext: String): String {
        val dir = getAlbumDirectory()
        return dir.joinPath("${UUID.randomUUID()}.${ext}")
    }

    /**
     * The directory is checked, and created if missing, on every call.
     */
    fun getAlbumDirectory(): String {
        val dir = SdkCore.instance.configuration.rootPath().joinPath("album_accessor")
        val fileTree = FileTreeLister
        if (!fileTree.exists(dir)) {
            fileTree.mkdirs(dir)
        }
        return dir
    }

}
