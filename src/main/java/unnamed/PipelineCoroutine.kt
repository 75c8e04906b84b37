/*
 * Puts three unrelated suspend jobs behind one invoke entry, chosen by the _phase tag each
 * constructor sets: connecting a StreamSocket, uploading a file to a presigned storage URL, and
 * draining decoded output from a MediaCodec. Each constructor fills only the fields its job reads,
 * so invoke casts target and helper and asserts the nullable fields for its branch. The render
 * loop runs until the scope is no longer active, logging any error and carrying on.
 */
package unnamed

import android.media.MediaCodec
import java.io.File

class PipelineCoroutine private constructor(
    private val _phase: Int,
    private val target: Any?,
    private val helper: Any?,
    private val filePath: String?,
    private val keyPrefix: String?,
    private val client: HttpClientHolder2?
) {
    /**
     * Upload job: bucket is held in target and storageNode in helper.
     */
    constructor(
        filePath: String,
        keyPrefix: String,
        bucket: String,
        storageNode: StorageNode,
        client: HttpClientHolder2
    ) : this(1, bucket, storageNode, filePath, keyPrefix, client)

    constructor(codec: MediaCodec, decoder: MediaCodecH26xEngine) : this(2, codec, decoder, null, null, null)

    constructor(stream: StreamSocket) : this(0, stream, null, null, null, null)

    /**
     * Any _phase other than 0 or 1 falls to render, and only the codec constructor sets 2.
     */
    suspend fun invoke(scope: CoroutineScope2): Any? = when (_phase) {
        0 -> connect(target as StreamSocket, scope)
        1 -> upload(filePath!!, keyPrefix!!, target as String, helper as StorageNode, client!!)
        else -> render(target as MediaCodec, helper as MediaCodecH26xEngine, scope)
    }

    /**
     * Returns false when SocketConnector yields no socket; otherwise it attaches a read Sink and a
     * write Sink to the raw socket and stores them as the stream's input and output.
     */
    private suspend fun connect(stream: StreamSocket, scope: CoroutineScope2): Boolean {
        val host: String = stream.host
        val port: Int = stream.port

        stream.socket = SocketConnector.connect(stream.selector, HostAddress(host, port), StreamSocketLambda(stream, 4))
        val socket = stream.socket
        if (socket != null) {
            val reader = Sink(false)
            socket.rawSocket.attachForReading(reader)
            stream.input = reader

            val writer = Sink(true)
            socket.rawSocket.attachForWriting(writer)
            stream.output = writer

            // Heartbeat is enabled exactly when a heartbeat object is present.
            stream.heartbeatEnabled = stream.heartbeat != null
        } else {
            return false
        }

        Logger4.logAt(Logger4.defaultLevel, "Connected to $host:$port", LogTagUtils.tagOf(scope), 2)
        return true
    }

    private suspend fun upload(
        filePath: String,
        keyPrefix: String,
        bucket: String,
        storageNode: StorageNode,
        client: HttpClientHolder2
    ): Any? {
        val parts = StringUtils.split(filePath, arrayOf("/"), 0, 6)

        // last non-empty path segment
        val iterator = parts.listIterator(parts.size)
        var filename: String
        // Walks backward past empty segments, so a trailing slash in "a/b/" still yields "b"; if
        // every segment is empty it reports noSuchElement and returns null.
        do {
            if (!iterator.hasPrevious()) {
                CollectionErrors.noSuchElement("List contains no element matching the predicate.")
                return null
            }
            filename = iterator.previous()
        } while (filename.length <= 0)

        val objectKey = IteratorException.concat(keyPrefix, "/", filename)

        val normalizedPath = FileSystemUtils.normalize(filePath)
        FileSystemUtils.normalize(FileSystemUtils.resolve(filePath, "${File.separatorChar}.."))
        FileChecks.inspect(normalizedPath)
        FileChecks.validate(normalizedPath)
        FileChecks.verify(normalizedPath)
        FileChecks.check(normalizedPath)

        // File.length gives 0 for a missing file, which the range check below then rejects.
        val fileSize = File(normalizedPath).length().toInt()
        Logger4.log(6, "Start uploading $filePath ($fileSize bytes) to '$bucket:$objectKey'.", null)

        // Accepted sizes run from 1 byte to 31,457,280 bytes (30 MiB) inclusive; outside that
        // range it calls CameraErrors.fail and returns null.
        if (fileSize <= 0 || fileSize > 30 * 1024 * 1024) {
            CameraErrors.fail("Invalid file length '$fileSize'!")
            return null
        }

        val presignedUrl = storageNode.createUrl(bucket, objectKey, HttpVerb.PUT)
        Logger4.log(6, "Url: $presignedUrl", null)

        val response = CrashlyticsReporter.uploadFile(client, filePath, presignedUrl, null, UploadOptionsLambda(7), 18)
        Logger4.log(6, "Response: ${response.status()}.", null)

        // Integer division maps any status from 200 to 299 to 2, so the local file is deleted only
        // after a success response and is kept otherwise.
        if (response.status().code / 100 == 2) {
            val localFile = File(filePath)
            if (localFile.exists()) {
                localFile.delete()
            }
        }

        return Unit
    }

    private suspend fun render(codec: MediaCodec, decoder: MediaCodecH26xEngine, scope: CoroutineScope2) {
        val logger = decoder.logger
        // last log time per dequeue result code, so each code is logged at most every 6 s
        val errorTimestamps = LinkedHashMap<Int, Long>()

        while (true) {
            try {
                val bufferInfo = MediaCodec.BufferInfo()
                // Waits up to 2000 microseconds for a decoded buffer; non-negative results are
                // buffer indices, negative ones are codec status codes.
                val result = codec.dequeueOutputBuffer(bufferInfo, 2000L)

                if (result >= 0) {
                    val tag = decoder.logTag()
                    CodecLogger.debug(logger, "$tag MediaCodec outputBufferId: $result")

                    // The flag lives on the decoder, so only the first buffer after initialisation
                    // gets this detailed log line.
                    if (!decoder.firstOutputLogged) {
                        decoder.firstOutputLogged = true
                        val tag2 = decoder.logTag()
                        val hashValue = codec.hashCode()
                        // Microseconds become milliseconds by integer division, e.g. 33,366 µs
                        // gives 33 ms.
                        val ptsMs = bufferInfo.presentationTimeUs / 1000L
                        val flags = bufferInfo.flags
                        val size = bufferInfo.size
                        val surfaceTag = MediaCodecH26xEngine.describeSurface(decoder.surface)
                        CodecLogger.info(
                            logger,
                            "$tag2 first output buffer after init. decoder=$hashValue pts=$ptsMs flags=$flags size=$size surface=$surfaceTag"
                        )
                    }

                    decoder.frameListener?.onFrame(
                        bufferInfo.presentationTimeUs / 1000L,
                        decoder.frameWidth,
                        decoder.frameHeight,
                        decoder.frameRotation,
                        decoder.frameTag
                    )

                    decoder.ptsTracker.update(bufferInfo.presentationTimeUs / 1000L)

                    val timelineControl = decoder.syncControl

                    // When sync control is on, the release is held back by the scheduler's
                    // computed delay, clamped at zero so a late frame is released at once.
                    if (timelineControl != null && timelineControl.enabled) {
                        val renderTimeMs = bufferInfo.presentationTimeUs / 1000L
                        val targetTimeMs = decoder.renderScheduler.computeDelay(renderTimeMs)
                        DelayHelper.delay(Math.max(0L, targetTimeMs))
                    }

                    FrameTracer.mark(TraceEvent.RENDER, bufferInfo.presentationTimeUs / 1000L, decoder.traceId)
                    // Releasing with render set to true sends the buffer to the output surface,
                    // and it comes after the delay so the frame appears at its scheduled time.
                    codec.releaseOutputBuffer(result, true)
                } else {
                    // -2 is MediaCodec's output-format-changed status, so the new format is read
                    // and logged.
                    if (result == -2) {
                        val format = codec.outputFormat
                        val mimeType = format.getString("mime")
                        val width = format.getInteger("width")
                        val height = format.getInteger("height")

                        // Frame rate is optional in the format, and getInteger throws when it is
                        // absent, so it stays null and prints as "null".
                        var frameRate: Int? = null
                        try {
                            val fr = format.getInteger("frame-rate")
                            frameRate = fr
                        } catch (e: Exception) {
                            // frame-rate not present in format
                        }

                        val tag = decoder.logTag()
                        val surfaceTag = MediaCodecH26xEngine.describeSurface(decoder.surface)
                        val hashValue = codec.hashCode()
                        CodecLogger.info(
                            logger,
                            "$tag MediaCodec output format changed: $mimeType, ${width}x$height@$frameRate surface=$surfaceTag decoder=$hashValue"
                        )
                    }

                    // A code seen for the first time has lastErrorTime 0, so it is logged at once;
                    // a repeat 4,000 ms later is skipped and one 6,001 ms later is logged. Format
                    // changes pass through this check too.
                    val currentTime = System.currentTimeMillis()
                    val lastErrorTime = errorTimestamps[result] ?: 0L
                    val errorInterval = currentTime - lastErrorTime

                    if (errorInterval > 6000L) {
                        errorTimestamps[result] = currentTime
                        val tag = decoder.logTag()
                        CodecLogger.debug(logger, "$tag dequeue codec error, code: $result")
                    }
                }
            } catch (e: Throwable) {
                // Any failure in a pass, including from the frame listener or the delay, is logged
                // here, and the loop goes on to the active check.
                val tag = decoder.logTag()
                CodecLogger.error(logger, "$tag Failed to dequeue output buffer. cause: ${ExceptionFormatter.describe(e)}")
            }

            // Activity is checked only after each pass, so a cancelled scope still finishes the
            // current dequeue before the loop breaks.
            if (!CoroutineScopes.isActive(scope)) {
                CodecLogger.info(logger, "exit render thread for mediacodec, ${codec.hashCode()}")
                break
            }
        }
    }
}
