package refunds

import io.ktor.client.HttpClient

/** The refunds calls of the cloud API, on the service hub's shared client; no caller makes one yet. */
class RefundApi(private val client: HttpClient)
