/*
 * Registers the OtaStatusInfo raw data type, fetched from A4xOtaStatusDataSource over the shadow
 * cache and applied by OtaStatusSyncHandler. It is used only on reads for unflagged A4x devices
 * that request a CounterListener, and its empty value is null.
 */
package app.device

import a4x.http.api.OtaStatusInfo
import app.device7.CloudPlatform
import app.device.props.Event
import app.device.props.RawDataType

internal object A4xOutputFilter : RawDataType<OtaStatusInfo>(
    OtaStatusInfo::class,
    10000002,
    A4xOtaStatusDataSource(ShadowCacheHolder.cache()),
    OtaStatusSyncHandler(),
    { device, properties, opt ->
        !device.flagged &&
                opt == Event.Read &&
                device.cloudPlatform == CloudPlatform.A4x &&
                properties.any { it is CounterListener }
    },
    { it as? OtaStatusInfo },
    { null },
)
