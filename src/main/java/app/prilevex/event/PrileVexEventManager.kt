/*
 * Exposes device event operations to callers over a single method channel. Each handler lambda
 * reads loosely typed values from an argument map and either returns an early default or throws
 * when required keys are missing. Otherwise it calls EventManager.instance on a five-thread
 * dispatcher and usually returns the result as JSON text. registerHandlers binds each lambda to a
 * method name, and unregisterHandlers removes the same names and then closes the event channel and
 * the dispatcher. Because nothing recreates either of them, an instance cannot serve calls again
 * after unregistering. The event channel carries only download progress updates.
 */
package app.prilevex.event

import app.bridge.EventChannel
import app.bridge.RouteModule
import app.bridge.MethodChannel
import app.value.convert.defaultJson
import app.network.ApiException
import app.network.ErrorCode
import download.HttpClientDownloaderConfig
import event.CDNResourceUrlRequest
import event.CodedError
import event.CodedErrorType
import event.DeviceEvent
import event.DeviceEventExtraVideoStorageInfo
import event.DeviceEventListResult
import download.DownloadProgressListener
import event.DownloadResult
import event.DownloadVideoFileFilter
import event.EventManager
import event.EventsDownloadLink
import events.DeviceMomentAIReport
import events.EventDownloadLinkReqData
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.newFixedThreadPoolContext
import kotlinx.coroutines.withContext
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import logging.Logger

class PrileVexEventManager : RouteModule {
    /**
     * Every handler in registerHandlers is attached to this one channel under its own method name.
     */
    private val methodChannel: MethodChannel = MethodChannel("nv_event_manager")
    /**
     * The only messages sent here are encoded OnProgressEvent values from the download progress
     * listener. The channel is closed in unregisterHandlers.
     */
    private val eventChannel: EventChannel = EventChannel("nv_event_manager_event")
    /**
     * Blocking EventManager calls and most JSON encoding run on these five threads. The dispatcher
     * is a val that unregisterHandlers closes and nothing rebuilds.
     */
    private val ioDispatcher = newFixedThreadPoolContext(5, "acme.prilevex.device.io")

    /**
     * List device events.
     *
     * @request serialNumber  device serial number
     * @request dateStr
     * @request endTime
     * @request limit
     * @return json encoded List<DeviceEvent>
     */
    private val listDeviceEventsHandler: suspend (Map<String, Any?>?) -> Any? = { args ->
        val serialNumber = args?.get("serialNumber") as String?
        val dateStr = args?.get("dateStr") as String?
        val endTime = args?.get("endTime") as Long?
        val limit = args?.get("limit") as Int?
        val preSign = args?.get("preSign") as Boolean?
        val ignoreAiLabels = args?.get("ignoreAiLabels") as Boolean?

        if (serialNumber == null || dateStr == null) {
            "[]"
        } else withContext(ioDispatcher) {
            // If serialNumber or dateStr is missing, the handler returns "[]" without calling
            // EventManager. Here preSign defaults to false and ignoreAiLabels defaults to true,
            // unlike the start-key handler, where ignoreAiLabels defaults to false.
            val events = EventManager.instance.listDeviceEvents(
                serialNumber,
                dateStr,
                endTime,
                limit,
                preSign ?: false,
                ignoreAiLabels ?: true
            )
            // Both branches yield a JSON array string, so the caller can decode either result the
            // same way.
            Json.encodeToString(events)
        }
    }

