/*
 * Manages the sharing relationships of one device, identified by serialNumber, through the
 * CameraStreamApi methods: it lists, adds, deletes, enables and disables shares. Each method first
 * resolves the device's id and region with RawDataType.getIoTDeviceFromSource under its own source
 * tag, then logs lazily and runs the device HTTP call on AppDispatchers.dispatcher(). Device info
 * is looked up again on every call and nothing else is kept, so calls need no set order.
 */
package app.device.props

import devices2.AddDeviceSharingRelationshipRequest
import devices2.UpdateSharingRelationshipRequest
import app.device7.CameraStreamApi
import app.device7.DeviceSharingRelationship
import app.device7.DeviceSharingRelationshipPermissions
import app.device7.DeviceSharingRelationships
import app.device7.DeviceSharingRelationshipsAbility
import app.coroutines.AppDispatchers
import logging.Logger
import sdk.SdkCore
import kotlinx.coroutines.withContext

internal class RelationshipRepository(private val serialNumber: String) : CameraStreamApi {

    /**
     * Returns the same fixed flags (false, true, true, true) on every call, and connect attaches
     * them to its result.
     */
    override fun getSession(): DeviceSharingRelationshipsAbility =
        DeviceSharingRelationshipsAbility(false, true, true, true)

    override suspend fun connect(): DeviceSharingRelationships {
        val info = RawDataType.getIoTDeviceFromSource(serialNumber, source = "nv.listRelationships")
        Logger.debugLazy { "fetch relationships for $serialNumber, region:${info.region}" }
        // Only the HTTP request runs on the app dispatcher; the map below runs back on the
        // caller's context. It copies originId to relationshipId and label to avatarUrl, and gives
        // every entry the same fixed permissions (five true, then false).
        val relationships = withContext(AppDispatchers.dispatcher()) {
            SdkCore.serviceHub.deviceHttpService.getDeviceSharingRelationships(info.deviceId, locale = info.region).sharings
        }.map { relationship ->
            DeviceSharingRelationship(
                relationshipId = relationship.originId,
                friendUserName = relationship.userName,
                avatarUrl = relationship.label,
                enabled = relationship.enabled,
                permissions = DeviceSharingRelationshipPermissions(true, true, true, true, true, false)
            )
        }
        return DeviceSharingRelationships(relationships, getSession())
    }

    override suspend fun getToken(
        input: String,
    ) {
        // Asks the service to share this device with the user named by input, scoped to the
        // device's region.
        val info = RawDataType.getIoTDeviceFromSource(serialNumber, source = "nv.buildRelationshipByUserName")
        Logger.debugLazy { "sharing $serialNumber to $input, id:${info.deviceId}, region:${info.region}" }
        withContext(AppDispatchers.dispatcher()) {
            SdkCore.serviceHub.deviceHttpService.addDeviceSharingRelationship(
                AddDeviceSharingRelationshipRequest(info.deviceId, input), info.region
            )
        }
    }

    override suspend fun startStream(input: DeviceSharingRelationship) {
        // Deletes the share; of the input relationship, only its relationshipId is sent.
        val info = RawDataType.getIoTDeviceFromSource(serialNumber, source = "nv.deleteRelationship")
        Logger.debugLazy { "delete $serialNumber relationship ${input.relationshipId}, region:${info.region}" }
        withContext(AppDispatchers.dispatcher()) {
            SdkCore.serviceHub.deviceHttpService.deleteDeviceSharing(input.relationshipId, info.region)
        }
    }

    override suspend fun stopStream(
        input: DeviceSharingRelationship,
    ) {
        // Enables the share by sending UpdateSharingRelationshipRequest(true) for its
        // relationshipId.
        val info = RawDataType.getIoTDeviceFromSource(serialNumber, source = "nv.enableRelationship")
        Logger.debugLazy { "enable $serialNumber relationship ${input.relationshipId}, region:${info.region}" }
        withContext(AppDispatchers.dispatcher()) {
            SdkCore.serviceHub.deviceHttpService.updateDeviceSharing(
                input.relationshipId, UpdateSharingRelationshipRequest(true), info.region
            )
        }
    }

    override suspend fun sendStreamCommand(input: DeviceSharingRelationship) {
        // Mirrors stopStream but sends false, which disables the share instead of enabling it.
        val info = RawDataType.getIoTDeviceFromSource(serialNumber, source = "nv.disableRelationship")
        Logger.debugLazy { "disable $serialNumber relationship ${input.relationshipId}, region:${info.region}" }
        withContext(AppDispatchers.dispatcher()) {
            SdkCore.serviceHub.deviceHttpService.updateDeviceSharing(
                input.relationshipId, UpdateSharingRelationshipRequest(false), info.region
            )
        }
    }
}
