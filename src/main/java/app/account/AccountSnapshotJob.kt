package app.account

import auth.Token
import kotlinx.serialization.json.Json
import sdk.SdkCore

/**
 * JSON-encoded stored [Token], or `null` when no token is stored.
 */
internal class AccountSnapshotJob {
    suspend fun run(): String? {
        val token = SdkCore.instance.repository.tokenStore.load() ?: return null
        // Encoded with the default Json instance, so fields left at their defaults are omitted.
        return Json.encodeToString(Token.serializer(), token)
    }
}
