package app.account

import sdk.SdkCore
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import users.GetActivityListRequest
import users.GetActivityListResponse

class UpdateStateTask(private val json: String?) {
    /**
     * Holds the last decoded request; it is set only when decoding succeeds.
     */
    var request: GetActivityListRequest? = null

    suspend operator fun invoke(): String {
        // A null json throws NullPointerException, and malformed json throws here, so getActivityList
        // never runs.
        request = Json.decodeFromString<GetActivityListRequest>(json!!)
        val response = SdkCore.instance.repository.getActivityList(request!!)
        return Json.encodeToString<GetActivityListResponse>(response)
    }
}
