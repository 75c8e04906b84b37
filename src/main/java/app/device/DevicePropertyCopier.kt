package app.device

import app.device.props.PropertyHandler
import app.device7.DeviceAbilityUtils
import app.device7.DeviceModel
import app.device7.IStoredProperty
import device.codec.DevicePropertyParserContext
import devices2.RawDeviceInfo
import netvue.sdk.NetvueSdk
import sdk.users.info.UserInfoManager

class DevicePropertyCopier : PropertyHandler<RawDeviceInfo, DevicePropertyParserContext> {
    override fun readInto(
        data: RawDeviceInfo, device: DeviceModel,
        context: DevicePropertyParserContext,
    ) {
        copyFields(data, device, context)
    }

    override fun writeTo(
        device: DeviceModel?,
        syncableProperties: Set<IStoredProperty<*>>,
        data: RawDeviceInfo?,
        context: DevicePropertyParserContext?,
    ) {
        // Every argument must be non-null; a null throws NullPointerException before merging.
        mergeAll(device!!, syncableProperties, data!!, context!!)
    }

    fun copyFields(
        source: RawDeviceInfo, target: DeviceModel,
        context: DevicePropertyParserContext,
    ) {
        val sn = target.serialNumber
        val sdk = NetvueSdk.instance
        // token and ownerName are read here only to build firmwareTag below.
        val token =
            UserInfoManager.getTokenWithDefault(sdk.session.userInfo)
        val ownerName =
            UserInfoManager.getUserNameWithDefault(sdk.session.userInfo)
        // isFlagged marks a device owned by someone other than the signed-in user; matchesDevice
        // in DeviceTimeZoneDataType skips flagged devices.
        target.isFlagged = source.ownerId != UserInfoManager.getUserIdWithDefault(sdk.session.userInfo)
        target.revision = source.groupId
        target.cloudPlatform = DeviceAbilityUtils.getGeneration(source)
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
            if (prop is DeviceNodeProperty<*> && prop.isAtLeastMinimum(context.priority)) {
                // A property counts as stale if it was fetched before this context's timestamp, or
                // if its latest timestamp is not newer than the request time; equal times still
                // refresh.
                if (prop.lastFetchedAt < context.timestamp ||
                    prop.latestTimestamp <= context.requestTimeMs
                ) {
                    prop.applyFrom(sn, source, context)
                    // Recording this priority and request time lets the priority check above turn
                    // away a later context of lower priority.
                    prop.raiseMinimum(context.priority)
                    prop.raiseLatest(context.requestTimeMs)
                }
            }
        }
    }

    fun mergeAll(
        device: DeviceModel,
        syncableProperties: Set<IStoredProperty<*>>,
        data: RawDeviceInfo,
        context: DevicePropertyParserContext,
    ) {
        ignoreRead(device, data)
    }
}
