/*
 * Serializable snapshot of a raw device list and its creation timestamp, with value-based equality
 * and JSON text from toString. The equals and hashCode methods use exactly the same two fields,
 * which keeps them consistent.
 */
package app.device2

import app.value.convert.JsonDefaults
import devices2.RawDeviceInfo
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

@Serializable
@SerialName("com.melsatra.sdk.device.manager.DeviceManagerInitializeData")
class DeviceManagerInitializeData(

    val nativeDeviceList : List<RawDeviceInfo>? = null,

    val nativeDeviceListCreatedAt : Long? = null,
) {
    override fun equals(other: kotlin.Any?): Boolean {
        if (this === other) return true
        if (other !is DeviceManagerInitializeData) return false
        val it : DeviceManagerInitializeData = other
        // List equality is element by element, so it depends on RawDeviceInfo's own equals.
        if (nativeDeviceList != it.nativeDeviceList) return false
        if (nativeDeviceListCreatedAt != it.nativeDeviceListCreatedAt) return false
        return true
    }

    override fun hashCode(): kotlin.Int {
        // A null field counts as 0; for example, a null list with timestamp 5 gives 0 * 31 + 5 =
        // 5.
        var result = (nativeDeviceList?.hashCode() ?: 0) * 31
        result = result + (nativeDeviceListCreatedAt?.hashCode() ?: 0)
        return result
    }

    override fun toString(): kotlin.String {
        // Encoding goes through the shared JsonDefaults instance, so changing its settings changes
        // this output.
        return JsonDefaults.defaultJson.encodeToString(this)
    }
}
