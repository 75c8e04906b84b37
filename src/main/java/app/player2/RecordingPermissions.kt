/*
 * Works out a channel's recording permissions and passes permission changes on.
 * checkRecordPermission compares the channel's udid with the device's udid and its user id with
 * the signed-in user name. It then sends the result to the source as a ChangePermissionsCommand.
 * The two forwarding functions launch their callback on the given dispatcher in GlobalScope, so
 * they return before it runs.
 */
package app.player2

import app.device3.DeviceInfo
import app.player.MediaPlayer2
import app.player.MediaPlayerMessage
import app.player.MediaPlayerMessageType
import app.player.PlayerDelegate
import app.command.ChangePermissionsCommand
import app.value.convert.JsonDefaults
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.serialization.encodeToString
import logging.Logger
import sdk.SdkCore
import streaming.ExtraChannelInfo

suspend fun checkRecordPermission(source: MediaSource, info: ExtraChannelInfo) {
    val udid = info.udid
    // A null or empty udid never matches; otherwise it matches when DeviceInfo.udid contains it.
    val hasUdid = !udid.isNullOrEmpty() && DeviceInfo.udid.contains(udid)
    val userName = SdkCore.repository.profileService.getUserInfo()?.userName
    // Only true when a user name is available, non-empty and equal to info.userId.
    val logged = !userName.isNullOrEmpty() && info.userId == userName

    source.handleCommand(ChangePermissionsCommand(MediaPlayerSourceChangePermissions(info.userId, logged, hasUdid)))
}

fun MediaSource.forwardPermissions(
    listener: SourceListener?,
    permissions: MediaPlayerSourceChangePermissions,
    dispatcher: CoroutineDispatcher
) {
    // With no listener, the change is logged as an error and dropped.
    if (listener == null) {
        Logger.error("delegate is null!")
    } else {
        GlobalScope.launch(dispatcher) {
            listener.onPermissionsChanged(this@forwardPermissions, permissions)
        }
    }
}

fun MediaPlayer2.forwardPermissionsToDelegate(
    id: Int,
    delegate: PlayerDelegate,
    permissions: MediaPlayerSourceChangePermissions,
    dispatcher: CoroutineDispatcher
) {
    GlobalScope.launch(dispatcher) {
        delegate.onMessage(
            this@forwardPermissionsToDelegate,
            MediaPlayerMessage(
                MediaPlayerMessageType.PermissionsChanged,
                mapOf(id to JsonDefaults.json.encodeToString(permissions))
            )
        )
    }
}
