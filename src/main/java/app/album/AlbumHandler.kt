/*
 * Exposes three album operations on a method channel and streams download progress as JSON on an
 * event channel. registerHandlers binds each method name to a suspend lambda. Each lambda reads
 * its arguments from a map, raises an error when a required key is missing, and passes the work to
 * the AlbumAccessor. unregisterHandlers removes the same names and closes the event channel. Only
 * the video download attaches a ProgressCallback.
 */
package app.album

import app.bridge.EventChannel
import app.bridge.MethodChannel
import app.bridge.RouteModule
import app.dispatch.channelDispatcher
import app.events.AlbumEvent
import album.AlbumAccessor
import album.ImageFormat
import download.DownloadProgressListener
import download.HttpClientDownloaderConfig
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import logging.Logger

class AlbumHandler : RouteModule {

    private val methodChannel = MethodChannel("nv_sdk_album")
    private val eventChannel = EventChannel("nv_sdk_album_event")
    private val repository = AlbumAccessor()

    /**
     * Both byteArray and format are required, and the format string is converted through
     * ImageFormat.fromValue before the write.
     */
    private val saveByteArrayHandler: suspend (Map<String, Any?>?) -> Any? = { arg ->
        val byteArray = arg?.get("byteArray") as ByteArray?
            ?: error("Missing byteArray parameter.")
        val format = arg?.get("format") as String?
            ?: error("Missing format parameter.")
        ImageFormat.fromValue(format)
            .let { repository.writeImage(byteArray, it) }
    }


    /**
     * The config key is optional, so a null JSON string goes to parse as it is, and no progress
     * listener is attached.
     */
    private val downloadFileHandler: suspend (Map<String, Any?>?) -> Any? = { arg ->
        val fileUrl = arg?.get("fileUrl") as String?
            ?: error("Missing fileUrl parameter.")
        val configJson = arg?.get("config") as String?
        val config = HttpClientDownloaderConfig.parse(configJson)
        Logger.debug("download file $fileUrl, config:$config")
        repository.resolvePath(fileUrl, config)
    }

    /**
     * Takes the same arguments as downloadFileHandler but passes a ProgressCallback keyed by the
     * URL, so progress reaches the event channel.
     */
    private val downloadToAlbumHandler: suspend (Map<String, Any?>?) -> Any? = { arg ->
        val fileUrl = arg?.get("fileUrl") as String?
            ?: error("Missing fileUrl parameter.")
        val configJson = arg?.get("config") as String?
        val config = HttpClientDownloaderConfig.parse(configJson)
        Logger.debug("download file $fileUrl, config:$config")
        repository.resolveWithProgress(fileUrl, config, ProgressCallback(fileUrl))
    }



    override fun registerHandlers() {

        for ((key, value) in mapOf(
            "saveImageByteArrayToAlbum" to saveByteArrayHandler,
            "saveImageToAlbum" to downloadFileHandler,
            "saveVideoToAlbum" to downloadToAlbumHandler,
        )) {
            // The unchecked cast assumes channel arguments arrive as a string-keyed map or null.
            methodChannel.addMethodHandler(key) { value(it as Map<String, Any?>?) }
        }
    }

    override fun unregisterHandlers() {
        // These names must match the ones registered above, or a handler stays bound.
        for (name in listOf(
            "saveImageByteArrayToAlbum",
            "saveImageToAlbum",
            "saveVideoToAlbum"
        )) {
            methodChannel.removeMethodHandler(name)
        }
        // The close runs in a launched coroutine, so the channel may still be open when this
        // returns.
        GlobalScope.launch(channelDispatcher) {
            eventChannel.close()
        }
    }


    // Forwards download progress of a file to the album event channel as JSON.
    private inner class ProgressCallback(private val fileUrl: String) : DownloadProgressListener {

        override fun onProgress(progress: Int) {
            // Each update launches its own coroutine, so this code does not keep the order of
            // sends.
            GlobalScope.launch {
                eventChannel.send(
                    Json.encodeToString(
                        AlbumEvent.OnProgressEvent(fileUrl, progress)
                    )
                )
            }
        }
    }
}
