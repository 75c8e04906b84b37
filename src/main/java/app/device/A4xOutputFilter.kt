package app.device

import a4x.http.api.OtaStatusInfo
import app.device7.CloudPlatform
import props.DataOperation
import app.device.props.RawDataType

/**
 * Used for reads only. It needs an unflagged A4x device with a CounterListener among the requested
 * properties, and its empty value is null.
 */
internal object A4xOutputFilter : RawDataType<OtaStatusInfo>(
    clazz = OtaStatusInfo::class,
    priority = 10000002,
    requestDataSource = A4xOtaStatusDataSource(DataSourceOwners.deviceOutputOwnerIdentity),
    requestPropertySyncHandler = OtaStatusSyncHandler(),
    isListeningProperties = { device, properties, opt ->
        !device.isFlagged &&
                opt == DataOperation.Read &&
                device.cloudPlatform == CloudPlatform.A4x &&
                properties.any { it is CounterListener }
    },
    castToInfo = { it as? OtaStatusInfo },
    nullValue = { null },
)
