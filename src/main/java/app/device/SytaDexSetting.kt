/*
 * Holds three nullable settings serialized with kotlinx.serialization, with value equality over
 * all three fields.
 */
package app.device

import app.value.convert.defaultJson
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

/**
 * The class serial name and the "time2" key define the JSON shape, so changing either changes the
 * encoded output.
 */
@Serializable
@SerialName("com.melsatra.sdk.device.data.source.InternalDeviceSytaDexSetting")
class SytaDexSetting(
    var on: Boolean? = null,
    var push: Boolean? = null,
    @SerialName("time2")
    var time: String? = null,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SytaDexSetting) return false
        if (on != other.on) return false
        if (push != other.push) return false
        if (time != other.time) return false
        return true
    }

    /**
     * Uses the same three fields as equals, so equal instances hash alike; with all fields null
     * the hash is 0.
     */
    override fun hashCode(): Int = 31 * 31 * (on?.hashCode() ?: 0) + 31 * (push?.hashCode() ?: 0) + (time?.hashCode() ?: 0)

    override fun toString(): String = defaultJson.encodeToString(this)
}
