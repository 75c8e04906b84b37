package app.device.props

import app.device.KickedOutRegistry
import app.device7.CameraStreamApi
import app.device7.DeviceSharingRelationship
import app.device7.DeviceSharingRelationshipPermissions
import app.device7.DeviceSharingRelationships
import app.device7.DeviceSharingRelationshipsAbility
import client.config.HttpClientConfig
import devices2.AddDeviceSharingRelationshipRequest
import devices2.RawDeviceInfo
import app.coroutines.AppDispatchers
import kotlinx.coroutines.withContext
import logging.Logger
import sdk.SdkCore

/**
 * Manages the sharing relationships of one device, identified by serialNumber. Each call looks up
 * the device name or the device record again, so no state is kept between calls.
 */
class RelationshipService(
    val serialNumber: String,
) : CameraStreamApi {
    /**
     * Returns fixed capability flags: sharing by QR code, sharing by user name and permissions
     * management are on, and the enable toggle is off. connect attaches this same value to its
     * result.
     */
    override fun getSession(): DeviceSharingRelationshipsAbility =
        DeviceSharingRelationshipsAbility(
            supportShareByQRCode = true,
            supportShareByUserName = true,
            supportEnable = false,
            supportPermissionsManagement = true,
        )

    /**
     * Lists the device's current shares. A null response from listDeviceShareStatus gives an empty
     * list, not an error.
     */
    override suspend fun connect(): DeviceSharingRelationships {
        val deviceName = KickedOutRegistry.getA4xSerialNumber(serialNumber)
        val region = RawDataType.getDeviceOrThrow(serialNumber, source = "a4x.listRelationships").region
        Logger.warningLazy { relationshipsFetchMessage(deviceName) }
        val list =
            withContext(AppDispatchers.dispatcher()) {
                HttpClientConfig.client.listDeviceShareStatus(deviceName, region)
            }?.map {
                // Entries without both an id and a name are skipped.
                val (id, name) = it.userId to it.userName
                // Returning null here marks the entry for removal by filterNotNull below. An entry
                // with a userId but no userName is dropped the same way.
                if (id == null || name == null) return@map null
                // Every kept entry gets identical preset permissions, with changeSettings false
                // and enabled true, whatever the server reported.
                DeviceSharingRelationship(
                    relationshipId = id.toLong(),
                    friendUserName = name,
                    enabled = true,
                    permissions =
                        DeviceSharingRelationshipPermissions(
                            liveAndRecord = true,
                            controlPtz = true,
                            speakOnLive = true,
                            viewEvents = true,
                            viewPlaybacks = true,
                            changeSettings = false,
                        ),
                )
            }?.filterNotNull() ?: emptyList()
        return DeviceSharingRelationships(list, getSession())
    }

    /**
     * Ends the given share by calling undoShare with its relationship id and the device region. No
     * stream is started.
     */
    override suspend fun startStream(relationship: DeviceSharingRelationship) {
        val deviceName = KickedOutRegistry.getA4xSerialNumber(serialNumber)
        val region = RawDataType.getDeviceOrThrow(serialNumber, source = "a4x.deleteRelationship").region
        Logger.warningLazy { deviceLogMessage(deviceName, relationship) }
        withContext(AppDispatchers.dispatcher()) {
            // toInt keeps only the low 32 bits of the Long, so an id round-trips from connect only
            // while it fits in an Int; for example, 4294967297 becomes 1.
            HttpClientConfig.client.undoShare(deviceName, relationship.relationshipId.toInt(), region)
        }
    }

    /**
     * This method and sendStreamCommand always throw UnsupportedOperationException after a debug
     * log, so callers must catch it.
     */
    override suspend fun stopStream(relationship: DeviceSharingRelationship) {
        Logger.debugLazy { unsupportedSharingMessage() }
        throw UnsupportedOperationException()
    }

    override suspend fun sendStreamCommand(relationship: DeviceSharingRelationship) {
        Logger.debugLazy { unsupportedDeviceMessage() }
        throw UnsupportedOperationException()
    }

    /**
     * Shares the device with userName through the SDK device HTTP service. The device's region is
     * passed as the locale, and the call's result is discarded.
     */
    override suspend fun getToken(userName: String) {
        val deviceInfo = RawDataType.getDeviceOrThrow(serialNumber, source = "a4x.buildRelationshipByUserName")
        Logger.warningLazy { sharingLogMessage(userName, deviceInfo) }
        // The request runs on the dispatcher from AppDispatchers rather than on the caller's
        // context, like the other network calls here.
        withContext(AppDispatchers.dispatcher()) {
            SdkCore.serviceHub.deviceHttpService
                .addDeviceSharingRelationship(
                    AddDeviceSharingRelationshipRequest(
                        deviceId = deviceInfo.deviceId,
                        toUsername = userName,
                    ),
                    locale = deviceInfo.region,
                )
        }
    }
}

/**
 * The log text builders are extensions so they can read serialNumber. They are passed as lambdas
 * to Logger's lazy methods.
 */
private fun RelationshipService.sharingLogMessage(
    userName: String,
    deviceInfo: RawDeviceInfo,
) = "sharing $serialNumber to $userName, id:${deviceInfo.deviceId}, region:${deviceInfo.region}"

private fun RelationshipService.deviceLogMessage(
    deviceName: String,
    relationship: DeviceSharingRelationship,
) = "device: $serialNumber($deviceName), user:${relationship.friendUserName}, id:${relationship.relationshipId}"

/**
 * Returns the same text as unsupportedSharingMessage.
 */
private fun RelationshipService.unsupportedDeviceMessage() = "Not supported yet!"

private fun RelationshipService.unsupportedSharingMessage() = "Not supported yet!"

private fun RelationshipService.relationshipsFetchMessage(deviceName: String) = "fetch relationships for $serialNumber($deviceName)"