    /**
     * The reverse value defaults to 1 when absent. A missing serialNumber does not fail: the
     * handler returns a result that echoes startKey with an empty list, so a paging caller sees no
     * events and the same key.
     */
    private val listDeviceEventsWithStartKeyHandler: suspend (Map<String, Any?>?) -> Any? = { args ->
        val serialNumber = args?.get("serialNumber") as String?
        val startKey = args?.get("startKey") as String?
        val startTime = args?.get("startTime") as Long?
        val endTime = args?.get("endTime") as Long?
        val limit = args?.get("limit") as Int?
        val preSign = args?.get("preSign") as Boolean?
        val ignoreAiLabels = args?.get("ignoreAiLabels") as Boolean?
        val reverse = args?.get("reverse") as Int? ?: 1
        val filterBy = args?.get("filterBy") as String?

        try {
            // The whole io block sits inside the try, so failures from EventManager or from
            // encoding both reach the catch below.
            withContext(ioDispatcher) {
                val result = if (serialNumber == null) {
                    DeviceEventListResult(startKey, emptyList())
                } else {
                    EventManager.instance.listDeviceEventsWithStartKey(
                        serialNumber = serialNumber,
                        startKey = startKey,
                        startTime = startTime,
                        endTime = endTime,
                        ignoreAiLabels = ignoreAiLabels ?: false,
                        limit = limit,
                        preSign = preSign ?: false,
                        reverse = reverse,
                        filterBy = filterBy
                    )
                }
                Json.encodeToString(result)
            }
        } catch (e: Exception) {
            // Every failure is logged first. Non-ApiException errors are then rethrown as
            // InvalidParam with the original as the cause and "---" as the message when it has
            // none. An ApiException is rethrown unchanged.
            Logger.error(e.stackTraceToString())
            if (e !is ApiException) {
                throw ErrorCode.InvalidParam.generateException(e.message ?: "---", e)
            }
            throw e
        }
    }

    private val listEventCountsHandler: suspend (Map<String, Any?>?) -> Any? = { args ->
        val serialNumber = args?.get("serialNumber") as String?
        val endDateStr = args?.get("endDateStr") as String?
        val limit = args?.get("limit") as Int?
        if (serialNumber == null || endDateStr == null) {
            "[]"
        } else withContext(ioDispatcher) {
            // When limit is absent, it defaults to 10.
            val counts = EventManager.instance.listEventCounts(serialNumber, endDateStr, limit ?: 10)
            Json.encodeToString(counts)
        }
    }

    /**
     * List the raw signed urls for the event video.
     *
     * @request serialNumber
     * @request videoStorageInfo: json encoded [event.DeviceEventExtraVideoStorageInfo]
     * @return json string
     */
    private val listEventRawSignedVideoUrlsHandler: suspend (Map<String, Any?>?) -> Any? = { args ->
        val serialNumber = args?.get("serialNumber") as String?
            ?: throw IllegalArgumentException("Missing serialNumber.")

        val videoInfoJson = args?.get("videoStorageInfo") as String?
            ?: throw IllegalArgumentException("Missing videoStorageInfo.")

        val videoStorageInfo =
            Json.decodeFromString<DeviceEventExtraVideoStorageInfo>(videoInfoJson)

        withContext(ioDispatcher) {
            // The argument checks and the decoding of videoStorageInfo run in the caller's
            // context, so a missing key or bad JSON throws before any work is moved to
            // ioDispatcher.
            val urls = EventManager.instance.listEventRawSignedVideoUrls(serialNumber, videoStorageInfo)
            Json.encodeToString(urls)
        }
    }

