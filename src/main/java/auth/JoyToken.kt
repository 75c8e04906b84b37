package auth

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.bearerAuth

/** The token the joy endpoints take: the account's JWT, which JoyRepository sets before each call. */
@Volatile
var joyToken: String? = null

/** Sends [joyToken] as the bearer token; without one the request goes without it. */
fun HttpRequestBuilder.setJoyToken() {
    joyToken?.let { bearerAuth(it) }
}
