/*
 * Describes InternalDeviceRemoteSettings as a RawDataType. It supplies the constant 100, a data
 * source over ShadowCacheHolder's cache, a TimeZoneSyncHandler, and three lambdas: a device
 * matcher, a cast and a default builder.
 */
package app.device

import app.device.props.RawDataType
import devices2.DeviceRTMPStreamSettings

object DefaultSettingsRule : RawDataType<InternalDeviceRemoteSettings>(
    InternalDeviceRemoteSettings::class,
    100,
    DeviceRemoteSettingsDataSource(
        ShadowCacheHolder.cache()
    ),
    TimeZoneSyncHandler(),
    { device, properties, _ ->
        // matches devices that are not flagged and whose properties include a mergeable setting
        !device.flagged && properties.any { property ->
            property is MergeableSetting
        }
    },
    {
        // A value of any other type yields null here rather than a ClassCastException.
        it as? InternalDeviceRemoteSettings
    },
    {

        // Each section is freshly built with its own defaults, so push holds empty doorbell,
        // motion and sound-detection entries rather than nulls.
        InternalDeviceRemoteSettings(
            motion = MotionSettings(),
            push = PushSettings(
                DoorbellPushSettings(),
                MotionPushSetting(),
                DeviceSoundDetectionPushSetting()
            ),
            light = InternalDeviceLightSettings(),
            desiredSettings = InternalDeviceDesiredSettings(),
            rtmpStreaming = DeviceRTMPStreamSettings(),
            sytaDex = SytaDexSetting()
        )

    }
)
