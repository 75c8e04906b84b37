package tax

import io.ktor.client.HttpClient

/** The tax calls of the cloud API, on the service hub's shared client; no caller makes one yet. */
class TaxApi(private val client: HttpClient)
