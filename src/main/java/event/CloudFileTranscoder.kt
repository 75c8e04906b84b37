/*
 * Lists one page of object keys from cloud storage, downloads the files in parallel into a cache
 * directory, and converts them with NvtConverter into MP4 files in one of four source formats
 * (NVT3, TS, NVT4, NVT4S). Each transcode entry point picks where its inputs come from:
 * caller-given URLs when they are non-empty, otherwise a storage listing or given keys. It then
 * passes a DownloadFilesResult to convertFiles and wraps the outcome in a DownloadResult that
 * carries the outputs and a CodedError. A non-null error in that result sends the outputs to
 * tempPathOf paths instead of the final destinations. The listener is called with 10 at start, a
 * share of up to 80 summed over files during download, 90 after all files finish, and 100 only
 * after conversion succeeds.
 */
package event

import app.convert.NvtConverter
import app.media.mp4.Mp4Muxer
import app.network.installLogging
import app.network.installUserAgent
import app.network.installTimeouts
import app.storage3.CdnUrlBuilder
import download.DownloadErrorCode
import download.DownloadException
import download.DownloadReportTracker
import download.DownloadProgressListener
import download.FileDownloader
import download.HttpClientDownloaderConfig
import download.HttpClientDownloaderReport
import download.HttpClientDownloaderResult
import files.FileNumberParser
import fileio.deleteFile
import fileio.exists
import fileio.length
import fileio.mkdirs
import fileio.separatorChar
import fileio.FileTreeLister
import fileio.joinPath
import io.ktor.client.HttpClient
import io.ktor.client.HttpClientConfig
import io.ktor.http.Url
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import logging.Logger
import net.quavotia.NetworkException
import storage.ListOptions
import storage.StorageApi
import time.Clock

/**
 * Handles the list -> download -> transcode core flow.
 */
object CloudFileTranscoder {

    // ─── Pure key criteria ──────────────────────────────────────────

    fun hasNvt4sKey(keys: List<String>): Boolean =
        keys.any { it.endsWith("_1.nvt4s") }

    /**
     * True when any key ends in "_1.ts"; transcodeTs uses this to decide whether the recording is
     * finished.
     */
    fun hasTsKey(keys: List<String>): Boolean =
        keys.any { it.endsWith("_1.ts") }

    // ─── Listing ────────────────────────────────────────────────────

    suspend fun listS3Dir(
        prefix: String,
        marker: String,
        client: StorageApi
    ): List<String> {
        // The prefix argument becomes the bucket name and marker becomes the key prefix, as
        // listCloudFiles shows by passing the bucket and the key.
        val keys = try {
            client.listObjects {
                configureListObjects(prefix, marker, this)
            }.map { it.key }
        } catch (e: Throwable) {
            Logger.error("Failed to listDir. cause: $e")
            // Any listing failure is reported as NETWORK_EXCEPTION, and callers catching
            // CodedError turn it into a DownloadResult.
            throw CodedError(CodedErrorType.NETWORK_EXCEPTION, e)
        }
        // An empty listing is only logged, not treated as an error; callers then download nothing,
        // and convertFiles returns null for an empty file list.
        if (keys.isEmpty()) {
            Logger.warning("S3List: empty dir:$prefix/$marker")
        } else {
            Logger.info("S3List: dir=$prefix/$marker, files=$keys")
        }
        return keys
    }

    private fun configureListObjects(bucket: String, dir: String, options: ListOptions) {
        options.bucketName = bucket
        options.prefix = dir
        // Returns one page of at most 30 keys; no further pages are requested.
        options.maxKeys = 30
    }

