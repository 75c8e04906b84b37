/*
 * Gathers several unrelated roles into one class, and the kind value each constructor sets selects
 * the role. The roles are a camera capture pipeline, an in-process broadcast registry, a cached
 * client-configuration loader, media sample statistics, an AAC encoder or decoder, a messaging
 * token request and a persisted topic queue. The five untyped fields are reused by every role and
 * cast back to the type that role stored at each use. A method therefore works only on an instance
 * built by the constructor that filled those fields: the codec methods need the name constructor,
 * the broadcast methods the context constructor, and the config fetchers kind 3. Shared state
 * lives in those fields and in the companion's singleton and preference-backed helpers.
 */
package unnamed

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.hardware.camera2.CameraCharacteristics
import android.media.MediaCodec
import android.media.MediaFormat
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.util.Size
import java.io.IOException
import java.nio.Buffer
import java.nio.ByteBuffer
import java.util.ArrayDeque
import java.util.ArrayList
import java.util.HashMap
import java.util.Objects
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledThreadPoolExecutor
import kotlin.reflect.KClass

/**
 * Satisfies ValueProvider through get(), which works only when every field it reads holds an
 * InstanceProvider (or AppHolder for state), as the general constructor can arrange.
 */
class MessagingEngine : ValueProvider {
    // Selects which of the roles below this instance plays.
    @JvmField
    val kind: Int
    /**
     * Role-dependent slot: the capture config (kind 6), a Context (kind 1), a log tag string (kind
     * 0), a preference key (kind 10), the dual processor (kind 4), an ApiClient (kind 5), the host
     * (kind 7), SyncStats (kind 11) or the cached ClientConfiguration (kind 3).
     */
    @JvmField
    var state: Any? = null
    /**
     * Role-dependent slot: the built capture config, the receiver-to-records map, the tag
     * LazyValue, SharedPreferences, the primary camera, the app, a SuspendLock or an
     * audio-timestamp SampleTracker. The broadcast methods synchronize on it when it is the map.
     */
    @JvmField
    var store: Any? = null
    /**
     * Role-dependent slot: the CompositeNode capture node, the action-to-records map, the
     * FrameSink that codec output is emitted to, the queue separator, the secondary camera,
     * installations, a SuspendLock or a video-timestamp tracker.
     */
    @JvmField
    var listeners: Any? = null
    /**
     * Role-dependent slot: the ProcessingNode, the pending broadcast list, the AudioFormatSpec of
     * the running codec, the topic ArrayDeque, the rpc node, a Context for runOnMainThread or a
     * SuspendLock.
     */
    @JvmField
    var queue: Any? = null
    /**
     * Role-dependent slot: the CaptureInput, the BroadcastHandler, the MediaCodec (null until
     * initCodec), the executor, GmsMetadata, view options or the JsonFormat used to read and write
     * the configuration.
     */
    @JvmField
    var codec: Any? = null

    /**
     * Builds a capture node feeding a processing node. Surfaces created here are handed to the
     * camera through the CaptureInput, images arrive at the node through reader listeners, and
     * packets flow on to the processing node through a pair of edges (normal and error). It must
     * run on the main thread, and the pipeline is torn down through connectOutputs.
     */
    constructor(config: CaptureConfigOptions, size: Size, characteristics: CameraCharacteristics, isVirtualCamera: Boolean) {
        this.kind = 6
        ThreadChecks.assertMainThread()
        this.state = config
        // The unpacker copies the use-case config into a capture builder. Without one,
        // construction fails with a message naming the target, or the whole config's text when no
        // target name is set.
        val unpacker = config.retrieveOption(UseCaseOptions.OPTION_CAPTURE_UNPACKER, null) as CaptureUnpacker?
        if (unpacker == null) {
            val description = config.toString()
            Failures.throwWithPrefix(
                config.retrieveOption(TargetOptions.OPTION_TARGET_NAME, description) as String?,
                "Implementation is missing option unpacker for "
            )
            throw NullPointerException()
        }
        // The built capture config is kept in store. The node's source and plain reader start null
        // and are filled below only for the virtual-camera branch.
        val builder = CaptureConfigBuilder(2)
        unpacker.unpack(config, builder)
        this.store = builder.build()
        val node = CompositeNode()
        node.source = null
        node.plainReader = null
        this.listeners = node
        val ioExecutor = CameraExecutors.ioExecutor()
        // Processing runs on the configured IO executor when the option is set; otherwise it runs
        // on the shared camera IO executor.
        val executor = config.retrieveOption(IoOptions.OPTION_IO_EXECUTOR, ioExecutor) as Executor
        val processingNode = ProcessingNode(executor, characteristics)
        this.queue = processingNode
        // Choosing the output formats: a nonzero output-format option yields two formats, 32 then
        // 256. Otherwise exactly one is chosen, and that choice decides hasSecondary below.
        val formats = ArrayList<Int>()
        if ((config.retrieveOption(ImageInputOptions.OPTION_OUTPUT_FORMAT, 0) as Int) != 0) {
            formats.add(32)
            formats.add(256)
        } else {
            // An explicit buffer format wins. Failing that, an input format of 4101 or 32 passes
            // through and anything else, including no value, becomes 256. For example, an input
            // format of 35 with no buffer format gives [256].
            val bufferFormat = config.retrieveOption(CaptureConfigOptions.OPTION_BUFFER_FORMAT, null) as Int?
            val format: Int
            if (bufferFormat != null) {
                format = bufferFormat
            } else {
                val requestedFormat = config.retrieveOption(ImageInputOptions.OPTION_INPUT_FORMAT, null) as Int?
                format = if (requestedFormat != null && requestedFormat == 4101) {
                    4101
                } else if (requestedFormat != null && requestedFormat == 32) {
                    32
                } else {
                    256
                }
            }
            formats.add(format)
        }
        // The input format sizes every reader and surface below, independent of the output formats
        // chosen above.
        val inputFormat = config.getInputFormat()
        // A custom reader provider is rejected outright. Construction fails rather than ignoring
        // the option.
        if (config.retrieveOption(CaptureConfigOptions.OPTION_READER_PROVIDER, null) != null) {
            Checks.fail()
            throw NullPointerException()
        }
        val edge = Edge()
        val errorEdge = Edge()
        // The CaptureInput carries two edges: edge receives capture requests and errorEdge
        // receives errors. Their consumers are attached once the readers exist.
        val input = CaptureInput(size, inputFormat, formats, isVirtualCamera, edge, errorEdge)
        this.codec = input
        // A node that already has an input or a reader cannot be wired again. checkState reports
        // this with the recreation message.
        val canCreate = node.input == null && node.reader == null
        var secondaryCallback: CaptureCallback? = null
        StateChecks.checkState("CaptureNode does not support recreation yet.", canCreate)
        node.input = input
        val nodeCallback = CaptureNodeCallback(node, 1)
        // True only when the output-format option produced two formats. A single format always
        // takes the one-reader path.
        val hasSecondary = formats.size > 1
        val metadataReader: MetadataReader?
        val readerProxy: ImageReaderProxy
        val primaryCallback: CaptureCallback
        val consumer: CaptureNodeConsumer
        // For a real camera, each MetadataReader holds up to 4 images. Its capture callback is
        // combined with the node's callback so that both see every capture result.
        if (!isVirtualCamera) {
            // Two outputs: the primary reader uses format 256 and the secondary uses format 32.
            // Each has its own combined callback, and readerProxy becomes the format-256 reader.
            if (hasSecondary) {
                val jpegReader = MetadataReader(size.width, size.height, 256, 4)
                primaryCallback = CaptureCallbacks.combine(nodeCallback, jpegReader.captureCallback)
                val rawReader = MetadataReader(size.width, size.height, 32, 4)
                metadataReader = rawReader
                secondaryCallback = CaptureCallbacks.combine(nodeCallback, rawReader.captureCallback)
                readerProxy = jpegReader
            } else {
                // One output: a single reader in the input format, with no secondary reader or
                // callback.
                val reader = MetadataReader(size.width, size.height, inputFormat, 4)
                readerProxy = reader
                primaryCallback = CaptureCallbacks.combine(nodeCallback, reader.captureCallback)
                metadataReader = null
            }
            // Consumer mode 0 is used for both real-camera cases. The virtual camera below uses
            // mode 1.
            consumer = CaptureNodeConsumer(node, 0)
        } else {
            // A virtual camera uses a plain ImageReader wrapped in a proxy with no metadata
            // callback. The proxy is also exposed as the node's plainReader, and the camera
            // callback is just the node's own.
            val imageReader = ImageReaders.newInstance(size.width, size.height, inputFormat, 4)
            val proxy = AndroidReaderProxy()
            readerProxy = proxy
            proxy.reader = imageReader
            node.plainReader = readerProxy
            consumer = CaptureNodeConsumer(node, 1)
            primaryCallback = nodeCallback
            secondaryCallback = null
            metadataReader = null
        }
        input.cameraCallback = primaryCallback
        // The secondary callback is set only when a second format exists and a callback was built
        // for it.
        if (hasSecondary && secondaryCallback != null) {
            input.secondaryCallback = secondaryCallback
        }
        // The reader must expose a surface. It is wrapped with the size and input format, and
        // setting it twice is rejected.
        val surface = Objects.requireNonNull(readerProxy.getSurface())
        StateChecks.checkState("The surface is already set.", input.surface == null)
        input.surface = FixedSurface(surface, size, inputFormat)
        // The node keeps the reader behind SafeCloseReader, and connectOutputs later closes that
        // wrapper.
        node.reader = SafeCloseReader(readerProxy)
        // Image-available notifications are delivered on the main thread. The same listener type
        // with argument 8 is used for the secondary reader.
        readerProxy.setOnImageAvailableListener(ImageAvailableListener(node, 8), CameraExecutors.mainThreadExecutor())
        // The secondary surface and reader exist only for the two-format setup. The surface also
        // uses inputFormat, not the secondary format.
        if (hasSecondary && metadataReader != null) {
            val secondarySurface = metadataReader.getSurface()
            StateChecks.checkState("The secondary surface is already set.", input.secondarySurface == null)
            input.secondarySurface = FixedSurface(secondarySurface, size, inputFormat)
            node.secondary = SafeCloseReader(metadataReader)
            metadataReader.setOnImageAvailableListener(ImageAvailableListener(node, 8), CameraExecutors.mainThreadExecutor())
        }
        // The edge consumers are attached only after the readers exist: mode 0 handles requests on
        // the main edge and mode 2 handles errors.
        edge.consumer = consumer
        errorEdge.consumer = CaptureNodeConsumer(node, 2)
        val packetEdge = Edge()
        val errorPacketEdge = Edge()
        // A fresh pair of edges links the capture node to the processing node. Consumer modes 0
        // and 1 on the processing side mirror the normal and error paths.
        val processingInput = ProcessingInput(packetEdge, errorPacketEdge, inputFormat, formats)
        node.processingInput = processingInput
        processingNode.input = processingInput
        packetEdge.consumer = ProcessingConsumer(processingNode, 0)
        errorPacketEdge.consumer = ProcessingConsumer(processingNode, 1)
        // Every processing stage is installed unconditionally, and the quirk stage is built from
        // the node's quirks.
        processingNode.packetOperation = PacketOperation(14)
        val quirks = processingNode.quirks
        processingNode.quirkOperation = QuirkOperation(quirks)
        processingNode.imageOperation = ImageOperation(11)
        processingNode.cropOperation = CropOperation(6)
        processingNode.jpegOperation = JpegOperation(11)
        processingNode.diskOperation = DiskOperation(12)
        processingNode.bitmapOperation = BitmapOperation(11)
        // The YUV stage is added only when the input format is 35 or the processing node reports
        // it needs YUV.
        if (inputFormat == 35 || processingNode.yuvRequired) {
            processingNode.yuvOperation = YuvOperation(12)
        }
    }

