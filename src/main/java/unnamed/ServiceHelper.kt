/*
 * Bundles helpers whose behaviour is chosen by `kind` or by which method is called, with presets
 * for kinds 0, 1, 3, 4, 18, 19, 21 and 22 in the companion. The companion clears shared session
 * state under `SessionStore.lock`, builds upload sessions, splits an .nvt3 recording into MP4
 * segments named by `nextSegmentFile`, and derives a device serial from a storage bucket and key.
 * `fetchUrl` feeds that serial into `buildCdnUrl` and falls back to a presigned GET URL. The other
 * instance methods copy a device record into a `DeviceInfo`, write a `ByteBuffer` to a file,
 * refresh upgrade paths under `DeviceManager.mutex`, register an action handler and read
 * configuration flags.
 */
package unnamed

import android.content.Intent
import android.graphics.BitmapFactory
import android.util.Log
import kotlinx.coroutines.withContext
import java.io.File
import java.io.IOException
import java.nio.ByteBuffer

/**
 * `kind` is only read by `getConfigValue`, so the preset used decides which flag that method
 * returns and what type it has.
 */
class ServiceHelper(val kind: Int) : ListenerRegistrar, ClassFilter, FileEncoder, RecordPopulator, DigestUpdater, ValueSupplier {
    companion object {
        val DEFAULT_KIND = ServiceHelper(0)
        val SECOND_KIND = ServiceHelper(1)
        val FOURTH_KIND = ServiceHelper(3)
        val FIFTH_KIND = ServiceHelper(4)
        /**
         * Kinds 18, 19 and 21 map to their own upload flags in `getConfigValue`; every other
         * preset, including 22, falls through to the boolean branch.
         */
        val MAX_CONVERSIONS_PER_DAY = ServiceHelper(18)
        val MINIMUM_UPLOAD_DELAY = ServiceHelper(19)
        val MAX_BUNDLE_SIZE = ServiceHelper(21)
        val BOOLEAN_FLAG = ServiceHelper(22)

        /**
         * A null `sessionId` clears unconditionally; a non-null one clears only when it equals the
         * stored id. For example, with stored id 5, a call with 7 changes nothing, while a call
         * with 5 or null resets every field.
         */
        fun clearSessionIfMatching(sessionId: Long?) {
            val cleanup: SessionCleanup?
            synchronized(SessionStore.lock) {
                if (sessionId != null && SessionStore.sessionId != sessionId) {
                    return
                }
                SessionStore.pendingCallback = null
                SessionStore.pendingValue = null
                SessionStore.pendingDetails = null
                // The cleanup is taken out while the lock is held but released after the block, so
                // `release` never runs under `SessionStore.lock`.
                cleanup = SessionStore.cleanup
                SessionStore.cleanup = null
                SessionStore.sessionId = null
                SessionStore.waiting = false
                SessionStore.loaded = false
            }
            // The pending timeout is removed from the main handler so it cannot fire against the
            // state just cleared; this happens outside the lock.
            SessionStore.timeoutTask?.let { SessionStore.mainHandler.removeCallbacks(it) }
            SessionStore.timeoutTask = null
            cleanup?.release()
        }

        fun createUploader(
            device: DeviceInfo,
            renderer: VideoRenderer2,
            settings: AppSettings,
            listener: PlayerListener,
            relay: MessageRelay,
            loader: FileLoader
        ): RelayV2Session2 {
            // The media source is built with index 0 and the session id is the device id plus
            // "_0", so both refer to the same stream.
            return RelayV2Session2(
                RelayMediaSource(device, renderer, 0, settings, listener, relay),
                Diagnostics.concat(device.deviceId, "_0"),
                HttpInterceptCoroutine(device, null, 4),
                loader,
                relay
            )
        }

        /**
         * Each call claims the next index, giving names like "rec.mp4", then "rec_part1.mp4" and
         * "rec_part2.mp4". It records the name in `outputs`, so the list keeps creation order.
         */
        fun nextSegmentFile(state: SegmentState, prefix: String, outputs: ArrayList<String>): ServiceRouter {
            val fileName = if (state.index == 0) {
                "$prefix.mp4"
            } else {
                "${prefix}_part${state.index}.mp4"
            }
            LogHelper.debug(DeferredLogMessage(fileName, 21))
            outputs.add(fileName)
            state.index++
            return ServiceRouter(fileName, false)
        }

        // Converts an .nvt3 recording into MP4 segments; a new segment starts when the video stream parameters change
        fun transcodeNvt3(s: String): ArrayList<String> {
            val outputs = ArrayList<String>()
            // Removing the extension gives the base name for every segment, e.g. "/d/cam.nvt3"
            // becomes "/d/cam", so the segments are "/d/cam.mp4", "/d/cam_part1.mp4" and so on.
            val prefix = StringMatcher.replace(s, ".nvt3", "", false)
            val audioBuffer = ValueHolder(0)
            val chunkBuffer = ValueHolder(0)
            val startSample = ValueHolder(0)
            val segmentState = SegmentState()
            val networkStartTimestamp = ValueHolder(0)
            val reader = SdkBridge(s)
            var writer: ConnectionListener? = null
            // If the reader cannot be opened, no segment is created and an empty list is returned.
            if (reader.open()) {
                try {
                val durationSeconds = TimeCalculator.durationOf(s)
                var packet = reader.readLengthPrefixedBytes()
                var audioWriter: TypedHolder? = null
                // A null packet ends the input; `FrameResult.EMPTY` packets are skipped but do not
                // stop the loop.
                while (packet != null) {
                    if (packet != FrameResult.EMPTY) {
                        val sample = SampleCodec.decodeSample(packet, durationSeconds, null, null, null, 56)
                        if (sample != null) {
                            val timestamp = sample.timestamp
                            if (sample is H264EncodedFrame || sample is H265EncodedFrame) {
                                if (networkStartTimestamp.value == null) {
                                    networkStartTimestamp.value = timestamp
                                }
                                val encodedFrame = sample as EncodedFrame
                                var codecType: LookupResult? = null
                                val nalUnits: List<NalUnit>? = when (encodedFrame) {
                                    is H264EncodedFrame -> encodedFrame.nalUnits
                                    is H265EncodedFrame -> encodedFrame.nalUnits
                                    else -> null
                                }
                                if (nalUnits != null) {
                                    // The codec signature comes from the header of the first
                                    // key-frame NAL unit. Frames without one leave `codecType`
                                    // null and can never trigger a split.
                                    val keyNal = nalUnits.firstOrNull { it.isKeyFrame() }
                                    val header = keyNal?.let { NalParser.parseHeader(it) }
                                    if (header != null) {
                                        codecType = LookupResult(header.name, header.value)
                                    }
                                }
                                val currentCodecType = startSample.value
                                // A split needs a known old signature, a known new one that
                                // differs, and a key frame, so each new segment starts decodable.
                                // For example, after frames with header A, a key frame with header
                                // B finishes the current file and the next frame goes into
                                // "_part1".
                                if (currentCodecType != null && codecType != null && codecType != currentCodecType && encodedFrame.hasKeyFrame()) {
                                    LogHelper.debug(PathBuilder(startSample, codecType, 10))
                                    writer?.finishMov()
                                    audioBuffer.value = null
                                    chunkBuffer.value = null
                                    networkStartTimestamp.value = timestamp
                                    writer = null
                                }
                                if (writer == null) {
                                    val segmentFile = nextSegmentFile(segmentState, prefix, outputs)
                                    writer = ConnectionListener(14, segmentFile)
                                    audioBuffer.value = AudioSilencePadder(writer)
                                    chunkBuffer.value = null
                                    startSample.value = codecType
                                }
                                if (startSample.value == null) {
                                    startSample.value = codecType
                                }
                                if (chunkBuffer.value == null && encodedFrame.hasKeyFrame()) {
                                    chunkBuffer.value = writer.wrapVideoFrame(encodedFrame)
                                }
                                val timing = chunkBuffer.value as TimingInfo?
                                if (timing != null) {
                                    writer.correctTimestamp(timing, sample)
                                }
                            } else if (sample is AudioSample) {
                                if (writer == null) {
                                    val segmentFile = nextSegmentFile(segmentState, prefix, outputs)
                                    writer = ConnectionListener(14, segmentFile)
                                    audioBuffer.value = AudioSilencePadder(writer)
                                }
                                (audioBuffer.value as AudioSilencePadder?)?.writeAudioFrame(sample, chunkBuffer.value as TimingInfo?, networkStartTimestamp.value as Long?)
                            } else if (sample is AacChunk || sample is PcmChunk) {
                                if (writer == null) {
                                    val segmentFile = nextSegmentFile(segmentState, prefix, outputs)
                                    writer = ConnectionListener(14, segmentFile)
                                    audioBuffer.value = AudioSilencePadder(writer)
                                }
                                val localSampleRate = if (sample is AacChunk) {
                                    sample.sampleRate
                                } else {
                                    (sample as PcmChunk).sampleRate
                                }
                                // One audio writer serves the whole file and is built from the
                                // first chunk's codec name and sample rate. Later segments reach
                                // it through the shared holders rather than a new instance.
                                if (audioWriter == null) {
                                    audioWriter = TypedHolder(
                                        CaptureSessionUtils.makeName("Nvt3ToMp4Audio", (sample as AudioChunk).codec.name),
                                        localSampleRate,
                                        MultiStepLambda(audioBuffer, chunkBuffer, networkStartTimestamp, 6)
                                    )
                                }
                                audioWriter!!.appendFrame(sample as AudioChunk)
                            }
                        }
                    }
                    packet = reader.readLengthPrefixedBytes()
                }
                // The audio codec is released only after every packet has been read.
                if (audioWriter != null) {
                    (audioWriter.secondary as MessagingEngine).releaseCodec()
                }
                } finally {
                    (reader.target as AdtsRawFrame).closeHandle()
                    writer?.finishMov()
                    writer = null
                }
            }
            writer?.finishMov()
            audioBuffer.value = null
            chunkBuffer.value = null
            // The returned list names every segment in creation order; an input that yields no
            // samples produces an empty list.
            LogHelper.debug(ListMapper(1, outputs))
            return outputs
        }

        fun extractDeviceSerial(bucket: String, key: String): String? {
            // Only buckets that start with "nvs-" and end in one of the three event suffixes can
            // carry a serial; any other bucket returns null.
            if (!(StringMatcher.startsWith(bucket, "nvs-", false) && (StringMatcher.endsWith(bucket, "-videomotion", false) || StringMatcher.endsWith(bucket, "-motioncapture", false) || StringMatcher.endsWith(bucket, "-doorbell-events", false)))) {
                return null
            }
            // A leading slash is dropped and the key is split on "/", taking the second part. For
            // example, "/x/ABC123/a.jpg" gives "ABC123", which is returned only if
            // `SerialValidator` accepts it.
            val serial = (CollectionUtils.elementAt(1, StringUtils.split(if (StringMatcher.startsWith(key, "/", false)) key.substring(1) else key, arrayOf("/"), 0, 6)) as String?)
            if (SerialValidator.isValid(serial)) {
                return serial
            }
            return null
        }

        fun rejectEntry(client: CommunityClient, entry: MutableMap.MutableEntry<*, *>): Unit {
            val key = entry.key as MetricKey
            val valueKind = ValueKind.DOUBLE
            throw NullPointerException()
        }
    }

