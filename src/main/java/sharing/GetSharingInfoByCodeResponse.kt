/*
 * Sharing details looked up by code; each field has a default, so absent fields decode to null, 0
 * or empty. toString prints JSON.
 */
package sharing

import app.value.convert.defaultJson
import kotlinx.serialization.Serializable

@Serializable
public class GetSharingInfoByCodeResponse(
    val ownerName: String? = null,
    val productCode: String? = null,
    val expireAt: Long = 0L,
    val caller: String = "",
    val serialNumber: String? = null,
) {
    override fun toString(): String {
        return defaultJson.encodeToString(GetSharingInfoByCodeResponse.serializer(), this)
    }
}
