package app.transport

/**
 * Where a media channel connects (relay address, plain and TLS ports) and the ticket it presents.
 */
class ConnectionInfo(
    val address: String,
    val port: Int,
    val sslPort: Int,
    val ticket: String,
)
