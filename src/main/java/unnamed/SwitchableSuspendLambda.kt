/*
 * Suspend helpers for media playback, handle binding, audio, device lists and item loading. The
 * playback result handler restarts the player's job on success or reports NoRecord to the
 * delegate. The binding helpers pass the scope's own handle to HandleBinding.bind. The microphone
 * and speaker toggles choose their call by the connection's controller type and log any Throwable
 * instead of throwing it. The device fetch updates DeviceListStore and returns the stored list.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * requestPlaySdVideo() の結果を処理します。
 */
internal suspend fun CoroutineScope.requestPlaySdVideoResult(
  player: WebRtcMediaPlayerSource,
  result: Boolean,
  code: Any?,
) {
  AppLogger.log(
    AppLogger.INFO,
    "${player.logTag} Request PlaySD Video result: $result, code: $code",
    this::class.simpleName,
    2,
  )
  if (result) {
    // Only a true result restarts the job. On failure the error goes to the delegate, and nothing
    // is sent when the delegate is null.
    WebRtcMediaPlayerSource.restartJob(player)
  } else {
    // 失敗の結果を流す
    player.delegate?.onError(player, MediaPlayerError(MediaPlayerErrorType.NoRecord))
  }
}

/**
 * スコープのターゲットに対して HandleBinding.bind() を呼び出します。
 */
internal suspend fun TargetScope.bindWithTarget(
  source: SourceHandle,
  options: BindingOptions,
  flag: Boolean,
) {
  // The target comes from the scope, and flag is passed before options, unlike this function's own
  // parameter order.
  HandleBinding.bind(source, target, flag, options)
}

/**
 * スコープのソースに対して HandleBinding.bind() を呼び出します。
 */
internal suspend fun SourceScope.bindWithSource(
  target: TargetHandle,
  options: BindingOptions,
  flag: Boolean,
) {
  HandleBinding.bind(source, target, flag, options)
}

/**
 * マイクを有効もしくは無効にします。
 * 例外を送出しません。例外が発生した場合はログに記録します。
 */
internal suspend fun CoroutineScope.enableMicSafely(
  state: MicSessionState,
  conn: DeviceConnection,
  enabled: Boolean,
) {
  try {
    // The flag is stored before the audio session is set up, so it stays set even if a later step
    // throws and is only logged.
    state.micEnabled = enabled
    if (enabled) {
      // The session is configured only when enabling. Disabling leaves the category and active
      // state as they were.
      AudioSession.setCategory(AudioCategory.PlaybackAndRecord)
      // The speaker is turned off while a headset is connected.
      AudioSession.setSpeakerOn(!AudioSession.isHeadsetConnected())
      AudioSession.setActive(true)
    }
    // Controllers of any other type fall through with no effect. A null StreamController
    // microphone also skips the update.
    when (val api = conn.controller) {
      is StreamController -> {
        api.microphone()?.update(MicrophoneSetting(enabled))
      }

      is RemoteController -> {
        api.enableMic(enabled)
      }
    }
  } catch (e: Throwable) {
    logError("Failed to enableMic. cause: ${e.toDebugString()}")
  }
}

/**
 * スピーカーを有効もしくは無効にします。
 * 例外を送出しません。例外が発生した場合はログに記録します。
 *
 * RemoteController には channel (未指定時は 0) の有効状態と、1 の無効状態を渡します。
 */
internal suspend fun CoroutineScope.enableSpeakerSafely(
  conn: DeviceConnection,
  channel: Int?,
  enabled: Boolean,
) {
  try {
    when (val api = conn.controller) {
      is StreamController -> {
        api.enableSpeaker(enabled)
      }

      is RemoteController -> {
        // A null channel with enabled true gives {0=true, 1=false}. With channel 1, the later pair
        // wins, so channel 1 is always false.
        val map = mapOf(
          (channel ?: 0) to enabled,
          1 to false,
        )
        api.setSpeakers(map)
      }
    }
  } catch (e: Throwable) {
    logError("Failed to enableSpeaker. cause: ${e.toDebugString()}")
  }
}

/**
 * デバイス一覧を取得して DeviceListStore を更新し、その一覧を返します。
 */
internal suspend fun CoroutineScope.fetchDeviceList(source: String?, forceApi: Boolean): List<Any?> {
  // This task is launched on Main in GlobalScope and not awaited, so it runs independently of the
  // fetch below.
  GlobalScope.launch(Dispatchers.Main, block = DeviceListRefreshTask(2, null, 0))
  val sourceLabel = if (!source.isNullOrEmpty()) "src:$source, " else ""
  val result = DeviceService.shared.fetchDevices(source, forceApi, false)
  AppLogger.logLazy(DeviceFetchLog(result, forceApi, sourceLabel))
  DeviceListStore.update(result, source)
  // The list is read back from the store after the update, so it reflects the store's contents
  // rather than the raw result.
  val list = DeviceListStore.devices.values.toList()
  AppLogger.logLazy(DeviceListLog(0, result, sourceLabel, list, forceApi))
  return list
}

/**
 * ItemRepository から取得した結果を ItemDto のリストとして変換します。
 */
internal suspend fun CoroutineScope.loadSerializedItems(
  first: String,
  second: String,
  flag: Boolean,
): Any? {
  val json = z67.d
  val result = ItemRepository.load(first, second, flag)
  return json.d(sm0(ItemDto.serializer(), 0), result)
}
