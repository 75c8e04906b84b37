package app.device

import app.device7.CloudPlatform
import model.DeviceModel
import app.device7.StoredValue
import props.DataOperation
import app.device.props.DeviceUtils
import app.device.props.RawDataType
import shadow.MobileConnectStatus
import iot.shadow.ShadowDocument
import iot.shadow.ShadowState

/**
 * The empty value is a shadow holding a default MobileConnectStatus, never null.
 */
internal object FourthGenShadowFilter : RawDataType<ShadowDocument>(
    clazz = ShadowDocument::class,
    priority = 99999999,
    requestDataSource = BrateTecDataSource(DataSourceOwners.deviceShadowIdentity),
    requestPropertySyncHandler = PropertySyncHandler(),
    isListeningProperties = { device: DeviceModel, properties: Set<StoredValue<*>>, opt ->
        if (opt == DataOperation.Write && DeviceUtils.isSupported(device)) {
            // On devices that DeviceUtils supports, writes never go through the shadow document,
            // whatever the platform.
            false
        } else {
            // Reads, and writes on other devices, use the shadow only on 4th-gen cloud devices
            // that request a ShadowProperty.
            device.cloudPlatform == CloudPlatform.Netvue4thGen &&
                    properties.any { it is ShadowProperty }
        }
    },
    castToInfo = { it as? ShadowDocument },
    nullValue = {
        ShadowDocument(
            ShadowState(
                MobileConnectStatus()
            )
        )
    }
)
