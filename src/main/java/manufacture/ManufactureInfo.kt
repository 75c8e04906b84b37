package manufacture

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Where and when a device was made, as the serial number tells it. */
@Serializable
@SerialName("com.melsatra.sdk.utils.device.DeviceManufactureInfo")
class ManufactureInfo(
    val factoryId: String,
    val dateOfManufacture: Long,
)

object ManufactureInfoFactory {
    /**
     * No file states where the serial number holds the factory and the date: the factory is taken
     * as the four-character prefix the model tables key on, and the date stays 0 (unknown).
     */
    fun create(serialNumber: String): ManufactureInfo = ManufactureInfo(serialNumber.take(4), 0L)
}
