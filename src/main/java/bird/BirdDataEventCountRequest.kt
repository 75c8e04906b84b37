package bird

import app.value.convert.defaultJson
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

/**
 * Request body of the bird event count request.
 *
 * @property serialNumber Device serial number.
 * @property startTime Start of the time range.
 * @property endTime End of the time range.
 * @property region Optional region.
 */
@Serializable
@SerialName("com.melsatra.sdk.http.api.bird.BirdDataEventCountRequest")
data class BirdDataEventCountRequest(
    val serialNumber: String,
    val startTime: Long,
    val endTime: Long,
    val region: String? = null
) {
    // Rendered as JSON.
    override fun toString(): String = defaultJson.encodeToString(this)
}
