/*
 * Downloads one URL to a local file with resume support, either as one ranged GET or as concurrent
 * fixed-size slices that are merged at the end. download() first asks the server for the size and
 * range support with a HEAD request; if that request fails it falls back to downloadSingle, a
 * plain GET that rewrites the whole file. Otherwise it runs either one downloadPart over the whole
 * range or downloadInParts, which runs one downloadPart per slice into .part_ files that
 * mergeParts then concatenates in sorted path order, deleting each. Every request gets its own
 * HttpClient from createHttpClient and closes it when done. Resume works by measuring existing
 * local files and requesting only the missing bytes; errors are logged and thrown with no retry.
 */
package download

import app.network.HttpRemoteFileInfo
import app.network.headObject
import files.padStart
import fileio.FileTreeLister
import fileio.FileWriterOptions
import fileio.deleteFile
import fileio.FileWriter
import fileio.ManagedFile
import fileio.exists
import fileio.fileName
import fileio.length
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.header
import io.ktor.client.request.prepareGet
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentLength
import io.ktor.http.contentType
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.readRemaining
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.io.readByteArray
import logging.Logger
import time.Clock

// 仅做断点续传的下载能力。
// 不做网络质量检查和重试。
internal class FileDownloader(
    val url: String,
    val outputPath: String,
    private val utmSource: String,
    val config: HttpClientDownloaderConfig,
    private val createHttpClient: () -> HttpClient,
    private val interruptForTesting: Boolean = false,  // for test
) {
    /**
     * Tag prefixed to every log line: utmSource plus the last path segment of the URL with any
     * query dropped, e.g. utmSource "app" and url ".../files/data.bin?t=1" give "app:data.bin".
     */
    private val logTag = "$utmSource:${url.substringBefore("?").substringAfterLast("/")}"

    /**
     * 单次文件下载。该函数支持文件之断点续传，原则上不进行错误重试。
     * 文件下载需要多次尝试的情况下，应由调用函数在本函数之外执行重试动作。
     */
    suspend fun download(
        progressCallback: ((HttpClientDownloaderReport) -> Unit)?,
        completeCallback: ((HttpClientDownloaderResult) -> Unit)?
    ) {
        // This client serves only the HEAD request and is closed on both paths below; every later
        // request creates its own client.
        val httpClient = createHttpClient()
        val remoteFile = try {
            httpClient.headObject(url)
        } catch (ex: Throwable) {
            // If the HEAD request fails, size and range support are unknown, so the file is
            // fetched whole by downloadSingle and the method returns; exceptions from that
            // fallback reach the caller after the client is closed.
            try {
                Logger.error("$logTag get content info failed: ${ex.stackTraceToString()}.")
                downloadSingle(outputPath, progressCallback, completeCallback)
            } finally {
                httpClient.close()
            }
            return
        }
        httpClient.close()

        // A HEAD that succeeded but reported no length is an error rather than a fallback, since
        // the slice count and the already-downloaded check both need the length.
        if (remoteFile.contentLength < 0) {
            throw DownloadException(
                DownloadErrorCode.UnknownContentLength,
                "HttpRemoteFileInfo.contentLength is unknown."
            )
        }

        // if overwriteFile or the server doesn't support range
        // we should delete the existing file first
        if (config.overwriteFile || !remoteFile.supportsRange)
            // Without range support a partial file cannot be continued, so it is removed and the
            // download starts at byte 0; only outputPath is removed, not leftover .part_ files.
            FileTreeLister.deleteFile(outputPath)

        // check local file size to support recovery from failure
        val fileLength = if (FileTreeLister.exists(outputPath))
            FileTreeLister.length(outputPath)
        else
            0

        // The file was already fully downloaded
        if (fileLength > 0 && fileLength >= remoteFile.contentLength) {
            Logger.debug("$logTag file already downloaded, fileLength: $fileLength, contentLength: ${remoteFile.contentLength}.")
            return
        }

        // The default slice is 3 * 1024 * 1024 = 3145728 bytes; a configured slice of 0 or less
        // fails the check below and disables multi-part mode.
        val sliceSize = config.sliceSize ?: 3 * 1024 * 1024 // use 3M as default slice size
        Logger.debug("$logTag multiPartsCfg:${config}, supportRange:${remoteFile.supportsRange}, contentLength:${remoteFile.contentLength}")
        // Multi-part needs at least two slices: with the default slice, a 3145728-byte file takes
        // the single-request path, while 3145729 bytes gives two parts.
        if (config.supportMultiParts && sliceSize > 0 && remoteFile.supportsRange &&
            remoteFile.contentLength > sliceSize
        ) {
            downloadInParts(fileLength, remoteFile, sliceSize, progressCallback, completeCallback)
        } else {
            // Single request over the whole file; since args.outputPath is outputPath,
            // downloadPart resumes from the current length of outputPath.
            val args = HttpClientDownloaderArgs(
                remoteFile,
                outputPath,
                rangeStart = 0,
                rangeEnd = remoteFile.contentLength
            )
            downloadPart(args, progressCallback, completeCallback)
        }
    }

    private suspend fun downloadInParts(
        fileLength: Long,
        remoteFile: HttpRemoteFileInfo,
        sliceSize: Long,
        progressCallback: ((HttpClientDownloaderReport) -> Unit)?,
        completeCallback: ((HttpClientDownloaderResult) -> Unit)?,
    ) {
        // if a partial file is found, delete it before downloading the parts.
        if (fileLength > 0) {
            // Parts go to separate .part_ files and are merged into outputPath, so a partial
            // outputPath from a single-request attempt cannot be reused and is removed; existing
            // part files are kept and each one resumes in downloadPart.
            FileTreeLister.deleteFile(outputPath)
        }

        coroutineScope {
            val totalLength = remoteFile.contentLength
            // Ceiling division: 7340032 bytes with 3145728-byte slices gives 2 full slices plus a
            // remainder of 1048576, so count is 3.
            val count = (totalLength / sliceSize + if (totalLength % sliceSize > 0) 1 else 0).toInt()
            val parts = List(count) { i ->
                val start = i * sliceSize
                // Ranges are inclusive and the last end is capped at totalLength, so the
                // 7340032-byte case gives 0-3145727, 3145728-6291455 and 6291456-7340032.
                val end = minOf(start + sliceSize - 1, totalLength)
                start to end
            }
            Logger.debug("$logTag parts(count=$count): $parts.")

            val jobs = parts.mapIndexed { index, range ->
                val partNumber = index + 1
                // The suffix is the part number passed through padStart with width max(3, digits
                // in count), e.g. 3 for 3 parts and 4 for 1200; mergeParts orders parts by sorting
                // these paths as strings.
                val partPath = "${outputPath}.part_${partNumber.padStart(maxOf(3, count.toString().length))}"
                val args = HttpClientDownloaderArgs(
                    remoteFile,
                    outputPath = partPath,
                    part = partNumber,
                    count = count,
                    rangeStart = range.first,
                    rangeEnd = range.second
                )
                // All parts run concurrently inside coroutineScope; if one throws, the scope
                // cancels the rest and the exception leaves downloadInParts, leaving part files on
                // disk for a later call to resume.
                async {
                    downloadPart(args, progressCallback, completeCallback)
                }
            }

            // awaitAll returns the part paths in list order, and the merge starts only after every
            // part has returned.
            val partFiles = jobs.awaitAll()
            mergeParts(partFiles, totalLength, outputPath)
        }
    }

    private suspend fun downloadPart(
        args: HttpClientDownloaderArgs,
        progressCallback: ((HttpClientDownloaderReport) -> Unit)?,
        completeCallback: ((HttpClientDownloaderResult) -> Unit)?,
    ): String {
        val partPath = args.outputPath
        val logPartName = "$logTag-part_${args.part.padStart(3)}(${args.rangeStart}-${args.rangeEnd})"

        // Each part uses its own client, closed in the finally block together with the writer, so
        // concurrent parts never share a client.
        val httpClient = createHttpClient()
        var fileWriter: FileWriter? = null
        try {
            // The size of an existing part file is how many bytes of this range are already on
            // disk; the request below asks only for the rest.
            val fileLength = if (FileTreeLister.exists(partPath))
                FileTreeLister.length(partPath)
            else
                0
            Logger.debug("$logPartName start, fileLength:${fileLength}.")

            val startTime = Clock.now(false)
            // A part already at or beyond its range length is reported as fully read and skipped
            // without any request.
            if (fileLength >= args.rangeLength) {
                Logger.debug("$logPartName already downloaded, fileLength:${fileLength}, range:${args.rangeLength}.")
                reportPartResult(completeCallback, args, startTime)
                return partPath
            }

            val httpResponse = httpClient.prepareGet(url) {
                if (args.remoteFile.supportsRange &&
                    (args.rangeStart >= 0) // rangeStart must be inclusive
                ) {
                    // Resume shifts the start by the bytes on disk: part 2 of the 7340032-byte
                    // case with 1000 bytes saved asks for bytes=3146728-6291455, and when
                    // args.isLastPart is true the end is left open, as in bytes=6291456-.
                    val rangeStart = args.rangeStart + fileLength
                    val rangeEnd = if (args.isLastPart) "" else args.rangeEnd.toString()
                    Logger.debug("$logPartName range:${rangeStart}-${rangeEnd}.")
                    header(HttpHeaders.Range, "bytes=${rangeStart}-${rangeEnd}")
                }
            }

            httpResponse.execute { response ->
                val contentLength = response.contentLength()
                Logger.debug("$logPartName contentLength: $contentLength.")
                // overrideFile becomes the second FileWriterOptions argument below and is chosen
                // by status: 206 appends to the saved bytes, 200 may replace them, and 416 or any
                // other status ends the part without writing.
                val overrideFile = when (response.status) {
                    HttpStatusCode.RequestedRangeNotSatisfiable -> {
                        Logger.warning("$logPartName RequestedRangeNotSatisfiable!")
                        // A 416 on a range with a positive end is treated as already satisfied:
                        // the part is reported complete and execute returns, so partPath is
                        // returned with whatever the file holds.
                        if (args.rangeEnd <= 0)
                            throw DownloadException(
                                DownloadErrorCode.RequestedRangeNotSatisfiable,
                                response.status.description
                            )
                        else {
                            reportPartResult(completeCallback, args, startTime)
                            return@execute
                        }
                    }

                    HttpStatusCode.PartialContent -> {
                        Logger.debug("$logPartName PartialContent.")
                        false
                    }

                    HttpStatusCode.OK -> {
                        // A 200 response is treated as a body starting at byte 0. overrideFile is
                        // true for parts that do not start at 0 or already hold bytes.
                        val result = (args.rangeStart > 0 || fileLength > 0) // reset overrideFile flag
                        Logger.debug("$logPartName Restarting, overrideFile:$result.")
                        result
                    }

                    else -> {
                        // Text, xml or json error bodies are read as a string into the log; other
                        // types log only the content type. 404 maps to NotFound and every other
                        // status to Others.
                        if (response.contentType()?.contentType == "text" ||
                            listOf("xml", "json").contains(response.contentType()?.contentSubtype)
                        ) {
                            Logger.debug(
                                "$logPartName Download file $url failed. Status: ${response.status}." +
                                        " Message: ${response.body<String>()}"
                            )
                        } else {
                            Logger.debug(
                                "$logPartName Download file $url failed. Status: ${response.status}." +
                                        " ${response.contentType()?.contentType}"
                            )
                        }
                        throw DownloadException(
                            if (response.status == HttpStatusCode.NotFound) DownloadErrorCode.NotFound else DownloadErrorCode.Others,
                            "${response.status.value}:${response.status.description}"
                        )
                    }
                }

                // http code: 200, 206
                val channel = response.body<ByteReadChannel>()
                // fileWriter is a var declared outside execute so the finally block can close it
                // even when reading or writing fails.
                fileWriter = FileWriter(partPath).also {
                    it.open(FileWriterOptions(false, overrideFile, true))
                }
                val bufferSize = maxOf(config.bufferSize ?: 131072L, 4L)

                Logger.debug("$logPartName bufferSize:${config.bufferSize}")
                var totalBytesRead = 0L
                var bytesRead = 0L
                // Progress is reported at most once per 307200 bytes (300 * 1024), not on every
                // chunk.
                val bytesReadPerLoop = 300 * 1024
                var lastUpdateTimestamp = startTime
                while (!channel.isClosedForRead) {
                    // readRemaining returns up to bufferSize bytes as a packet; the inner loop
                    // drains it into the file, and the outer loop ends once the channel is closed
                    // and empty.
                    val packet = channel.readRemaining(bufferSize)
                    while (!packet.exhausted()) {
                        val bytes = packet.readByteArray()
                        // totalBytesRead counts only this response's bytes, so after a resume it
                        // starts at 0 and excludes bytes already on disk.
                        totalBytesRead += bytes.size
                        bytesRead += bytes.size
                        fileWriter?.writeBytes(bytes)
                    }
                    packet.close()

                    // Test hook: stops once half of the response length is read, leaving a partial
                    // file; the completion callback below still fires with the short count.
                    if (interruptForTesting) {
                        if (contentLength != null && totalBytesRead >= (contentLength / 2)) {
                            Logger.debug("$logPartName interrupt for testing, totalBytesRead:${totalBytesRead}, contentLength:$contentLength. ")
                            break
                        }
                    }

                    if (bytesRead >= bytesReadPerLoop) {
                        val percent =
                            if (contentLength == null) null else (totalBytesRead * 100 / contentLength).toInt()

                        val time = Clock.now(false)
                        progressCallback?.invoke(
                            HttpClientDownloaderReport(
                                args,
                                percent = percent,
                                totalBytesRead = totalBytesRead,
                                contentLength = contentLength,
                                startTime = startTime,
                                lastUpdateTime = lastUpdateTimestamp,
                                currentTime = time,
                                bytesReadInterval = bytesRead
                            )
                        )
                        Logger.verbose("$logPartName read:${bytesRead}/${totalBytesRead}/${contentLength}, elapse:${time - lastUpdateTimestamp}/${time - startTime}.")

                        // Resetting the counter makes bytesReadInterval and lastUpdateTime cover
                        // only the span since the previous report.
                        bytesRead = 0L
                        lastUpdateTimestamp = time
                    }
                }

                val time = Clock.now(false)
                Logger.debug("$logPartName downloaded bytes:${totalBytesRead}/${contentLength}, elapse:${time - startTime}.")
                // Fires once per part after the body is consumed, so a multi-part download yields
                // one result per part, told apart by args.
                completeCallback?.invoke(
                    HttpClientDownloaderResult(
                        args,
                        totalBytesRead = totalBytesRead,
                        contentLength = contentLength,
                        startTime = startTime,
                        endTime = time
                    )
                )
            }
        } catch (ex: Throwable) {
            // Errors are logged with the part's range and rethrown unchanged.
            Logger.error("$logPartName Download $url failed: ${ex.stackTraceToString()}")
            throw ex
        } finally {
            fileWriter?.close()
            httpClient.close()
        }
        // Reached after a normal finish and after the 416 early return inside execute.
        return partPath
    }

    private suspend fun downloadSingle(
        path: String,
        progressCallback: ((HttpClientDownloaderReport) -> Unit)?,
        completeCallback: ((HttpClientDownloaderResult) -> Unit)?,
    ): String {
        // Same read loop as downloadPart but with no Range header, used when the HEAD request
        // failed and nothing is known about the remote file.
        val logPartName = "$logTag-single"

        val httpClient = createHttpClient()
        var fileWriter: FileWriter? = null
        try {
            val fileLength = if (FileTreeLister.exists(outputPath))
                FileTreeLister.length(outputPath)
            else
                0
            Logger.debug("$logPartName start, fileLength:${fileLength}.")

            val startTime = Clock.now(false)
            val httpResponse = httpClient.prepareGet(url)

            httpResponse.execute { response ->
                val contentLength = response.contentLength()
                // File info built from the GET response itself: length -1 when the header is
                // missing, and range support set to false.
                val remoteFile = HttpRemoteFileInfo(contentLength = contentLength ?: -1, supportsRange = false)
                val args = HttpClientDownloaderArgs(
                    remoteFile,
                    outputPath,
                    rangeStart = 0,
                    rangeEnd = contentLength ?: -1
                )
                Logger.debug("$logPartName contentLength: $contentLength.")

                // A known, positive response length no larger than the local file counts as done;
                // return@execute makes outputPath the lambda's result and the body is not read.
                val overrideFile =
                    if (contentLength != null && contentLength > 0 && contentLength <= fileLength) {
                        Logger.debug("$logPartName already downloaded, fileLength:${fileLength}, range:${args.rangeLength}.")
                        reportPartResult(completeCallback, args, startTime)
                        return@execute outputPath
                    } else {

                        when (response.status) {
                            HttpStatusCode.RequestedRangeNotSatisfiable -> {
                                Logger.warning("$logPartName RequestedRangeNotSatisfiable!")
                                throw DownloadException(
                                    DownloadErrorCode.RequestedRangeNotSatisfiable,
                                    response.status.description
                                )
                            }

                            // With no Range header sent, both 206 and 200 rewrite the file from
                            // the start, so overrideFile is true for both, and a 416 always
                            // throws.
                            HttpStatusCode.PartialContent -> {
                                Logger.debug("$logPartName PartialContent.")
                                true
                            }

                            HttpStatusCode.OK -> {
                                Logger.debug("$logPartName Restarting, overrideFile:true.")
                                true
                            }

                            else -> {
                                if (response.contentType()?.contentType == "text" ||
                                    listOf("xml", "json").contains(response.contentType()?.contentSubtype)
                                ) {
                                    Logger.debug("$logPartName Download file $url failed. Status: ${response.status}. Message: ${response.body<String>()}")
                                } else {
                                    Logger.debug("$logPartName Download file $url failed. Status: ${response.status}. ${response.contentType()?.contentType}")
                                }
                                throw DownloadException(
                                    if (response.status == HttpStatusCode.NotFound) DownloadErrorCode.NotFound else DownloadErrorCode.Others,
                                    "${response.status.value}:${response.status.description}"
                                )
                            }
                        }
                    }

                val channel = response.body<ByteReadChannel>()
                fileWriter = FileWriter(outputPath).also {
                    it.open(FileWriterOptions(false, overrideFile, true))
                }
                // Chunking and progress match downloadPart: chunks of at least 4 bytes, reports
                // every 307200 bytes, percent measured against the whole response length.
                val bufferSize = maxOf(config.bufferSize ?: 131072L, 4L)

                Logger.debug("$logPartName bufferSize:${config.bufferSize}")
                var totalBytesRead = 0L
                var bytesRead = 0L
                val bytesReadPerLoop = 300 * 1024
                var lastUpdateTimestamp = startTime
                while (!channel.isClosedForRead) {
                    val packet = channel.readRemaining(bufferSize)
                    while (!packet.exhausted()) {
                        val bytes = packet.readByteArray()
                        totalBytesRead += bytes.size
                        bytesRead += bytes.size
                        fileWriter?.writeBytes(bytes)
                    }
                    packet.close()

                    if (interruptForTesting) {
                        if (contentLength != null && totalBytesRead >= (contentLength / 2)) {
                            Logger.debug("$logPartName interrupt for testing, totalBytesRead:${totalBytesRead}, contentLength:$contentLength. ")
                            break
                        }
                    }

                    if (bytesRead >= bytesReadPerLoop) {
                        val percent =
                            if (contentLength == null) null else (totalBytesRead * 100 / contentLength).toInt()

                        val time = Clock.now(false)
                        progressCallback?.invoke(
                            HttpClientDownloaderReport(
                                args,
                                percent = percent,
                                totalBytesRead = totalBytesRead,
                                contentLength = contentLength,
                                startTime = startTime,
                                lastUpdateTime = lastUpdateTimestamp,
                                currentTime = time,
                                bytesReadInterval = bytesRead
                            )
                        )
                        Logger.verbose("$logPartName read:${bytesRead}/${totalBytesRead}/${contentLength}, elapse:${time - lastUpdateTimestamp}/${time - startTime}.")

                        bytesRead = 0L
                        lastUpdateTimestamp = time
                    }
                }

                val time = Clock.now(false)
                Logger.debug("$logPartName downloaded bytes:${totalBytesRead}/${contentLength}, elapse:${time - startTime}.")
                completeCallback?.invoke(
                    HttpClientDownloaderResult(
                        args,
                        totalBytesRead = totalBytesRead,
                        contentLength = contentLength,
                        startTime = startTime,
                        endTime = time
                    )
                )
            }
        } catch (ex: Throwable) {
            Logger.error("$logPartName Download $url failed: ${ex.stackTraceToString()}")
            throw ex
        } finally {
            fileWriter?.close()
            httpClient.close()
        }
        return outputPath
    }

    private fun mergeParts(partFiles: List<String>, contentLength: Long, outputPath: String) {
        // Sum of the part sizes on disk; a negative length counts as 0.
        val totalLength = partFiles.fold(0L) { acc, s ->
            val length = FileTreeLister.length(s)
            acc + if (length < 0) 0 else length
        }

        // The merge runs only if the parts hold at least contentLength bytes; otherwise
        // NotFinished is thrown and every part file stays on disk for a later call to resume.
        // Extra bytes do not stop the merge.
        if (totalLength < contentLength) {
            Logger.error("$logTag totalLength:${totalLength} < contentLength:${contentLength}.")
            throw DownloadException(
                DownloadErrorCode.NotFinished,
                "totalLength($totalLength) < contentLength($contentLength)."
            )
        }

        val fileWriter = FileWriter(outputPath, true)
        try {
            val buffer = ByteArray(128 * 1024)
            // Parts are copied in the order of sorted(), which compares path strings, not part
            // numbers.
            partFiles.sorted().forEach { it ->
                val fileName = FileTreeLister.fileName(it)
                Logger.verbose("$logTag merging: $fileName.")

                val reader = ManagedFile(it, true)
                try {
                    do {
                        // Copies in 131072-byte chunks until read returns 0 or less, writing only
                        // the first numBytesRead bytes of the buffer.
                        val numBytesRead = reader.read(buffer)
                        if (numBytesRead > 0)
                            fileWriter.writeBytes(buffer, 0, numBytesRead)
                    } while (numBytesRead > 0)

                    Logger.verbose("$logTag delete: $fileName.")
                } finally {
                    reader.close()
                }
                // A part is deleted only after its bytes are copied and its reader closed; if
                // copying fails midway, that part and all later ones stay on disk.
                FileTreeLister.deleteFile(it)
            }
        } finally {
            fileWriter.close()
        }
        Logger.debug("$logTag ${partFiles.count()} files merged.")
    }

    /**
     * Reports a part as completely read, with totalBytesRead and contentLength both set to its
     * range length, for parts whose bytes are already present.
     */
    private fun reportPartResult(
        callback: ((HttpClientDownloaderResult) -> Unit)?,
        args: HttpClientDownloaderArgs,
        startTime: Long
    ) {
        callback?.invoke(
            HttpClientDownloaderResult(
                args,
                totalBytesRead = args.rangeLength,
                contentLength = args.rangeLength,
                startTime = startTime,
                endTime = Clock.now(false)
            )
        )
    }
}