    /**
     * Broadcast-registry role (kind 1). The two maps index the same ReceiverRecord objects, by
     * action and by receiver, and the list holds broadcasts waiting for delivery.
     */
    constructor(context: Context) {
        this.kind = 1
        this.listeners = HashMap<String?, ArrayList<ReceiverRecord>>()
        this.store = HashMap<BroadcastReceiver, ArrayList<ReceiverRecord>>()
        this.queue = ArrayList<Any?>()
        this.state = context
        val looper = context.getMainLooper()
        // The handler runs on the context's main looper, so queued broadcasts are delivered on the
        // main thread after sendBroadcast returns.
        this.codec = BroadcastHandler(this, looper, 2)
    }

    /**
     * Codec role (kind 0). The tag becomes the value of logPrefix, computed lazily by
     * TagInitializer. codec and queue stay null until initCodec.
     */
    constructor(name: String) {
        this.kind = 0
        this.state = "MCAAC_" + name
        val initializer = TagInitializer(this, 6)
        this.store = LazyValue(initializer)
    }

    /**
     * Topic-queue role (kind 10). The queue is filled by fromPreferences: state is the preference
     * key and listeners the item separator used to split the stored string.
     */
    constructor(preferences: SharedPreferences, executor: ScheduledThreadPoolExecutor) {
        this.kind = 10
        this.queue = ArrayDeque<String>()
        this.store = preferences
        this.state = "topic_operation_queue"
        this.listeners = ","
        this.codec = executor
    }

    /**
     * Dual-camera role (kind 4). It holds the two cameras and the processor and has no further
     * setup.
     */
    constructor(primaryCamera: CameraHandle, secondaryCamera: CameraHandle, processor: DualProcessor) {
        this.kind = 4
        this.store = primaryCamera
        this.listeners = secondaryCamera
        this.state = processor
    }

    /**
     * Stores the five values as given under any kind. This is how get() gets InstanceProvider
     * fields for kind 8 and for its fallback branch.
     */
    constructor(
        stateValue: Any?,
        storeValue: Any?,
        listenersValue: Any?,
        queueValue: Any?,
        codecValue: Any?,
        kind: Int
    ) {
        this.kind = kind
        this.state = stateValue
        this.store = storeValue
        this.listeners = listenersValue
        this.queue = queueValue
        this.codec = codecValue
    }

