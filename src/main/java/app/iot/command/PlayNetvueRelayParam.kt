/*
 * Serializable relay parameters: a ticket, an address with separate plain and SSL ports, and an
 * unsigned type.
 */
package app.iot.command

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Under polymorphic encoding, this serial name rather than the Kotlin class name is written as the
 * type discriminator.
 */
@Serializable
@SerialName("com.melsatra.sdk.iot.packets.cmd.IoTPlayNetvueRelayParam")
class PlayNetvueRelayParam(
        val ticket: String,
        val address: String,
        val port: UInt,
        val sslPort: UInt,
        val type: UInt
) : CommandParamBase()
