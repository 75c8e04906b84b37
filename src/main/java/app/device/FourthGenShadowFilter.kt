/*
 * Registers the ShadowDocument raw data type, moved through BrateTecDataSource over the shadow
 * cache and applied by PropertySyncHandler. Unlike the other filters, it does not check the
 * device's flagged state.
 */
package app.device

import app.device7.CloudPlatform
import app.device7.DeviceModel2
import app.device7.StoredValue
import app.device.props.Event
import app.device.props.DeviceUtils
import app.device.props.RawDataType
import iot.shadow.IoTDeviceShadow
import iot.shadow.ShadowDocument
import iot.shadow.ShadowState

internal object FourthGenShadowFilter : RawDataType<ShadowDocument>(
    ShadowDocument::class,
    99999999,
    BrateTecDataSource(ShadowCacheHolder.cache()),
    PropertySyncHandler(),
    { device: DeviceModel2, properties: Set<StoredValue<*>>, opt ->
        if (opt == Event.Write && DeviceUtils.isSupported(device)) {
            // A write to a device that DeviceUtils.isSupported accepts never goes through the
            // shadow, whatever properties it requests.
            false
        } else {
            // Reads, and writes on other devices, use the shadow only on 4th-gen cloud devices
            // that request a ElementDecoder.
            device.cloudPlatform == CloudPlatform.Netvue4thGen &&
                    properties.any { it is ElementDecoder }
        }
    },
    { it as? ShadowDocument },
    {
        // The empty value is a document wrapping a default IoTDeviceShadow in a ShadowState rather
        // than null, so callers get a blank shadow.
        ShadowDocument(
            ShadowState(
                IoTDeviceShadow()
            )
        )
    }
)
