/*
 * Extension converters from lullaby play-state and music-item models to device control response
 * types. Each field is copied as the pairs below are written, and every music item goes through
 * toItem.
 */
package app.device2

import app.device7.DeviceControlLullabyGetPlayStateResponse
import app.device7.DeviceLullabyPlayItem
import iot.lullaby.LullabyMusicItem
import iot.lullaby.LullabyPlayState

fun LullabyPlayState.toDeviceInfo(): DeviceControlLullabyGetPlayStateResponse {
  return DeviceControlLullabyGetPlayStateResponse(
    isMute = serialNumber,
    fileMode = isRecycle,
    audioLevel = volume,
    audioMax = maxDuration,
    currentPlayingIndex = idx,
    audioFileList = musics.map { it.toItem() }
  )
}

fun LullabyMusicItem.toItem(): DeviceLullabyPlayItem {
  return DeviceLullabyPlayItem(id = musicId, fileName = musicName)
}