    /**
     * Downloading an event video to a local file.
     *
     * Download progress is sent on the event channel when a requestId is given.
     *
     * @request serialNumber
     * @request videoStorageInfo: json encoded [event.DeviceEventExtraVideoStorageInfo]
     * @request config: json encoded [download.HttpClientDownloaderConfig]
     *
     * @return json encoded [event.DownloadResult]
     */
    private val downloadVideoFileHandler: suspend (Map<String, Any?>?) -> Any? = { args ->
        val serialNumber = args?.get("serialNumber") as String?
        val videoStorageInfo = args?.get("videoStorageInfo") as String?
        val requestId = args?.get("requestId") as String?
        val videoFileList = (args?.get("videoFileList") as List<*>?)?.map { it as String }
        val videoFileFilterStr = args?.get("videoFileFilter") as String?
        val videoFileFilter = videoFileFilterStr?.let {
            // The filter is decoded with defaultJson, while the storage info below uses the plain
            // Json instance. A decode failure here throws instead of producing a DownloadResult.
            defaultJson.decodeFromString<DownloadVideoFileFilter?>(it)
        }

        val deleteSourceFiles = args?.get("deleteSourceFiles") as Boolean? ?: true

        val videoInfo = videoStorageInfo?.let {
            // Only a null or empty serialNumber or an absent videoStorageInfo produces the coded
            // error below. Malformed JSON in either string throws.
            Json.decodeFromString<DeviceEventExtraVideoStorageInfo?>(it)
        }

        val config = HttpClientDownloaderConfig.parse(args?.get("config") as String?)
        Logger.debug("$serialNumber, $videoStorageInfo, config:$config.")

        if (serialNumber.isNullOrEmpty() || videoInfo == null) {
            // For example, serialNumber "" makes isNullOrEmpty true, and the handler returns the
            // encoded DownloadResult with a null first value and CodedError(OTHERS,
            // "IllegalArgument") instead of throwing.
            val result = DownloadResult(
                null,
                CodedError(
                    CodedErrorType.OTHERS,
                    "IllegalArgument"
                )
            )
            Json.encodeToString(result)
        } else withContext(ioDispatcher) {
            // The videoFileList value is null when the key is absent, and deleteSourceFiles
            // defaults to true.
            val result = EventManager.instance.downloadVideoFile(
                serialNumber = serialNumber,
                videoInfo = videoInfo,
                videoFileList = videoFileList,
                progressListener = object : DownloadProgressListener {
                    // Progress is forwarded only when the caller supplied a requestId. Without
                    // one, updates are dropped.
                    override fun onProgress(progress: Int) {
                        if (requestId != null) {
                            // Each update is sent from its own GlobalScope coroutine, so
                            // onProgress returns without suspending. The sends are launched
                            // independently, and this code does not order them itself.
                            GlobalScope.launch {
                                // The payload carries the requestId with the progress value, for
                                // example requestId "r1" and progress 40, so the caller can match
                                // updates to its download.
                                eventChannel.send(Json.encodeToString(OnProgressEvent(requestId, progress)))
                            }
                        }
                    }
                },
                videoFileFilter = videoFileFilter,
                deleteSourceFiles = deleteSourceFiles,
                config = config
            )
            Json.encodeToString(result)
        }
    }

    /**
     * List event images.
     *
     * @request serialNumber
     * @request imageDir
     * @request printLog
     * @return json encoded image list
     */
    private val listEventImagesHandler: suspend (Map<String, Any?>?) -> Any? = { args ->
        val serialNumber = args?.get("serialNumber") as String?
        val imageDir = args?.get("imageDir") as String?
        val printLog = args?.get("printLog") as Boolean? ?: false

        if (printLog) {
            // The printLog flag gates both this input log and the result log below. It defaults to
            // false.
            Logger.debug("$serialNumber, $imageDir")
        }

        val result = if (serialNumber.isNullOrEmpty() || imageDir.isNullOrEmpty()) {
            "[]"
        } else {
            // A null or empty serialNumber or imageDir short-circuits to "[]" without touching the
            // dispatcher.
            withContext(ioDispatcher) {
                Json.encodeToString(EventManager.instance.listEventImages(serialNumber, imageDir))
            }
        }
        if (printLog) {
            Logger.debug("result: $result")
        }
        result
    }

    /**
     * Get the device event detail by event alert time.
     *
     * @request serialNumber
     * @request alertTimeTs
     */
    private val getDeviceEventDetailHandler: suspend (Map<String, Any?>?) -> Any? = { args ->
        val serialNumber = args?.get("serialNumber") as String?
        val alertTimeTs = args?.get("alertTimeTs") as Long?
        if (serialNumber == null || alertTimeTs == null) {
            // This handler returns a real null, not JSON text, when either argument is missing.
            null
        } else withContext(ioDispatcher) {
            val detail = EventManager.instance.getDeviceEventDetail(serialNumber, alertTimeTs)
            // The explicit nullable type lets a missing detail encode as the JSON text "null"
            // instead of failing.
            Json.encodeToString<DeviceEvent?>(detail)
        }
    }

