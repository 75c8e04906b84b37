package app.account

import sdk.SdkCore
import app.value.convert.lenientJson
import kotlinx.serialization.encodeToString
import users.UserDynamicSettings

class FetchAccountTask {
    suspend operator fun invoke(): String {
        val response = SdkCore.instance.repository.getDynamicSettings()
        // Encodes with lenientJson rather than the default Json instance.
        return lenientJson.encodeToString<UserDynamicSettings>(response)
    }
}
