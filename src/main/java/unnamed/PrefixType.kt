/*
 * Implements both the device command sender and the relationship API for a named instance. Every
 * command override throws a CodecException naming the label and the command. Relationship calls
 * either throw UnsupportedOperationException or reach RelationshipService using a credential
 * obtained for the label. Each backed relationship call obtains that credential, logs at debug
 * level, then runs the service call inside withContext(njb.a). The label also feeds
 * SerialNumbers.toDeviceId wherever a device id is needed.
 */
package unnamed

import kotlinx.coroutines.withContext

/**
 * variant only affects toString. label drives error messages, credential requests, log lines and
 * device ids.
 */
class PrefixType(val label: String, val variant: Int) : CommandSender, RelationshipApi {

    /**
     * Always throws, so each override that delegates here returns Nothing. The message joins the
     * class's simple name, the label and the command's name; for label TINK and a command named
     * Reboot it reads "[PrefixType] No implementation for TINK to Reboot!", with code 3.
     */
    fun throwNotImplemented(command: DeviceCommand): Nothing {
        throw CodecException(
            "[${PrefixType::class.simpleName}] No implementation for ${this.label} to ${command.name}!",
            3
        )
    }

    /**
     * Only variant 1 prints the bare label, and any other value falls back to Any's default
     * string. All three companion instances use 1, so they print TINK, CRUNCHY and NO_PREFIX.
     */
    override fun toString(): String = if (variant == 1) label else super.toString()

    /**
     * Every device command fails at once, whatever its arguments or timeout, and none of them is
     * read.
     */
    override suspend fun setSleepModeEnabled(setting: SleepModeSetting, timeout: Long) = throwNotImplemented(DeviceCommand.SetSleepModeEnabled)
    override suspend fun changeWiFi(config: WiFiConfig, timeout: Long) = throwNotImplemented(DeviceCommand.ChangeWiFi)
    override suspend fun getWiFiList(timeout: Long) = throwNotImplemented(DeviceCommand.GetWiFiList)
    override suspend fun getSensorStatus(request: SensorStatusRequest, timeout: Long) = throwNotImplemented(DeviceCommand.GetSensorStatus)
    override suspend fun unlockDoor(timeout: Long) = throwNotImplemented(DeviceCommand.UnlockDoor)
    override suspend fun sendSmartLightCommand(command: SmartLightCommand, timeout: Long) = throwNotImplemented(DeviceCommand.SendSmartLightCommand)
    override suspend fun sendMotorCommand(command: MotorCommand, timeout: Long) = throwNotImplemented(DeviceCommand.SendMotorCommand)
    override suspend fun sendLightCommand(command: LightCommand, timeout: Long) = throwNotImplemented(DeviceCommand.SendLightCommand)
    override suspend fun sendExposureCommand(command: ExposureCommand, timeout: Long) = throwNotImplemented(DeviceCommand.SendExposureCommand)
    override suspend fun sendBuzzerCommand(command: BuzzerCommand, timeout: Long) = throwNotImplemented(DeviceCommand.SendBuzzerCommand)
    override suspend fun upgradeSystem(request: SystemUpgradeRequest, timeout: Long) = throwNotImplemented(DeviceCommand.UpgradeSystem)
    override suspend fun sendChannelCommand(command: ChannelCommand, timeout: Long) = throwNotImplemented(DeviceCommand.SendChannelCMD)
    override suspend fun sendPtzCommand(command: PtzCommand, timeout: Long) = throwNotImplemented(DeviceCommand.SendPtzCommand)
    override suspend fun getPlayTicket(request: PlayTicketRequest, timeout: Long) = throwNotImplemented(DeviceCommand.GetPlayTicket)
    override suspend fun sendPlugCommand(timeout: Long) = throwNotImplemented(DeviceCommand.SendPlugCommand)