    /**
     * Returns null for an invalid serial, for a bucket that already starts with "cdn-" in any
     * letter case, when fetching the token fails, or when the token is not valid.
     */
    suspend fun buildCdnUrl(serial: String, bucket: String, key: String, width: Int?): String? {
        if (!SerialValidator.isValid(serial)) {
            Log2.log(ServiceHelper::class.java, CaptureSessionUtils.makeName("Invalid serial number of ", serial), null, 2)
            return null
        }
        if (StringMatcher.startsWith(bucket.lowercase(), "cdn-", false)) {
            Log2.log(ServiceHelper::class.java, "Invalid bucket of ".plus(bucket), null, 2)
            return null
        }
        val cdnToken: CdnToken? = runCatching {
            val service = SdkInitializer.cdnTokenService
            // The token fetch runs on the background dispatcher, and any failure becomes a logged
            // null.
            withContext(DispatcherDefaults.background) { service.fetchToken(serial) }
        }.getOrElse { e ->
            Log2.log(ServiceHelper::class.java, CaptureSessionUtils.makeName("Failed to get CDN JWT token. cause: ", e.message), null, 2)
            null
        }
        if (cdnToken != null) {
            val jwt = cdnToken.token
            if (cdnToken.isValid()) {
                // Without a width, the URL points straight at the object behind a "cdn-" host
                // built from the bucket, with the JWT appended. With a width it uses the thumbnail
                // path, e.g. bucket "b", key "/p.jpg" and width 200 give
                // ".../thumbnail/p.jpg?bucket=b&jwt=<token>&width=200".
                if (width == null) {
                    return CaptureSessionUtils.startBuilder("https://cdn-", bucket, ".media.example/", if (StringMatcher.startsWith(key, "/", false)) key.substring(1) else key, "?jwt=")
                        .append(jwt).toString()
                }
                val url = Diagnostics.appendAll(CaptureSessionUtils.startBuilder("https://cdn-", bucket, ".media.example/thumbnail/", if (StringMatcher.startsWith(key, "/", false)) key.substring(1) else key, "?bucket="), bucket, "&jwt=", jwt)
                return if (width != null) url + "&width=" + width else url
            }
        }
        return null
    }

