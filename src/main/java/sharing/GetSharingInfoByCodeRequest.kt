/*
 * Request naming a sharing code and its region, which defaults to us-east-1; toString prints it as
 * JSON.
 */
package sharing

import app.value.convert.defaultJson
import kotlinx.serialization.Serializable

@Serializable
public class GetSharingInfoByCodeRequest(val code: String, val region: String = "us-east-1") {
    override fun toString(): String {
        return defaultJson.encodeToString(GetSharingInfoByCodeRequest.serializer(), this)
    }
}
