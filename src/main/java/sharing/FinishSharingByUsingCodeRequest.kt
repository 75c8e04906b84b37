package sharing

import app.value.convert.JsonDefaults
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

@Serializable
class FinishSharingByUsingCodeRequest constructor(
    val code: String,
    val region: String = "us-east-1"
) {
    /**
     * toString returns the JSON encoding, so logging prints the code itself.
     */
    override fun toString(): String {
        return JsonDefaults.defaultJson.encodeToString(this)
    }
}