    /**
     * Only kinds 3 and 11 get setup here. Any other kind leaves every field null.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            3 -> {
                // One lock guards all three configuration sections.
                val lock = SuspendLock()
                this.store = lock
                this.listeners = lock
                this.queue = lock
                // The JSON factory builds the codec that readConfig and mergeAndPersist use for
                // the stored configuration.
                this.codec = JsonFactory.create(JsonSetup(12))
            }

            11 -> {
                // Sample-statistics role: the stats start as two pairs of zero snapshots, so
                // rebuildSources has no earlier state to depend on. The four trackers split audio
                // and video, each by sample timestamp and by clock time.
                val zero = TimeValue.ZERO
                val zeroRate = RateValue.ZERO
                this.state = SyncStats(
                    StatsPair(StatsSnapshot(zero, zero, zeroRate, 0L), StatsSnapshot(zero, zero, zeroRate, 0L)),
                    StatsPair(StatsSnapshot(zero, zero, zeroRate, 0L), StatsSnapshot(zero, zero, zeroRate, 0L))
                )
                this.store = SampleTracker()
                this.listeners = SampleTracker()
                this.queue = SampleTracker()
                this.codec = SampleTracker()
            }
        }
    }

    constructor(context: Context, app: AppInstance, installations: InstallationsApi, rpc: CompositeNode, metadata: GmsMetadata) {
        this.kind = 5
        val apiClient = ApiClient(context, ApiClient.API, NoApiOptions.INSTANCE, ApiSettings.DEFAULT)
        this.state = apiClient
        this.store = app
        this.listeners = installations
        this.queue = rpc
        this.codec = metadata
    }

    constructor(host: HostComponent, context: Context, options: ViewOptions) {
        this.kind = 7
        this.state = host
        val adapter = HostAdapter(host)
        val bridge = HostBridge(adapter)
        this.store = BridgeHolder(bridge)
        this.queue = context
        this.codec = options
    }

    /**
     * Builds a new object on every call from providers held in the fields, so nothing is cached
     * here.
     */
    override fun get(): Any? {
        when (this.kind) {
            // Kind 8 resolves all five fields as providers into a SessionCoordinator.
            8 -> {
                val coordinator = SessionCoordinator(
                    ((this.state as InstanceProvider).get() as SessionScheduler),
                    ((this.store as InstanceProvider).get() as InstallationsApi),
                    ((this.listeners as InstanceProvider).get() as BackgroundWorker),
                    ((this.queue as InstanceProvider).get() as SettingsStore),
                    ((this.codec as InstanceProvider).get() as UploadClient)
                )
                return coordinator
            }

            else -> {
                // Every other kind treats state as an AppHolder and the remaining four fields as
                // providers for an EventReporter. A field holding something else fails at the
                // cast.
                val app = (state as AppHolder).app as AppInstance
                val reporter = EventReporter(
                    app,
                    ((store as InstanceProvider).get() as InstallationsApi),
                    ((listeners as InstanceProvider).get() as EventTransport),
                    ((queue as InstanceProvider).get() as DeviceInfo),
                    ((codec as InstanceProvider).get() as WorkScope)
                )
                return reporter
            }
        }
    }

    /**
     * Validates five integers held in the fields and collects the name of every invalid one into a
     * single message. For example, captureSampleRate 0 and audioFormat -1 give "Required settings
     * missing or non-positive: captureSampleRate audioFormat".
     */
    fun buildSettings(): AudioSettings? {
        var str = ""
        if ("".isEmpty()) {
            val audioSource = this.state as Int
            val captureSampleRate = this.store as Int
            val encodeSampleRate = this.listeners as Int
            val channelCount = this.queue as Int
            val audioFormat = this.codec as Int
            val settings = AudioSettings(audioSource, captureSampleRate, encodeSampleRate, channelCount, audioFormat)
            // audioSource and audioFormat are invalid only at -1. The two sample rates and the
            // channel count must be positive.
            if (audioSource == -1) {
                str = " audioSource"
            }
            if (captureSampleRate <= 0) {
                str = str + " captureSampleRate"
            }
            if (encodeSampleRate <= 0) {
                str = str + " encodeSampleRate"
            }
            if (channelCount <= 0) {
                str = str + " channelCount"
            }
            if (audioFormat == -1) {
                str = str + " audioFormat"
            }
            // An empty collected string means every value passed, so the already-built settings
            // are returned.
            if (str.isEmpty()) {
                return settings
            }
            // Null is returned if Throwers.illegalArgument returns normally.
            Throwers.illegalArgument("Required settings missing or non-positive:" + str)
            return null
        }
        Throwers.illegalState("Missing required properties:" + "")
        return null
    }

    /**
     * Tears down the capture node's outputs on the main thread. Each surface is closed first, and
     * its reader is closed only once that surface's termination future completes.
     */
    fun connectOutputs() {
        ThreadChecks.assertMainThread()
        val node = listeners as CompositeNode
        ThreadChecks.assertMainThread()
        val input = node.input as CaptureInput
        val reader = node.reader as SafeCloseReader
        val secondaryReader = node.secondary as SafeCloseReader?
        val surface = input.surface!!
        // The surface from the constructor is required. The close task is scheduled with mode 0 on
        // the main executor.
        surface.close()
        // nonCancellationPropagating keeps any cancellation of the returned future from reaching
        // the surface's own termination future.
        FutureUtils.nonCancellationPropagating(input.surface!!.terminationFuture)
            .addListener(CloseReaderTask(reader, 0), CameraExecutors.mainThreadExecutor())
        // An extra surface may be absent. When present, its close task gets no reader and uses
        // mode 1.
        val extraSurface = input.extraSurface
        if (extraSurface != null) {
            extraSurface.close()
            FutureUtils.nonCancellationPropagating(input.extraSurface!!.terminationFuture)
                .addListener(CloseReaderTask(null, 1), CameraExecutors.mainThreadExecutor())
        }
        // The secondary surface is closed only in the two-format setup, with its reader released
        // after termination through mode 2.
        if (input.outputFormats.size > 1) {
            val secondarySurface = input.secondarySurface
            if (secondarySurface != null) {
                secondarySurface.close()
                FutureUtils.nonCancellationPropagating(input.secondarySurface!!.terminationFuture)
                    .addListener(CloseReaderTask(secondaryReader, 2), CameraExecutors.mainThreadExecutor())
            }
        }
    }

    /**
     * Records a sample twice, once by its own timestamp on the per-track timestamp tracker and
     * once by the current clock time on the per-track clock tracker. The stats are rebuilt only if
     * at least one of them accepted it.
     */
    fun tryHandleSample(sample: TimedSample, count: Int): Boolean {
        val timestamp = sample.timestamp
        // MediaClock.now is called with false. The clock reading is paired with the sample
        // timestamp in the second record call.
        val now = MediaClock.now(false)
        when (sample.type) {
            TrackType.AUDIO -> {
                // Audio samples use store and queue. Video below uses listeners and codec,
                // matching the pairing in rebuildSources.
                val recorded = (this.store as SampleTracker).record(timestamp, count, null)
                val recordedNow = (this.queue as SampleTracker).record(now, count, timestamp)
                // Both trackers declining means nothing changed, so the stats stay as they are and
                // false is returned. Any track type other than audio or video also returns false.
                if (!recorded && !recordedNow) {
                    return false
                }
                rebuildSources()
                return true
            }

            TrackType.VIDEO -> {
                val recorded = (this.listeners as SampleTracker).record(timestamp, count, null)
                val recordedNow = (this.codec as SampleTracker).record(now, count, timestamp)
                if (!recorded && !recordedNow) {
                    return false
                }
                rebuildSources()
                return true
            }

            else -> return false
        }
    }

