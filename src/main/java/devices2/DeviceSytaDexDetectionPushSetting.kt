/*
 * Serializable push setting with one optional switch; equality and hash depend only on that
 * switch, and toString gives lenient JSON.
 */
package devices2

import app.value.convert.JsonDefaults
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

/**
 * 婴儿啼哭监测推送通知设置数据
 * @param enable Boolean 开关    true-开  false-关
 */
@Serializable
data class DeviceSytaDexDetectionPushSetting(
        val enable: Boolean? = null
)
{

    override fun equals(other: Any?): Boolean {
        return (other is DeviceSytaDexDetectionPushSetting) && (this.enable == other.enable)
    }

    override fun hashCode(): Int {
        // A null switch hashes to 0, while true and false keep their Boolean hash codes.
        var result = enable?.hashCode() ?: 0
        return result
    }

    override fun toString(): String {
        // The string form is the serialized JSON text itself.
        return JsonDefaults.lenientJson.encodeToString(this)
    }
}
