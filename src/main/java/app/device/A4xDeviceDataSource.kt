package app.device

import app.device.props.Event
import app.device.props.RawDataType
import app.device7.CloudPlatform
import a4x.http.api.A4xRawDeviceNode

object A4xDeviceDataSource : RawDataType<DeviceCodecInfo>(
    DeviceCodecInfo::class,
    10000010,
    A4xDeviceCodecInfoDataSource(ShadowCacheHolder.cache()),
    PropertyMerger(),
    { device, properties, opt ->
        with(device) {
            // Writes only: reads never match, and neither does a device whose A4x node is not
            // loaded or lacks codec change support.
            !flagged && cloudPlatform == CloudPlatform.A4x && properties.any { it is ValueHolder } &&
                    (opt == Event.Write && (SirenReadSource.source.getCachedData(serialNumber) as? A4xRawDeviceNode)?.deviceSupport?.supportChangeCodec == 1)
        }
    },
    { it as? DeviceCodecInfo },
    { DeviceCodecInfo(KickedOutRegistry.getA4xSerialNumber(it)) }
)
