package app.account

import sdk.SdkCore
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import users.UserNotificationSetting

class FetchSettingsTask(private val filterType: String) {
    suspend operator fun invoke(): String {
        // filterType goes to getNotificationSetting, and the result is encoded as UserNotificationSetting.
        val response = SdkCore.instance.repository.getNotificationSetting(this.filterType)
        return Json.encodeToString<UserNotificationSetting>(response)
    }
}
