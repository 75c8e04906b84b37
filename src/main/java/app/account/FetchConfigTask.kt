/*
 * Fetches the available channels from the repository and returns them as a JSON string encoded
 * with the default Json instance.
 */
package app.account

import sdk.SdkCore
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import users.AvailableChannels

class FetchConfigTask {
    suspend operator fun invoke(): String {
        val response = SdkCore.instance.repository.getAvailableChannels()
        return Json.encodeToString<AvailableChannels>(response)
    }
}
