package auth

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.bearerAuth

/** The token the joy endpoints take; the account side sets it once it has one. */
@Volatile
var joyToken: String? = null

/** Sends [joyToken] as the bearer token; without one the request goes without it. */
fun HttpRequestBuilder.setJoyToken() {
    joyToken?.let { bearerAuth(it) }
}
