/*
 * Exists only so that connectDatagram can hang off its empty companion object.
 */
package app.network.datagram

public abstract class DatagramDefaults {
    public companion object
}