    /**
     * `value` must be a `DeviceInfo4`. The device is marked linked when the record's owner differs
     * from the logged-in user's id, and the owner id is also stored as `device.version`.
     */
    override fun populateFromRecord(value: Any?, device: DeviceInfo, params: UpdateParams) {
        val record = value as DeviceInfo4
        val timestamp = params.timestamp
        val version = params.sessionVersion
        val deviceId = device.deviceId
        val client = SdkInitializer.sdkFlow
        val userName = AccountStore.resolveUser(client.account as AccountStore)
        val account = client.account as AccountStore
        val accessToken = account.requireUser("No logged in user information found!").accessToken
        val ownerId = record.ownerId
        device.linked = ownerId != account.requireUser("No logged in user information found!").userId
        device.lastSeen = record.lastSeen
        val model = DeviceModelMapper.from(record)
        device.model = model
        device.version = ownerId
        device.name = record.name
        device.region = record.region
        device.token = record.resolveToken(userName, accessToken)
        device.host = record.host
        device.path = record.path
        device.query = record.query
        for (entry in device.cachedValues as Set<*>) {
            // Only versioned entries that pass the version check are updated, and only if they
            // were last fetched before `minVersion` or their latest time is not after this update.
            // Each updated entry then records this version and timestamp.
            if (entry is VersionedEntry && entry.isVersionCurrent(version) && (entry.lastFetchedAt < params.minVersion || entry.latestTime <= timestamp)) {
                entry.applyUpdate(deviceId, record, params)
                entry.setMaxVersion(version)
                entry.setMaxTime(timestamp)
            }
        }
    }