    suspend fun listCloudFiles(
        key: String,
        client: StorageApi
    ): List<EventImageInfo> {
        // A key that splitBucketKey cannot split yields an empty list without any storage call.
        val parts = FileNameParser.splitBucketKey(key) ?: return emptyList()
        val files = listS3Dir(parts.bucket, parts.key, client)
        // The first listed key that yields a resolution sets it for every entry; if none does, the
        // resolution comes from the quality in the key.
        val res = files.firstNotNullOfOrNull { FileNameParser.parseResolutionFromName(it) }
            ?: FileNameParser.resolutionFromQuality(parts.key)

        // Keys for which fetchKey returns null are dropped, so the result can be shorter than the
        // listing.
        return files.mapNotNull { fileKey ->
            val url = FileNameParser.fetchKey(client, parts.bucket, fileKey) ?: return@mapNotNull null
            EventImageInfo(
                url,
                "${parts.bucket}:$fileKey",
                ImageMetaData.fromUrl(fileKey, resolution = res)
            )
        }
    }

    // ─── Sorting ─────────────────────────────────────────────────────────

    fun sortByFourthPart(keys: List<String>): List<String> = sortByPart(keys, 4)

    fun sortBySecondPart(keys: List<String>): List<String> = sortByPart(keys, 2)

    private fun sortByPart(keys: List<String>, index: Int): List<String> {
        // For "a/x_y_3.ts" the name splits into ["x", "y", "3.ts"], so index 2 gives 3; a missing
        // or non-numeric part gives null, which sortedBy places before all numbered keys, and the
        // stable sort keeps their relative order.
        return keys.sortedBy { fileKey ->
            val fileName = fileKey.substringAfterLast("/")
            val parts = fileName.split("_")
            parts.getOrNull(index)?.substringBefore(".")?.toIntOrNull()
        }
    }

    // ─── Converting ──────────────────────────────────────────────────────

    fun convertFiles(
        downloadResult: DownloadFilesResult,
        args: DownloadVideoCommonArgs,
        format: SourceFormat,
        streamConfigs: List<Int>?
    ): List<String>? {
        // These early returns happen before the try, so the source files are not deleted even when
        // deleteSourceFiles is set.
        if (downloadResult.files.isEmpty()) return null
        if (args.dstPaths.isEmpty()) return null

        val isNvt4 = when (format) {
            SourceFormat.NVT4, SourceFormat.NVT4S -> true
            else -> false
        }
        // Both NVT4 variants need at least one stream config, and each config writes its own
        // output file.
        if (isNvt4 && (streamConfigs == null || streamConfigs.isEmpty())) return null
        if (isNvt4 && streamConfigs != null && streamConfigs.size > args.dstPaths.size) {
            // NVT4 conversion requires one destination file per stream output.
            return null
        }
        // Each destination is added before its conversion runs, and the list is returned only if
        // every conversion completes.
        val localFiles = ArrayList<String>()
        // The finally block deletes the downloaded sources whether conversion succeeds or throws;
        // the exception still reaches the caller.
        try {
            when (format) {
                // NVT3 and TS merge all downloaded files into one muxer written to the first
                // destination path.
                SourceFormat.NVT3 -> {
                    val dst = txtDst(downloadResult, args, 0)
                    localFiles.add(dst)
                    NvtConverter.convertNvt3Files(
                        Mp4Muxer(dst),
                        downloadResult.files
                    )
                }

                SourceFormat.TS -> {
                    val dst = txtDst(downloadResult, args, 0)
                    localFiles.add(dst)
                    NvtConverter.convertTsFiles(
                        Mp4Muxer(dst),
                        downloadResult.files
                    )
                }

                SourceFormat.NVT4, SourceFormat.NVT4S -> {
                    // Repeats the earlier guard so streamConfigs is non-null inside this branch.
                    if (streamConfigs == null || streamConfigs.isEmpty()) return null
                    // Config i writes to destination i, and each pass reads the full list of
                    // downloaded files again.
                    for (i in streamConfigs.indices) {
                        val dst = txtDst(downloadResult, args, i)
                        localFiles.add(dst)
                        NvtConverter.convertNvt4Files(
                            Mp4Muxer(dst),
                            downloadResult.files,
                            streamConfigs[i]
                        )
                        Logger.info("Conversion completed: $dst.")
                    }
                }
            }
        } finally {
            if (args.deleteSourceFiles) {
                deleteLocalFiles(downloadResult.files)
            }
        }
        // Reached only when conversion finishes without throwing.
        args.listener?.onProgress(100)
        return localFiles
    }