    /**
     * Connects one output edge of the dual-surface processor. Transforms are built for both
     * cameras, the edge is marked linked, and the actual linking waits on the edge's surface
     * future, on the main thread.
     */
    fun linkOutputEdge(
        primaryCamera: CameraHandle,
        secondaryCamera: CameraHandle,
        primaryEdge: OutputEdge,
        secondaryEdge: OutputEdge,
        entry: MutableMap.MutableEntry<*, *>
    ) {
        val outputEdge = entry.value as OutputEdge
        Logger.d("DualSurfaceProcessorNode", "     -> outputEdge = $outputEdge")
        val key = entry.key as DualOutConfig
        // A camera is passed to the transform only when its edge has a transform; otherwise null
        // is passed. Crop, rotation and mirroring come from the output config.
        val primaryTransform = OutputTransform(
            primaryEdge.streamSpec.resolution,
            key.primaryConfig.cropRect,
            if (primaryEdge.hasTransform) primaryCamera else null,
            key.primaryConfig.rotationDegrees,
            key.primaryConfig.mirroring
        )
        val secondaryTransform = OutputTransform(
            secondaryEdge.streamSpec.resolution,
            key.secondaryConfig.cropRect,
            if (secondaryEdge.hasTransform) secondaryCamera else null,
            key.secondaryConfig.rotationDegrees,
            key.secondaryConfig.mirroring
        )
        // The primary config's format is used for the whole output, including the secondary
        // stream.
        val format = key.primaryConfig.format
        ThreadChecks.assertMainThread()
        outputEdge.checkNotClosed()
        // An edge can be linked once. The flag is set before the asynchronous work, so a second
        // call fails right away even while the first is still pending.
        StateChecks.checkState("Consumer can only be linked once.", !outputEdge.linked)
        outputEdge.linked = true
        val pendingSurface = outputEdge.pendingSurface
        // When the pending surface resolves, SurfaceOutputTransform produces the output and
        // EdgeLinkCallback receives the result. Both run on the main executor.
        FutureUtils.addCallback(
            FutureUtils.transformAsync(
                pendingSurface.surfaceFuture(),
                SurfaceOutputTransform(outputEdge, pendingSurface, format, primaryTransform, secondaryTransform),
                CameraExecutors.mainThreadExecutor()
            ),
            EdgeLinkCallback(20, this, outputEdge, false),
            CameraExecutors.mainThreadExecutor()
        )
    }

    /**
     * Feeds one PCM frame to the encoder and drains every output buffer available. Each encoded
     * chunk is wrapped in an ADTS frame and emitted to the FrameSink in listeners. Any throwable
     * is logged and swallowed.
     */
    fun encodeAacFrame(frame: PcmFrame, codec: MediaCodec, spec: AudioFormatSpec) {
        try {
            // The timeout is 200 microseconds. When no input buffer frees up in time, this frame
            // is dropped, but pending output is still drained below.
            val inputIndex = codec.dequeueInputBuffer(200L)
            AppLog.verbose(2, "${logPrefix()} MediaCodec inputBuffer id: $inputIndex", MessagingEngine::class.simpleName)
            if (inputIndex >= 0) {
                val inputBuffer = codec.getInputBuffer(inputIndex)
                if (inputBuffer != null) {
                    (inputBuffer as Buffer).clear()
                    // The frame timestamp is in milliseconds and MediaCodec takes microseconds, so
                    // 40 ms becomes 40000 µs.
                    inputBuffer.put(frame.data)
                    codec.queueInputBuffer(inputIndex, 0, frame.data.size, frame.timestampMs * 1000L, 0)
                }
            }
            var outputIndex: Int
            // Draining stops at the first negative index. That covers "try again later" as well as
            // status codes such as a format change, so at most the buffers ready within each 200
            // µs wait are taken.
            do {
                val bufferInfo = MediaCodec.BufferInfo()
                outputIndex = codec.dequeueOutputBuffer(bufferInfo, 200L)
                AppLog.verbose(2, "${logPrefix()} MediaCodec outputBuffer id: $outputIndex", MessagingEngine::class.simpleName)
                // Every dequeued output buffer is released at the end of the loop body, whether or
                // not it was emitted.
                if (outputIndex >= 0) {
                    val outputBuffer = codec.getOutputBuffer(outputIndex)
                    if (outputBuffer != null) {
                        val flags = bufferInfo.flags
                        val size = bufferInfo.size
                        // Flag 2 marks the codec-config buffer, which carries no audio.
                        if ((flags and 2) == 0 && size > 0) {
                            // Only bytes between offset and offset plus size are copied, so a
                            // buffer with offset 0 and size 300 yields exactly 300 bytes.
                            val bytes = ByteArray(size)
                            (outputBuffer as Buffer).position(bufferInfo.offset)
                            (outputBuffer as Buffer).limit(bufferInfo.offset + bufferInfo.size)
                            outputBuffer.get(bytes)
                            // The profile field takes spec.profile minus one, so profile 2 is
                            // written as 1. The sample-rate index and channel configuration come
                            // from the frame, not the spec.
                            val fixedHeader = AdtsFixedHeader(
                                0,
                                1,
                                spec.profile - 1,
                                AacSampleRate.fromHz(frame.sampleRate).value,
                                0,
                                frame.channelConfig,
                                0,
                                0
                            )
                            // The frame length counts the payload plus the 7 header bytes, so a
                            // 300-byte payload is declared as 307.
                            val variableHeader = AdtsVariableHeader(0, 0, 7 + bufferInfo.size, 2047, 0)
                            val header = HeaderChannel(fixedHeader, variableHeader, null)
                            val adtsFrame = AdtsFrame(header, bytes)
                            // Each packet carries exactly one ADTS frame. Its timestamp is
                            // converted back to milliseconds, so 40000 µs gives 40.
                            val frames = ListUtils.singletonOf(adtsFrame)
                            val packet = AacPacket(bufferInfo.presentationTimeUs / 1000L, frames)
                            (listeners as FrameSink?)?.emit(packet)
                        } else {
                            AppLog.verbose(
                                2,
                                "${logPrefix()} Skip AAC encoder codec-config buffer. size: ${bufferInfo.size}, flags: ${bufferInfo.flags}",
                                MessagingEngine::class.simpleName
                            )
                        }
                    }
                    // The buffer goes back to the codec without rendering, as required before it
                    // can be dequeued again.
                    codec.releaseOutputBuffer(outputIndex, false)
                }
            } while (outputIndex >= 0)
        } catch (th: Throwable) {
            // Errors are only logged with the log prefix, so callers never see an encoding
            // failure.
            ClassLog.error(
                MessagingEngine::class.java,
                "${logPrefix()} Failed to encode AAC. cause: ${th.message}",
                null,
                2
            )
        }
    }

    /**
     * Creates the HeaderEncoder on first use and returns the same instance afterwards. If
     * listeners already holds another type, the cast fails.
     */
    fun encodeHeader(): Encoder {
        if (listeners == null) {
            listeners = HeaderEncoder(this)
        }
        return listeners as HeaderEncoder
    }

    /**
     * Returns the cached settings section when present. Otherwise it takes the lock, checks again,
     * then fetches the configuration on a background dispatcher and merges it in. The lock is
     * released on every path, including exceptions.
     */
    suspend fun awaitOrFetchConfig(): SettingsSection? {
        val lock = store as SuspendLock
        // The first lock-free read lets the common cached case skip the lock.
        val cached = readConfig()?.settingsSection
        if (cached != null) {
            return cached
        }
        // A caller that waited here can find the section already stored by the previous holder's
        // mergeAndPersist, which the re-read catches.
        lock.acquire()
        try {
            val config = readConfig()
            val current = config?.settingsSection
            if (current != null) {
                return current
            }
            // config.settingsSection is null on this path, so the request never carries a previous
            // version.
            val version = config?.settingsSection?.version
            val request = ConfigRequest(version)
            // The fetch block is built with this engine, so the fetched result comes from the same
            // engine's context.
            val fetched = CoroutineRunner.runIn(
                WorkDispatchers.background,
                ConfigFetchBlock(this, request, null, 27)
            ) as ClientConfiguration
            // The merge updates state and storage before the section is returned, so later
            // readConfig calls see it without another fetch.
            mergeAndPersist(this, fetched)
            return fetched.settingsSection
        } finally {
            lock.release(null)
        }
    }

