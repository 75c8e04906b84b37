/*
 * Caches recording slices for one device. querySlices lists signed slice URLs from storage and
 * keeps the raw list so later calls can reuse it. fetchSlice turns one slice into a flow of
 * packets. When the slice's URL path already exists under cacheDir, the packets are read from that
 * file. Otherwise downloadSlice streams length-prefixed frames over HTTP, emitting each packet and
 * copying its bytes into a tmp file. DownloadSliceFlow then renames that file into place on
 * success or deletes it on error, so the next fetch of the same slice is served from disk.
 */
package app.cache

import app.device7.DeviceModel2
import app.network.createHttpClient
import app.network.installLogging
import app.network.installUserAgent
import app.storage3.StorageConfig
import app.storage3.createClient
import app.util.getUserIdWithDefault
import netview.avframe.FramePacketReader
import netview.avframe.NvtPacket
import aws.credentials.CredentialsConfig
import aws.credentials.createCredentialsProvider
import fileio.FileTreeLister
import fileio.FileWriter
import fileio.deleteFile
import fileio.exists
import fileio.joinPath
import fileio.mkdirs
import fileio.rename
import fileio.separator
import fileio.toInt
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.cancel
import io.ktor.utils.io.readFully
import kotlinx.atomicfu.atomic
import kotlinx.atomicfu.update
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import logging.Logger
import sdk.SdkCore
import storage.SignedUrl
import storage.StorageApi
import storage.UploadParams
import minerix.MediaType

/**
 * 单设备切片缓存。
 *
 * 设计要点：
 * - **本地优先**：[existsInCache] + [fetchSlice] 先看本地文件，命中就直接从文件读帧；
 *   未命中再走 [downloadSlice] 下载，下载完写入 cacheDir。
 * - **列表缓存**：[querySlices] 维护 [cachedObjects]（原子引用），查询起点仍在缓存范围内时
 *   直接复用，不再请求服务端。
 * - **下载失败兜底**：下载失败时删除临时文件，避免半文件留在缓存里。
 *
 * cacheDir：
 *   PathUtils.joinPath(SdkCore.configuration.baseDir, "/cvr_cache")
 */
