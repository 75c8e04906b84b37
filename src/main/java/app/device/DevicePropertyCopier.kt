/*
 * Copies owner, region, endpoint and storage-bucket fields from a RawDeviceInfo into a
 * DeviceModel2, then lets each eligible DeviceNodeProperty refresh itself from the same raw
 * record. readInto delegates to copyFields, and writeTo delegates to mergeAll, which hands the
 * device and data to ignoreRead. The profile service supplies the current token, user name and
 * user id used for the owner-derived fields.
 */
package app.device

import app.device.props.PropertyHandler
import app.device7.DeviceModel2
import app.device7.StoredValue
import app.device7.getGeneration
import app.util.getTokenWithDefault
import app.util.getUserIdWithDefault
import app.util.getUserNameWithDefault
import device.codec.DevicePropertyParserContext
import devices2.RawDeviceInfo
import sdk.SdkCore

class DevicePropertyCopier : PropertyHandler<RawDeviceInfo, DevicePropertyParserContext> {
    override fun readInto(
        data: RawDeviceInfo, device: DeviceModel2,
        context: DevicePropertyParserContext,
    ) {
        copyFields(data, device, context)
    }

    override fun writeTo(
        device: DeviceModel2,
        syncableProperties: Set<StoredValue<*>>,
        data: RawDeviceInfo,
        context: DevicePropertyParserContext,
    ) {
        mergeAll(device, syncableProperties, data, context)
    }

    fun copyFields(
        source: RawDeviceInfo, target: DeviceModel2,
        context: DevicePropertyParserContext,
    ) {
        val sn = target.serialNumber
        val users = SdkCore.repository.profileService
        val token = users.getTokenWithDefault()
        val ownerName = users.getUserNameWithDefault()
        // The device is flagged whenever the record's owner id differs from the user id returned
        // by the profile service.
        target.flagged = source.ownerId != users.getUserIdWithDefault()
        target.revision = source.groupId
        target.cloudPlatform = source.getGeneration()
        target.sortOrder = source.ownerId
        target.ownerName = source.ownerName
        target.alias = source.ownerEmail
        target.firmwareTag = source.getOwnerDisplayName(token, ownerName)
        target.region = source.region
        target.webEndpoint = source.webEndpoint
        target.cvrBucket = source.doorBellBucket
        target.motionBucket = source.motionBucket
        target.motionThumbnailBucket = source.motionThumbnailBucket
        target.iotEndpoint = source.iotEndpoint
        target.iotRegion = source.iotRegion

        // Only refresh node properties whose priority allows it and whose data is stale.
        for (prop in target.abilities) {
            // Only DeviceNodeProperty instances whose isAtLeastMinimum accepts the context
            // priority are considered.
            if (prop is DeviceNodeProperty && prop.isAtLeastMinimum(context.priority)) {
                // A property refreshes if it was fetched before the context timestamp or its
                // latest timestamp is not after the request time; e.g. lastFetchedAt 100 with
                // timestamp 150 refreshes even when latestTimestamp exceeds requestTimeMs.
                if (prop.lastFetchedAt < context.timestamp ||
                    prop.latestTimestamp <= context.requestTimeMs
                ) {
                    prop.onRawDevice(sn, source, context)
                    // The marks are raised only after onRawDevice returns, so a property that
                    // throws there keeps its old marks.
                    prop.raiseMinimum(context.priority)
                    prop.raiseLatest(context.requestTimeMs)
                }
            }
        }
    }

    fun mergeAll(
        device: DeviceModel2,
        syncableProperties: Set<StoredValue<*>>,
        data: RawDeviceInfo,
        context: DevicePropertyParserContext,
    ) {
        ignoreRead(device, data)
    }
}
