/*
 * Manages a device's cloud events: it deletes, lists, counts and looks up events through the
 * events HTTP API, downloads event video into a per-device local cache, and builds CDN, signed and
 * download-link URLs for event media. Most methods start by finding the device through
 * DeviceManager, then take its region, timezone or storage task from it. Calls to the events API
 * run on a shared five-thread dispatcher. Event lists are filtered and sorted here and then handed
 * to EventMapper with a lazily started storage task. Video downloads are cached under a name
 * derived from a hash of the storage info, so asking again for the same info reuses the files
 * already written.
 */
package event

import app.device2.DeviceManager
import sdk.SdkCore
import app.storage3.CdnUrlBuilder
import download.HttpClientDownloaderConfig
import encoding.ByteEncoder
import events.DeviceMomentAIReport
import events.EventCountByDate
import events.EventDownloadLinkReqData
import events.EventApi
import fileio.deleteFile
import fileio.exists
import fileio.mkdirs
import fileio.FileTreeLister
import fileio.joinPath
import hashing.Hasher
import download.DownloadProgressListener
import io.ktor.http.HttpMethod
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.newFixedThreadPoolContext
import kotlinx.coroutines.withContext
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import logging.Logger
import storage.StorageApi
import time.Clock

/**
 * Wraps the events HTTP API; callers normally go through the shared companion instance rather than
 * building their own.
 */
