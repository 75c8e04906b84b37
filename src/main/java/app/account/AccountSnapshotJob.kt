package app.account

import app.token.TokenRecord
import kotlinx.serialization.json.Json
import sdk.SdkCore

/**
 * JSON-encoded stored [TokenRecord], or `null` when no token is stored.
 */
internal class AccountSnapshotJob {
    suspend fun run(): String? {
        val token = SdkCore.instance.repository.tokenStore.get() ?: return null
        // Encoded with the default Json instance, so fields left at their defaults are omitted.
        return Json.encodeToString(TokenRecord.serializer(), token)
    }
}
