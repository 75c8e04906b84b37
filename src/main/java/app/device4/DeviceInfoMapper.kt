/*
 * Builds a DeviceInfo from a raw record only when onIot is set, onAddx is not true, region,
 * endpoint and owner name are non-empty, and a logged-in user is cached; otherwise it returns
 * null. It logs a warning for missing fields or a missing user. isOwner is true when the cached
 * user's id equals the record's ownerId.
 */
package app.device4

import sdk.SdkCore
import devices2.RawDeviceInfo
import logging.Logger

private fun RawDeviceInfo.noUserMessage(): String = "No logged in user information found, sn=${serialNumber}!"

private fun RawDeviceInfo.requiredInfoMessage(
    iotRegion: String,
    iotEndpoint: String
): String = "Required information not provided! sn:$serialNumber, " +
        "iotRegion:$iotRegion, iotEndpoint:$iotEndpoint."

fun RawDeviceInfo.toDeviceInfo(): DeviceInfo? {
    // A null onAddx counts as not on another cloud.
    if (!onIot || onAddx == true) {
        return null
    }
    if (iotRegion.isEmpty() || iotEndpoint.isEmpty() || ownerName.isEmpty()) {
        Logger.warningLazy { requiredInfoMessage(iotRegion, iotEndpoint) }
        return null
    }
    val myUserInfo = SdkCore.repository.profileService.getCachedUserInfo()
    // The return inside the run block exits toDeviceInfo with null, not just the run block.
    val userId = myUserInfo?.userId ?: run {
        Logger.warningLazy { noUserMessage() }
        return null
    }
    return DeviceInfo(
        serialNumber,
        userId == ownerId,
        iotRegion,
        groupId,
        iotEndpoint,
        ownerName
    )
}
