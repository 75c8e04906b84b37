package app.auth

import time.Clock
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
class JwtToken(val token: String, val expireAt: Long) {
    override fun toString(): String {
        return Json.encodeToString(this)
    }

    /**
     * Valid only with a non-empty token and an expiry strictly after Clock.currentTimeMillis(). Equal
     * counts as expired.
     */
    fun isValid(): Boolean {
        return token.length > 0 && expireAt > Clock.currentTimeMillis()
    }
}