    /**
     * @request eventsAlertTimeMs: eventAlertTimeInMil
     * @return null
     */
    private val deleteEventsHandler: suspend (Map<String, Any?>?) -> Any? = { args ->
        val serialNumber = args?.get("serialNumber") as String?
            ?: throw IllegalArgumentException("Missing serialNumber params.")

        val eventsAlertTimeMs =
            (args?.get("eventsAlertTimeMs") as List<*>?)?.map { it as Long }?.toMutableList()
        if (eventsAlertTimeMs.isNullOrEmpty()) {
            // Each element was cast to Long above, so a list holding other number types throws
            // before this check. An empty list is rejected the same as an absent one.
            throw IllegalArgumentException("Missing eventsAlertTimeMs params or eventsAlertTimeMs is empty.")
        }

        withContext(ioDispatcher) {
            // The handler returns null whatever deleteEvents produces. Errors propagate to the
            // caller.
            EventManager.instance.deleteEvents(
                serialNumber,
                eventsAlertTimeMs
            )
        }
        null
    }

    /**
     * The handler returns true once the report is decoded and the upload call returns, and false
     * when no report is given. It has no withContext, so the upload runs in the caller's context,
     * and a decode error throws.
     */
    private val uploadAIReportHandler: suspend (Map<String, Any?>?) -> Any? = { args ->
        val reportJson = args?.get("report") as String?
        if (reportJson != null) {
            val deviceMomentAIReport =
                defaultJson.decodeFromString<DeviceMomentAIReport>(reportJson)
            EventManager.instance.uploadAIReport(deviceMomentAIReport)
            true
        } else {
            false
        }
    }

    /**
     * The query times are parsed through toString and toLongOrNull, so an Int, a Long or a numeric
     * String all work. For example, an Int 1700 becomes "1700" and then 1700L, while "abc" becomes
     * null and makes the handler return null.
     */
    private val getDeviceEventCountByTimeHandler: suspend (Map<String, Any?>?) -> Any? = { args ->
        val serialNumber = args?.get("serialNumber") as String?
        val queryStartTime = args?.get("queryStartTime")?.toString()?.toLongOrNull()
        val queryEndTime = args?.get("queryEndTime")?.toString()?.toLongOrNull()
        if (serialNumber == null || queryStartTime == null || queryEndTime == null) {
            null
        } else {
            // EventManager runs the query on its own pool, and the encoding runs on the io dispatcher.
            val response = EventManager.instance
                .getDeviceEventCountByTime(serialNumber, queryStartTime, queryEndTime)
            withContext(ioDispatcher) {
                Json.encodeToString(response)
            }
        }
    }

    private val deleteAllEventsHandler: suspend (Map<String, Any?>?) -> Any? = { args ->
        val serialNumber = args?.get("serialNumber") as String?
            ?: throw IllegalArgumentException("Missing serialNumber params.")
        withContext(ioDispatcher) {
            // The handler returns null after deleteAllEvents completes. A missing serialNumber
            // throws before any io.
            EventManager.instance.deleteAllEvents(serialNumber)
        }
        null
    }

    private val getCDNResourceUrlHandler: suspend (Map<String, Any?>?) -> Any? = { args ->
        val requestJson = args?.get("request") as String?
            ?: throw IllegalArgumentException("Missing request")

        val request =
            Json.decodeFromString<CDNResourceUrlRequest>(requestJson)

        withContext(ioDispatcher) {
            // The EventManager value is returned as is, without JSON encoding.
            EventManager.instance.getCdnResourceUrl(request)
        }
    }

    private val getJwtTokenHandler: suspend (Map<String, Any?>?) -> Any? = { args ->
        val serialNumber = args?.get("serialNumber") as String?
        if (serialNumber.isNullOrEmpty()) {
            null
        } else withContext(ioDispatcher) {
            // The handler returns null without any io when serialNumber is null or empty.
            EventManager.instance.getCdnJwtToken(serialNumber)
        }
    }

