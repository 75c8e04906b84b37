package a4x.http.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Where a device's binding stands: the step it reached (null while unknown) for the binding
 * operation, and the serial number the device reported (empty until it has).
 */
@Serializable
@SerialName("com.melsatra.sdk.a4x.http.api.A4xDeviceBindStep")
class DeviceBindStepRequest(
    val serialNumber: String = "",
    val operationId: String = "",
    val deviceBindStep: Int? = null,
)
