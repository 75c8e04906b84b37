/*
 * Exposes app utilities over a method channel: platform info, path joining, moving the app to the
 * background, file download with progress, cache clearing, raising coded errors, native library
 * lookup, and file upload. registerHandlers binds each handler by name and unregisterHandlers
 * removes them before closing both the event channel and the thread pool. Each handler takes its
 * arguments as a nullable map of string keys, and most switch to the three-thread pool for their
 * work. Download progress is sent back separately as JSON on the event channel, tagged with the
 * caller's request id.
 */
package prilevex.utils

import app.bridge.EventChannel
import app.bridge.MethodChannel
import app.bridge.RouteModule
import app.dispatch.channelDispatcher
import app.fileupload.FileUploadRequest
import app.network.ErrorCode
import app.network.DebugFlags
import app.platform.PlatformInfoProvider
import sdk.SdkCore
import app.value.convert.defaultJson
import download.DownloadProgressListener
import download.HttpClientDownloaderConfig
import download.download
import fileio.FileTreeLister
import fileio.deleteFile
import fileio.isFile
import fileio.joinPath
import fileio.joinPaths
import files.mimeType
import fileio.length
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.newFixedThreadPoolContext
import kotlinx.coroutines.withContext
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import logging.Logger
import nativelib.NativeLibraryResolver
import nativelib.resolve

class PrileVexSDKUtils : RouteModule {
    private val methodChannel = MethodChannel("nv_sdk_utils")
    /**
     * Carries only download progress events, each one JSON-encoded from OnProgressEvent.
     */
    private val eventChannel = EventChannel("nv_sdk_utils_event")

    /** Thread pool the handlers switch to for their work. */
    val dispatcher: ExecutorCoroutineDispatcher = newFixedThreadPoolContext(3, "acme.prilevex.utils")

    /**
     * Each name bound here has a matching removal in unregisterHandlers, so adding a handler needs
     * an entry in both places.
     */
    override fun registerHandlers() {
        methodChannel.addMethodHandler("getPlatformInfo", getPlatformInfoHandler)
        // A null map or a missing key fails with IllegalArgumentException before any path is
        // joined.
        methodChannel.addMethodHandler("appendFilePath") { arguments ->
            val args = arguments as Map<*, *>?
            withContext(dispatcher) {
                /** Join path */
                val dir = args?.get("dirPath") as String?
                    ?: throw IllegalArgumentException("'dirPath' cannot be null!")
                val child = args?.get("child") as String?
                    ?: throw IllegalArgumentException("'child' cannot be null!")
                FileTreeLister.joinPaths(dir, child)
            }
        }
        methodChannel.addMethodHandler("moveAppTaskToBackground") {
            withContext(dispatcher) {
                moveAppTaskToBackground()
            }
        }
        methodChannel.addMethodHandler("downloadFile", downloadFileHandler)
        methodChannel.addMethodHandler("clearCache", clearCacheHandler)
        methodChannel.addMethodHandler("throwException", throwExceptionHandler)
        methodChannel.addMethodHandler("checkNativeLibraryExists", checkNativeLibraryHandler)
        methodChannel.addMethodHandler("getUploadUrl", getUploadUrlHandler)
        methodChannel.addMethodHandler("upload", uploadHandler)
    }

    /**
     * The event channel is closed in a launched coroutine that is not awaited, so it may close
     * after this method returns and after the pool is closed.
     */
    override fun unregisterHandlers() {
        methodChannel.removeMethodHandler("getPlatformInfo")
        methodChannel.removeMethodHandler("appendFilePath")
        methodChannel.removeMethodHandler("moveAppTaskToBackground")
        methodChannel.removeMethodHandler("downloadFile")
        methodChannel.removeMethodHandler("clearCache")
        methodChannel.removeMethodHandler("throwException")
        methodChannel.removeMethodHandler("checkNativeLibraryExists")
        methodChannel.removeMethodHandler("getUploadUrl")
        methodChannel.removeMethodHandler("upload")

        GlobalScope.launch(channelDispatcher) {
            eventChannel.close()
        }
        dispatcher.close()
    }

    /** The handlers below read their arguments as a map. */
    private fun MethodChannel.addMethodHandler(name: String, handler: suspend (Map<*, *>?) -> Any?) =
        addMethodHandler(name) { handler(it as Map<*, *>?) }

    /**
     * Returns whatever SdkCore reports, passed straight back to the caller.
     */
    private fun moveAppTaskToBackground(): Boolean = SdkCore.moveToBackground()

    /**
     * A failure while collecting or encoding is not thrown. The stack trace text is returned
     * instead, so the caller gets a string in both cases.
     */
    private val getPlatformInfoHandler: suspend (Map<*, *>?) -> Any? = { _ ->
        withContext(dispatcher) {
            try {
                defaultJson.encodeToString(
                    PlatformInfoProvider.collect(DebugFlags)
                )
            } catch (e: Exception) {
                e.stackTraceToString()
            }
        }
    }