    private val getEventsDownloadLinkHandler: suspend (Map<String, Any?>?) -> Any? = { args ->
        val downloadLinkRequest = args?.get("downloadLinkRequest") as String?
            ?: throw IllegalArgumentException("Missing request params.")

        withContext(ioDispatcher) {
            // The request string is decoded inside the io context, so a decode error surfaces from
            // there.
            val link = EventManager.instance
                .getEventsDownloadLink(Json.decodeFromString<EventDownloadLinkReqData>(downloadLinkRequest))
            Json.encodeToString<EventsDownloadLink?>(link)
        }
    }

    /**
     * This type defines the JSON shape of each message sent on the event channel.
     */
    @Serializable
    data class OnProgressEvent(
        val requestId: String,
        val progress: Int
    )

    /**
     * Each name here must match the one removed in unregisterHandlers, or that handler stays
     * registered.
     */
    override fun registerHandlers() {
        /**
         * Each raw argument is cast to a nullable map before reaching its handler, and a null
         * argument flows through as null.
         */
        methodChannel.addMethodHandler("listDeviceEvents") { listDeviceEventsHandler(it as Map<String, Any?>?) }
        methodChannel.addMethodHandler("listDeviceEventsWithStartKey") { listDeviceEventsWithStartKeyHandler(it as Map<String, Any?>?) }

        methodChannel.addMethodHandler("listEventCounts") { listEventCountsHandler(it as Map<String, Any?>?) }

        methodChannel.addMethodHandler("listEventRawSignedVideoUrls") { listEventRawSignedVideoUrlsHandler(it as Map<String, Any?>?) }
        methodChannel.addMethodHandler("downloadVideoFile") { downloadVideoFileHandler(it as Map<String, Any?>?) }
        methodChannel.addMethodHandler("listEventImages") { listEventImagesHandler(it as Map<String, Any?>?) }
        methodChannel.addMethodHandler("getDeviceEventDetail") { getDeviceEventDetailHandler(it as Map<String, Any?>?) }

        methodChannel.addMethodHandler("getDeviceEventCountByTime") { getDeviceEventCountByTimeHandler(it as Map<String, Any?>?) }

        methodChannel.addMethodHandler("uploadAIReport") { uploadAIReportHandler(it as Map<String, Any?>?) }
        methodChannel.addMethodHandler("deleteEvents") { deleteEventsHandler(it as Map<String, Any?>?) }
        methodChannel.addMethodHandler("deleteAllEvents") { deleteAllEventsHandler(it as Map<String, Any?>?) }
        methodChannel.addMethodHandler("getCDNResourceUrl") { getCDNResourceUrlHandler(it as Map<String, Any?>?) }
        methodChannel.addMethodHandler("getJwtToken") { getJwtTokenHandler(it as Map<String, Any?>?) }

        methodChannel.addMethodHandler("getEventsDownloadLink") { getEventsDownloadLinkHandler(it as Map<String, Any?>?) }
    }

    /**
     * This method removes the same fourteen names that registerHandlers adds.
     */
    override fun unregisterHandlers() {
        methodChannel.removeMethodHandler("listDeviceEvents")
        methodChannel.removeMethodHandler("listDeviceEventsWithStartKey")
        methodChannel.removeMethodHandler("listEventCounts")
        methodChannel.removeMethodHandler("listEventRawSignedVideoUrls")
        methodChannel.removeMethodHandler("downloadVideoFile")
        methodChannel.removeMethodHandler("listEventImages")
        methodChannel.removeMethodHandler("getDeviceEventDetail")
        methodChannel.removeMethodHandler("getDeviceEventCountByTime")
        methodChannel.removeMethodHandler("uploadAIReport")
        methodChannel.removeMethodHandler("deleteEvents")
        methodChannel.removeMethodHandler("deleteAllEvents")
        methodChannel.removeMethodHandler("getCDNResourceUrl")
        methodChannel.removeMethodHandler("getJwtToken")
        methodChannel.removeMethodHandler("getEventsDownloadLink")

        // Closing runs asynchronously, so this method returns before either close happens. The
        // event channel is closed before the dispatcher that runs this coroutine.
        GlobalScope.launch(ioDispatcher) {
            eventChannel.close()
            ioDispatcher.close()
        }
    }
}
