/*
 * Registers remote settings limit data, with a default instance built around a
 * DeviceMotionLimit().
 */
package app.device

import app.device.props.RawDataType

object GenericDeviceSource : RawDataType<DeviceRemoteSettingsLimit>(
    DeviceRemoteSettingsLimit::class,
    100,
    RemoteSettingsLimitDataSource(ShadowCacheHolder.cache()),
    RemoteSettingsLimitMerger(),
    { device, properties, _ ->
        with(device) {
            // Any unflagged device matches, whatever its platform or kind, once a
            // RemoteSettingsLimitProperty is requested.
            !flagged && properties.any { it is RemoteSettingsLimitProperty }
        }
    },
    { it as? DeviceRemoteSettingsLimit },
    { DeviceRemoteSettingsLimit(DeviceMotionLimit()) }
)
