package app.token

import kotlinx.serialization.json.Json
import sdk.SdkCore
import sdk.clientOf

/** Keeps the current TokenRecord in memory and in the SDK's key-value store, so it outlives a restart. */
class TokenStore {
    private var record: TokenRecord? = null

    fun get(): TokenRecord? {
        record?.let { return it }
        val stored = SdkCore.clientOf()?.getString(KEY) ?: return null
        return Json.decodeFromString(TokenRecord.serializer(), stored).also { record = it }
    }

    fun save(tokenRecord: TokenRecord) {
        record = tokenRecord
        SdkCore.clientOf()?.putString(KEY, Json.encodeToString(TokenRecord.serializer(), tokenRecord))
    }

    fun clear() {
        record = null
        SdkCore.clientOf()?.remove(KEY)
    }

    private companion object {
        const val KEY = "tokenRecord"
    }
}