    /**
     * `data` must be a `ByteBuffer`. An `IOException` yields false and is logged only when debug
     * logging (level 3) is enabled for the tag; other exceptions propagate.
     */
    override fun encode(data: Any?, file: File, options: EncodeOptions?): Boolean {
        val buffer = data as ByteBuffer
        try {
            ByteBufferIO.writeToFile(buffer, file)
            return true
        } catch (e: IOException) {
            if (Log.isLoggable("ByteBufferEncoder", 3)) {
                Log.d("ByteBufferEncoder", "Failed to write data", e)
            }
            return false
        }
    }

    /**
     * A presigned GET URL is the fallback both when the bucket and key yield no serial and when
     * `buildCdnUrl` returns null.
     */
    suspend fun fetchUrl(storage: S3Storage, bucket: String, key: String): String? {
        val serial: String? = extractDeviceSerial(bucket, key)
        if (serial == null) {
            return storage.presignUrl(bucket, key, HttpVerb.GET)
        }
        return buildCdnUrl(serial, bucket, key, null) ?: storage.presignUrl(bucket, key, HttpVerb.GET)
    }

    override fun visitRecord(device: DeviceInfo, set: Set<*>, value: Any?, params: UpdateParams) {
        val record = value as DeviceInfo4
    }

    /**
     * The mutex is held only for the map lookup and is released in `finally`. Loading the paths
     * runs on the background dispatcher without the lock.
     */
    suspend fun refreshUpgradePath(deviceId: String) {
        try {
            val lock = DeviceManager.mutex
            lock.lock()
            val holder: UpgradePathHolder? = try {
                val device = DeviceManager.devices.get(deviceId) as DeviceInfo?
                device?.upgradePath
            } finally {
                lock.unlock(null)
            }
            if (holder == null) {
                return
            }
            val cache = DeviceManager.loadCache
            val paths = withContext(DispatcherDefaults.background) { cacheLoadJob(cache, deviceId) } as Map<*, *>
            // Returns quietly when the device has no holder or the loaded map has no list for this
            // id. Otherwise each listener is notified after the new list is stored.
            val list = paths[deviceId] as List<*>? ?: return
            holder.paths = list
            val iterator = holder.listeners.iterator()
            while (iterator.hasNext()) {
                (iterator.next() as UpgradePath2).notifyChanged()
            }
        } catch (e: Exception) {
            val error: String = ThrowableUtils.describe(e)
            // Any exception on this path is logged with the device id instead of reaching the
            // caller.
            LogHelper.error(6, null, "[${deviceId}] refresh upgradePath failed, err: $error", null)
        }
    }

