package app.account

import app.sdk.SdkClient
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import users.AvailableChannels

class FetchConfigTask {
    /**
     * Encodes with the default Json instance, not with JsonDefaults.
     */
    suspend operator fun invoke(): String {
        val response = SdkClient.instance.repository.fetchCommunityInfo()
        return Json.encodeToString<AvailableChannels>(response)
    }
}