    private fun deleteLocalFiles(localFiles: List<String>) {
        // A failed delete is logged and the remaining files are still tried.
        localFiles.forEach { file ->
            try {
                FileTreeLister.deleteFile(file)
            } catch (e: Throwable) {
                Logger.warning("delete file $file failed", e)
            }
        }
    }

    private fun txtDst(downloadResult: DownloadFilesResult, args: DownloadVideoCommonArgs, index: Int): String {
        // Any error, including NOT_FINISHED errors set by callers through copy, sends the output
        // to the temporary form of the destination path.
        return if (downloadResult.error == null) {
            args.dstPaths[index]
        } else {
            tempPathOf(args.dstPaths[index])
        }
    }

    // ─── Full transcode flows (download + convert) ───────────────────────

    suspend fun transcodePair(
        prefix: String,
        key1: String,
        key2: String?,
        args: DownloadVideoCommonArgs
    ): DownloadResult = transcodeNvt(prefix, listOfNotNull(key1, key2), null, args)

    suspend fun transcodeNvt(
        prefix: String,
        keys: List<String>,
        urls: List<String>?,
        args: DownloadVideoCommonArgs
    ): DownloadResult {
        // When urls is non-empty the keys are ignored and the URLs are fetched directly; otherwise
        // each key is resolved under prefix.
        val downloaded = if (!urls.isNullOrEmpty()) transferFiltered(urls, args)
        else downloadAll(prefix, keys, args)
        return try {
            // Conversion runs even if the download reported an error, so partial input is written
            // to temporary paths, and that error is returned with the output.
            val output = convertFiles(downloaded, args, SourceFormat.NVT3, null)
            DownloadResult(output, downloaded.error)
        } catch (e: Throwable) {
            DownloadResult(null, CodedError(CodedErrorType.TRANSCODE_ERROR, e))
        }
    }

    /**
     * When [urls] is non-empty they are downloaded directly; otherwise keys are listed
     * from S3 via [listS3Dir].
     */
    suspend fun transcodeWithFallback(
        prefix: String,
        marker: String,
        urls: List<String>?,
        args: DownloadVideoCommonArgs
    ): DownloadResult {
        // With non-empty urls, transcodeNvt downloads from the URLs themselves and does not read
        // the keys passed to it.
        val keys = if (!urls.isNullOrEmpty()) urls
        else try {
            listS3Dir(prefix, marker, args.client)
        } catch (e: CodedError) {
            // A listing failure ends the flow here with no output and the listing's
            // NETWORK_EXCEPTION.
            return DownloadResult(null, e)
        }
        return transcodeNvt(prefix, keys, urls, args)
    }

    suspend fun transcodeFromHls(
        prefix: String, coverKey: String,
        holeUrls: List<String>?,
        args: DownloadVideoCommonArgs
    ): DownloadResult {
        // Without hole URLs only the single coverKey file is downloaded.
        val downloaded = if (!holeUrls.isNullOrEmpty()) transferFiltered(holeUrls, args)
        else downloadAll(prefix, listOf(coverKey), args)
        return try {
            // Stream ids come from the first downloaded file only; the optional filter can narrow
            // them, and with no files the ids are null, so convertFiles returns null.
            val streamIds = downloaded.files.firstOrNull()?.let { NvtConverter.parseVideoStreamIds(it) }
                ?.let { args.filter?.filterStreamIds(it, coverKey) ?: it }
            DownloadResult(convertFiles(downloaded, args, SourceFormat.NVT4, streamIds), downloaded.error)
        } catch (e: Throwable) {
            DownloadResult(null, CodedError(CodedErrorType.TRANSCODE_ERROR, e))
        }
    }

