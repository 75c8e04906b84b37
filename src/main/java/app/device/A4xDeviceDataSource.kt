package app.device

import app.device.props.Event
import app.device.props.RawDataType
import app.device7.CloudPlatform

object A4xDeviceDataSource : RawDataType<DataWriter>(
    propertyClass = DataWriter::class,
    lowCode = 10000010,
    dataSource = A4xDeviceCodecInfoDataSource(ShadowCacheHolder.codecInfoOwnerId()),
    merger = PropertyMerger(),
    predicate = { device, properties, opt ->
        with(device) {
            // Writes only: reads never match, and neither does an ability that is unloaded or
            // lacks codec setting support.
            !isFlagged && cloudPlatform == CloudPlatform.A4x && properties.any { it is ValueHolder } &&
                    (opt == Event.Write && ability.value?.supportsCodecSetting == true)
        }
    },
    typeCaster = { it as? DataWriter },
    initializer = { DataWriter(KickedOutRegistry.getSessionKey(it)) }
)
