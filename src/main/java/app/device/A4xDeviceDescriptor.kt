package app.device

import app.device.props.RawDataType
import app.device7.CloudPlatform
import app.device7.VideoResolution

/**
 * The A4x video resolution (supported modes and the current one), for unflagged A4x devices that
 * ask for a VideoResolutionValue. Its empty value is a blank resolution.
 */
object A4xDeviceDescriptor : RawDataType<VideoResolution>(
    VideoResolution::class,
    10000003,
    VideoResolutionDataSource(ShadowCacheHolder.cache()),
    PropertyMerger2(),
    { device, properties, _ ->
        !device.flagged && device.cloudPlatform == CloudPlatform.A4x &&
                properties.any { it is VideoResolutionValue }
    },
    { it as? VideoResolution },
    { VideoResolution() },
)
