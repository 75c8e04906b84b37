/*
 * Holds four nullable serializable fields: a status code and three sizes. copy builds a new
 * instance by running each field through transformThen with this object, an optional other
 * instance and that field's optional rule. toString renders the object as JSON.
 */
package iot.shadow

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
@SerialName("com.melsatra.sdk.iot.packets.shadow.IoTDeviceExtStorageInfo")
class DeviceExtStorageInfo
    /**
     * Every property defaults to null. The default Json skips values equal to their defaults, so
     * DeviceExtStorageInfo(status = 1) prints {"status":1}.
     */
    constructor(
        @SerialName("status")
        val status: Int? = null,
        @SerialName("totalSize")
        val totalSize: Long? = null,
        @SerialName("freeSize")
        val freeSize: Long? = null,
        @SerialName("recordedSize")
        val recordedSize: Long? = null
    ) {
    /** Returns a new instance whose fields are each resolved by [transformThen] from this and [other]. */
    fun copy(
        other: DeviceExtStorageInfo? = null,
        statusRule: ((Int?) -> Int?)? = null,
        totalSizeRule: ((Long?) -> Long?)? = null,
        freeSizeRule: ((Long?) -> Long?)? = null,
        recordedSizeRule: ((Long?) -> Long?)? = null
    ) : DeviceExtStorageInfo {
        // Omitted rule arguments reach transformThen as null. The result is always a new object.
        return DeviceExtStorageInfo(
            status = transformThen(base = this, other = other, transform = { it.status }, rule = statusRule),
            totalSize = transformThen(base = this, other = other, transform = { it.totalSize }, rule = totalSizeRule),
            freeSize = transformThen(base = this, other = other, transform = { it.freeSize }, rule = freeSizeRule),
            recordedSize = transformThen(base = this, other = other, transform = { it.recordedSize }, rule = recordedSizeRule)
        )
    }

    override fun toString(): String {
        // Compact JSON whose keys are the @SerialName values above.
        return Json.encodeToString(this)
    }
}
