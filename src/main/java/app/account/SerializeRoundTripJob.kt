package app.account

import kotlinx.serialization.json.Json
import sdk.SdkCore
import users.MergeFacebookAccountRequest
import users.MergeFacebookAccountResponse

/**
 * Decodes a [MergeFacebookAccountRequest] from JSON, passes it to the
 * repository and returns the JSON-encoded [MergeFacebookAccountResponse].
 */
@Suppress("RedundantSuspendModifier")
internal class SerializeRoundTripJob(private val json: String) {
    suspend fun invoke(): String? {
        // Malformed JSON or a missing required field throws here; nothing is caught, so it reaches
        // the caller.
        val request = Json.decodeFromString(
            MergeFacebookAccountRequest.serializer(),
            json,
        )
        val response = SdkCore.instance.repository.mergeFacebookAccount(request)
        return Json.encodeToString(
            MergeFacebookAccountResponse.serializer(),
            response,
        )
    }
}
