package app.device

import app.device.props.RawDataType
import devices2.DeviceRTMPStreamSettings

/**
 * Applies only to unflagged devices with at least one MergeableSetting property. A raw value of
 * another type maps to null, and the default fills every section with an empty object.
 */
object DefaultSettingsRule : RawDataType<InternalDeviceRemoteSettings>(
    type = InternalDeviceRemoteSettings::class,
    priority = 100,
    dataSource = DeviceRemoteSettingsDataSource(
        ShadowCacheHolder.cache()
    ),
    observers = TimeZoneSyncHandler(),
    matchesEvents = { device, properties, _ ->
        // matches devices that are not flagged and whose properties include a mergeable setting
        !device.isFlagged() && properties.any { property ->
            property is MergeableSetting
        }
    },
    rawToTyped = {
        it as? InternalDeviceRemoteSettings
    },
    defValue = {

        InternalDeviceRemoteSettings(
            motionSettings = MotionSettings(),
            pushSettings = PushSettings(
                DoorbellPushSettings(),
                MotionPushSetting(),
                DeviceSoundDetectionPushSetting()
            ),
            lightSettings = InternalDeviceLightSettings(),
            desiredSettings = InternalDeviceDesiredSettings(),
            rtmpStreamSettings = DeviceRTMPStreamSettings(),
            sytaDexSetting = SytaDexSetting()
        )

    }
)