    /**
     * Downloads the event files (from [urls] when given, else from the S3 listing) and converts them as NVT4S.
     */
    suspend fun transcodeFromUrls(
        prefix: String, coverKey: String,
        urls: List<String>?,
        args: DownloadVideoCommonArgs
    ): DownloadResult {
        // URL paths stand in for keys here only for sorting and the finished check; the download
        // itself uses the original URLs in their given order.
        val keys = if (!urls.isNullOrEmpty()) urls.map { Url(it).encodedPath }
        else try {
            listS3Dir(prefix, coverKey, args.client)
        } catch (e: CodedError) {
            return DownloadResult(null, e)
        }
        // Sorts on the fifth underscore-separated part of the file name, zero-based index 4.
        val sortedKeys = sortByFourthPart(keys)
        val downloaded = if (urls.isNullOrEmpty()) downloadAll(prefix, sortedKeys, args)
        else transferFiltered(urls, args)
        // On a download error no conversion runs, and the result holds the downloaded local paths
        // rather than converted outputs.
        if (downloaded.error != null) {
            return DownloadResult(downloaded.files, downloaded.error)
        }
        // One hour in milliseconds.
        val maxOldFileTime = 60 * 60 * 1000
        val hasFinishedFiles = hasNvt4sKey(sortedKeys)
        // With no "_1.nvt4s" key, the newest file number is treated as a millisecond time: if it
        // is 10 minutes old, 600000 < 3600000 gives NVT4S_NOT_FINISHED, and with no files the age
        // defaults to 0, which also counts as not finished. Only when that file is over an hour
        // old does conversion go ahead with no error.
        val finalErr =
            if (!hasFinishedFiles && (downloaded.files.map { FileNumberParser.getFileNumber(it) }.maxOrNull()
                    ?.let { Clock.currentTimeMillis(false) - it }
                    ?: 0L) < maxOldFileTime
            ) {
                CodedError(CodedErrorType.NVT4S_NOT_FINISHED)
            } else {
                // downloaded.error is always null here because of the early return above.
                downloaded.error
            }
        return try {
            val streamIds = downloaded.files.firstOrNull()?.let { NvtConverter.parseVideoStreamIds(it) }
                ?.let { args.filter?.filterStreamIds(it, coverKey) ?: it }
            // Copying with finalErr makes txtDst write to temporary paths whenever the recording
            // is not finished.
            val output = convertFiles(downloaded.copy(error = finalErr), args, SourceFormat.NVT4S, streamIds)
            DownloadResult(output, finalErr)
        } catch (e: Throwable) {
            DownloadResult(null, CodedError(CodedErrorType.TRANSCODE_ERROR, e))
        }
    }

    /**
     * Downloads the event files (from [urls] when given, else from the S3 listing) and converts them as TS.
     */
    suspend fun transcodeTs(
        prefix: String, marker: String,
        urls: List<String>?,
        args: DownloadVideoCommonArgs
    ): DownloadResult {
        val keys = if (!urls.isNullOrEmpty()) urls.map { Url(it).encodedPath }
        else {
            val listed = try {
                listS3Dir(prefix, marker, args.client)
            } catch (e: CodedError) {
                return DownloadResult(null, e)
            }
            // Keys ending with a slash are dropped from the listing.
            listed.filter { !it.endsWith("/") }
        }
        // Sorts on zero-based part 2, the third underscore-separated part of the file name.
        val sortedKeys = sortBySecondPart(keys)
        val downloaded = if (urls.isNullOrEmpty()) downloadAll(prefix, sortedKeys, args)
        else transferFiltered(urls, args)
        if (downloaded.error != null) {
            return DownloadResult(downloaded.files, downloaded.error)
        }
        val hasFinishedFiles = hasTsKey(sortedKeys)
        // Without a key ending in "_1.ts" the result is always TS_NOT_FINISHED, and the output
        // goes to partial paths. downloaded.error is null here because of the early return above.
        val finalErr = if (hasFinishedFiles) downloaded.error else CodedError(CodedErrorType.TS_NOT_FINISHED)
        return try {
            val output = convertFiles(downloaded.copy(error = finalErr), args, SourceFormat.TS, null)
            DownloadResult(output, finalErr)
        } catch (e: Throwable) {
            DownloadResult(null, CodedError(CodedErrorType.TRANSCODE_ERROR, e))
        }
    }

    // ─── File download (shared by both paths) ───────────────────────────

