package app.account

import app.sdk.SdkClient
import app.value.convert.lenientJson
import kotlinx.serialization.encodeToString
import users.UserDynamicSettings

class FetchAccountTask {
    suspend operator fun invoke(): String {
        val response = SdkClient.instance.repository.fetchAccount()
        // Encodes with lenientJson rather than the default Json instance.
        return lenientJson.encodeToString<UserDynamicSettings>(response)
    }
}
