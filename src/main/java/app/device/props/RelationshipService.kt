package app.device.props

import app.device.KickedOutRegistry
import app.device7.CameraStreamApi
import app.device7.DeviceSharingRelationship
import app.device7.DeviceSharingRelationshipPermissions
import app.device7.DeviceSharingRelationships
import app.device7.DeviceSharingRelationshipsAbility
import client.config.ClientConfig
import devices2.AddDeviceSharingRelationshipRequest
import devices2.RawDeviceInfo
import dispatchers.AppleReceiptRequest
import kotlinx.coroutines.withContext
import logging.Logger
import netvue.sdk.NetvueSdk

class RelationshipService(
    val serialNumber: String,
) : CameraStreamApi {
    /**
     * Advertises listing and getToken only; add and delete are false, matching stopStream and
     * sendStreamCommand, which always throw.
     */
    override fun getSession(): DeviceSharingRelationshipsAbility =
        DeviceSharingRelationshipsAbility(
            list = true,
            add = false,
            delete = false,
            getToken = true,
        )

    override suspend fun connect(): DeviceSharingRelationships {
        val deviceName = KickedOutRegistry.getSessionKey(serialNumber)
        val region = RawDataType.getDeviceOrThrow(serialNumber, name = "a4x.listRelationships").region
        Logger.warnLazy { relationshipsFetchMessage(deviceName) }
        // A null response yields an empty list instead of an error, so callers cannot tell "no
        // shares" from "no data".
        val list =
            withContext(AppleReceiptRequest.dispatcher()) {
                ClientConfig.client.listDeviceShareStatus(deviceName, region)
            }?.map {
                // Entries without both an id and a name are skipped.
                val (id, name) = it.userId to it.userName
                if (id == null || name == null) return@map null
                // Every listed entry is reported as an accepted share with a null role and every
                // permission except settings, whatever the server holds.
                DeviceSharingRelationship(
                    friendUserId = id,
                    friendUserName = name,
                    hasAcceptedShare = true,
                    relationshipRole = null,
                    relationshipPermission =
                        DeviceSharingRelationshipPermissions(
                            manage = true,
                            control = true,
                            view = true,
                            alarm = true,
                            share = true,
                            settings = false,
                        ),
                )
            }?.filterNotNull() ?: emptyList()
        return DeviceSharingRelationships(list, getSession())
    }

    /**
     * Despite the name, this revokes the given share through undoShare, keyed by relationshipId
     * converted to Int.
     */
    override suspend fun startStream(relationship: DeviceSharingRelationship) {
        val deviceName = KickedOutRegistry.getSessionKey(serialNumber)
        val region = RawDataType.getDeviceOrThrow(serialNumber, name = "a4x.deleteRelationship").region
        Logger.warnLazy { deviceLogMessage(deviceName, relationship) }
        withContext(AppleReceiptRequest.dispatcher()) {
            ClientConfig.client.undoShare(deviceName, relationship.relationshipId.toInt(), region)
        }
    }

    /**
     * Always throws UnsupportedOperationException after the trace log.
     */
    override suspend fun stopStream(relationship: DeviceSharingRelationship) {
        Logger.traceLazy { unsupportedSharingMessage() }
        throw UnsupportedOperationException()
    }

    /**
     * Always throws UnsupportedOperationException after the trace log.
     */
    override suspend fun sendStreamCommand(relationship: DeviceSharingRelationship) {
        Logger.traceLazy { unsupportedDeviceMessage() }
        throw UnsupportedOperationException()
    }

    /**
     * Despite the name, this shares the device with userName, using the stored deviceId and region
     * rather than the session key.
     */
    override suspend fun getToken(userName: String) {
        val deviceInfo = RawDataType.getDeviceOrThrow(serialNumber, name = "a4x.buildRelationshipByUserName")
        Logger.warnLazy { sharingLogMessage(userName, deviceInfo) }
        withContext(AppleReceiptRequest.dispatcher()) {
            NetvueSdk.instance.storage.deviceHttpService
                .addDeviceSharingRelationship(
                    AddDeviceSharingRelationshipRequest(
                        deviceId = deviceInfo.deviceId,
                        userName = userName,
                    ),
                    region = deviceInfo.region,
                )
        }
    }
}

private fun RelationshipService.sharingLogMessage(
    userName: String,
    deviceInfo: RawDeviceInfo,
) = "sharing $serialNumber to $userName, id:${deviceInfo.deviceId}, region:${deviceInfo.region}"

private fun RelationshipService.deviceLogMessage(
    deviceName: String,
    relationship: DeviceSharingRelationship,
) = "device: $serialNumber($deviceName), user:${relationship.friendUserName}, id:${relationship.relationshipId}"

private fun RelationshipService.unsupportedDeviceMessage() = "Not supported yet!"

private fun RelationshipService.unsupportedSharingMessage() = "Not supported yet!"

private fun RelationshipService.relationshipsFetchMessage(deviceName: String) = "fetch relationships for $serialNumber($deviceName)"