internal class EventManager(
    private val eventsHttpAPI: EventApi,
) {

    companion object {
        /**
         * Built when the companion is first touched, so SdkCore.instance and its service hub must
         * already be set up by then.
         */
        val instance = EventManager(
            SdkCore.instance.serviceHub.eventsHttpApi
        )

        /**
         * One five-thread dispatcher shared by every EventManager; each withContext(scope) below
         * moves an API call onto it.
         */
        private val scope = newFixedThreadPoolContext(5, "acme.event.mgr")
    }

    /**
     * 清除云事件缓存
     */
    suspend fun deleteAllEvents(serialNumber: String) {
        // The server-side clear runs first; if it throws, the exception leaves the method and the
        // local cache is not touched.
        withContext(scope) {
            val region = fetchRegion(serialNumber)
            eventsHttpAPI.clearEvents(serialNumber, region)
        }
        // Only this device's folder under the cache root is emptied, so other devices' cached
        // videos stay.
        val cacheDir = getCacheDir(serialNumber)
        val files = FileTreeLister.listPaths(cacheDir, true)
        for (file in files) {
            FileTreeLister.deleteFile(file)
        }
    }

    /**
     * 事件录像下载
     */
    suspend fun downloadVideoFile(
        serialNumber: String,
        videoInfo: DeviceEventExtraVideoStorageInfo,
        videoFileList: List<String>? = null,
        progressListener: DownloadProgressListener?,
        dropKeyframes: Boolean = false,
        videoFileFilter: DownloadVideoFileFilter? = null,
        deleteSourceFiles: Boolean = true,
        config: HttpClientDownloaderConfig,
    ): DownloadResult {
        // The found device supplies the serial for the cache folder and the storage task used by
        // every transcoder call below.
        val device = DeviceManager.findDevice(serialNumber, false, "downloadVideoFile")
            ?: throw IllegalArgumentException("Device node doesn't exist")

        // The cache root without a serial goes to the transcoders as scratch space, while the
        // finished files go in the device folder built on the next lines.
        val cacheDir = getCacheDir()
        val serial = device.serialNumber
        val deviceRoot = getCacheDir(serial)
        FileTreeLister.mkdirs(deviceRoot)

        // Identical storage info always hashes to the same names, which is what lets a later call
        // find earlier output; any change to the info or to its JSON form gives new names and
        // leaves the old files unmatched.
        val hash = Hasher.hash(ByteEncoder.encode(Json.encodeToString(videoInfo))).toHex()

        // Six names are allowed for one event: the base file and up to five numbered parts.
        val outputTemplate = listOf(
            "${hash}.mp4",
            "${hash}_1.mp4",
            "${hash}_2.mp4",
            "${hash}_3.mp4",
            "${hash}_4.mp4",
            "${hash}_5.mp4",
        )

        val outputPaths = outputTemplate.map {
            deviceRoot.joinPath(it)
        }

        val args = DownloadVideoCommonArgs(
            client = device.toTask(),
            cacheDir = cacheDir,
            dstPaths = outputPaths,
            listener = progressListener,
            filter = videoFileFilter,
            deleteSourceFiles = deleteSourceFiles,
            config = config,
        )

        // Temp files left by an earlier run are removed before the cache check, so they can never
        // be mistaken for finished output.
        for (path in outputPaths) {
            FileTreeLister.deleteFile(tempPathOf(path))
        }

        // 已有下载结果时直接返回，否则（要求重新下载时）先删除旧文件
        if (outputPaths.isNotEmpty()) {
            val existingFile = outputPaths.find {
                FileTreeLister.exists(it)
            }

            if (existingFile != null) {
                // Without dropKeyframes, any existing output is a cache hit and is returned
                // without downloading; with it, all six paths are deleted and the download below
                // runs again.
                if (!dropKeyframes) {
                    // Only the parts that exist are returned; for example, if hash.mp4 and
                    // hash_1.mp4 exist, the result holds those two paths.
                    val paths =
                        outputPaths.filter { FileTreeLister.exists(it) }
                    // The caller's filter is applied only to nvt4s directories and to .nvt4 record
                    // URLs; when no filter is given, the paths pass unchanged.
                    val result = if (!videoInfo.nvt4sRecordDir.isNullOrBlank()) {
                        val (bucketName, objectKey) = FileNameParser.splitBucketKeyOrThrow(videoInfo.nvt4sRecordDir!!)
                        args.filter?.filterPaths(paths, bucketName, objectKey)
                            ?: paths
                    } else if (!videoInfo.recordUrl.isNullOrBlank()) {
                        val (bucketName, objectKey) = FileNameParser.splitBucketKeyOrThrow(videoInfo.recordUrl!!)
                        // The lowercase check makes ".NVT4" match as well; the same test picks the
                        // HLS route in the download branch below.
                        if (objectKey.lowercase().endsWith(".nvt4")) {
                            args.filter?.filterPaths(paths, bucketName, objectKey)
                                ?: paths
                        } else {
                            paths
                        }
                    } else {
                        paths
                    }

                    return DownloadResult(result)
                } else {
                    for (path in outputPaths) {
                        FileTreeLister.deleteFile(path)
                    }
                }
            }
        }

        // Every failure, including the missing-source exception thrown at the end, is logged and
        // returned as an OTHERS coded error instead of being thrown to the caller.
        try {
            return if (!videoInfo.tsRecordDir.isNullOrBlank()) { // 首选：TS 片段目录
                val (bucketName, objectKey) = FileNameParser.splitBucketKeyOrThrow(videoInfo.tsRecordDir!!)
                CloudFileTranscoder.transcodeTs(bucketName, objectKey, videoFileList, args)
            } else if (!videoInfo.nvt4sRecordDir.isNullOrBlank()) { // 次选：nvt4s 片段目录
                val (bucketName, objectKey) = FileNameParser.splitBucketKeyOrThrow(videoInfo.nvt4sRecordDir!!)
                CloudFileTranscoder.transcodeFromUrls(bucketName, objectKey, videoFileList, args)
            } else if (!videoInfo.recordUrl.isNullOrBlank()) { // 三选：录像地址
                val (bucketName, objectKey) = FileNameParser.splitBucketKeyOrThrow(videoInfo.recordUrl!!)
                if (objectKey.lowercase().endsWith(".nvt4")) {
                    CloudFileTranscoder.transcodeFromHls(bucketName, objectKey, videoFileList, args)
                } else {
                    // A plain record URL is sent as a one-key list.
                    CloudFileTranscoder.transcodeNvt(
                        bucketName,
                        listOf(objectKey),
                        videoFileList,
                        args
                    )
                }
            } else if (!videoInfo.recordDir.isNullOrBlank()) { // 四选：录像目录
                val (bucketName, objectKey) = FileNameParser.splitBucketKeyOrThrow(videoInfo.recordDir!!)
                CloudFileTranscoder.transcodeWithFallback(bucketName, objectKey, videoFileList, args)
            } else if (!videoInfo.bucket.isNullOrBlank() && !videoInfo.videoFileKey.isNullOrBlank()) { // video + audio
                // Audio is optional here; only the bucket and the video key must be present.
                CloudFileTranscoder.transcodePair(
                    videoInfo.bucket,
                    videoInfo.videoFileKey!!,
                    videoInfo.audioFileKey,
                    args
                )
            } else {
                throw Exception(
                    "no available video of storage info: $videoInfo"
                )
            }
        } catch (e: Throwable) {
            Logger.warning("download video $videoInfo failed", e)
            return DownloadResult(error = CodedError(CodedErrorType.OTHERS, e))
        }
    }

    internal suspend fun listEventImages(deviceKey: String, recordDir: String): List<EventImageInfo> {
        val device = DeviceManager.findDevice(deviceKey, false, "listEventImages")
            ?: throw IllegalArgumentException("Device node doesn't exist")
        // Lists the files under recordDir with the device's storage task; no bucket split is done
        // here.
        return CloudFileTranscoder.listCloudFiles(recordDir, device.toTask())
    }

    internal suspend fun listEventRawSignedVideoUrls(
        deviceKey: String,
        storageInfo: DeviceEventExtraVideoStorageInfo
    ): List<String> {
        val device = DeviceManager.findDevice(deviceKey, false, "listEventRawSignedVideoUrls")
            ?: throw IllegalArgumentException("Device node doesn't exist")
        val task = device.toTask()

        // Source preference matches downloadVideoFile: ts directory, then nvt4s directory, then
        // record URL, then record directory, then a video and audio key pair.
        if (!storageInfo.tsRecordDir.isNullOrBlank()) {
            val (bucketName, objectKey) = FileNameParser.splitBucketKeyOrThrow(storageInfo.tsRecordDir!!)
            // Listed keys are sorted and blanks are dropped before each one is turned into a URL
            // through CdnUrlBuilder.
            return CloudFileTranscoder.sortBySecondPart(CloudFileTranscoder.listS3Dir(bucketName, objectKey, task))
                .filterNot { it.isBlank() }
                .map {
                    CdnUrlBuilder.resolveUrl(task, bucketName, it)
                }
        } else if (!storageInfo.nvt4sRecordDir.isNullOrBlank()) {
            val (bucketName, objectKey) = FileNameParser.splitBucketKeyOrThrow(storageInfo.nvt4sRecordDir!!)
            // Only this branch signs URLs directly with the storage task for a GET; the other
            // branches resolve them through CdnUrlBuilder.
            return CloudFileTranscoder.sortByFourthPart(CloudFileTranscoder.listS3Dir(bucketName, objectKey, task))
                .filterNot { it.isBlank() }
                .map {
                    task.signUrl(bucketName, it, HttpMethod.Get)
                }
        } else if (!storageInfo.recordUrl.isNullOrBlank()) {
            val (bucketName, objectKey) = FileNameParser.splitBucketKeyOrThrow(storageInfo.recordUrl!!)
            // A record URL or record directory gives exactly one URL, with no listing.
            return listOf(CdnUrlBuilder.resolveUrl(task, bucketName, objectKey))
        } else if (!storageInfo.recordDir.isNullOrBlank()) {
            val (bucketName, objectKey) = FileNameParser.splitBucketKeyOrThrow(storageInfo.recordDir!!)
            return listOf(CdnUrlBuilder.resolveUrl(task, bucketName, objectKey))
        } else if (!storageInfo.bucket.isNullOrBlank() && !storageInfo.videoFileKey.isNullOrBlank()) { // video + audio
            // The video URL comes first and the audio URL second; a null or empty audio key yields
            // a one-element list.
            return listOfNotNull(storageInfo.videoFileKey, storageInfo.audioFileKey)
                .filter { it.isNotEmpty() }
                .map {
                    CdnUrlBuilder.resolveUrl(task, storageInfo.bucket, it)
                }
        } else {
            throw Exception(
                "no available video of storage info: $storageInfo"
            )
        }
    }

    suspend fun getCdnJwtToken(serialNumber: String): String? {
        try {
            // Any error while reading the token cache is logged and turned into null, the same
            // result as having no cached token.
            val jwtToken = SdkCore.instance.jwtTokenCache.getToken(serialNumber = serialNumber)
            return jwtToken?.token
        } catch (e: Throwable) {
            Logger.error("Failed to get CDN JWT token. cause: ${e.message}", tag = EventManager::class.simpleName)
            return null
        }
    }

    /**
     * A null response and any thrown error both give null. The log names the requested alarm id.
     */
    suspend fun getEventsDownloadLink(request: EventDownloadLinkReqData): EventsDownloadLink? {
        try {
            val response = eventsHttpAPI.getDownloadLink(request, fetchRegion(request.serialNumber))
                ?: return null

            // Every resource in the response gets the same expiry: for example, now 5_000_000 and
            // ttl 600 give 5_000 + 600 = 5_600.
            val now = Clock.now() / 1000
            val expires = now + response.ttl

            return EventsDownloadLink(
                eventResList = response.eventList.map { event ->
                    EventsDownloadLinkResource(
                        alarmId = event.alarmId,
                        videoFileList = event.videoFileList,
                        picList = event.picList.map { url ->
                            EventImageInfo(url, FileNameParser.normalizeKey(url), ImageMetaData.fromUrl(url))
                        },
                        expiredTime = expires,
                    )
                },
                ttl = response.ttl,
            )
        } catch (e: Throwable) {
            Logger.error(
                "Failed to getEventDownloadLink[${request.alarmId}]. cause: ${e.message}",
                tag = EventManager::class.simpleName
            )
            return null
        }
    }

    /**
     * Gives null when the device is not found; callers pass that null region straight to the API.
     */
    private suspend fun fetchRegion(serialNumber: String): String? {
        return DeviceManager.findDevice(serialNumber, false, "regionOf")?.region
    }

    internal suspend fun getCdnResourceUrl(request: CDNResourceUrlRequest): String? {
        // A bucketKey without a colon cannot be split into bucket and key, so the result is null.
        if (!request.bucketKey.contains(":")) {
            return null
        }

        // The split gives at least two parts once a colon is present; destructuring takes the
        // first two and drops any later parts.
        val (bucket, key) = request.bucketKey.split(":")
        // Null when no serial can be derived from the bucket and key, so no thumbnail URL is
        // built.
        val serialNumber = CdnUrlBuilder.parseSerial(bucket, key) ?: return null
        val thumbnailUrl = CdnUrlBuilder.thumbnailUrl(
            serial = serialNumber,
            bucket = bucket,
            key = key,
            width = clampResolution(request.width),
        )

        return thumbnailUrl
    }

    /**
     * Rounds a width up to the next supported size: 500 gives 640, 700 gives 720 and 1000 gives
     * 1080, while 0, negatives, null or anything above 1080 such as 1920 give null.
     */
    private fun clampResolution(width: Int?): Int? {
        if (width == null || width <= 0) {
            return null
        }
        if (width <= 640) {
            return 640
        }
        if (width <= 720) {
            return 720
        }
        if (width <= 1080) {
            return 1080
        }
        return null
    }

    internal suspend fun uploadAIReport(report: DeviceMomentAIReport) {
        // Runs on the shared pool; failures from the API reach the caller.
        withContext(scope) {
            eventsHttpAPI.uploadAiReport(report)
        }
    }

    /**
     * 获取设备事件详情
     */
    internal suspend fun getDeviceEventDetail(deviceKey: String, alertTime: Long): DeviceEvent? {
        Logger.debug("get device event detail for $deviceKey:$alertTime")
        // A missing device gives null without calling the API.
        val device = DeviceManager.findDevice(deviceKey, false, "getDeviceEventDetail") ?: return null
        // Started lazily, so the storage task is only built if the deferred is started or awaited
        // later.
        val eventDeferred = GlobalScope.async(scope, CoroutineStart.LAZY) {
            device.toTask()
        }
        val apiEvent = withContext(scope) {
            eventsHttpAPI.getEventsAtTime(deviceKey, alertTime, device.region)
        }
        Logger.debug("got device event detail ${Json.encodeToString(apiEvent)}")
        return EventMapper.loadEvent({ eventDeferred }, deviceKey, apiEvent, false)
    }

    /**
     * 统计设备事件
     */
    suspend fun listEventCounts(deviceKey: String, date: String, range: Int): List<EventCountByDate> {
        // A missing device is allowed here: timezone and region are then sent as null.
        val device = DeviceManager.findDevice(deviceKey, false, "listEventCounts")
        // The counts come back sorted descending by date after the ascending sort is reversed.
        return withContext(scope) {
            eventsHttpAPI.listEventCounts(
                deviceKey,
                date,
                range,
                device?.timezone?.refresh()?.toString(),
                device?.region
            )
        }.data.sortedWith(compareBy { it.date }).reversed()
    }

    /**
     * 事件列表拉取接口
     */
    suspend fun listDeviceEvents(
        deviceKey: String,
        date: String,
        endTime: Long?,
        limit: Int?,
        preSign: Boolean,
        ignoreAiLabels: Boolean
    ): List<DeviceEvent> {
        val device = DeviceManager.findDevice(deviceKey, false, "listDeviceEvents1")

        if (device == null) {
            return emptyList()
        }

        // Same lazy storage task as in getDeviceEventDetail, shared by every event in the result.
        val eventDeferred = GlobalScope.async(scope, CoroutineStart.LAZY) {
            device.toTask()
        }

        // The timezone is refreshed before it is sent, so the server groups the date with the
        // device's current offset.
        val timezone = device.timezone.refresh()?.toString()

        return listDeviceEventItems(deviceKey, eventDeferred, date, endTime, limit, preSign, ignoreAiLabels, timezone)
    }

    /**
     * Looks up the region again through fetchRegion, which finds the device a second time.
     */
    private suspend fun listDeviceEventItems(
        deviceKey: String,
        eventDeferred: Deferred<StorageApi>,
        date: String,
        endTime: Long?,
        limit: Int?,
        preSign: Boolean,
        ignoreAiLabels: Boolean,
        timezone: String?
    ): List<DeviceEvent> {
        val response = withContext(scope) {
            eventsHttpAPI.listEventsByDate(
                deviceKey,
                date,
                endTime,
                limit,
                timezone,
                ignoreAiLabels,
                fetchRegion(deviceKey)
            )
        }
        // Drops events with an unknown type or a non-positive alertTime, then puts the newest
        // first; for example, alertTimes 30, 0, 10 give 30 then 10.
        return response.events.filter {
            DeviceEventType.fromValue(it.type) != null
        }.filter {
            it.alertTime > 0
        }.sortedWith { left, right ->
            left.alertTime.compareTo(right.alertTime)
        }.reversed().map {
            EventMapper.loadEvent({ eventDeferred }, deviceKey, it, preSign)
        }
    }

    suspend fun listDeviceEventsWithStartKey(
        serialNumber: String,
        startKey: String?,
        startTime: Long?,
        endTime: Long?,
        ignoreAiLabels: Boolean,
        limit: Int?,
        preSign: Boolean,
        reverse: Int,
        filterBy: String?
    ): DeviceEventListResult {
        // The lookup label differs from listDeviceEvents only so that the two calls can be told
        // apart.
        val device = DeviceManager.findDevice(serialNumber, false, "listDeviceEvents2")

        if (device == null) {
            // With no device the given start key is returned and the event list is empty.
            return DeviceEventListResult(startKey = startKey, events = emptyList())
        }

        // Lazily built storage task, as in listDeviceEvents.
        val eventDeferred = GlobalScope.async(scope, CoroutineStart.LAZY) {
            device.toTask()
        }

        return listEventsDetailed(
            serialNumber,
            eventDeferred,
            startKey,
            startTime,
            endTime,
            limit,
            preSign,
            ignoreAiLabels,
            reverse,
            filterBy
        )
    }

    /**
     * reverse and filterBy are passed to the server without change; this method does not read
     * them.
     */
    private suspend fun listEventsDetailed(
        deviceKey: String,
        eventDeferred: Deferred<StorageApi>,
        startKey: String?,
        startTime: Long?,
        endTime: Long?,
        limit: Int?,
        preSign: Boolean,
        ignoreAiLabels: Boolean,
        reverse: Int,
        filterBy: String?
    ): DeviceEventListResult {
        val response = withContext(scope) {
            eventsHttpAPI.listEvents(
                deviceKey,
                limit,
                startKey,
                startTime,
                endTime,
                ignoreAiLabels,
                reverse,
                filterBy,
                fetchRegion(deviceKey)
            )
        }
        // Filtering and ordering here match listDeviceEventItems: only known types with a positive
        // alertTime, newest first. Filtering happens after paging, so a page may hold fewer than
        // limit events.
        val events = response.events.filter {
            DeviceEventType.fromValue(it.type) != null
        }.filter {
            it.alertTime > 0
        }.sortedWith { left, right ->
            left.alertTime.compareTo(right.alertTime)
        }.reversed().map {
            EventMapper.loadEvent({ eventDeferred }, deviceKey, it, preSign)
        }
        // The server's start key is returned for the next page; it comes from the unfiltered page,
        // not from the events kept here.
        return DeviceEventListResult(response.startKey, events)
    }

    /**
     * 获取云事件缓存路径
     */
    fun getCacheDir(serialNumber: String? = null): String {
        // With a null serial the shared root is returned, which downloadVideoFile passes on as
        // scratch space.
        val cacheDir = SdkCore.instance.configuration.baseDir.joinPath("evr_cache")
        return if (serialNumber != null) {
            cacheDir.joinPath(serialNumber)
        } else {
            cacheDir
        }
    }

    /**
     * Region lookup and deletion both run on the shared pool; errors from the API reach the
     * caller.
     */
    suspend fun deleteEvents(serialNumber: String, alertTimes: List<Long>) =
        withContext(scope) {
            eventsHttpAPI.deleteEventsByAlertTime(serialNumber, alertTimes, fetchRegion(serialNumber))
        }

    /**
     * Returns whatever the count call returns for the given start and end times, with the region
     * looked up first.
     */
    suspend fun getDeviceEventCountByTime(serialNumber: String, startTime: Long, endTime: Long) =
        withContext(scope) {
            eventsHttpAPI.countEventsByTime(serialNumber, startTime, endTime, fetchRegion(serialNumber))
        }
}