    private suspend fun downloadAll(
        prefix: String,
        keys: List<String>,
        args: DownloadVideoCommonArgs
    ): DownloadFilesResult {
        // Directory-like keys are dropped before URLs are built.
        val fileKeys = keys.filter { !it.endsWith("/") }
        val urls = fileKeys.map { CdnUrlBuilder.resolveUrl(args.client, prefix, it) }
        // The local path is built from the whole resolved URL string, not from the key.
        return transferWithProgress(
            urls,
            { url -> buildCloudKey(urls, prefix, args, url) },
            args
        )
    }

    private suspend fun transferWithProgress(
        urls: List<String>,
        keyToCloudKey: (String) -> String,
        args: DownloadVideoCommonArgs
    ): DownloadFilesResult {
        // Filled only after all downloads finish, from slots, so the file order matches the URL
        // order and not the order in which downloads complete.
        val downloadedFiles = ArrayList<String>()
        // If several files fail, the error stored last wins, and the others are only logged.
        val error = AtomicReference<CodedError?>(null)
        // Maps each file index to the share of the 80-point download range it has reached so far.
        val progressMap = ConcurrentHashMap<Int, Int>()

        // coroutineScope waits for every async; each failure is caught inside its own block, so
        // one failing file does not cancel the others.
        coroutineScope {
            args.listener?.onProgress(10)
            val files = urls.filter { url -> !url.endsWith("/") }
            val slots = arrayOfNulls<String>(files.size)
            files.mapIndexed { idx, url ->
                async {
                    try {
                        val cloudKey = keyToCloudKey(url)

                        val dir =
                            cloudKey.substring(0, cloudKey.lastIndexOf(FileTreeLister.separatorChar))
                        FileTreeLister.mkdirs(dir)

                        // Integer division: with 3 files each gets 26, so the download shares add
                        // up to 78, not 80.
                        val progressScale =
                            if (files.isEmpty()) 80 else 80 / files.size
                        downloadWithProgress(
                            url, cloudKey,
                            args.listener, progressScale, idx, progressMap,
                            args.config
                        )
                        Logger.info("The $idx-th file downloaded", tag = "EventVideoDownloader")

                        // A zero-length file is silently left out of the result without setting an
                        // error.
                        if (FileTreeLister.length(cloudKey) > 0) {
                            slots[idx] = cloudKey
                        }
                    } catch (e: Throwable) {
                        Logger.errorLazy { "downloadFile key:${files[idx]} error: $e" }
                        error.set(toCodedError(e))
                    }
                }
            }.awaitAll()
            // Null slots, from failed or empty downloads, are skipped while order is kept.
            slots.filterNotNullTo(downloadedFiles)
        }
        args.listener?.onProgress(90)
        return DownloadFilesResult(downloadedFiles, error.get())
    }

    private suspend fun transferFiltered(
        urls: List<String>,
        args: DownloadVideoCommonArgs
    ): DownloadFilesResult {
        // Filtering here as well keeps the list that buildUrlKey logs the same size as the list
        // that is downloaded.
        val filtered = urls.filter { url -> !url.endsWith("/") }
        return transferWithProgress(
            filtered,
            { url -> buildUrlKey(filtered, args, url) },
            args
        )
    }

    private fun buildCloudKey(
        files: List<String>,
        prefix: String,
        args: DownloadVideoCommonArgs,
        url: String
    ): String {
        Logger.info("Download ${files.size} cloud files from $prefix. Keys: $url", tag = "EventVideoDownloader")
        // Slashes become the platform separator, so the URL's path segments become nested
        // directories under cacheDir.
        return args.cacheDir.joinPath(requireNoParentSegments(url).replace('/', FileTreeLister.separatorChar)
        )
    }

    private fun requireNoParentSegments(path: String): String {
        // Splits on both slash kinds so a ".." segment in a key or URL path cannot resolve outside
        // args.cacheDir. The thrown IllegalArgumentException becomes that file's error, mapped to
        // OTHERS by toCodedError.
        require(path.split('/', '\\').none { it == ".." }) { "Path leaves the cache directory: $path" }
        return path
    }

