package reports

import io.ktor.client.HttpClient

/** The statistics calls of the cloud API, on the service hub's shared client; no caller makes one yet. */
class ReportsApi(private val client: HttpClient)
