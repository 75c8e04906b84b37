package channels

import packet.LastWillPacket

import packet.Packet

/**
 * MQTT connection interface.
 */
interface Connection {
    /**
     * Connects to the MQTT broker.
     * @throws ConnectionFailureException if the connection fails.
     * @throws ConnectionStateException if the client fails to operate.
     */
    suspend fun connect(): Boolean

    /**
     * Reads packets and hands each to handler while the connection is open.
     * @throws ConnectionFailureException if the connection fails.
     * @throws ConnectionStateException if the client fails to operate.
     */
    suspend fun receivePackets(handler: suspend (packet: Packet) -> Unit)

    /**
     * Sends command to the MQTT broker.
     * @throws ConnectionFailureException if the connection fails.
     * @throws ConnectionStateException if the client fails to operate.
     */
    suspend fun sendCommand(command: LastWillPacket): Boolean

    /**
     * Sends command to the MQTT broker.
     * @throws ConnectionFailureException if the connection fails.
     * @throws ConnectionStateException if the client fails to operate.
     */
    suspend fun sendMessage(packet: Packet): Boolean

    /**
     * Disconnect to the MQTT broker.
     * @throws ConnectionFailureException if the connection fails.
     * @throws ConnectionStateException if the client fails to operate.
     */
    fun disconnect(): Boolean


    /**
     * Reads one packet; null when none is available.
     * @throws ConnectionFailureException if the connection fails.
     * @throws ConnectionStateException if the client fails to operate.
     */
    suspend fun readPacket(): Packet?

    /**
     * @return The connection state.
     */
    fun isConnected(): Boolean
}
