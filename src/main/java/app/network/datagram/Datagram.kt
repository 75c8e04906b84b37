/*
 * Pairs the raw bytes of one packet with the peer's ConnectionAddress.
 */
package app.network.datagram

import net.quavotia.ConnectionAddress

public class Datagram(public val packet: ByteArray, public val address: ConnectionAddress)
