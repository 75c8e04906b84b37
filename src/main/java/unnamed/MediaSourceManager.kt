/*
 * Manages two media sources for one device, one per sensor id (0 and 1), and routes connect,
 * command, result, recording and teardown calls to them. The constructor's type picks which source
 * class createSource builds: 0 gives the AgoraRtc channel, any other value gives the NVRelay
 * channel. Both sources share stateCallback, which is attached at init and detached in destroy
 * before disconnecting. The companion functions take the manager as their first argument and use
 * isActive, which connect checks before starting a stream.
 */
package unnamed

import java.io.File

class MediaSourceManager(
    val name: String, val provider: ProviderContext, val config: CallConfig, liveSessionController: LiveSessionController, val type: Int
) {
    /**
     * connect refuses to start while this is false; deactivate clears it.
     */
    var isActive = false
    /**
     * Holder for sensor 0; primarySource casts its value to ConnectionOwner, so a value of any
     * other type throws ClassCastException on first access.
     */
    val primarySourceHolder = LazyTag(SourceInitializer(this, 0))
    val secondarySourceHolder = LazyTag(SourceInitializer(this, 1))
    val stateCallback = StateCallback(this, liveSessionController)

    /**
     * Runs after the property initializers above, so both holders and stateCallback already exist;
     * moving this block above them would read them before they are set.
     */
    init {
        primarySource.disable(stateCallback)
        secondarySource.disable(stateCallback)
    }

    val primarySource: ConnectionOwner get() = primarySourceHolder.value as ConnectionOwner
    val secondarySource: ConnectionOwner get() = secondarySourceHolder.value as ConnectionOwner

    /**
     * The branch depends only on the constructor's type, not on sensorId. The cast of
     * provider.device (and of sessionController in the relay branch) throws if the provider holds
     * another type.
     */
    fun createSource(renderer: VideoRenderer2, sensorId: Int): ConnectionOwner {
        val device = provider.device as DeviceInfo
        return when (type) {
            0 -> AgoraRtcPlaySource(
                device,
                renderer,
                sensorId,
                config,
                SourceChannel(
                    ChannelNames.build(sensorId, device.id, "AgoraRtc"),
                    ServiceRouter(this, 12),
                    config.scope
                ),
                SensorCallback(this, sensorId, 0)
            )

            else -> RelayMediaSource(
                device,
                renderer,
                sensorId,
                config,
                SwitchableHolder(sensorId, provider.sessionController as LiveSessionController, 10),
                SourceChannel(
                    ChannelNames.build(sensorId, device.id, "NVRelay"),
                    ServiceRouter(this, 12),
                    config.scope
                )
            )
        }
    }

    fun deactivate() {
        isActive = false
        LogHelper.info(
            LogHelper.VERBOSE_INSTANCE, logTag(this) + " deactivate"
        )
    }

    /** Returns -1 when no delay is needed before pulling the stream. */
    fun getPullDelayMillis(sensorId: Int): Long {
        var delay = -1L
        if (type != 0) {
            val device = provider.device as DeviceInfo
            if (sensorId == 1) {
                val firmwareVersion = (device.status.value as FirmwareHolder?)?.firmware?.build
                if (firmwareVersion != null && firmwareVersion < 1927) {
                    LogHelper.warn("[${device.id}_$sensorId] firmware: $firmwareVersion < 1927, delay 1s before pulling video stream.")
                    delay = 1000L
                }
            }
        }

        return delay
    }

    /**
     * Send a media command to the respective source
     */
    suspend fun sendCommand(sensorId: Int, command: PlayerCommand) {
        // Only sensor ids 0 and 1 have a source; any other id is logged and dropped without
        // throwing.
        when (sensorId) {
            0 -> primarySource.sendCommand(command)
            1 -> secondarySource.sendCommand(command)
            else -> LogHelper.warn(logTag(this, sensorId = sensorId) + " failed to send command: $command to $sensorId")
        }
    }

    companion object {
        @JvmStatic
        fun logTag(manager: MediaSourceManager, owner: ConnectionOwner? = null, sensorId: Int? = owner?.sensorId): String {
            val device = manager.provider.device as DeviceInfo
            return if (sensorId == null) "[${manager.name}_${device.id}]" else "[${manager.name}_${device.id}_$sensorId]"
        }

        /** Connects the source for [sensorId] with the given call type. */
        @JvmStatic
        suspend fun connect(manager: MediaSourceManager, sensorId: Int, action: PlaybackAction, params: RequestParams) {
            if (!manager.isActive) {
                LogHelper.warn(
                    logTag(
                        manager, sensorId = sensorId
                    ) + " Cannot connect when this source is not active, src:$manager, sensorId:$sensorId!"
                )
                return
            }
            // Unknown sensor ids return here after logging, so no state callback is raised for
            // them.
            val owner = when (sensorId) {
                0 -> manager.primarySource
                1 -> manager.secondarySource
                else -> {
                    LogHelper.warn(logTag(manager, sensorId = sensorId) + " No media player source for sensorId:$sensorId!")
                    return
                }
            }
            // The four live or starting states are skipped so a second connect is not issued on a
            // stream that is already up or being set up.
            when (owner.state) {
                PlayerState3.Connected, PlayerState3.Streaming, PlayerState3.Buffering, PlayerState3.Connecting -> LogHelper.warn(
                    logTag(manager, owner) + " Already in live: state=${owner.state.name}!"
                )
                else -> try {
                    LogHelper.info(
                        LogHelper.VERBOSE_INSTANCE,
                        logTag(manager, owner) + " Connect callType:${action.name}"
                    )
                    owner.connect(action, params)
                } catch (e: Throwable) {
                    LogHelper.error(
                        logTag(manager, owner) + " Failed to connect, cause: ${e.message}"
                    )
                    manager.stateCallback.onStateChanged(owner, owner.state, PlayerState3.Error)
                }
            }
        }

        /** Releases both sources, deactivates this manager and disconnects the sources. */
        @JvmStatic
        suspend fun destroy(manager: MediaSourceManager) {
            // Order matters: both sources are detached from stateCallback (null replaces the
            // callback passed at init), then the manager is deactivated so connect refuses, and
            // only then are the sources disconnected. Only Exception is caught here, so other
            // Throwables propagate.
            try {
                LogHelper.warn(logTag(manager) + " release")
                manager.primarySource.disable(null)
                manager.secondarySource.disable(null)
                manager.deactivate()
                disconnectAll(manager)
            } catch (e: Exception) {
                LogHelper.error(
                    "${logTag(manager)} Failed to destroy ${manager.primarySource::class.simpleName} players for ${(manager.provider.device as DeviceInfo).id}. err:${ExceptionFormatter.format(e)}"
                )
            }
        }

        /** Disconnects every [ConnectionOwner] that is not already disconnecting, logging failures. */
        @JvmStatic
        suspend fun disconnectAll(manager: MediaSourceManager) = listOf(
            manager.primarySource, manager.secondarySource
        ).forEach {
            // Each source is handled on its own and its failure is caught, so an error
            // disconnecting sensor 0 still lets sensor 1 disconnect.
            when (it.state) {
                PlayerState3.Disconnecting, PlayerState3.Disconnected -> LogHelper.info(
                    LogHelper.VERBOSE_INSTANCE,
                    logTag(manager, it) + " disconnect - do nothing when state is ${it.state.name}.",
                    manager::class.simpleName
                )
                else -> {
                    LogHelper.info(
                        LogHelper.VERBOSE_INSTANCE,
                        logTag(manager, it) + " disconnect on state: ${it.state.name}",
                        manager::class.simpleName
                    )
                    try {
                        it.disconnect()
                    } catch (e: Throwable) {
                        LogHelper.error(
                            logTag(manager, it) + " Failed to disconnect, err: ${ExceptionFormatter.format(e)}!"
                        )
                    }
                }
            }
        }

        @JvmStatic
        suspend fun collectResults(manager: MediaSourceManager, ids: Set<Int>): Map<Int, String> {
            val size = ids.size
            // The capacity keeps the expected entries under the 0.75 load factor, with a floor of
            // 16. For example, 2 ids give 3, raised to 16, while 30 ids give 30 / 0.75 + 1 = 41.
            val capacity = when {
                size < 3 -> size + 1
                size < (1 shl 30) -> (size / 0.75f + 1.0f).toInt()
                else -> Int.MAX_VALUE
            }
            return LinkedHashMap<Int, String>(if (capacity < 16) 16 else capacity).apply {
                // Ids other than 0 and 1, and sources whose fetchResult returns null, get no
                // entry. The remaining keys keep the set's iteration order.
                ids.forEach {
                    when (it) {
                        0 -> manager.primarySource.fetchResult()
                        1 -> manager.secondarySource.fetchResult()
                        else -> null
                    }?.let { res -> this[it] = res }
                }
            }
        }

        @JvmStatic
        suspend fun sendCommands(manager: MediaSourceManager, map: LinkedHashMap<Int, PlayerCommand>) = map.forEach {
            // Commands run one after another in the map's insertion order, each awaited before the
            // next.
            manager.sendCommand(it.key, it.value)
        }

        @JvmStatic
        suspend fun collectRecordings(manager: MediaSourceManager, ids: Set<Int>): List<RecordResult> {
            // One record id is shared by every sensor in this call, so files from the same request
            // differ only by sensor id.
            val recordId = RecordIdSequence.next(true)
            return ids.map {
                val source = when (it) {
                    0 -> manager.primarySource
                    1 -> manager.secondarySource
                    else -> null
                }
                // The extension depends on the source class: AgoraRtcPlaySource writes ".mp4", and
                // anything else, including a missing source, gets ".nvt3". For example, device
                // "D1", sensor 0 and record id 7 give "D1_0_7.mp4".
                val fn = "${(manager.provider.device as DeviceInfo).id}_${it}_$recordId" + if (source is AgoraRtcPlaySource) ".mp4"
                else ".nvt3"
                val dstFilePath = FileSystemUtils.join(StoragePaths.instance.sdkDirCanDel, fn)
                // An unknown sensor does not abort the batch; it yields an error result with code
                // -11000 that still carries the planned path.
                if (source == null) RecordResult(
                    sensorId = it, error = RecordError(
                        -11000, "No available source for sensorId:$it!"
                    ), path = dstFilePath
                ) else source.startRecord(dstFilePath)
            }
        }

        @JvmStatic
        suspend fun stopRecords(manager: MediaSourceManager, ids: Set<Int>): List<RecordResult> = ids.map {
            stopRecord(manager, it)
        }

        /** Stops recording for one sensor; non-MP4 output is passed to encodeMp3 and the original file removed. */
        @JvmStatic
        suspend fun stopRecord(manager: MediaSourceManager, sensorId: Int): RecordResult {
            val source = when (sensorId) {
                0 -> manager.primarySource
                1 -> manager.secondarySource
                else -> null
            }
            val res = source?.stopRecord()
            ClassLogger.log(
                manager.javaClass, LogHelper.VERBOSE_INSTANCE, "StopRecord result: $res, sensorId: $sensorId"
            )
            val filePath = res?.path
            // Checks run in order: no source or no result gives -11000, a null path gives -11000
            // unless the source reported its own error, a missing file gives -13000, and an ".mp4"
            // path is returned unchanged.
            if (source == null || res == null) return RecordResult(
                sensorId = sensorId, error = res?.error
                    ?: RecordError(-11000, "No available source for sensorId:$sensorId!"),
                path = filePath
            )
            else if (filePath == null) return RecordResult(
                sensorId = sensorId,
                error = res.error ?: RecordError(-11000, "Output file path not exists!")
            )
            else if (!isFileExists(filePath)) return RecordResult(
                sensorId = res.sensorId, error = RecordError(-13000, "NVT file not exists!")
            )
            else if (filePath.endsWith(".mp4")) return res
            else {
                // The finally removes the ".nvt3" input whether encodeMp3 succeeds or throws, so
                // the input is gone in both cases. An exception still propagates to the caller.
                val mp4 = try {
                    encodeMp3(filePath)
                } finally {
                    if (manager.config.safeDelete) FileCleaner.delete(filePath, true)
                    else File(filePath).let { if (it.exists()) it.delete() }
                }
                // A list of one or zero paths becomes the single path, or null. Two or more are
                // returned as chunkPaths with no single path.
                return if (mp4.size <= 1) res.withPath(
                    mp4.firstOrNull()
                ) else RecordResult(sensorId = res.sensorId, error = res.error, chunkPaths = mp4)
            }
        }
    }
}