class SliceCache(
    val region: String,
    val cvrBucket: String,
    val isOwner: Boolean,
    val ownerName: String,
    val serialNumber: String,
    val groupId: Int,
) {
    /**
     * Maps a device node onto the primary constructor: isOwner is the negation of flagged, and
     * groupId takes the node's revision.
     */
    constructor(deviceNode: DeviceModel2) : this(
        deviceNode.region, deviceNode.cvrBucket, !deviceNode.flagged,
        deviceNode.ownerName, deviceNode.serialNumber, deviceNode.revision
    )

    /**
     * Built once per instance. The credentials depend on region, isOwner, groupId and the current
     * user id, and querySlices lists recordings through this client.
     */
    private val storage: StorageApi = StorageConfig.createClient(
        CredentialsConfig.createCredentialsProvider(
            region,
            MediaType.S3,
            isOwner,
            groupId,
            SdkCore.repository.profileService.getUserIdWithDefault()
        )
    )

    /**
     * Root for finished slice files and for the .tmp files written during downloads; every cache
     * lookup joins its key onto this path.
     */
    private val cacheDir: String = SdkCore.configuration.baseDir.joinPath("/cvr_cache")

    /** 下载切片用的 HTTP 客户端。 */
    private val httpClient = createHttpClient {
        installUserAgent()
        installLogging()
    }

    /**
     * Holds the raw, unfiltered list from the last successful server query, or null before the
     * first one.
     */
    private val cachedObjects = atomic<List<SignedUrl>?>(null)

    private var continuationToken: String? = null
    private var pageCursor: Long? = null

    /** 判据：本地存在 [objectKey] 文件。 */
    fun existsInCache(objectKey: String): Boolean {
        return FileTreeLister.exists(cacheDir.joinPath(objectKey))
    }

    /**
     * 查询给定起点之后的切片。
     *
     * 流程：
     * 1. 若缓存里有列表且起点仍在范围内，直接返回 [cachedObjects] 过滤后的子集。
     * 2. 否则从起点前 3 分钟开始向服务端查询最多 maxSliceCount 个切片，
     *    记录 ContinuationToken / PageCursor，更新缓存。
     * 3. 失败时记录日志并返回 emptyList。
     */
    suspend fun querySlices(
        startTimeMs: Long,
        maxSliceCount: Int = 100,
        useCached: Boolean = true
    ): List<SignedUrl> {
        Logger.debug("Query slices. startTimeMs: $startTimeMs, maxSliceCount: $maxSliceCount", tag = SliceCache::class.qualifiedName)
        return try {
            if (useCached) {
                val cached = cachedObjects.value?.let { SliceFilter.filterSlices(it, startTimeMs) }
                // The cached list is reused only when filtering leaves something and
                // SliceFilter.containsStart accepts startTimeMs; otherwise control falls through
                // to a fresh listing.
                if (!cached.isNullOrEmpty() && SliceFilter.containsStart(cached, startTimeMs)) {
                    Logger.debug("Using cached and filtered cloud objects list. count: ${cached.size}", tag = SliceCache::class.qualifiedName)
                    return cached
                }
            }

            val request = UploadParams(
                objectPath = serialNumber,
                startTime = startTimeMs - SliceFilter.SLICE_SPAN,
                limit = maxSliceCount,
                region = region
            )
            val result = storage.listRecordings(request)
            continuationToken = result.nextMarker
            pageCursor = result.total
            Logger.debug("Query raw cloud objects from S3. count: ${result.data.size}", tag = SliceCache::class.qualifiedName)

            // Stores the unfiltered data, so a later call with a different start can filter the
            // same list again without a request.
            cachedObjects.update { result.data }
            SliceFilter.filterSlices(result.data, startTimeMs)
        } catch (throwable: Throwable) {
            Logger.error("Failed to query slices. reason: ${throwable.stackTraceToString()}", tag = SliceCache::class.qualifiedName)
            emptyList()
        }
    }

    /**
     * 读取切片的数据帧流。
     *
     * 缓存命中 → [readCachedSlice]；缓存未命中 → [downloadSlice]（下载完写缓存）。
     */
    fun fetchSlice(sliceObject: SignedUrl): Flow<NvtPacket> {
        // This URL path is also the name finishDownload gives a completed download, so a slice
        // fetched once is read from disk afterwards.
        val objectKey = sliceObject.getUrlPath()
        return if (existsInCache(objectKey)) {
            readCachedSlice(objectKey)
        } else {
            downloadSlice(sliceObject)
        }
    }

    /**
     * 从本地缓存文件逐帧读出 [FramePacket]。文件不存在或打不开时不发射任何帧。
     */
    fun readCachedSlice(objectKey: String): Flow<NvtPacket> = flow {
        Logger.debug("Read slice $objectKey from cache file.", tag = this::class.qualifiedName)
        val slicePath = cacheDir.joinPath(objectKey)
        if (!FileTreeLister.exists(slicePath)) {
            return@flow
        }
        val reader = FramePacketReader(slicePath)
        if (!reader.open()) {
            reader.close()
            return@flow
        }
        try {
            do {
                val packet = reader.readPacket()
                if (packet != null) {
                    emit(packet)
                }
            } while (packet != null)
        } finally {
            // Runs when the collector cancels or throws during emit as well, so the file handle is
            // released either way.
            reader.close()
        }
    }

    /**
     * 从远端下载切片，并边下载边写本地缓存，同时把帧流回传给调用方。
     *
     * 流程：
     * 1. 生成 tmp 文件路径 cacheDir + createTime + ".tmp"，不直接写正式文件，避免半文件污染。
     * 2. 删除旧的 tmp 文件，必要时先创建目录，再以追加方式打开 FileWriter。
     * 3. 发起 HTTP GET 流读取：每帧先读 4 字节长度头，再读帧体；帧体解析为 [FramePacket]
     *    发射，长度头与帧体都写入 tmp 文件。长度不大于 0 时取消读取。
     * 4. 结束后调用 [DownloadSliceFlow.finishDownload]：成功 rename tmp → final，
     *    失败 deleteFile tmp。
     */
    @OptIn(ExperimentalUnsignedTypes::class)
    fun downloadSlice(sliceObject: SignedUrl): Flow<NvtPacket> = flow {
        val objectPath = sliceObject.parseObjectKey()
        Logger.debug("Read slice ${objectPath.fileName} from server.", tag = this::class.qualifiedName)
        val url = sliceObject.signedUrl
        Logger.debug("Slice file url: $url", tag = this::class.qualifiedName)

        val writePath = cacheDir.joinPath(
            if (FileTreeLister.separator != "/") {
                objectPath.toBucketPath().replace("/", FileTreeLister.separator)
            } else {
                objectPath.toBucketPath()
            }
        )

        // The tmp name depends only on createTime, so downloads of slices with the same createTime
        // share one tmp file.
        val tmpPath = cacheDir.joinPath("${sliceObject.createTime}.tmp")
        var coroutineFileWriter: FileWriter? = null
        try {
            // A leftover tmp file is deleted first because the writer opens in append mode, and
            // stale bytes would otherwise come before the new frames.
            if(FileTreeLister.exists(tmpPath)){
                    FileTreeLister.deleteFile(tmpPath)
            }
            if(!FileTreeLister.exists(writePath)){
                FileTreeLister.mkdirs(writePath)
            }
            coroutineFileWriter = FileWriter(tmpPath,true)
        } catch (e : Throwable) {
            // If setup fails, the writer stays null: packets are still emitted, but nothing is
            // written to disk.
            Logger.error("Failed to create tmp file for download.",
                tag = this::class.qualifiedName
            )
        }
        // 当前帧的帧体长度；为 null 时下一步读长度头
        var frameSize: Int? = null
        try {
            val request = HttpRequestBuilder().apply {
                this.url(url)
                method = HttpMethod.Get
            }
            HttpStatement(request, httpClient).execute { response ->
                val input = response.body<ByteReadChannel>()
                while (input.awaitContent()) {
                    // Each pass handles half a frame: a 4-byte header while frameSize is null,
                    // otherwise the body. For example, a header decoding to 1200 makes the next
                    // pass read a 1200-byte body, then switch back to header mode.
                    val bodySize = frameSize
                    if (bodySize == null) {
                        val headerBytes = ByteArray(4)
                        input.readFully(headerBytes)
                        val expected = headerBytes.toInt()
                        // A header of zero or less cancels the channel and leaves execute
                        // normally, so the code below still treats the download as successful.
                        if (expected > 0) {
                            frameSize = expected
                            // The header is written only once it is accepted, so the tmp file
                            // keeps the stream's length-prefixed layout.
                            coroutineFileWriter?.writeBytes(headerBytes)
                            Logger.verbose("Frame Body Size: $expected", tag = this@flow::class.qualifiedName)
                        } else {
                            input.cancel()
                            return@execute
                        }
                    } else {
                        val body = ByteArray(bodySize)
                        input.readFully(body)
                        emit(NvtPacket.parse(body))
                        coroutineFileWriter?.writeBytes(body)
                        frameSize = null
                    }
                }
            }
            // Reached only when the stream ended without an exception, including the early return
            // after a non-positive header.
            DownloadSliceFlow.finishDownload(coroutineFileWriter, cacheDir, sliceObject, null)
        } catch (e: Throwable) {
            // Errors, including cancellation by the collector, delete the tmp file. Only
            // CancellationException is rethrown, so other failures end the flow quietly after the
            // packets already emitted.
            Logger.error("download slice: $url error: $e", tag = this::class.qualifiedName)
            DownloadSliceFlow.finishDownload(coroutineFileWriter, cacheDir, sliceObject, e)
            if (e is CancellationException) throw e
        }
    }

    /**
     * 下载结束时关闭写入器：成功则把 tmp 文件改名为正式缓存文件，失败则删除 tmp 文件。
     */
    private object DownloadSliceFlow {
        fun finishDownload(
            writer: FileWriter?,
            cacheDir: String,
            sliceObject: SignedUrl,
            error: Throwable?
        ) {
            // The writer is closed first, so the tmp file is no longer open when it is renamed or
            // deleted.
            writer?.close()

            val writePath = cacheDir.joinPath(sliceObject.getUrlPath())

            val tmpPath = cacheDir.joinPath("${sliceObject.createTime}.tmp")
            if (error == null) {
                FileTreeLister.rename(tmpPath, writePath)
            } else {
                FileTreeLister.deleteFile(tmpPath)
            }
        }
    }
}
