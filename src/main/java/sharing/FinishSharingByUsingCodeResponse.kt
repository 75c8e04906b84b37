/*
 * Carries an optional sharingId, null when absent; toString prints the object as JSON through
 * defaultJson.
 */
package sharing

import app.value.convert.defaultJson
import kotlinx.serialization.Serializable

@Serializable
public class FinishSharingByUsingCodeResponse(val sharingId: Long? = null) {
    override fun toString(): String {
        return defaultJson.encodeToString(FinishSharingByUsingCodeResponse.serializer(), this)
    }
}
