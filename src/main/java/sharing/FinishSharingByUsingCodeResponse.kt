package sharing

import app.value.convert.JsonDefaults
import kotlinx.serialization.Serializable

/**
 * sharingId stays null when the response body leaves it out.
 */
@Serializable
public class FinishSharingByUsingCodeResponse(val sharingId: Long? = null) {
    override fun toString(): String {
        return JsonDefaults.defaultJson.encodeToString(FinishSharingByUsingCodeResponse.serializer(), this)
    }
}
