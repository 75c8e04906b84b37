package app.device

import app.device.props.RawDataType

object GenericDeviceSource : RawDataType<DeviceRemoteSettingsLimit>(
    propertyClass = DeviceRemoteSettingsLimit::class,
    lowCode = 100,
    dataSource = RemoteSettingsLimitDataSource(ShadowCacheHolder.remoteSettingsLimitOwnerId()),
    merger = RemoteSettingsLimitMerger(),
    predicate = { device, properties, _ ->
        with(device) {
            // Any unflagged device qualifies, whatever its platform or kind, once a
            // RemoteSettingsLimitProperty is requested.
            !isFlagged && properties.any { it is RemoteSettingsLimitProperty }
        }
    },
    typeCaster = { it as? DeviceRemoteSettingsLimit },
    initializer = { DeviceRemoteSettingsLimit(DeviceMotionLimit()) }
)