    /**
     * Property subscription and the lullaby, streaming, reboot and storage commands fail the same
     * way, through throwNotImplemented.
     */
    override suspend fun subscribeProperties(subscription: PropertySubscription) = throwNotImplemented(DeviceCommand.SubscribeProperties)
    override suspend fun unsubscribeProperties() = throwNotImplemented(DeviceCommand.UnsubscribeProperties)
    override suspend fun getLullabyPlayState(request: LullabyPlayStateRequest, timeout: Long) = throwNotImplemented(DeviceCommand.LullabyGetPlayState)
    override suspend fun playLullaby(request: PlayLullabyRequest, timeout: Long) = throwNotImplemented(DeviceCommand.PlayLullaby)
    override suspend fun addLullaby(request: AddLullabyRequest, timeout: Long, listener: AddLullabyListener?) = throwNotImplemented(DeviceCommand.AddLullaby)
    override suspend fun deleteLullaby(request: DeleteLullabyRequest, timeout: Long) = throwNotImplemented(DeviceCommand.DeleteLullaby)
    override suspend fun listLullaby(timeout: Long) = throwNotImplemented(DeviceCommand.ListLullaby)
    override suspend fun stopLullaby(timeout: Long) = throwNotImplemented(DeviceCommand.StopLullaby)
    override suspend fun rtmpStreaming(request: RtmpStreamingRequest, timeout: Long) = throwNotImplemented(DeviceCommand.RtmpStreaming)
    override suspend fun reboot(timeout: Long) = throwNotImplemented(DeviceCommand.Reboot)
    override suspend fun formatExternalStorage(timeout: Long) = throwNotImplemented(DeviceCommand.FormatExternalStorage)

    /**
     * Logs a warning before throwing, so callers get UnsupportedOperationException here rather
     * than the CodecException the command methods raise.
     */
    override suspend fun updateRelationship(relationship: Relationship): Nothing {
        Logger.warn { "Operation not supported" }
        throw UnsupportedOperationException()
    }

    override suspend fun acceptRelationship(relationship: Relationship): Nothing {
        Logger.warn { "Operation not supported" }
        throw UnsupportedOperationException()
    }

    override suspend fun buildRelationshipByUserName(userName: String) {
        // The credential is requested with the label and an operation tag. The whole credential,
        // not only its token, is passed to bindByUserName.
        val credential = Credentials.provider.obtain(this.label, "a4x.buildRelationshipByUserName")
        Logger.debug { "[$label] buildRelationshipByUserName $userName" }
        // An exception from the service call propagates out of withContext to the caller
        // unchanged, and nothing is returned on success.
        withContext(njb.a) {
            RelationshipService.bindByUserName(credential, userName)
        }
    }

    override suspend fun deleteRelationship(relationship: Relationship) {
        // The device id is derived from the label, and only the token of the obtained credential
        // is passed on.
        val deviceId = SerialNumbers.toDeviceId(label)
        val token = Credentials.provider.obtain(label, "a4x.deleteRelationship").token
        Logger.debug { "[$label] deleteRelationship $deviceId $relationship" }
        withContext(njb.a) {
            RelationshipService.delete(deviceId, relationship, token)
        }
    }

    override suspend fun listRelationships(): RelationshipList {
        val deviceId = SerialNumbers.toDeviceId(label)
        val token = Credentials.provider.obtain(label, "a4x.listRelationships").token
        Logger.debug { "[$label] listRelationships $deviceId" }
        // A null list from the service yields an empty RelationshipList rather than an error.
        val items: List<RelationshipDto>? = withContext(njb.a) {
            RelationshipService.list(deviceId, token)
        }
        // Entries without an id or a name are skipped
        val relationships: List<Relationship> = items?.mapNotNull { item ->
            val id = item.id
            val name = item.name
            if (id != null && name != null) {
                // Each kept entry copies its id and name, with the flag set to true, a null fourth
                // argument and default RelationshipOptions.
                Relationship(id, name, true, null, RelationshipOptions())
            } else {
                null
            }
        } ?: emptyList()
        // The list carries the same capability flags that relationshipCapabilities returns.
        return RelationshipList(relationships, relationshipCapabilities())
    }

    override fun relationshipCapabilities(): RelationshipCapabilities {
        // These flags are fixed and identical for every instance and label.
        return RelationshipCapabilities(true, false, false)
    }

    companion object {
        @JvmField
        val TINK = PrefixType("TINK", 1)

        @JvmField
        val CRUNCHY = PrefixType("CRUNCHY", 1)

        @JvmField
        val NO_PREFIX = PrefixType("NO_PREFIX", 1)
    }
}