    /**
     * Returns the tag text from the kind-0 constructor. It is computed once by the LazyValue and
     * prefixes every codec log line.
     */
    fun logPrefix(): String {
        return (store as LazyValue).getValue() as String
    }

    /**
     * Same lock-and-recheck flow as awaitOrFetchConfig, for the header section, using the lock in
     * queue. With forceRefresh the cache is ignored and a fetch always happens.
     */
    suspend fun getHeaderAsync(forceRefresh: Boolean): HeaderSection? {
        val lock = queue as SuspendLock
        val cached = readConfig()?.headerSection
        // Both checks honour forceRefresh, so a forced call always waits for the lock and fetches.
        if (!forceRefresh && cached != null) {
            return cached
        }
        lock.acquire()
        try {
            val config = readConfig()
            val current = config?.headerSection
            if (!forceRefresh && current != null) {
                return current
            }
            // On a forced refresh the existing section's version is sent with the request. Without
            // one, the request carries null.
            val version = config?.headerSection?.version
            val request = ConfigRequest(version)
            val fetched = CoroutineRunner.runIn(
                WorkDispatchers.background,
                ConfigFetchBlock(this, request, null, 27)
            ) as ClientConfiguration
            mergeAndPersist(this, fetched)
            return fetched.headerSection
        } finally {
            lock.release(null)
        }
    }

    /**
     * Same lock-and-recheck flow for the subscription section, using the lock in listeners. The
     * three locks are one object in kind 3, so fetches for different sections wait for each other.
     */
    suspend fun getSubscriptionAsync(forceRefresh: Boolean): SubscriptionSection? {
        val lock = listeners as SuspendLock
        val cached = readConfig()?.subscriptionSection
        if (!forceRefresh && cached != null) {
            return cached
        }
        lock.acquire()
        try {
            val config = readConfig()
            val current = config?.subscriptionSection
            if (!forceRefresh && current != null) {
                return current
            }
            val version = config?.subscriptionSection?.version
            val request = ConfigRequest(version)
            val fetched = CoroutineRunner.runIn(
                WorkDispatchers.background,
                ConfigFetchBlock(this, request, null, 27)
            ) as ClientConfiguration
            mergeAndPersist(this, fetched)
            return fetched.subscriptionSection
        } finally {
            lock.release(null)
        }
    }

    /**
     * Creates and starts a MediaCodec for the spec and records the spec in queue, which
     * processFrame later uses to decide whether to decode or encode. A second call while a codec
     * exists is rejected; releaseCodec must run first.
     */
    fun initCodec(spec: AudioFormatSpec) {
        val logger = AppLog.shared
        val profile = spec.profile
        val channelCount = spec.channelCount
        val sampleRate = spec.sampleRate
        if (codec == null) {
            queue = spec
            val mediaCodec: MediaCodec
            // An AAC spec means the incoming audio is AAC, so a decoder is created. Any other
            // codec type creates an encoder that produces AAC.
            if (spec.codecType == AudioCodecType.AAC) {
                AppLog.info(logger, logPrefix() + " Initialize MediaCodec", MessagingEngine::class.simpleName, 2)
                mediaCodec = MediaCodec.createDecoderByType("audio/mp4a-latm")
                val format = MediaFormat.createAudioFormat("audio/mp4a-latm", sampleRate, channelCount)
                // "is-adts" set to 0 means the decoder takes raw AAC payloads. processFrame feeds
                // it ADTS payloads without their headers.
                format.setInteger("is-adts", 0)
                format.setInteger("aac-profile", profile)
                // For profile 2, rate index 4 and 2 channels, the first byte is (2 shl 3) or (4
                // shr 1) = 18. The second is (2 shl 3) or (4 shl 7) = 528, and toByte keeps the
                // low 8 bits, 16.
                val rateIndex = AacSampleRate.fromHz(sampleRate).value
                // AudioSpecificConfig: profile, sample rate index and channel configuration.
                format.setByteBuffer(
                    "csd-0",
                    ByteBuffer.wrap(
                        byteArrayOf(
                            ((profile shl 3) or (rateIndex shr 1)).toByte(),
                            ((channelCount shl 3) or (rateIndex shl 7)).toByte()
                        )
                    )
                )
                // Configure flag 0 selects decoding, and no surface or crypto is attached.
                mediaCodec.configure(format, null, null, 0)
                mediaCodec.start()
            } else {
                AppLog.info(logger, logPrefix() + " Initialize MediaCodec", MessagingEngine::class.simpleName, 2)
                mediaCodec = MediaCodec.createEncoderByType("audio/mp4a-latm")
                val format = MediaFormat.createAudioFormat("audio/mp4a-latm", sampleRate, channelCount)
                format.setInteger("aac-profile", profile)
                format.setInteger("max-input-size", 2048)
                // The bitrate follows the sample rate: 8000 Hz gives 24000, 16000 Hz gives 32000
                // and every other rate gives 64000.
                format.setInteger(
                    "bitrate",
                    if (sampleRate != 8000) if (sampleRate != 16000) 64000 else 32000 else 24000
                )
                // Flag 1 configures the codec as an encoder. The input size is capped at 2048
                // bytes per buffer above.
                mediaCodec.configure(format, null, null, 1)
                mediaCodec.start()
            }
            codec = mediaCodec
            return
        }
        // Reached only when a codec already exists.
        Throwers.illegalState("The engine is initialized multiple times.")
    }