    /**
     * The url is checked only after config parsing and logging. Progress events are sent only when
     * a requestId is given, and the handler returns the result of download.
     */
    private val downloadFileHandler: suspend (Map<*, *>?) -> Any? = { args ->
        val url = args?.get("url") as String?
        val filename = args?.get("filename") as String?
        val queueId = args?.get("requestId") as String?
        val config = HttpClientDownloaderConfig.parse(args?.get("config") as String?)
        Logger.info("download file ${url}, config:${config}")
        if (url.isNullOrEmpty()) {
            throw ErrorCode.InvalidParam.generateException("url not be empty")
        }
        withContext(dispatcher) {
            // The download runs on the pool. The listener is called from wherever download reports
            // progress.
            download(url, filename, config, object : DownloadProgressListener {
                override fun onProgress(progress: Int) {
                    queueId?.let {
                        Logger.info(" progress $progress to $it")
                        // Each progress value starts its own coroutine that nobody waits for, so
                        // this code does not fix the order in which events are sent.
                        GlobalScope.launch {
                            // For requestId "r1" at 40, this encodes
                            // {"requestId":"r1","progress":40}.
                            val jsonEncode =
                                Json.encodeToString(OnProgressEvent(it, progress))
                            eventChannel.sendEvent(jsonEncode)
                        }
                    }
                }
            })
        }
    }

    /**
     * Runs on the caller's context, not the pool. It deletes only entries that are files, leaving
     * directories in place, and returns the total bytes removed from both cache folders. For
     * example, files of 100 and 0 bytes are both deleted and the result is 100.
     */
    private val clearCacheHandler: suspend (Map<*, *>?) -> Any? = {
        val cvrCachePath = SdkCore.configuration.baseDir.joinPath("cvr_cache")
        val evrCachePath = SdkCore.configuration.baseDir.joinPath("evr_cache")
        var totalSize = 0L
        listOf(cvrCachePath, evrCachePath).forEach { cachePath ->
            Logger.info(
                "List $cachePath",
                tag = this::class.simpleName
            )
            FileTreeLister.listPaths(cachePath, true).also {
                it.forEach {
                    Logger.verbose("found cache. $it", tag = this::class.simpleName)
                    if (FileTreeLister.isFile(it)) {
                        val fileLenght = FileTreeLister.length(it)
                        // Files with a length of zero or below still get deleted but add nothing
                        // to the total.
                        if (fileLenght > 0) {
                            totalSize += fileLenght
                        }
                        FileTreeLister.deleteFile(it)
                        Logger.info(
                            "Delete cache file $it size: $fileLenght",
                            tag = this::class.simpleName
                        )
                    }
                }
            }
        }
        totalSize
    }

    /**
     * This handler never returns normally. The code must arrive as an Int, because any other
     * numeric type fails the cast, and it is mapped through ErrorCode.fromValue into the thrown
     * exception.
     */
    private val throwExceptionHandler: suspend (Map<*, *>?) -> Any? = {
        val code = it?.get("code") as Int?
            ?: throw IllegalArgumentException("Argument 'code' is not provided!")
        throw ErrorCode.fromValue(code).generateException("code: $code")
    }

    /**
     * A missing or empty name gives -1 without calling the resolver. Otherwise the resolver's
     * result is returned.
     */
    private val checkNativeLibraryHandler: suspend (Map<*, *>?) -> Any? = { args ->
        val name = args?.get("name") as String?
        val context = SdkCore.contextAsObject
        if (!name.isNullOrEmpty()) NativeLibraryResolver.resolve(context, name) else -1
    }

    /**
     * The filename is the part after the last '/', so "/a/b/photo.jpg" gives "photo.jpg", and a
     * path with no '/' is used whole. When no contentType is given, it falls back to the type
     * derived from the path. The uploader's response is returned as a JSON string.
     */
    private val getUploadUrlHandler: suspend (Map<*, *>?) -> Any? = { args ->
        val filePath = args?.get("filePath") as String?
        val contentType = args?.get("contentType") as String?
        val bizType = args?.get("bizType") as String?
        if (filePath.isNullOrEmpty()) {
            throw IllegalArgumentException("Argument 'filePath' is not provided!")
        }
        val uploader = SdkCore.serviceHub.uploader
        withContext(dispatcher) {
            defaultJson.encodeToString(
                uploader.requestUploadUrl(
                    FileUploadRequest(
                        filename = filePath.substringAfterLast('/'),
                        contentType = contentType ?: filePath.mimeType,
                        bizType = bizType
                    )
                )
            )
        }
    }

    /**
     * Only filePath is required, and bizType may be null. The result is whatever uploadFile
     * returns.
     */
    private val uploadHandler: suspend (Map<*, *>?) -> Any? = { args ->
        val filePath = args?.get("filePath") as String?
        if (filePath.isNullOrEmpty()) {
            throw IllegalArgumentException("Argument 'filePath' is not provided!")
        }
        val bizType = args?.get("bizType") as String?
        val uploader = SdkCore.serviceHub.uploader
        withContext(dispatcher) {
            uploader.uploadFile(filePath, bizType)
        }
    }

    /**
     * The progress payload for the event channel, where requestId echoes the caller's "requestId"
     * argument.
     */
    @Serializable
    internal data class OnProgressEvent(
        val requestId: String,
        val progress: Int
    )
}