    override fun bindListener(host: ActionHost, source: BindingSource) {
        val handler = source as ActionHandler
        // The handler is registered under `ActionKey.main`, so binding replaces or adds to
        // whatever that key's registry holds.
        host.handlers.register(ActionKey.main, ActionBinding(handler, null, 6))
    }

    /**
     * The return type depends on `kind`: 18 gives an Int (default 10000), 19 a Long (default 500),
     * 21 an Int (default 65536), and every other kind a Boolean. Callers must cast according to
     * the preset they used.
     */
    override fun getConfigValue(): Any {
        return when (kind) {
            18 -> {
                val flags = FlagRegistry.flags
                FlagProvider2.instance.get()
                (FlagStore.instance.getFlag(68, "measurement.upload.max_conversions_per_day", 10000L).get() as Long).toInt()
            }
            19 -> {
                val flags = FlagRegistry.flags
                FlagProvider2.instance.get()
                FlagStore.instance.getFlag(28, "measurement.upload.minimum_delay", 500L).get() as Long
            }
            21 -> {
                val flags = FlagRegistry.flags
                FlagProvider2.instance.get()
                (FlagStore.instance.getFlag(66, "measurement.upload.max_bundle_size", 65536L).get() as Long).toInt()
            }
            else -> {
                val flags = FlagRegistry.flags
                val source = RuntimeConfigHolder.instance.supplier.value as SourceFlag
                SourceFlag.enabled.get() as Boolean
            }
        }
    }
}