    /**
     * Routes one frame by the spec stored at initCodec. A decoder accepts only AacPacket and emits
     * PcmFrame, while an encoder accepts PcmFrame or RawAudioFrame. Any other frame type is
     * rejected, and a missing codec or spec means the engine is not initialized.
     */
    fun processFrame(frame: AudioFrame) {
        val mediaCodec = codec as MediaCodec?
        if (mediaCodec != null) {
            // codec and queue are set together by initCodec and cleared together by releaseCodec,
            // so both must be present.
            val spec = queue as AudioFormatSpec?
            if (spec != null) {
                if (spec.codecType == AudioCodecType.AAC) {
                    if (frame is AacPacket) {
                        try {
                            // Only the first ADTS frame in a packet is decoded. Any further frames
                            // in the same packet are not fed to the codec.
                            val inputIndex = mediaCodec.dequeueInputBuffer(200L)
                            val adtsFrame = CollectionUtils.firstElement(frame.frames) as AdtsFrame?
                            if (inputIndex >= 0) {
                                AppLog.verbose(
                                    2,
                                    "${logPrefix()} MediaCodec inputBuffer id: $inputIndex",
                                    MessagingEngine::class.simpleName
                                )
                                val inputBuffer = mediaCodec.getInputBuffer(inputIndex)
                                if (inputBuffer != null) {
                                    (inputBuffer as Buffer).clear()
                                    // Only the payload is queued, without the ADTS header,
                                    // matching the "is-adts" 0 setting. The packet timestamp in
                                    // milliseconds is multiplied by 1000 for the codec.
                                    inputBuffer.put(adtsFrame!!.payload)
                                    mediaCodec.queueInputBuffer(
                                        inputIndex,
                                        0,
                                        adtsFrame.payload.size,
                                        frame.timestampMs * 1000L,
                                        0
                                    )
                                }
                            }
                            var outputIndex: Int
                            do {
                                val bufferInfo = MediaCodec.BufferInfo()
                                outputIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, 200L)
                                if (outputIndex >= 0) {
                                    AppLog.verbose(
                                        2,
                                        "${logPrefix()} MediaCodec outputBuffer id: $outputIndex",
                                        MessagingEngine::class.simpleName
                                    )
                                    val outputBuffer = mediaCodec.getOutputBuffer(outputIndex)
                                    if (outputBuffer != null) {
                                        // Decoded bytes are copied from the valid range, for
                                        // example 4096 bytes at offset 0.
                                        val bytes = ByteArray(bufferInfo.size)
                                        (outputBuffer as Buffer).position(bufferInfo.offset)
                                        (outputBuffer as Buffer).limit(bufferInfo.offset + bufferInfo.size)
                                        outputBuffer.get(bytes)
                                        // The output PcmFrame takes its sample rate and channel
                                        // configuration from the input ADTS frame, and its time is
                                        // converted back to milliseconds.
                                        val pcmFrame = PcmFrame(
                                            bufferInfo.presentationTimeUs / 1000L,
                                            bytes,
                                            adtsFrame!!.sampleRate,
                                            (adtsFrame.header.fixedHeader as AdtsFixedHeader).channelConfig,
                                            1
                                        )
                                        (listeners as FrameSink?)?.emit(pcmFrame)
                                    }
                                    mediaCodec.releaseOutputBuffer(outputIndex, false)
                                }
                            } while (outputIndex >= 0)
                            // After a decode the method returns. Errors are logged and swallowed
                            // just like the encoder path.
                            return
                        } catch (th: Throwable) {
                            ClassLog.error(
                                MessagingEngine::class.java,
                                "${logPrefix()} Failed to decode aac frame. cause: ${th.message}",
                                null,
                                2
                            )
                            return
                        }
                    }
                    // Only reached when the decoder receives something other than an AacPacket.
                    Throwers.illegalArgument("An audio frame of an incorrect type was entered.")
                    return
                }
                // The encoder accepts PCM directly. Raw frames are first converted to PCM, so both
                // paths end in encodeAacFrame.
                if (frame is PcmFrame) {
                    encodeAacFrame(frame, mediaCodec, spec)
                    return
                }
                if (frame is RawAudioFrame) {
                    encodeAacFrame(FrameConversions.toPcm(frame), mediaCodec, spec)
                    return
                }
                Throwers.illegalArgument("An audio frame of an incorrect type was entered.")
                return
            }
            // A codec without a spec reports the same error as a missing codec.
            Throwers.illegalState("Engine may not be initialized.")
            return
        }
        Throwers.illegalState("Engine may not be initialized.")
    }

    /**
     * Reads the installation-id switch from the app's manifest metadata. It returns false when the
     * package manager is null, the key is absent, or the package cannot be found.
     */
    fun isInstallationIdEnabled(): Boolean {
        val app = store as AppInstance
        // The app must still be alive before its context is read.
        app.ensureAlive()
        val context = app.applicationContext
        try {
            val packageManager = context.getPackageManager()
            if (packageManager != null) {
                val applicationInfo = packageManager.getApplicationInfo(
                    context.getPackageName(),
                    PackageManager.GET_META_DATA
                )
                val bundle = applicationInfo.metaData
                // Only an explicit key counts. A metadata bundle without it falls through to
                // false.
                if (bundle != null && bundle.containsKey("firebase_messaging_installation_id_enabled")) {
                    return applicationInfo.metaData.getBoolean("firebase_messaging_installation_id_enabled")
                }
            }
        } catch (e: PackageManager.NameNotFoundException) {
        }
        return false
    }

    /**
     * Requests a messaging token along one of two paths and returns a pending result that is
     * finished by ResponseHandler on the rpc path, or by the two continuations on the
     * installations path.
     */
    fun fetchInstanceIdToken(): PendingResult {
        val installationIdEnabled = isInstallationIdEnabled()
        // Both conditions are needed: the manifest switch and a metadata version at or above the
        // threshold. Otherwise the bundle-based rpc path runs.
        if (installationIdEnabled && (codec as GmsMetadata).versionCode() >= 261200000) {
            // Each call on this path creates its own single-thread executor. Both continuations
            // run on it, each given the executor.
            val service = Executors.newSingleThreadExecutor(NamedThreadFactory("Firebase-Messaging-Network-Io"))
            return (listeners as Installations).getToken(false)
                .continueWithTask(service, TokenContinuation(this, service, 1))
                .continueWithTask(service, TokenContinuation(this, service, 0))
        }
        // The sender id comes from the app held as the rpc node's source, and fillRequestBundle
        // writes the request fields into an empty bundle.
        val rpc = queue as CompositeNode
        val senderId = GmsMetadata.senderIdOf(rpc.source as AppInstance)
        val bundle = Bundle()
        // Interrupted and execution failures while filling the bundle become a failed result
        // instead of throwing. Other exceptions propagate.
        val failure: Exception? = try {
            rpc.fillRequestBundle(senderId, bundle, installationIdEnabled)
            null
        } catch (e: InterruptedException) {
            e
        } catch (e: ExecutionException) {
            e
        }
        val result: PendingResult
        // A failed bundle skips sending entirely, yet still goes through the final onSuccessTask,
        // which does not run on failure.
        if (failure != null) {
            result = Results.forException(failure)
        } else {
            val client = rpc.secondary as RpcClient
            val executor = InlineExecutor.shared
            val metadata = client.metadata
            // Below the version threshold, sending requires an instance-id implementation. Without
            // one the result fails with MISSING_INSTANCEID_SERVICE, and with one the service send
            // is wrapped with RetryContinuation.
            if (metadata.versionCode() < 12000000) {
                result = if (metadata.iidImplementation() != 0) {
                    client.sendViaService(bundle).continueWithTask(executor, RetryContinuation(client, bundle, 17))
                } else {
                    Results.forException(IOException("MISSING_INSTANCEID_SERVICE"))
                }
            } else {
                // At or above the threshold, the request goes over the shared channel for the
                // client's context.
                val channel = HeaderChannel.getInstance(client.context)
                val requestId: Int
                synchronized(channel) {
                    // The increment is done under the channel's lock, so concurrent callers get
                    // distinct request ids.
                    requestId = channel.nextRequestId++
                }
                result = channel.send(IpcRequest(requestId, 1, bundle, 1))
                    .onSuccessTask(executor, ResponseContinuations.BUNDLE)
            }
        }
        // ResponseHandler runs only on success, on ImmediateExecutor; failures pass through
        // unchanged.
        return result.onSuccessTask(ImmediateExecutor(1), ResponseHandler(rpc, 11))
    }

    /**
     * Adds one record for the pair and indexes it under the receiver and under each action in the
     * filter. Registering the same receiver again adds another record instead of replacing the
     * first.
     */
    fun registerReceiver(receiver: BroadcastReceiver, filter: IntentFilter) {
        // Every registry operation synchronizes on the receiver map, so registration, removal and
        // matching do not interleave.
        synchronized(store as HashMap<*, *>) {
            val record = ReceiverRecord(receiver, filter)
            val byReceiver = store as HashMap<BroadcastReceiver, ArrayList<ReceiverRecord>>
            // Lists start with capacity 1 and grow as more filters or receivers share a key.
            var records = byReceiver.get(receiver)
            if (records == null) {
                records = ArrayList(1)
                byReceiver.put(receiver, records)
            }
            records.add(record)
            val byAction = listeners as HashMap<String?, ArrayList<ReceiverRecord>>
            // A filter with no actions is indexed only by receiver, so sendBroadcast can never
            // match it.
            var i = 0
            while (i < filter.countActions()) {
                val action = filter.getAction(i)
                var actionRecords = byAction.get(action)
                if (actionRecords == null) {
                    actionRecords = ArrayList(1)
                    byAction.put(action, actionRecords)
                }
                actionRecords.add(record)
                i++
            }
        }
    }

    /**
     * Releases the codec and forgets the spec. It does nothing beyond clearing when no codec
     * exists, and it is safe to call more than once.
     */
    fun releaseCodec() {
        val mediaCodec = codec as MediaCodec?
        codec = null
        // Both fields are cleared before stop and release, so initCodec can run again even if
        // either call throws.
        queue = null
        if (mediaCodec != null) {
            try {
                // Stop and release are attempted separately. A failing stop is logged and release
                // still runs.
                mediaCodec.stop()
            } catch (th: Throwable) {
                ClassLog.warn(
                    MessagingEngine::class.java,
                    "${logPrefix()} Failed to stop MediaCodec on release. cause: ${th.message}",
                    null,
                    2
                )
            }
            // Release failures are also only logged. This method never throws for codec errors.
            try {
                mediaCodec.release()
            } catch (th2: Throwable) {
                val s = "${logPrefix()} Failed to release MediaCodec. cause: ${th2.message}"
                ClassLog.warn(MessagingEngine::class.java, s, null, 2)
            }
        }
    }

    /**
     * Runs the task on the main thread, using the context held in queue (kind 7).
     */
    fun runOnMainThread(runnable: Runnable) {
        // An Activity context uses runOnUiThread, which runs the task at once when already on the
        // UI thread. Any other context, or null, always posts to a main-looper handler.
        val context = queue as Context?
        if (context is Activity) {
            context.runOnUiThread(runnable)
        } else {
            Handler(Looper.getMainLooper()).post(runnable)
        }
    }

    /**
     * Finds every registered record whose filter matches the intent's action and queues them as
     * one broadcast for the handler. It returns without reporting whether anything matched.
     */
    fun sendBroadcast(intent: Intent) {
        synchronized(store as HashMap<*, *>) {
            // Matching uses the action, resolved MIME type, scheme, data and categories, the same
            // values IntentFilter.match checks.
            val action: String? = intent.action
            val context = state as Context
            // The type is resolved through the stored context's content resolver before matching.
            val type: String? = intent.resolveTypeIfNeeded(context.getContentResolver())
            val data = intent.data
            val scheme = intent.scheme
            val categories = intent.categories
            // Intent.FLAG_DEBUG_LOG_RESOLUTION
            val debug = (intent.flags and 8) != 0
            if (debug) {
                Log.v("LocalBroadcastManager", "Resolving type $type scheme $scheme of intent $intent")
            }
            // Only records indexed under the intent's action are considered, so an intent whose
            // action has no registrations queues nothing.
            val entries = (listeners as HashMap<String?, ArrayList<ReceiverRecord>>).get(intent.action)
            if (entries != null) {
                if (debug) {
                    Log.v("LocalBroadcastManager", "Action list: $entries")
                }
                // receivers is created lazily, so an action with no matches allocates no list.
                var receivers: ArrayList<ReceiverRecord>? = null
                var i = 0
                while (i < entries.size) {
                    val record = entries.get(i)
                    if (debug) {
                        Log.v("LocalBroadcastManager", "Matching against filter ${record.filter}")
                    }
                    // The broadcasting flag skips a record already chosen in this pass. That can
                    // happen when the same record sits in the list more than once.
                    if (record.broadcasting) {
                        if (debug) {
                            Log.v("LocalBroadcastManager", "  Filter's target already added")
                        }
                    } else {
                        val match =
                            record.filter.match(action, type, scheme, data, categories, "LocalBroadcastManager")
                        if (match >= 0) {
                            if (debug) {
                                Log.v(
                                    "LocalBroadcastManager",
                                    "  Filter matched!  match=0x" + Integer.toHexString(match)
                                )
                            }
                            if (receivers == null) {
                                receivers = ArrayList()
                            }
                            receivers.add(record)
                            // The flag marks the record chosen. It is cleared again before the
                            // method returns.
                            record.broadcasting = true
                        } else if (debug) {
                            // The negative match codes map to the part of the filter that failed,
                            // for example -3 means the action did not match. Any other code is
                            // logged as unknown.
                            val reason = when (match) {
                                -4 -> "category"
                                -3 -> "action"
                                -2 -> "data"
                                -1 -> "type"
                                else -> "unknown reason"
                            }
                            Log.v("LocalBroadcastManager", "  Filter did not match: $reason")
                        }
                    }
                    i++
                }
                if (receivers != null) {
                    // The flags are reset for every chosen record before queuing, so the next
                    // sendBroadcast starts clean.
                    for (j in receivers.indices) {
                        receivers.get(j).broadcasting = false
                    }
                    (this.queue as ArrayList<Any?>).add(BroadcastRecord(intent, receivers, 4))
                    // Message 1 is sent only when none is pending. Several broadcasts queued in a
                    // row share one handler pass.
                    val handler = this.codec as BroadcastHandler
                    if (!handler.hasMessages(1)) {
                        handler.sendEmptyMessage(1)
                    }
                    return
                }
            }
            return
        }
    }

    /**
     * Returns the in-memory configuration when present. Otherwise it decodes the JSON stored under
     * "client_configuration_v2" in the current preference store, without caching the result. It
     * returns null when there is no store or no stored value.
     */
    fun readConfig(): ClientConfiguration? {
        // Once mergeAndPersist has run, state is always used and storage is not read again.
        val cached = state as ClientConfiguration?
        if (cached != null) {
            return cached
        }
        // The key is read as a string, because type is set to String just above.
        val preferences = PreferenceStores.current
        if (preferences != null) {
            val type: KClass<*> = String::class
            val s: String?
            if (type == Int::class) {
                s = preferences.getInt("client_configuration_v2") as String?
            } else if (type == Long::class) {
                s = preferences.getLong("client_configuration_v2") as String?
            } else if (type == String::class) {
                s = preferences.getString("client_configuration_v2")
            } else if (type == Float::class) {
                s = preferences.getFloat("client_configuration_v2") as String?
            } else if (type == Double::class) {
                s = preferences.getDouble("client_configuration_v2") as String?
            } else {
                if (type != Boolean::class) {
                    Throwers.illegalArgument("Invalid type!")
                    return null
                }
                s = preferences.getBoolean("client_configuration_v2") as String?
            }
            // A stored value is decoded with a nullable serializer, so stored JSON null yields
            // null.
            if (s != null) {
                val json = codec as JsonFormat
                return json.decode(SerializerExtensions.nullable(ClientConfiguration.serializer()), s) as ClientConfiguration?
            }
        }
        return null
    }

    /**
     * Removes every record of the receiver from both indexes and marks each one dead. An unknown
     * receiver does nothing.
     */
    fun unregisterReceiver(receiver: BroadcastReceiver) {
        synchronized(store as HashMap<*, *>) {
            // Removing from the receiver map first makes a second call for the same receiver a
            // no-op.
            val records = (store as HashMap<BroadcastReceiver, ArrayList<ReceiverRecord>>).remove(receiver)
            if (records != null) {
                // Both loops walk backwards, so removeAt does not shift unvisited entries.
                var i = records.size - 1
                while (i >= 0) {
                    val record = records.get(i)
                    // Records are marked dead as well as removed, so a BroadcastRecord that still
                    // holds them can see the change.
                    record.dead = true
                    var j = 0
                    while (j < record.filter.countActions()) {
                        val action = record.filter.getAction(j)
                        val actionRecords = (listeners as HashMap<String?, ArrayList<ReceiverRecord>>).get(action)
                        if (actionRecords != null) {
                            var k = actionRecords.size - 1
                            while (k >= 0) {
                                val actionRecord = actionRecords.get(k)
                                // Matching is by receiver identity. This removes all of the
                                // receiver's records under the action, including ones from other
                                // filters.
                                if (actionRecord.receiver === receiver) {
                                    actionRecord.dead = true
                                    actionRecords.removeAt(k)
                                }
                                k--
                            }
                            // An empty action list is dropped from the map, so the map holds only
                            // actions that still have records.
                            if (actionRecords.size <= 0) {
                                (listeners as HashMap<String?, ArrayList<ReceiverRecord>>).remove(action)
                            }
                        }
                        j++
                    }
                    i--
                }
                return
            }
        }
    }

    /**
     * Replaces the stats with a new SyncStats built from the trackers' current snapshots. The
     * previous SyncStats object is not modified.
     */
    fun rebuildSources() {
        // The first pair holds the audio and video snapshots recorded by sample timestamp.
        val sampled = StatsPair(
            (store as SampleTracker).snapshot as StatsSnapshot,
            (listeners as SampleTracker).snapshot as StatsSnapshot
        )
        // The second pair holds the audio and video snapshots recorded by clock time.
        val current = StatsPair(
            (queue as SampleTracker).snapshot as StatsSnapshot,
            (codec as SampleTracker).snapshot as StatsSnapshot
        )
        state = SyncStats(sampled, current)
    }

    companion object {
        /**
         * The singleton returned by getInstance. It is guarded by instanceLock and created at most
         * once.
         */
        @JvmField
        var instance: MessagingEngine? = null
        @JvmField
        var instanceCount: Int = 0
        @JvmField
        val instanceLock: Any = Any()

        /**
         * Merges the update into the current configuration section by section, stores the result
         * in the engine's state, and writes it as JSON to the current preference store. A non-null
         * section in the update replaces the existing one and a null keeps it: an update with only
         * headerSection set leaves the other seven untouched.
         */
        @JvmStatic
        fun mergeAndPersist(engine: MessagingEngine, update: ClientConfiguration) {
            // With no current configuration, the merge starts from an instance whose eight
            // sections are all null.
            val merged = engine.readConfig() ?: ClientConfiguration().apply {
                appSection = null
                playbackSection = null
                featureSection = null
                deviceSection = null
                accountSection = null
                settingsSection = null
                subscriptionSection = null
                headerSection = null
            }
            // When the current configuration came from state, the merge changes that same object
            // in place.
            merged.appSection = update.appSection ?: merged.appSection
            merged.playbackSection = update.playbackSection ?: merged.playbackSection
            merged.featureSection = update.featureSection ?: merged.featureSection
            merged.deviceSection = update.deviceSection ?: merged.deviceSection
            merged.accountSection = update.accountSection ?: merged.accountSection
            merged.settingsSection = update.settingsSection ?: merged.settingsSection
            merged.subscriptionSection = update.subscriptionSection ?: merged.subscriptionSection
            merged.headerSection = update.headerSection ?: merged.headerSection
            // State is set before writing, so the in-memory copy is updated even when no
            // preference store exists.
            engine.state = merged

            val preferences = PreferenceStores.current
            if (preferences != null) {
                // The encoded JSON is written with the string setter because type is String.
                val json = engine.codec as JsonFormat
                val s = json.encode(ClientConfiguration.serializer(), merged)
                val type: KClass<*> = String::class

                if (type == Int::class) {
                    preferences.putInt("client_configuration_v2", s as Int)
                    return
                }
                if (type == Long::class) {
                    preferences.putLong("client_configuration_v2", s as Long)
                    return
                }
                if (type == String::class) {
                    preferences.putString("client_configuration_v2", s)
                    return
                }
                if (type == Float::class) {
                    preferences.putFloat("client_configuration_v2", s as Float)
                    return
                }
                if (type == Double::class) {
                    preferences.putDouble("client_configuration_v2", s as Double)
                    return
                }
                if (type == Boolean::class) {
                    preferences.putBoolean("client_configuration_v2", s as Boolean)
                    return
                }
                Throwers.illegalArgument("Invalid type!")
            }
        }

        /**
         * Creates a kind-10 engine and fills its queue from the stored string. Items are split on
         * the separator and empty ones are skipped, so "a,b,,c" yields a, b and c.
         */
        @JvmStatic
        fun fromPreferences(preferences: SharedPreferences, executor: ScheduledThreadPoolExecutor): MessagingEngine {
            val engine = MessagingEngine(preferences, executor)
            // The fill is done while holding the queue's own monitor, and the queue is cleared
            // first.
            synchronized(engine.queue as ArrayDeque<*>) {
                (engine.queue as ArrayDeque<String>).clear()
                // A missing key reads as the empty default.
                val str = (engine.store as SharedPreferences).getString(engine.state as String?, "")
                // A stored string with no separator at all leaves the queue empty, even when the
                // string is not empty.
                if (TextUtils.isEmpty(str) || !str!!.contains(engine.listeners as String)) {
                    return engine
                }
                // The separator is used as a regular expression. A comma has no special meaning
                // there, so splitting is literal.
                val strings = str.split(Regex(engine.listeners as String)).toTypedArray()
                if (strings.isEmpty()) {
                    Log.e(
                        "FirebaseMessaging",
                        "Corrupted queue. Please check the queue contents and item separator provided"
                    )
                }
                // Empty items, such as the one after a trailing comma, are not queued.
                for (item in strings) {
                    if (!TextUtils.isEmpty(item)) {
                        (engine.queue as ArrayDeque<String>).add(item)
                    }
                }
            }
            return engine
        }

        /**
         * Returns the shared kind-1 registry, created on first call from the application context
         * rather than the context passed in.
         */
        @JvmStatic
        fun getInstance(context: Context): MessagingEngine {
            synchronized(instanceLock) {
                if (instance == null) {
                    instance = MessagingEngine(context.getApplicationContext())
                }
                return instance as MessagingEngine
            }
        }

        /**
         * Returns the task's failure, or an ExecutionException wrapping a RuntimeException with
         * "Unexpected Error" when the task reports none. The result is never null.
         */
        @JvmStatic
        fun extractException(task: TaskResult): Exception {
            var exception: Exception? = task.failure()
            if (exception == null) {
                exception = ExecutionException(RuntimeException("Unexpected Error"))
            }
            return exception
        }

        /**
         * Logs the throwable's class name, message and full stack trace as one error line under a
         * fixed tag.
         */
        @JvmStatic
        fun logThrowable(e: Throwable) {
            val str = "WebChromeClientImpl"
            val str2 = e.javaClass.simpleName + ", Message: " + e.message + ", Stacktrace: " + Log.getStackTraceString(e)
            Log.e(str, str2)
        }
    }
}
