/*
 * Connects a doorbell ring call's relay channels to local playback, recording and microphone
 * capture. connectRingCall opens one relay channel (audio or video), authenticates it, sets up the
 * AV synchronizer once, starts a stats-polling job and begins transfer in the background. The
 * channel then calls back into the listener methods here, which move the player state through
 * Connecting, Connected, Streaming, Buffering and Error. Incoming frames go through onStreamFrame
 * to both the recording queue and the synchronizer. handleCommand routes UI commands for mic,
 * speaker, audio output, decline and permissions, and disconnect tears everything down before
 * reporting Disconnected.
 */
package unnamed

import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json

/**
 * One instance is registered as both the connection listener and the data listener of every relay
 * channel it opens, so callbacks from the audio and video channels arrive at the same object.
 */
class RingCallMediaSource(
  private val deviceInfo: DeviceInfo,
  videoRenderer: VideoRenderer2,
  appSettings: AppSettings,
  player: RingCallPlayer,
  private val eventReporter: CallEventReporter
) : IMediaSource, ConnectionOwner, IntValueListener, DataListener, MediaSink, LogHelperOwner {
  /**
   * Written directly by setState, and written on the main dispatcher by changeState.
   */
  private var currentState = PlayerState3.Idle
  override val state: PlayerState3
    get() = currentState
  override val flags: Int
    get() = 0

  private var listener: PlayerListener2? = null
  val logTag: String by lazy { "[RingCall ${deviceInfo.deviceId}]" }

  /**
   * Receives every stream frame through write and holds the active recording target; start and
   * release return the recording status passed back to callers.
   */
  private val commandQueue = CommandQueue()

  /**
   * connectRingCall fills the audio or video slot by channel type, so two calls can leave both
   * channels open at once.
   */
  private var audioChannel: RelayChannel? = null
  private var videoChannel: RelayChannel? = null
  /**
   * The stats-polling job, created at most once under connectionLock and set back to null when it
   * completes.
   */
  var connectionJob: Job? = null
  /**
   * A dispatcher limited to one task at a time serializes speaker changes, permission updates and stats updates.
   */
  private val dispatcher: CoroutineDispatcher = Dispatchers.Default.limitedParallelism(1)

  /**
   * Uses the same "_0" suffix as the channel id built in connectRingCall.
   */
  private val audioEncoder = AudioEncoder("${deviceInfo.deviceId}_0")
  private val mediaPlayer =
    AvSynchronizer(
      deviceInfo.deviceId,
      0,
      videoRenderer,
      StreamConfig.create(deviceInfo, 0),
      appSettings,
      player
    )

  /**
   * startTalk needs this, so a mic enabled before it arrives only starts capture once
   * onChannelInfo stores it and sees micEnabled.
   */
  private var audioChannelInfo: AudioChannelInfo? = null
  private val speedCounter = SpeedCounter(this)
  private val networkStats = StatsTracker(this)
  /**
   * Guarded by authLock so mediaPlayer.initialize runs once even when both channels authenticate.
   */
  private var authenticated = false
  private var audioOnly = false
  private var micEnabled = false
  private val guard = StateGuard()
  private val authLock = ReentrantLock()
  private val connectionLock = ReentrantLock()

  override val timeoutMillis: Int = 500

  override fun setState(state: PlayerState3) {
    currentState = state
  }

  override fun setListener(listener: PlayerListener2) {
    this.listener = listener
  }

  // Feeds the speed counter while the connection is alive.
  private suspend fun pollStats() {
    // Records a zero sample every 100 ms until the job is cancelled in disconnect.
    while (coroutineContext.isActive) {
      speedCounter.recordSample(0L)
      delay(100L)
    }
  }

  override suspend fun disconnect() {
    // Disconnecting is skipped if teardown is already under way, but Disconnected is always set at
    // the end.
    if (currentState.isNoneOf(PlayerState3.Disconnecting, PlayerState3.Disconnected)) {
      changeState(PlayerState3.Disconnecting)
    }

    // The recording is released before the player stops, so no further frames are written to it.
    commandQueue.release()
    mediaPlayer.stop()
    micEnabled = false
    // The encoder stop is launched and not awaited, so disconnect can finish before capture has
    // stopped.
    GlobalScope.launch(Dispatchers.IO) { audioEncoder.stop() }
    audioChannelInfo = null
    audioChannel?.disconnect()
    audioChannel = null
    videoChannel?.disconnect()
    videoChannel = null
    // Waits for pollStats to end, so no sample lands after the counter reset below.
    connectionJob?.cancelAndJoin()
    connectionJob = null
    speedCounter.reset()

    changeState(PlayerState3.Disconnected)
  }

  override suspend fun handleCommand(command: PlayerCommand) {
    val name = command.name
    Logger.DEFAULT.info(
      "$logTag Received a media source command. $name",
      RingCallMediaSource::class.simpleName
    )
    when (name) {
      "audio_only" -> {
        audioOnly = true
        // Drops only the video channel; the audio channel and the player stay up.
        videoChannel?.disconnect()
        videoChannel = null
      }
      "enable_audio_output" -> {
        // Commands are matched by name and then by type; a command with the right name but the
        // wrong type is silently ignored.
        when (command) {
          is AudioOutputCommand -> {
            val enabled = command.enabled
            mediaPlayer.initAudioOnStart = enabled
            if (enabled) {
              mediaPlayer.start()
            } else {
              mediaPlayer.release()
            }
          }
        }
      }
      "enable_speaker" -> {
        // Runs on the single-task dispatcher, so it never overlaps permission or stats updates.
        withContext(dispatcher) { mediaPlayer.applySpeakerCommand(command) }
      }
      "enable_mic" -> {
        when (command) {
          is MicStateCommand -> {
            micEnabled = command.enabled
            if (micEnabled) {
              startTalk()
            } else {
              GlobalScope.launch(Dispatchers.IO) { audioEncoder.stop() }
            }
          }
        }
      }
      "decline_call" -> {
        when (command) {
          is DeclineCommand -> {
            // The decline reason is attached to the video channel only when no audio channel
            // exists; both paths then run the full disconnect.
            if (audioChannel == null) {
              videoChannel?.apply {
                command.reason?.let { reason ->
                  callConfig = CallConfig(reason, 0)
                }
              }
            }
            disconnect()
          }
        }
      }
      "changePermissions" -> {
        when (command) {
          is ChangePermissionsRequest -> {
            applyPermissions(listener, command.permissions, dispatcher)
          }
        }
      }
      else -> logWarning(
        RingCallMediaSource::class.java,
        "$logTag An unsupported command was received. Command: $name",
        null
      )
    }
  }

  override suspend fun awaitMediaPlayer() = mediaPlayer.reset()

  override suspend fun stopRecording(): RecordingResult {
    // The path is read before release, because release ends the current recording.
    val path = (commandQueue.current as RecordingTarget?)?.path
    val status: RecordingStatus = commandQueue.release()
    return RecordingResult(0, status, path)
  }

  override suspend fun startRecording(path: String): RecordingResult {
    val status: RecordingStatus = commandQueue.start(path)
    return RecordingResult(0, status, path)
  }

  override suspend fun onTransferStart() {
    logInfo(RingCallMediaSource::class.java, Logger.DEFAULT, "$logTag Transfer start.")
    // Only Connecting moves to Connected; a transfer that starts in any other state leaves the
    // state unchanged.
    if (currentState == PlayerState3.Connecting) {
      changeState(PlayerState3.Connected)
    }
  }

  override suspend fun onTransferStopped(reason: Int?) {
    logInfo(RingCallMediaSource::class.java, Logger.DEFAULT, "$logTag Transfer stopped for reason: $reason")
    // Reasons other than these two are only logged.
    if (reason == TransferStopReason.DeviceLostConnection.value) {
      listener?.onError(this, PlayerError(PlayerErrorCode.CameraLostConnection))
    } else if (reason == TransferStopReason.ThreeMinutesTimeout.value) {
      listener?.onError(this, PlayerError(PlayerErrorCode.RingCallReachedMaxDuration))
    }
  }

  override fun onPlaybackReady(bytes: Long) {
    listener?.onDataReceived(this, bytes)
    networkStats.onDataReceived(bytes, dispatcher)
  }

  override suspend fun onStreamFrame(frame: MessageCard, index: Int) {
    // The frame index is the speed sample here, while pollStats feeds zeros between frames.
    speedCounter.recordSample(index.toLong())
    commandQueue.write(frame)
    mediaPlayer.onPacket(frame)
  }

  override fun onError(code: Int) {
    logInfo(
      RingCallMediaSource::class.java,
      Logger.DEFAULT,
      "$logTag Received error code from tran server. code: $code"
    )

    // This method is not suspending, so each action is launched; codes not listed are only logged.
    when (code) {
      ErrorCode.ThreeMinutesTimeout.value -> {
        GlobalScope.launch { this@RingCallMediaSource.mediaPlayer.release() }
      }
      ErrorCode.CameraLostConnection.value -> {
        GlobalScope.launch { this@RingCallMediaSource.mediaPlayer.stop() }
      }
      ErrorCode.LoginSessionClosed.value -> {
        GlobalScope.launch { this@RingCallMediaSource.disconnect() }
      }
    }
  }

  override suspend fun onNetworkRecovered(congestionStartAt: Long, congestionDuration: Long) {
    logInfo(
      RingCallMediaSource::class.java,
      Logger.DEFAULT,
      "$logTag NetworkRecovered: congestionStartAt: $congestionStartAt, congestionDuration: $congestionDuration"
    )
    // Reported as a failure with state Error, unlike onNetworkStable, which returns to Streaming.
    changeState(PlayerState3.Error)
    eventReporter.reportNetworkFailure(congestionStartAt, congestionDuration)
  }

  override suspend fun onNetworkCongested(timestamp: Long) {
    logInfo(RingCallMediaSource::class.java, Logger.DEFAULT, "$logTag NetworkCongested: timestamp: $timestamp")
    changeState(PlayerState3.Buffering)
    eventReporter.report(NetworkCongestedEvent(eventReporter.callId as String, timestamp))
  }

  override suspend fun onNetworkStable(congestionStartAt: Long, congestionDuration: Long) {
    logInfo(
      RingCallMediaSource::class.java,
      Logger.DEFAULT,
      "$logTag NetworkRecovered: congestionStartAt: $congestionStartAt, congestionDuration: $congestionDuration"
    )
    changeState(PlayerState3.Streaming)
    eventReporter.report(
      NetworkRecoveredEvent(
        congestionStartAt,
        congestionDuration,
        eventReporter.callId as String
      )
    )
  }

  override suspend fun connectRingCall(type: CallType, params: RequestParams) {
    // Both checks throw IllegalArgumentException before any state or channel is touched.
    require(type == CallType.DoorbellCall) { "Only the CallType of DoorbellCall is supported." }
    require(params is RingCallConnectionParams) {
      "Must use MediaPlayerSourceRingCallConnectionParams as connection parameters."
    }
    // A second channel connecting while the first is streaming keeps the current state.
    if (currentState == PlayerState3.Idle || currentState == PlayerState3.Error) {
      changeState(PlayerState3.Connecting)
    }
    // Clears congestion tracking from any earlier connection before the new channel can report.
    networkStats.active = false
    networkStats.congested = false
    networkStats.recovered = false
    networkStats.congestionStartAt = 0L
    networkStats.congestionDuration = 0L
    val credentials = params.credentials
    val channel = ConnectionOwnerFactory.create(
      "${deviceInfo.deviceId}_0",
      credentials.host as String,
      credentials.port,
      credentials.key,
      (ServiceLocator.instance.accountManager as AccountManager).accessToken(),
      params.credentials.token as String,
      CallType.DoorbellCall,
      eventReporter
    )

    when (params.channelType) {
      ChannelType.VideoChannel -> videoChannel = channel
      ChannelType.AudioChannel -> {
        audioChannel = channel
        // Only the audio channel gets a hangup config, with the value 15.
        channel.callConfig = HangupConfig(15)
      }
    }
    // Listeners are attached before connect so callbacks during the handshake reach this instance.
    channel.connectionListener = this
    channel.dataListener = this

    try {
      if (channel.connect()) {
        Logger.DEFAULT.info(
          "$logTag Successfully created a Netvue RingCall ${params.channelType} connection.",
          RingCallMediaSource::class.simpleName
        )
        if (channel.authenticate()) {
          Logger.DEFAULT.info("$logTag Authentication passed.", RingCallMediaSource::class.simpleName)
          authLock.withLock {
            if (!authenticated) {
              authenticated = true
              mediaPlayer.initialize()
            }
          }
          if (params.channelType == ChannelType.AudioChannel) {
            // audioChannel is read at send time, so frames encoded after disconnect clears it are
            // dropped.
            audioEncoder.onEncoded = { frame -> audioChannel?.send(frame) }
          }
          connectionLock.withLock {
            if (connectionJob == null) {
              val job = GlobalScope.launch(Dispatchers.IO) { pollStats() }
              job.invokeOnCompletion { connectionJob = null }
              connectionJob = job
            }
          }
          // Transfer is launched so connectRingCall returns as soon as authentication succeeds.
          GlobalScope.launch(Dispatchers.IO) {
            channel.startTransfer()
          }
          return
        }
      }
      // Reached when connect or authenticate returns false.
      channel.disconnect()
      Logger.log(2, null, "$logTag Authentication failed.", RingCallMediaSource::class.simpleName)
    } catch (e: Throwable) {
      logInfo(
        RingCallMediaSource::class.java,
        Logger.DEFAULT,
        "$logTag Failed to connect RingCall ${params.channelType} channel. cause: $e"
      )
    }
    // A failed channel sets Error only if nothing is already connected; for example, a video
    // channel failing while audio streams leaves the state at Streaming.
    if (!currentState.isNoneOf(
        PlayerState3.Connected,
        PlayerState3.Buffering,
        PlayerState3.Streaming
      )
    ) {
      return
    }
    changeState(PlayerState3.Error)
  }

  override suspend fun onChannelInfo(info: VideoChannelInfo) {
    Logger.DEFAULT.info("$logTag Received channel info. ${Json.encodeToString(VideoChannelInfo.serializer(), info)}")

    // Connect parameters are handed off without touching stream stats or state.
    if (info is ConnectParams) {
      handleConnectParams(info)
      return
    }
    if (info is AudioChannelInfo) {
      audioChannelInfo = info
      if (micEnabled) {
        startTalk()
      } else {
        GlobalScope.launch(Dispatchers.IO) { audioEncoder.stop() }
      }
    }
    // Any other channel info counts as the stream starting.
    networkStats.onStreamStarted()
    changeState(PlayerState3.Streaming)
  }

  private fun startTalk() {
    // Uses the stored channel info as the encoder's configuration; without it the request is only
    // logged.
    audioChannelInfo?.run {
      GlobalScope.launch(Dispatchers.IO) {
        audioEncoder.start(this@run)
      }
    } ?: Logger.println("$logTag Ignore startTalk when audioChannelInfo is null!", 6, null, null)
  }

  private suspend fun changeState(target: PlayerState3) {
    Logger.DEFAULT.info("$logTag State change: ${currentState.name} -> ${target.name}")
    // The log above runs on the caller's thread, while the write is moved to the main dispatcher.
    withContext(Dispatchers.Main) { currentState = target }
  }
}
