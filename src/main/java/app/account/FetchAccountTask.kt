package app.account

import app.sdk.SdkClient
import app.value.convert.JsonDefaults
import kotlinx.serialization.encodeToString
import users.UserDynamicSettings

class FetchAccountTask {
    suspend operator fun invoke(): String {
        val response = SdkClient.instance.repository.fetchAccount()
        // Encodes with JsonDefaults.lenientJson rather than the default Json instance.
        return JsonDefaults.lenientJson.encodeToString<UserDynamicSettings>(response)
    }
}
