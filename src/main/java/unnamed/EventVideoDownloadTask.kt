/*
 * Runs one of two coroutine bodies over loosely typed constructor fields, and each method casts
 * those fields to its own types. downloadFile reads context as the source path list, channel as
 * the source-to-target mapping, targetPath as the key holding client and progress target, and
 * cachedItem as the observer. transformChunk reads the same fields as a channel handle, a
 * transform source and options. downloadFile saves the target path in a field during its download
 * stage and checks it in a second stage, and both stages turn failures into a coded error inside
 * the returned BridgeMethod.
 */
package unnamed

import java.io.File
import java.util.ArrayList
import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine body with two modes: [downloadFile] fetches one file of an event video,
 * [transformChunk] reads one chunk and sends it to a channel.
 */
internal class EventVideoDownloadTask(
    private val context: Any,
    private val channel: Any,
    private val cachedItem: Any,
    private val targetPath: Any?,
    private val index: Int,
    private val downloadFileIndex: Int = 0,
) {
    /**
     * Set only after the target directory is created, so the second stage of downloadFile can read
     * it; it stays null if mapping or directory creation throws.
     */
    private var downloadFilePath: Any? = null

    /**
     * Downloads the file at [index] to its mapped target path and returns the path,
     * or null when the file is empty. Failures are logged and mapped to a [ResultCode].
     */
    suspend fun downloadFile(scope: CoroutineScope): BridgeMethod {
        val downloadFileColl = context as ArrayList<String>
        val diMapPath = channel as Action2
        val cachedItem = targetPath as ContentKey
        val progress = cachedItem.progressTarget
        val rStatus = this.cachedItem as DownloadObserver
        // Splits 80 across the files for the callbacks by integer division, e.g. downloadFileIndex
        // 3 gives 26; zero or less keeps 80.
        val availableTime = if (downloadFileIndex > 0) 80 / downloadFileIndex else 80
        try {
            val from = downloadFileColl[index]
            // A mapping result that is not a String throws ClassCastException, which lands in the
            // generic branch of the mapping below.
            val targetStr = diMapPath(from) as String
            // directory part of the target path
            val dir = targetStr.substring(
                0,
                hab.J(targetStr, File.separatorChar, 0, 6)
            )
            File(dir).mkdirs()
            downloadFilePath = targetStr

            MomentFetcher(
                from,
                targetStr,
                "Moment",
                cachedItem.client,
                Ref2(25)
            ).download(
                DownloadProgressCallback(ProgressHook(1), rStatus, index, availableTime, progress),
                DownloadFinishCallback(rStatus, index, availableTime, progress)
            )
        } catch (e: Throwable) {
            LogHelper.errorLazy(
                LazyLog(index, context, e, 2)
            )
            // An ArgumentException passes through unchanged; a DownloadStatusException maps
            // NotFound to NOT_FOUND, NotFinished to NETWORK_EXCEPTION and any other status to
            // OTHERS; a FailureException becomes NETWORK_EXCEPTION; any other throwable is a
            // network error only when hab.z matches its message against http or host, and a null
            // message gives OTHERS.
            val lEx = when (e) {
                is ArgumentException -> e
                is DownloadStatusException -> when (e.status) {
                    MomentKey.NotFound -> ArgumentException(
                        ResultCode.NOT_FOUND,
                        e
                    )

                    MomentKey.NotFinished -> ArgumentException(
                        ResultCode.NETWORK_EXCEPTION,
                        e
                    )

                    else -> ArgumentException(
                        ResultCode.OTHERS,
                        e
                    )
                }

                is FailureException -> ArgumentException(
                    ResultCode.NETWORK_EXCEPTION,
                    e
                )

                else -> if ((e.message?.let { hab.z(it, "http", false) } == true)
                    || (e.message?.let { hab.z(it, "host", false) } == true)
                ) {
                    ArgumentException(
                        ResultCode.NETWORK_EXCEPTION,
                        e
                    )
                } else {
                    ArgumentException(
                        ResultCode.OTHERS,
                        e
                    )
                }
            }
            // A null value with the error reports failure to the caller, and the second stage is
            // skipped.
            return BridgeMethod(null, lEx)
        }
        try {
            LogHelper.info(
                LogHelper.VERBOSE_INSTANCE,
                "The ${index}-th file downloaded",
                "EventVideoDownloader",
                2
            )
            // File.length is 0 for a missing file as well as an empty one, so both give a null
            // path with no error.
            return BridgeMethod(
                if (File(downloadFilePath as String).length() <= 0L) null else downloadFilePath as String,
                null
            )
        } catch (e: Throwable) {
            LogHelper.errorLazy(
                LazyLog(index, context, e, 2)
            )
            // Same mapping as in the download stage, here covering failures while logging or
            // checking the file.
            val lEx = when (e) {
                is ArgumentException -> e
                is DownloadStatusException -> when (e.status) {
                    MomentKey.NotFound -> ArgumentException(
                        ResultCode.NOT_FOUND,
                        e
                    )

                    MomentKey.NotFinished -> ArgumentException(
                        ResultCode.NETWORK_EXCEPTION,
                        e
                    )

                    else -> ArgumentException(
                        ResultCode.OTHERS,
                        e
                    )
                }

                is FailureException -> ArgumentException(
                    ResultCode.NETWORK_EXCEPTION,
                    e
                )

                else -> if ((e.message?.let { hab.z(it, "http", false) } == true)
                    || (e.message?.let { hab.z(it, "host", false) } == true)
                ) {
                    ArgumentException(
                        ResultCode.NETWORK_EXCEPTION,
                        e
                    )
                } else {
                    ArgumentException(
                        ResultCode.OTHERS,
                        e
                    )
                }
            }
            return BridgeMethod(null, lEx)
        }
    }

    /** Reads the chunk at [index] using the current chunk count and sends it to the channel. */
    suspend fun transformChunk(scope: CoroutineScope) {
        val handle = context as ChannelHandle
        val source = channel as TransformSource
        val options = cachedItem as DownloadOptions

        val counter = options.chunkCounter
        // The chunk count is read fresh on each call rather than stored, then passed with this
        // task's index to the reader.
        val chunkAfterSource = counter.count()
        val chunk = source.chunkReader.value.read(index, chunkAfterSource)
        handle.send(chunk)
    }
}