    private fun buildUrlKey(
        files: List<String>,
        args: DownloadVideoCommonArgs,
        url: String
    ): String {
        Logger.info("Download ${files.size} cloud files from url: $url", tag = "EventVideoDownloader")
        // The encoded path is used as it is, so percent-escapes stay in the local file name, and
        // the ".." check runs on that encoded form.
        return args.cacheDir.joinPath(requireNoParentSegments(Url(url).encodedPath).replace('/', FileTreeLister.separatorChar)
        )
    }

    private suspend fun downloadWithProgress(
        downloadUrl: String,
        cloudKey: String,
        listener: DownloadProgressListener?,
        progressScale: Int,
        idx: Int,
        progressMap: ConcurrentHashMap<Int, Int>,
        config: HttpClientDownloaderConfig
    ) {
        // Each file gets its own tracker, so the percent it reports covers only that download.
        val reportTracker = DownloadReportTracker()
        val downloader = FileDownloader(
            url = downloadUrl,
            outputPath = cloudKey,
            utmSource = "Moment",
            config = config,
            createHttpClient = ::createHttpClient
        )
        // The first callback handles progress reports and the second handles completion; both
        // write into the shared progressMap.
        downloader.download({ report ->
            reportProgress(reportTracker, progressMap, idx, progressScale, listener, report)
        }, { result ->
            reportCompletion(progressMap, idx, progressScale, listener, result)
        })
    }

    /**
     * Passed as a factory, so each FileDownloader creates its own client with user agent, timeouts
     * and logging installed.
     */
    private fun createHttpClient(): HttpClient = app.network.createHttpClient(::configureHttpClient)

    private fun configureHttpClient(builder: HttpClientConfig<*>) {
        builder.installUserAgent()
        builder.installTimeouts(null)
        builder.installLogging()
    }

    private fun reportProgress(
        reportTracker: DownloadReportTracker,
        progressMap: ConcurrentHashMap<Int, Int>,
        idx: Int,
        progressScale: Int,
        listener: DownloadProgressListener?,
        report: HttpClientDownloaderReport
    ) {
        reportTracker.addReport(report)
        val totalPercent = reportTracker.getTotalPercent()
        Logger.info("progress: $totalPercent, speed: ${reportTracker.getTotalSpeed()}", tag = "EventVideoDownloader")
        // Scales this file's percent into its share, for example 50% of a 26-point share stores
        // 13.
        progressMap[idx] = totalPercent * progressScale / 100
        // The listener gets the sum of all files' shares, never less than 10, so progress does not
        // fall below the value sent at start.
        listener?.onProgress(maxOf(10, progressMap.values.sum()))
    }

    private fun reportCompletion(
        progressMap: ConcurrentHashMap<Int, Int>,
        idx: Int,
        progressScale: Int,
        listener: DownloadProgressListener?,
        result: HttpClientDownloaderResult
    ) {
        Logger.info("completed: speed:${result.getSpeed()}", tag = "EventVideoDownloader")
        // On completion the file's full share is stored, whatever the last progress report said.
        progressMap[idx] = progressScale
        listener?.onProgress(maxOf(10, progressMap.values.sum()))
    }

    private fun toCodedError(e: Throwable): CodedError {
        return when (e) {
            is CodedError -> e
            is DownloadException -> {
                when (e.code) {
                    DownloadErrorCode.NotFound -> CodedError(CodedErrorType.NOT_FOUND, e)
                    // A NotFinished download is reported as a network problem, not as a separate
                    // type.
                    DownloadErrorCode.NotFinished -> CodedError(CodedErrorType.NETWORK_EXCEPTION, e)
                    else -> CodedError(CodedErrorType.OTHERS, e)
                }
            }

            is NetworkException -> CodedError(CodedErrorType.NETWORK_EXCEPTION, e)
            else -> {
                val msg = e.message
                // The substring checks are case-sensitive; a null message or one without "http" or
                // "host" maps to OTHERS.
                if (msg?.contains("http") == true || msg?.contains("host") == true) {
                    CodedError(CodedErrorType.NETWORK_EXCEPTION, e)
                } else {
                    CodedError(CodedErrorType.OTHERS, e)
                }
            }
        }
    }
}
