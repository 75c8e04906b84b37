package devices2

import app.value.convert.defaultJson
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

@Serializable
@SerialName("com.melsatra.sdk.http.api.devices.DeviceServiceInfoMap")
data class DeviceServiceInfoMap(val data: Map<String, DeviceServiceInfo>) {

    // Equal when both maps hold the same keys with equal values
    override fun equals(other: Any?): Boolean =
            other is DeviceServiceInfoMap && data.size == other.data.size &&
                    data.all { (key, value) -> value == other.data[key] }

    /**
     * An empty map hashes to 0. Each entry adds its key hash times 31 plus its value hash,
     * so the result does not depend on entry order.
     */
    override fun hashCode(): Int {
        var result = data.size
        for ((key, value) in data) {
            result += key.hashCode() * 31 + value.hashCode()
        }
        return result
    }

    /**
     * Rendered as JSON through the shared format, like the single-entry class.
     */
    override fun toString(): String = defaultJson.encodeToString(this)
}
